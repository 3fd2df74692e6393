/*
 * Maps the stored side code to a constant and to a label from string resources. fromCode scans the
 * constants by code and returns null for anything but 0 or 1, e.g. 2. getLabel resolves the label
 * through the given context on each call.
 */
package com.game.sh_crew.rebuildingsagachina.item.model;

import android.content.Context;

import com.game.sh_crew.rebuildingsagachina.R;

/**
 * Which side a character fights on. The stored code is 0 for the party and 1 for a monster.
 */
public enum Side {
    Default(0, R.string.side_default),
    Monster(1, R.string.side_monster),
    ;

    private int code = 0;
    private int labelId = 0;

    private Side(int code, int labelId) {
        this.code = code;
        this.labelId = labelId;
    }

    /**
     * Returns null for an unlisted code.
     */
    public static Side fromCode(int code, Context context) {
        for (Side i : values()) {
            if (i.code == code) {
                return i;
            }
        }
        return null;
    }

    public String getLabel(Context context) {
        return context.getString(labelId);
    }
}
