/*
 * Loads item master records from the app's SQLite database and turns them into ItemData objects,
 * id lists or counts. Every static method gets the database through DatabaseHelper.getInstance,
 * runs one raw query, reads the cursor and closes it in a finally block, with Logger.begin and
 * Logger.end around the call. Most list methods work in two passes. A narrow query collects the
 * matching item_id values and its cursor is closed, then findById is called for each id to join
 * MstItem with MstItemAdd and build a full ItemData with its effect list. The two cost-based
 * methods skip that second pass and return ItemData holding only id and name.
 */
package com.game.sh_crew.rebuildingsagachina.item;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.game.sh_crew.rebuildingsagachina.state.ItemEffect;
import com.game.sh_crew.rebuildingsagachina.state.Logger;
import com.game.sh_crew.rebuildingsagachina.state.model.ItemEffectType;
import com.game.sh_crew.rebuildingsagachina.item.model.ItemRank;

import java.util.ArrayList;
import java.util.List;

/**
 * アイテムデータ取得用DBクラス
 *
 */
public class ItemTable extends DbTable {
    /**
     * Fills the table name and column list held by the DbTable parent; the static queries in this
     * class build their own SQL and do not read these fields.
     */
    public ItemTable() {
        this.tableName = "MstItem";
        this.columns = new String[]{
                "item_id",
                "name",
                "explain1",
                "explain2",
                "explain3",
                "explain4",
                "rank",
                "cost",
                "is_selling",
                "is_equip",
                "sell_town_id",
                "sale_timing",
                "type"
        };
    }

    /**
     * idに対応するデータを返す。
     *
     * @param id     アイテムID
     */
    public static ItemData findById(String id, Context mContext) {
        Logger.begin();
        Logger.log("id="+id);

        // The null check on itemId below treats an unset itemId as "no row read yet"; if the join
        // yields no rows, this object is returned as constructed, with an empty effect list.
        ItemData itemData = new ItemData();

        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        // Only positions 0 to 10 (MstItem columns) and 13 and 14 (the MstItemAdd effect and value)
        // are read below, so reordering this array changes which column each index fetches.
        String[] mLoadItemColums = {
                "item_id",
                "name",
                "explain1",
                "explain2",
                "explain3",
                "explain4",
                "rank",
                "cost",
                "is_selling",
                "is_equip",
                "sell_town_id",
                "sale_timing",
                "item_add_id",
                "effect",
                "value"
        };

        StringBuilder sql = new StringBuilder();
        // The inner join returns one row per MstItemAdd row for the item, each repeating the same
        // MstItem columns, and an item with no MstItemAdd rows returns nothing at all. Both tables
        // have item_id, but the join condition makes the two values equal, so whichever one
        // getColumnIndex picks gives the same result.
        sql.append("select * from MstItem");
        sql.append(" inner join MstItemAdd on");
        sql.append(" MstItem.item_id = MstItemAdd.item_id");
        sql.append(" where MstItem.item_id = ?");

        // The id is bound as a query argument rather than concatenated into the SQL text.
        Cursor c = db.rawQuery(sql.toString(), new String[] {id});
        try {
            while(c.moveToNext()) {
                // Base fields come from the first row only, because later rows repeat them, and
                // the null itemId doubles as the first-row flag. Example: an item with three
                // effect rows sets name, cost and the rest once and then adds three effects.
                if (itemData.itemId == null) {
                    itemData.itemId = c.getString(c
                            .getColumnIndex(mLoadItemColums[0]));
                    itemData.name = c.getString(c
                            .getColumnIndex(mLoadItemColums[1]));
                    itemData.explain1 = c.getString(c
                            .getColumnIndex(mLoadItemColums[2]));
                    itemData.explain2 = c.getString(c
                            .getColumnIndex(mLoadItemColums[3]));
                    itemData.explain3 = c.getString(c
                            .getColumnIndex(mLoadItemColums[4]));
                    itemData.explain4 = c.getString(c
                            .getColumnIndex(mLoadItemColums[5]));
                    // The stored integer rank code is mapped to an ItemRank value by
                    // ItemRank.fromCode.
                    itemData.rank = ItemRank.fromCode(c.getInt(c
                            .getColumnIndex(mLoadItemColums[6])));
                    itemData.cost = c.getInt(c
                            .getColumnIndex(mLoadItemColums[7]));
                    // Only a stored value of exactly 1 counts as true; 0 or any other number gives
                    // false, and the same rule holds for isEquip just below.
                    itemData.isSelling = c.getInt(c
                            .getColumnIndex(mLoadItemColums[8])) == 1;
                    itemData.isEquip = c.getInt(c
                            .getColumnIndex(mLoadItemColums[9])) == 1;
                    itemData.sellTownId = c.getString(c
                            .getColumnIndex(mLoadItemColums[10]));
                }

                // Effect and value are read on every row, the first one included, so the list ends
                // with one entry per joined row, in cursor order.
                ItemEffectType itemEffect = ItemEffectType.fromCode(c.getInt(c
                        .getColumnIndex(mLoadItemColums[13])));
                String effectVal = c.getString(c
                        .getColumnIndex(mLoadItemColums[14]));

                Logger.log("type="+itemEffect.toString()+", val="+effectVal);

                itemData.itemEffectList.add(
                        new ItemEffect(
                                itemEffect, effectVal));
            }
        } finally {
            // The finally block closes the cursor even when reading a column throws, so no cursor
            // stays open on the shared database.
            if (c != null) {
                c.close();
            }
        }

        // Logs how many effects were collected, which equals the number of joined rows the query
        // returned.
        Logger.log("itemEffectList Size = " + itemData.itemEffectList.size());
        Logger.end();

        return itemData;
    }


