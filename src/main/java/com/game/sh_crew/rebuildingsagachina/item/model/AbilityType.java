/*
 * Lists abilities, each tied to a string resource for its description. fromCode turns a stored
 * code into a constant by its exact name, and getDetailText resolves the description through the
 * given context.
 */
package com.game.sh_crew.rebuildingsagachina.item.model;

import android.content.Context;

import com.game.sh_crew.rebuildingsagachina.R;

/**
 * Abilities of characters, monsters and equipment.
 */
public enum AbilityType {
    snipe(R.string.ability_snipe),
    breakBeast(R.string.ability_break_beast),
    breakSoul(R.string.ability_break_soul),
    breakDevel(R.string.ability_break_devel),
    noChangeStatus(R.string.ability_no_change_status),
    noEffectHeaven(R.string.ability_no_effect_heaven),
    noEffectEarth(R.string.ability_no_effect_earth),
    noEffectArts(R.string.ability_no_effect_arts),
    avatar(R.string.ability_avatar),
    registanceSoul(R.string.ability_registance_soul),
    registanceNature(R.string.ability_registance_nature),
    registanceSun(R.string.ability_registance_sun),
    registanceStar(R.string.ability_registance_star),
    registanceMoon(R.string.ability_registance_moon),
    registanceEvel(R.string.ability_registance_evel),
    registanceHeaven(R.string.ability_registance_heaven),
    registanceEarth(R.string.ability_registance_earth),
    registanceArts(R.string.ability_registance_arts),
    autoHeal(R.string.ability_auto_heal),
    firstAttack(R.string.ability_first_attack),
    ;

    /** 説明文のリソースIDです。 */
    private int detailId = 0;

    private AbilityType(int detailId) {
        this.detailId = detailId;
    }

    /**
     * An exact match on the name. An unknown or null code returns null.
     */
    public static AbilityType fromCode(String code) {
        // Linear scan; case counts, so "Snipe" does not match snipe, and a null code equals no
        // name.
        for (AbilityType i : values()) {
            if (i.toString().equals(code)) {
                return i;
            }
        }
        return null;
    }

    public String getDetailText(Context context) {
        // Resolved on each call, so the text follows the context's current language.
        return context.getString(detailId);
    }
}
