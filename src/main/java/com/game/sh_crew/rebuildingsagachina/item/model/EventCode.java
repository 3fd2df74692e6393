/*
 * Lists the codes screens send. AdventureController handles the RS_ADVENTURE codes and returns NG
 * for the others.
 */
package com.game.sh_crew.rebuildingsagachina.item.model;

/**
 * Events sent by the screens. The name's prefix tells which resolver takes it.
 */
public enum EventCode {

    RS_COMMON_00001,

    RS_ADVENTURE_00001,
    RS_ADVENTURE_00002,
    RS_ADVENTURE_00003,
    RS_ADVENTURE_00004,
    RS_ADVENTURE_00005,
    RS_ADVENTURE_00006,
    RS_ADVENTURE_00007,

    RS_AD_SHOP_00001,
    RS_AD_SHOP_00002,
    RS_AD_SHOP_00003,
    RS_AD_SHOP_00007,
    ;
}
