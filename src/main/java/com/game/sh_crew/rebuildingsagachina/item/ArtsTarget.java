/*
 * Integer codes for ArtsData.targetSide and targetRange, kept as plain constants.
 */
package com.game.sh_crew.rebuildingsagachina.item;

/**
 * Codes of ArtsData.targetSide and ArtsData.targetRange. A range of none of the three rows
 * reaches every living member of the side.
 */
public class ArtsTarget {

    /**
     * Side codes 0 to 3.
     */
    public static final int ENEMY = 0;
    public static final int ALLY = 1;
    public static final int ALLY_BAD_STATUS = 2;
    public static final int ALLY_PARAM_DOWN = 3;

    /**
     * Range codes reuse the values of the side codes, so only the field being compared decides
     * which set applies.
     */
    public static final int SINGLE = 0;
    public static final int FRONT_ROW = 1;
    public static final int BACK_ROW = 2;
}
