/*
 * Adds the per-member columns to the shared battle parameters; CharactorData.query fills them from
 * MstCharactor.
 */
package com.game.sh_crew.rebuildingsagachina.item;

/**
 * A party member as the game keeps it.
 */
public class SavedEntry extends BattleParams {

    public String characterId = null;
    public String normalImageName = null;
    public String battleImageDeadName = null;
    public int age = 0;
    public int sex = 0;
    /** A Side code. */
    public int type = 0;
    /** A Formation code. */
    public int formation = 0;
    public int friendship = 0;
    /** The equipped item's id; empty for none. */
    public String equip = "";
    public int guarantee = 0;
    public int unused = 0;
}
