/*
 * Loads characters from MstCharactor, either one by id or the whole starting party ordered by
 * start_order. Both loaders go through query, which fills the shared battle columns with
 * readParams and then the member and image columns of SavedEntry and SavedCharactor.
 */
package com.game.sh_crew.rebuildingsagachina.item;

import android.content.Context;
import android.database.Cursor;

import com.game.sh_crew.rebuildingsagachina.item.model.CharactorId;

import java.util.ArrayList;
import java.util.List;

/**
 * A character of MstCharactor. abilityCode is its own ability, before any equipment.
 */
public class CharactorData extends SavedCharactor {

    public String abilityCode = null;

    /**
     * Null for an unknown character.
     */
    public static CharactorData load(CharactorId id, Context context) {
        // The constant's name is matched against charactor_id; if several rows match, the first in
        // cursor order wins.
        List<CharactorData> rows = query("charactor_id = ?", context, id.toString());
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * The party of a new game, in order.
     */
    public static List<CharactorData> loadStartMembers(Context context) {
        // Rows with start_order 0 or less are left out; e.g. values 2, 1 and 0 give the member
        // with 1, then the one with 2.
        return query("start_order > 0 order by start_order", context);
    }

    /**
     * where is appended to the SQL text as is, so only fixed clauses go there and values go in
     * args as ? parameters. The cursor is closed in finally even when a column lookup throws.
     */
    private static List<CharactorData> query(String where, Context context, String... args) {
        List<CharactorData> result = new ArrayList<>();
        Cursor c = DatabaseHelper.getInstance(context).getWritableDatabase()
                .rawQuery("select * from MstCharactor where " + where, args);
        try {
            while (c.moveToNext()) {
                CharactorData data = new CharactorData();
                data.readParams(c);
                data.characterId = text(c, "charactor_id");
                data.normalImageName = text(c, "normal_image");
                data.battleImageDeadName = text(c, "battle_image_dead");
                data.age = number(c, "age");
                data.sex = number(c, "sex");
                data.type = number(c, "type");
                data.monsterNormalImageName = text(c, "monster_normal_image");
                data.monsterBattleImageName = text(c, "monster_battle_image");
                data.formation = number(c, "formation");
                data.friendship = number(c, "friendship");
                data.equip = text(c, "equip");
                data.guarantee = number(c, "guarantee");
                data.unused = number(c, "unused");
                // Both fields start equal; reassigning one later leaves the other as read.
                data.abilityCode = data.gerAbility;
                result.add(data);
            }
        } finally {
            c.close();
        }
        return result;
    }
}
