/*
 * Names the arts ids. SkillRepository turns each arts column into a constant with valueOf, so a
 * name must match the stored text exactly, and renaming one stops rows that use it from loading.
 */
package com.game.sh_crew.rebuildingsagachina.item.model;

/**
 * Arts ids; each name is the id stored in the master data.
 */
public enum ArtsId {
    arts_nothing,

    arts_stun,
    arts_poison,
    arts_rivaival,
    arts_autoheal,

    arts_sword_1,
    arts_sword_2,
    arts_sword_3,
    arts_sword_4,
    arts_sword_5,

    arts_throwing_1,
    arts_throwing_2,
    arts_throwing_3,
    arts_throwing_4,
    arts_throwing_5,

    arts_support_1,
    arts_support_2,
    arts_support_3,
    arts_support_4,
    arts_support_5,

    arts_soul_1,
    arts_soul_2,
    arts_soul_3,
    arts_soul_4,
    arts_soul_5,

    arts_evel_1,
    arts_evel_2,
    arts_evel_3,
    arts_evel_4,
    arts_evel_5,
    ;
}