    /**
     * Returns full ItemData, effects included, for every item whose type is 2; the getTypeN
     * methods below repeat this collect-then-load pattern with a different type value.
     */
    public static List<ItemData> getType2Items(Context mContext) {
        Logger.begin();

        // The capacity is only an allocation hint; a query with no matches still returns an empty
        // list.
        List<ItemData> mGetItems = new ArrayList<>(1000);

        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();

        String selectQuery = "select item_id from MstItem where MstItem.type = '2'";

        List<String> Mid;
        Mid = new ArrayList<>(200);
        // The id query has no bound arguments and no order by, so rows come in whatever order
        // SQLite returns them.
        Cursor c = db.rawQuery(selectQuery, null);

        try {
            // 全行ループ
            while (c.moveToNext()) {
                // 現在レコードのデータを取得
                int columnIndex = c.getColumnIndex("item_id");
                String mField = c.getString(columnIndex);
                Mid.add(mField);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // Details are loaded only after the id cursor is closed, so at most one cursor is open at
        // a time; each id costs one more query, so n matching items mean n + 1 queries.
        for(String a_str : Mid) {
            mGetItems.add(findById(a_str, mContext));
        }

        // Logs id, name and effect count of each loaded item; an item whose join returned no rows
        // shows a null id and name and a count of 0.
        for(ItemData a_data : mGetItems) {
            Logger.log(a_data.itemId +" / "+ a_data.name + " / "
                    + a_data.itemEffectList.size());
        }

        Logger.end();

        return mGetItems;
    }

    /**
     * Returns lightweight ItemData with only itemId and name set and no effects, for items of rank
     * 0 whose type is not 1 and whose cost is strictly below costMax.
     */
    public static List<ItemData> getItemsByCostMax(Context mContext, int costMax) {
        Logger.begin();
        Logger.log("costMax = "+costMax);

        List<ItemData> mItems = new ArrayList<>(1000);

        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();

        // 取得するカラム
        String[] mGetColums = {
                "item_id",
                "name"
        };

        StringBuilder sql = new StringBuilder();
        sql.append("select item_id,name from MstItem");
        // The cost test is strict: with costMax 500, an item costing 499 is included and one
        // costing 500 is not.
        sql.append(" where rank = '0' and type <> 1 and cost < ? ");

        // costMax is bound as its decimal string, so 500 is passed as "500".
        Cursor c = db.rawQuery(sql.toString(), new String[] {String.valueOf(costMax)});

        try {
            // 全行ループ
            while (c.moveToNext()) {
                // A new ItemData is made per row; fields other than itemId and name keep whatever
                // ItemData sets when constructed.
                ItemData mItem = new ItemData();
                mItem.itemId = c.getString(c
                        .getColumnIndex(mGetColums[0]));
                mItem.name = c.getString(c
                        .getColumnIndex(mGetColums[1]));
                mItems.add(mItem);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // The end marker is logged before the per-item lines that follow it.
        Logger.end();

        for(ItemData debugItems: mItems) {
            Logger.log("広告アイテム="+ debugItems.name);
        }

        return mItems;
    }

    /**
     * Returns full ItemData for items sold in the given town whose sale timing has been reached,
     * cheapest first.
     */
    public static List<ItemData> getItemsByTimingAndTown(String mCurrentTiming,
                                                         String mCurrentTown, Context mContext) {
        Logger.begin();
        Logger.log("timing = "+mCurrentTiming);

        List<ItemData> mItems = new ArrayList<>(1000);

        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();

        StringBuilder sql = new StringBuilder();
        sql.append("select item_id from MstItem where");
        // sale_timing が0のアイテムは対象外
        sql.append(
                " MstItem.sale_timing > 0 AND MstItem.sale_timing <= ? AND sell_town_id = ? order by cost");

        // Arguments bind in order, timing then town. Example with timing "3": items with
        // sale_timing 1, 2 or 3 match, while 0 and 4 do not.
        Cursor c = db.rawQuery(sql.toString(), new String[] { mCurrentTiming, mCurrentTown });

        List<String> Mid = new ArrayList<>();

        try {
            // 全行ループ
            while (c.moveToNext()) {
                // 現在レコードのデータを取得
                int columnIndex = c.getColumnIndex("item_id");
                String mField = c.getString(columnIndex);
                Mid.add(mField);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // The ids keep the cost order of the query and findById is called in that order, so the
        // returned list is still sorted by cost.
        for(String a_str: Mid) {
            mItems.add(findById(a_str, mContext));
        }

        for(ItemData a_data : mItems) {
            Logger.log(a_data.itemId + " / " + a_data.name + " / "
                    + a_data.itemEffectList.size());
        }

        Logger.end();

        return mItems;
    }

    /**
     * Same collect-then-load pattern as getType2Items, selecting items whose type is 6.
     */
    public static List<ItemData> getType6Items(Context mContext) {
        Logger.begin();

        List<ItemData> mGetItems = new ArrayList<>(1000);

        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();

        String selectQuery = "select item_id from MstItem where MstItem.type = '6'";

        List<String> mID;
        mID = new ArrayList<>(200);
        Cursor c = db.rawQuery(selectQuery,null);

        try {
            // 全行ループ
            while (c.moveToNext()) {
                // 現在レコードのデータを取得
                int columnIndex = c.getColumnIndex("item_id");
                String mField = c.getString(columnIndex);
                mID.add(mField);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        for(String aID: mID) {
            mGetItems.add(findById(aID, mContext));
        }
        for(ItemData a_data : mGetItems) {
            Logger.log(a_data.itemId + " / " + a_data.name + " / "
                    + a_data.itemEffectList.size());
        }

        Logger.end();

        return mGetItems;
    }

    /**
     * Returns id-and-name-only ItemData for items that are on sale, are not of type 1, cost
     * strictly less than costMax and have rank 0 or 1.
     */
    public static List<ItemData> getBattleDropItemsByCostMax(Context mContext, int costMax) {
        Logger.begin();
        Logger.log("costMax = "+costMax);

        List<ItemData> mItems = new ArrayList<>(1000);

        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();

        StringBuilder sql = new StringBuilder();
        sql.append("select item_id,name from MstItem where");

        sql.append(" type <> 1 and");
        sql.append(" is_selling = 1 and");
        // The parentheses keep "rank 0 or rank 1" as one condition; without them AND would bind
        // first, and any rank 1 item would match whatever its type, is_selling and cost.
        sql.append(" cost < ? and ( rank = 0 or rank = 1 )");

        Cursor c = db.rawQuery(sql.toString(), new String[]{String.valueOf(costMax)});

        try {
            // 全行ループ
            while (c.moveToNext()) {
                ItemData mItem = new ItemData();
                mItem.itemId = c.getString(c.getColumnIndex("item_id"));
                mItem.name = c.getString(c.getColumnIndex("name"));
                mItems.add(mItem);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        Logger.end();

        for(ItemData debugItems: mItems) {
            Logger.log("戦闘ドロップアイテム="+ debugItems.name);
        }

        return mItems;
    }

    /**
     * Returns full ItemData for type 4 items whose sale timing lies between 1 and the given
     * timing, cheapest first; unlike getItemsByTimingAndTown there is no town filter.
     */
    public static List<ItemData> getType4ItemsByTiming(
            String timing, Context mContext) {
        Logger.begin();
        Logger.log("timing = "+timing);

        List<ItemData> mItems = new ArrayList<>(1000);

        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();

        StringBuilder sql = new StringBuilder();

        sql.append("select item_id from MstItem where");

        // sale_timing が0のアイテムは対象外
        sql.append(
                " MstItem.sale_timing > 0 AND MstItem.sale_timing <= ?");
        // In SQLite, == is the same equality test as =.
        sql.append(" AND MstItem.type == 4 order by cost");

        Cursor c = db.rawQuery(sql.toString(), new String[] { timing });

        List<String> Mid = new ArrayList<>();

        try {
            // 全行ループ
            while (c.moveToNext()) {
                // 現在レコードのデータを取得
                int columnIndex = c.getColumnIndex("item_id");
                String mField = c.getString(columnIndex);
                Mid.add(mField);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // Loading follows the id order, so the result keeps the ascending cost order of the query.
        for(String a_str: Mid) {
            mItems.add(findById(a_str, mContext));
        }

        for(ItemData a_data : mItems) {
            Logger.log(a_data.itemId + " / " + a_data.name + " / "
                    + a_data.itemEffectList.size());
        }

        Logger.end();

        return mItems;
    }

    /**
     * Same collect-then-load pattern as getType2Items, selecting items whose type is 7.
     */
    public static List<ItemData> getType7Items(
            Context mContext) {
        Logger.begin();

        List<ItemData> mGetItems = new ArrayList<>(1000);

        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();

        String selectQuery = "select item_id from MstItem where MstItem.type = '7'";

        List<String> mID;
        mID = new ArrayList<>(200);
        Cursor c = db.rawQuery(selectQuery,null);

        try {
            // 全行ループ
            while (c.moveToNext()) {
                // 現在レコードのデータを取得
                int columnIndex = c.getColumnIndex("item_id");
                String mField = c.getString(columnIndex);
                mID.add(mField);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        for(String aID : mID) {
            mGetItems.add(findById(aID, mContext));
        }

        for(ItemData a_data : mGetItems) {
            Logger.log(a_data.itemId + " / " + a_data.name + " / " + a_data.itemEffectList.size());
        }

        Logger.end();

        return mGetItems;
    }


    /**
     * Same as getType4ItemsByTiming but selecting type 5 items; with timing "2", items with
     * sale_timing 1 or 2 match.
     */
    public static List<ItemData> getType5ItemsByTiming(
            String timing, Context mContext) {
        Logger.begin();
        Logger.log("timing = "+timing);

        List<ItemData> mItems = new ArrayList<>(1000);

        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();

        StringBuilder sql = new StringBuilder();

        sql.append("select item_id from MstItem where");

        // sale_timing が0のアイテムは対象外
        sql.append(
                " MstItem.sale_timing > 0 AND MstItem.sale_timing <= ?");
        sql.append(" AND MstItem.type == 5 order by cost");

        Cursor c = db.rawQuery(sql.toString(), new String[] { timing });

        List<String> Mid = new ArrayList<>();

        try {
            // 全行ループ
            while (c.moveToNext()) {
                // 現在レコードのデータを取得
                int columnIndex = c.getColumnIndex("item_id");
                String mField = c.getString(columnIndex);
                Mid.add(mField);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        for(String a_str: Mid) {
            mItems.add(findById(a_str, mContext));
        }

        for(ItemData a_data : mItems) {
            Logger.log(a_data.itemId + " / " + a_data.name + " / "
                    + a_data.itemEffectList.size());
        }

        Logger.end();

        return mItems;
    }

    /**
     * Returns the type column of the given item, or -1 when the query returns no row.
     */
    public static int getItemTypeById(String id, Context mContext) {
        Logger.begin();
        Logger.log("id="+id);

        // デフォルトとして無効なタイプIDをいれとく。
        int mType = -1;

        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();
        String[] mLoadItemColums = {
                "type"
        };

        StringBuilder sql = new StringBuilder();
        sql.append("select type from MstItem");
        sql.append(" inner join MstItemAdd on");
        sql.append(" MstItem.item_id = MstItemAdd.item_id");
        // This uses the same inner join as findById, so an item with no MstItemAdd rows also gives
        // -1 even though it exists in MstItem.
        sql.append(" where MstItem.item_id = ?");

        Cursor c = db.rawQuery(sql.toString(), new String[] {id});
        try {
            // With several effect rows the loop runs once per row and reads the same type value
            // each time, so the last assignment leaves the result unchanged.
            while (c.moveToNext()) {
                mType = c.getInt(c
                        .getColumnIndex(mLoadItemColums[0]));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        Logger.end();

        return mType;
    }


    /**
     * Same collect-then-load pattern as getType2Items, selecting items whose type is 8.
     */
    public static List<ItemData> getType8Items(Context mContext) {
        Logger.begin();

        List<ItemData> mGetItems = new ArrayList<>(1000);

        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();

        String selectQuery = "select item_id from MstItem where MstItem.type = '8'";

        List<String> mID;
        mID = new ArrayList<>(200);
        Cursor c = db.rawQuery(selectQuery,null);

        try {
            // 全行ループ
            while (c.moveToNext()) {
                // 現在レコードのデータを取得
                int columnIndex = c.getColumnIndex("item_id");
                String mField = c.getString(columnIndex);
                mID.add(mField);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        for(String aID : mID) {
            mGetItems.add(findById(aID, mContext));
        }
        for(ItemData a_data : mGetItems) {
            Logger.log(a_data.itemId + " / " + a_data.name + " / " + a_data.itemEffectList.size());
        }

        Logger.end();

        return mGetItems;
    }

    /**
     * Same collect-then-load pattern as getType2Items, selecting items whose type is 9.
     */
    public static List<ItemData> getType9Items(Context mContext) {
        Logger.begin();

        List<ItemData> mGetItems = new ArrayList<>(1000);

        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();

        String selectQuery = "select item_id from MstItem where MstItem.type = '9'";

        List<String> mID;
        mID = new ArrayList<>(200);
        Cursor c = db.rawQuery(selectQuery,null);

        try {
            // 全行ループ
            while (c.moveToNext()) {
                // 現在レコードのデータを取得
                int columnIndex = c.getColumnIndex("item_id");
                String mField = c.getString(columnIndex);
                mID.add(mField);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        for(String aID : mID) {
            mGetItems.add(findById(aID, mContext));
        }

        for(ItemData a_data : mGetItems) {
            Logger.log(a_data.itemId + " / " + a_data.name + " / " + a_data.itemEffectList.size());
        }

        Logger.end();

        return mGetItems;
    }

    /**
     * Same collect-then-load pattern as getType2Items for type 10; the lists here have no capacity
     * hint, which changes nothing in the result.
     */
    public static List<ItemData> getType10Items(Context mContext) {
        Logger.begin();

        List<ItemData> mGetItems = new ArrayList<>();

        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();

        String selectQuery = "select item_id from MstItem where MstItem.type = '10'";

        List<String> mID = new ArrayList<>();
        Cursor c = db.rawQuery(selectQuery,null);

        try {
            // 全行ループ
            while (c.moveToNext()) {
                // 現在レコードのデータを取得
                int columnIndex = c.getColumnIndex("item_id");
                String mField = c.getString(columnIndex);
                mID.add(mField);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        for(String aID : mID) {
            mGetItems.add(findById(aID, mContext));
        }

        for(ItemData a_data : mGetItems) {
            Logger.log(a_data.itemId + " / " + a_data.name + " / " + a_data.itemEffectList.size());
        }

        Logger.end();

        return mGetItems;
    }

    /**
     * Same collect-then-load pattern as getType2Items, selecting items whose type is 11.
     */
    public static List<ItemData> getType11Items(Context mContext) {
        Logger.begin();

        List<ItemData> mGetItems = new ArrayList<>();

        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();

        String selectQuery = "select item_id from MstItem where MstItem.type = '11'";

        List<String> mID = new ArrayList<>();
        Cursor c = db.rawQuery(selectQuery,null);

        try {
            // 全行ループ
            while (c.moveToNext()) {
                // 現在レコードのデータを取得
                int columnIndex = c.getColumnIndex("item_id");
                String mField = c.getString(columnIndex);
                mID.add(mField);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        for(String aID : mID) {
            mGetItems.add(findById(aID, mContext));
        }

        for(ItemData a_data : mGetItems) {
            Logger.log(a_data.itemId + " / " + a_data.name + " / " + a_data.itemEffectList.size());
        }

        Logger.end();

        return mGetItems;
    }

    /**
     * Same collect-then-load pattern as getType2Items, selecting items whose type is 12.
     */
    public static List<ItemData> getType12Items(Context context) {
        Logger.begin();
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        String selectQuery = "select item_id from MstItem where MstItem.type = '12'";
        List<ItemData> mGetItems = new ArrayList<>();
        List<String> mID = new ArrayList<>();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            // 全行ループ
            while (c.moveToNext()) {
                // 現在レコードのデータを取得
                int columnIndex = c.getColumnIndex("item_id");
                String mField = c.getString(columnIndex);
                mID.add(mField);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        for (String aID : mID) {
            mGetItems.add(findById(aID, context));
        }

        for (ItemData a_data : mGetItems) {
            Logger.log(a_data.itemId + " / " + a_data.name + " / " + a_data.itemEffectList.size());
        }

        Logger.end();

        return mGetItems;
    }

    /**
     * Same collect-then-load pattern as getType2Items, selecting items whose type is 13.
     */
    public static List<ItemData> getType13Items(Context context) {
        Logger.begin();
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        String selectQuery = "select item_id from MstItem where MstItem.type = '13'";
        List<ItemData> mGetItems = new ArrayList<>();
        List<String> mID = new ArrayList<>();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            // 全行ループ
            while (c.moveToNext()) {
                // 現在レコードのデータを取得
                int columnIndex = c.getColumnIndex("item_id");
                String mField = c.getString(columnIndex);
                mID.add(mField);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        for (String aID : mID) {
            mGetItems.add(findById(aID, context));
        }

        for (ItemData itemData : mGetItems) {
            Logger.log(itemData.itemId + " / " + itemData.name + " / " + itemData.itemEffectList.size());
        }

        Logger.end();

        return mGetItems;
    }

    // 全アイテムデータIDの取得
    public static List<String> getAllItemIds(Context mContext) {
        // Returns every item_id in MstItem without loading any details, in the order SQLite
        // returns them, since there is no order by.
        Logger.begin();

        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();

        String selectQuery = "select item_id from MstItem ";

        List<String> mID;
        mID = new ArrayList<>();
        Cursor c = db.rawQuery(selectQuery,null);

        try {
            // 全行ループ
            while (c.moveToNext()) {
                // 現在レコードのデータを取得
                int columnIndex = c.getColumnIndex("item_id");
                String mField = c.getString(columnIndex);
                mID.add(mField);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        Logger.end();

        return mID;
    }


    /**
     * ランク2,3のアイテム数を返す
     * @return ランク2,3のアイテム数
     */
    public static int getRank2Or3ItemCount(Context mContext) {
        // Counts the items whose rank is 2 or 3.
        Logger.begin();

        int mItemCount = 0;

        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();

        // A count query returns exactly one row, so the loop body runs once and reads 0 when
        // nothing matches; the initial 0 applies only if the cursor yields no row.
        String selectQuery = "select count(item_id) as count from MstItem where rank = 2 or rank = 3";

        Cursor c = db.rawQuery(selectQuery,null);

        try {
            // 全行ループ
            while (c.moveToNext()) {
                mItemCount = c.getInt(c.getColumnIndex("count"));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        Logger.end();

        return mItemCount;
    }

    // 売買不可能アイテムIDの取得
    public static List<String> getUnsellableRank2Or3ItemIds(Context mContext) {
        // Returns the ids of rank 2 or 3 items whose is_selling value is 0, without loading their
        // details.
        Logger.begin();

        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();

        // The parentheses are needed: without them AND binds before OR, and every rank 3 item
        // would match whatever its is_selling value.
        String selectQuery = "select item_id from MstItem where is_selling = 0 and ( rank = 2 or rank = 3 )";

        List<String> mID = new ArrayList<>();
        Cursor c = db.rawQuery(selectQuery,null);

        try {
            // 全行ループ
            while (c.moveToNext()) {
                // 現在レコードのデータを取得
                int columnIndex = c.getColumnIndex("item_id");
                String mField = c.getString(columnIndex);
                mID.add(mField);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        Logger.end();

        return mID;
    }


    // ID順にソートした全アイテムIDの取得
    public static List<String> getAllItemIdsSorted(Context mContext) {
        // Same as getAllItemIds but ordered by item_id, so the order follows SQLite's comparison
        // of the stored item_id values.
        Logger.begin();

        SQLiteDatabase db = DatabaseHelper.getInstance(mContext).getWritableDatabase();

        String selectQuery = "select item_id from MstItem order by item_id";

        List<String> mID;
        mID = new ArrayList<>();
        Cursor c = db.rawQuery(selectQuery,null);

        try {
            // 全行ループ
            while (c.moveToNext()) {
                // 現在レコードのデータを取得
                int columnIndex = c.getColumnIndex("item_id");
                String mField = c.getString(columnIndex);
                mID.add(mField);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        Logger.end();

        return mID;
    }


}
