/*
 * Adds the two monster-side image names to a saved member; both stay null until set.
 */
package com.game.sh_crew.rebuildingsagachina.item;

/**
 * A saved party member with the images it shows when it is of the monster side.
 */
public class SavedCharactor extends SavedEntry {

    public String monsterNormalImageName = null;
    public String monsterBattleImageName = null;
}
