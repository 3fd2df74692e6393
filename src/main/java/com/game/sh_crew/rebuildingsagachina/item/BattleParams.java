/*
 * Holds the battle columns that character and monster rows share and fills them from a Cursor
 * already placed on one row. Subclass loaders call readParams first, then read their own columns
 * through the same text and number helpers. Every lookup is by column name, so a name the result
 * set lacks throws IllegalArgumentException from getColumnIndexOrThrow instead of giving a
 * default. Until readParams runs, each field keeps its declared null or 0.
 */
package com.game.sh_crew.rebuildingsagachina.item;

import android.database.Cursor;

import com.game.sh_crew.rebuildingsagachina.item.model.SkillType;

/**
 * What MstCharactor and MstMonster rows share: the name and battle image, the parameters, the
 * skill of each formation, the ability and the battle count of each formation.
 */
public class BattleParams {

    public String name = null;
    public String battleImageName = null;
    public int hitPoint = 0;
    public int paramStr = 0;
    public int paramVit = 0;
    public int paramAgi = 0;
    public int paramLuk = 0;
    public int paramSense = 0;
    public int paramMagicLvSun = 0;
    public int paramMagicLvStar = 0;
    public int paramMagicLvMoon = 0;
    public int paramMagicLvNature = 0;
    public int paramMagicLvLife = 0;
    public int paramMagicLvSoul = 0;
    public SkillType frontSkillId = null;
    public SkillType middleSkillId = null;
    public SkillType backSkillId = null;
    public String gerAbility = null;
    public int battleCountFront = 0;
    public int battleCountMiddle = 0;
    public int battleCountBack = 0;

    /**
     * Reads only the current row and never moves the cursor, so the caller's moveToNext loop
     * decides which row is read. The three skill columns pass through SkillType.fromName, which
     * decides what each stored name becomes.
     */
    protected void readParams(Cursor c) {
        name = text(c, "name");
        battleImageName = text(c, "battle_image");
        hitPoint = number(c, "hit_point");
        paramStr = number(c, "str");
        paramVit = number(c, "vit");
        paramAgi = number(c, "agi");
        paramLuk = number(c, "luk");
        paramSense = number(c, "sense");
        paramMagicLvSun = number(c, "sun");
        paramMagicLvStar = number(c, "star");
        paramMagicLvMoon = number(c, "moon");
        paramMagicLvNature = number(c, "nature");
        paramMagicLvLife = number(c, "life");
        paramMagicLvSoul = number(c, "soul");
        frontSkillId = SkillType.fromName(text(c, "front_skill"));
        middleSkillId = SkillType.fromName(text(c, "middle_skill"));
        backSkillId = SkillType.fromName(text(c, "back_skill"));
        gerAbility = text(c, "ability");
        battleCountFront = number(c, "battle_count_front");
        battleCountMiddle = number(c, "battle_count_middle");
        battleCountBack = number(c, "battle_count_back");
    }

    protected static String text(Cursor c, String column) {
        // Looks the index up by name on every call, so columns may be read in any order.
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    protected static int number(Cursor c, String column) {
        return c.getInt(c.getColumnIndexOrThrow(column));
    }
}
