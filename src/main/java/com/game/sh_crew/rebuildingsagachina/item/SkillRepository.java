/*
 * Looks up one MstSkill row by the skill's constant name and closes the cursor in finally.
 */
package com.game.sh_crew.rebuildingsagachina.item;

import android.content.Context;
import android.database.Cursor;

import com.game.sh_crew.rebuildingsagachina.item.model.ArtsId;
import com.game.sh_crew.rebuildingsagachina.item.model.SkillType;

/**
 * Reads skills from MstSkill.
 */
public class SkillRepository {

    /**
     * An unknown skill comes back with its unit only.
     */
    public static SkillData find(SkillType unit, Context context) {
        SkillData skill = new SkillData();
        skill.unit = unit;
        Cursor c = DatabaseHelper.getInstance(context).getWritableDatabase()
                .rawQuery("select * from MstSkill where skill_id = ?", new String[]{unit.toString()});
        try {
            // Only the first matching row is read; with none, name stays null and artsMap empty.
            if (c.moveToNext()) {
                skill.name = c.getString(c.getColumnIndexOrThrow("name"));
                skill.paramType = c.getInt(c.getColumnIndexOrThrow("param_type"));
                // Any other value, such as 2, reads as false.
                skill.noMiss = c.getInt(c.getColumnIndexOrThrow("no_miss")) == 1;
                for (int level = 1; level <= 5; level++) {
                    // ArtsId.valueOf throws IllegalArgumentException for a name not in ArtsId and
                    // NullPointerException for NULL, so each of arts1 to arts5 must hold an ArtsId
                    // name.
                    skill.artsMap.put(level, ArtsId.valueOf(c.getString(c.getColumnIndexOrThrow("arts" + level))));
                }
            }
        } finally {
            c.close();
        }
        return skill;
    }
}
