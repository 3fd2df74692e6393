/*
 * Collects every item value from the save data's item map into the full list, logs each one's
 * fields, and then fills the first page of pageSize entries.
 */
package com.game.sh_crew.rebuildingsagachina.state;

import com.game.sh_crew.rebuildingsagachina.ActivityRegistry;

import java.util.ArrayList;
import java.util.Map;

/**
 * アイテムのページネーションクラスです。
 *
 */
public class AllItemPaginator extends Paginator{

    public AllItemPaginator(int pageSize) {
        this.items = new ArrayList<Item>();
        this.pageItems = new ArrayList<Item>();
        this.pageSize = pageSize;

        // 全件
        for (Map.Entry<String, Item> entry : ActivityRegistry.getInstance().getSaveData().getItems().entrySet()) {
            Logger.log("id=" + entry.getValue().getId());
            Logger.log("equip=" + entry.getValue().getEquip());
            Logger.log("count=" + entry.getValue().getCount());
            this.items.add(entry.getValue());
        }

        Logger.log("allItemList Size = " + this.items.size());

        // Fills pageItems with the first pageSize items, or with all of them when fewer exist;
        // page keeps its starting value of 1.
        showFirstPage();
    }
}
