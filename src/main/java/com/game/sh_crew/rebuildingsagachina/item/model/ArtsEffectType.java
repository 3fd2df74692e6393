/*
 * Numbers each added effect of an arts in groups of ten: 0 none, 10s states, 20s cures, 30s and
 * 40s raises, 50s and 60s lowers, 70 self. fromValue maps a stored number back to its constant.
 */
package com.game.sh_crew.rebuildingsagachina.item.model;

/**
 * Added effects of an arts. Poison 10, stun 11, break 12, kill 13 and revival 23 share their
 * numbers with the battle states they set.
 */
public enum ArtsEffectType {
    arts_add_default(0),

    arts_add_poison(10),
    arts_add_stun(11),
    arts_add_break(12),
    arts_add_kill(13),

    arts_add_cure_status(20),
    arts_add_cure_param(21),
    arts_add_cure_status_param(22),
    arts_add_rivaival(23),

    arts_add_str_up(30),
    arts_add_vit_up(31),
    arts_add_agi_up(32),
    arts_add_luk_up(33),
    arts_add_sun_up(34),
    arts_add_star_up(35),
    arts_add_moon_up(36),
    arts_add_soul_up(37),
    arts_add_nature_up(38),
    arts_add_life_up(39),
    arts_add_heaven_up(40),
    arts_add_earth_up(41),
    arts_add_magic_up(42),
    arts_add_all_up(43),
    arts_add_skill_up(44),

    arts_add_str_down(50),
    arts_add_vit_down(51),
    arts_add_agi_down(52),
    arts_add_luk_down(53),
    arts_add_moon_down(54),
    arts_add_sun_down(55),
    arts_add_star_down(56),
    arts_add_soul_down(57),
    arts_add_life_down(58),
    arts_add_nature_down(59),
    arts_add_magic_down(60),
    arts_add_heaven_down(61),
    arts_add_earth_down(62),
    arts_add_all_down(63),
    arts_add_skill_down(64),

    arts_add_all_down_self(70),
    ;

    /**
     * Each constant's number is distinct, so fromValue finds at most one match.
     */
    private int value = 0;

    private ArtsEffectType(int value) {
        this.value = value;
    }

    /**
     * Returns null for an unlisted value.
     */
    public static ArtsEffectType fromValue(int value) {
        // Linear scan; e.g. 12 gives arts_add_break, while 15 gives null, so callers must handle
        // null.
        for (ArtsEffectType i : values()) {
            if (i.value == value) {
                return i;
            }
        }
        return null;
    }
}
