/*
 * Three battle rows, each holding a numeric code, four percentage modifiers for attack, defence,
 * agility and magic, and a string resource id for its label. fromCode turns a stored code back
 * into a row. The getters expose the modifiers, and getLabel resolves the label text through a
 * Context.
 */
package com.game.sh_crew.rebuildingsagachina.state.model;

import android.content.Context;

import com.game.sh_crew.rebuildingsagachina.R;

/**
 * Battle row. Each row raises or lowers attack, defence, agility and magic by a percentage: the
 * front hits and guards harder, the middle is quicker, the back casts stronger magic.
 */
public enum Formation {
    Front(0, 10, 10, 0, -10, R.string.formation_front),
    Middle(1, 0, 0, 10, 0, R.string.formation_middle),
    Back(2, -10, -10, 0, 10, R.string.formation_back),
    ;

    /**
     * The 0 initialisers never survive, because every constant passes all six values to the
     * constructor; code runs 0, 1, 2 for Front, Middle and Back.
     */
    private int code = 0;
    private int attackBonus = 0;
    private int defenceBonus = 0;
    private int agilityBonus = 0;
    private int magicBonus = 0;
    private int labelId = 0;

    private Formation(int code, int attackBonus, int defenceBonus, int agilityBonus, int magicBonus, int labelId) {
        this.code = code;
        this.attackBonus = attackBonus;
        this.defenceBonus = defenceBonus;
        this.agilityBonus = agilityBonus;
        this.magicBonus = magicBonus;
        this.labelId = labelId;
    }

    /**
     * Returns null for an unlisted code.
     */
    public static Formation fromCode(int code) {
        // A linear scan over the three constants: fromCode(1) yields Middle. A caller reading a
        // stored code should check the result before calling a getter on it.
        for (Formation i : values()) {
            if (i.code == code) {
                return i;
            }
        }
        return null;
    }

    public int getAttackBonus() {
        return attackBonus;
    }

    public int getDefenceBonus() {
        return defenceBonus;
    }

    public int getAgilityBonus() {
        return agilityBonus;
    }

    public int getMagicBonus() {
        return magicBonus;
    }

    /**
     * Only the resource id is stored, so a Context is needed to turn it into text from the app's
     * string resources.
     */
    public String getLabel(Context context) {
        return context.getString(labelId);
    }
}
