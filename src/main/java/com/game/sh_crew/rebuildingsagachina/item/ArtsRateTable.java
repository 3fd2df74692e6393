/*
 * Queries MstArtsRate for one skill ordered by rank and turns each row's five rate columns into a
 * list, appended to a new ArtsRates. A skill with no rows gives an empty rates list.
 */
package com.game.sh_crew.rebuildingsagachina.item;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a skill's arts rates from MstArtsRate.
 */
public class ArtsRateTable {

    public static ArtsRates load(String skillId, Context context) {
        ArtsRates artsRates = new ArtsRates();
        Cursor c = DatabaseHelper.getInstance(context).getWritableDatabase()
                .rawQuery("select * from MstArtsRate where skill_id = ? order by rank", new String[]{skillId});
        try {
            while (c.moveToNext()) {
                List<Integer> row = new ArrayList<>();
                // Columns rate1 to rate5 land at list indexes 0 to 4, so the level-3 rate is
                // row.get(2).
                for (int level = 1; level <= 5; level++) {
                    row.add(c.getInt(c.getColumnIndexOrThrow("rate" + level)));
                }
                artsRates.rates.add(row);
            }
        } finally {
            // Closed in finally, so a missing column, which getColumnIndexOrThrow reports by
            // throwing, still releases the cursor.
            c.close();
        }
        return artsRates;
    }
}
