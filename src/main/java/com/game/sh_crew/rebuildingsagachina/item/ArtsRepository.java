/*
 * Every lookup passes a where clause with ? placeholders, and query binds the arguments, takes the
 * first matching row and maps each column onto a new ArtsData. Comma-separated columns become
 * lists: toInts skips empty pieces, while draw_data is split as it is.
 */
package com.game.sh_crew.rebuildingsagachina.item;

import android.content.Context;
import android.database.Cursor;

import com.game.sh_crew.rebuildingsagachina.item.model.ArtsId;
import com.game.sh_crew.rebuildingsagachina.item.model.CharactorId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads arts from MstArts. A shared arts has an empty owner; others belong to one character.
 * Each method returns null when no row matches.
 */
public class ArtsRepository {

    /**
     * The shared arts.
     */
    public static ArtsData findArts(ArtsId artsId, Context context) {
        // owner_id = '' matches only the empty owner, so this lookup never returns a character's
        // own arts.
        return query("arts_id = ? and owner_id = ''", context, artsId.toString());
    }

    /**
     * The owner's own arts.
     */
    public static ArtsData findArts(ArtsId artsId, CharactorId owner, Context context) {
        return query("arts_id = ? and owner_id = ?", context, artsId.toString(), owner.toString());
    }

    /**
     * The arts of that id, of whichever owner, for its name and description.
     */
    public static ArtsData findArtsInfo(String artsId, Context context) {
        // Runs the same query as findArtsParams and returns the full record; no order by fixes
        // which owner's row comes first.
        return query("arts_id = ?", context, artsId);
    }

    /**
     * The arts of that id, of whichever owner, for its effect parameters.
     */
    public static ArtsData findArtsParams(String artsId, Context context) {
        return query("arts_id = ?", context, artsId);
    }

    /**
     * where comes only from the fixed strings above and the values travel as bound arguments, so
     * ids are never spliced into the SQL.
     */
    private static ArtsData query(String where, Context context, String... args) {
        ArtsData arts = null;
        Cursor c = DatabaseHelper.getInstance(context).getWritableDatabase()
                .rawQuery("select * from MstArts where " + where + " limit 1", args);
        try {
            // moveToNext on a fresh cursor moves to the first row, and returns false when there is
            // none, leaving arts null.
            if (c.moveToNext()) {
                arts = new ArtsData();
                arts.name = c.getString(c.getColumnIndexOrThrow("name"));
                arts.description = c.getString(c.getColumnIndexOrThrow("description"));
                arts.effectParams = toInts(c.getString(c.getColumnIndexOrThrow("effect_params")));
                arts.fixValue = c.getInt(c.getColumnIndexOrThrow("fix_value"));
                arts.stability = new ArtsData.Stability(c.getInt(c.getColumnIndexOrThrow("stability")));
                arts.powerTypes = toInts(c.getString(c.getColumnIndexOrThrow("power_types")));
                arts.healType = c.getInt(c.getColumnIndexOrThrow("heal_type"));
                arts.power = c.getInt(c.getColumnIndexOrThrow("power"));
                arts.maxDamage = c.getInt(c.getColumnIndexOrThrow("max_damage"));
                arts.targetSide = c.getInt(c.getColumnIndexOrThrow("target_side"));
                arts.targetRange = c.getInt(c.getColumnIndexOrThrow("target_range"));
                arts.attributes = toInts(c.getString(c.getColumnIndexOrThrow("attributes")));
                arts.addEffect = c.getInt(c.getColumnIndexOrThrow("add_effect"));
                arts.addEffectRate = c.getInt(c.getColumnIndexOrThrow("add_effect_rate"));
                // Arrays.asList gives a fixed-size list, so adding to it throws. An empty
                // draw_data yields one empty name rather than an empty list, because unlike toInts
                // nothing is filtered out.
                arts.artsDrawDataList = Arrays.asList(c.getString(c.getColumnIndexOrThrow("draw_data")).split(","));
            }
        } finally {
            c.close();
        }
        return arts;
    }

    /**
     * "1,2" gives [1, 2]; the empty string gives an empty list.
     */
    private static List<Integer> toInts(String codes) {
        List<Integer> result = new ArrayList<>();
        // "".split(",") gives [""], which the empty check drops, and "1,,2" gives [1, 2]; a piece
        // that is not a whole number throws NumberFormatException.
        for (String code : codes.split(",")) {
            if (!code.isEmpty()) {
                result.add(Integer.valueOf(code));
            }
        }
        return result;
    }
}
