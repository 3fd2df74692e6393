/*
 * Queries MstMonster by battle count or by id and builds MonsterData objects. All three lookups go
 * through query, which reads the shared columns with readParams and then monster_id; the cursor is
 * closed in finally.
 */
package com.game.sh_crew.rebuildingsagachina.item;

import android.content.Context;
import android.database.Cursor;

import com.game.sh_crew.rebuildingsagachina.item.model.CharactorId;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads monsters from MstMonster. A monster appears in the random pool while the battle count is
 * from appear_min up to but not including appear_max; monsters met only in events or the sealed
 * cave have appear_min -1.
 */
public class MonsterRepository {

    /**
     * Example: battleCount 5 picks a row with appear_min 3 and appear_max 8 but not one with
     * appear_max 5, since the upper bound is exclusive. Rows with negative appear_min never match.
     */
    public static List<MonsterData> getMonsterList(int battleCount, Context context) {
        String count = String.valueOf(battleCount);
        return query("appear_min >= 0 and appear_min <= ? and ? < appear_max", context, count, count);
    }

    /**
     * The monsters of the pools the battle count has passed.
     */
    public static List<MonsterData> getWeakMonsterList(int battleCount, Context context) {
        // Example: battleCount 5 gives rows with appear_max 5 or less, the pools whose range ended
        // at or before this count.
        return query("appear_min >= 0 and appear_max <= ?", context, String.valueOf(battleCount));
    }

    /**
     * Null for an unknown monster.
     */
    public static MonsterData getMonster(CharactorId id, Context context) {
        // Only the first matching row is returned.
        List<MonsterData> rows = query("monster_id = ?", context, id.toString());
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static List<MonsterData> query(String where, Context context, String... args) {
        List<MonsterData> result = new ArrayList<>();
        Cursor c = DatabaseHelper.getInstance(context).getWritableDatabase()
                .rawQuery("select * from MstMonster where " + where, args);
        try {
            while (c.moveToNext()) {
                MonsterData data = new MonsterData();
                data.readParams(c);
                data.id = BattleParams.text(c, "monster_id");
                result.add(data);
            }
        } finally {
            c.close();
        }
        return result;
    }
}
