/*
 * Maps a stored rank code 0 to 3 to a constant; fromCode scans every constant and gives null for
 * any other code, e.g. 4.
 */
package com.game.sh_crew.rebuildingsagachina.item.model;

/**
 * Item rank. Ranks 2 and 3 are the ancient relics.
 */
public enum ItemRank {
    Normal(0),
    Rare(1),
    Relic(2),
    Legend(3),
    ;

    private int code = -1;

    private ItemRank(int code) {
        this.code = code;
    }

    /**
     * Returns null for an unlisted code.
     */
    public static ItemRank fromCode(int code) {
        for (ItemRank i : values()) {
            if (i.code == code) {
                return i;
            }
        }
        return null;
    }
}
