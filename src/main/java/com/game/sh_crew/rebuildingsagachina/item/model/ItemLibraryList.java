/*
 * Builds the paged item list for the item catalogue screen on top of Paginator, filling the
 * inherited items list and working out pageCount before showing the first page. One constructor
 * copies every item in the save data as it is. The other walks the full sorted catalogue for the
 * given activity and puts an "unknown" placeholder in place of each entry missing from the owned
 * records. It also writes a completion summary to the activity's message view.
 */
package com.game.sh_crew.rebuildingsagachina.item.model;

import com.game.sh_crew.rebuildingsagachina.ActivityRegistry;
import com.game.sh_crew.rebuildingsagachina.R;
import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityStatusItem;
import com.game.sh_crew.rebuildingsagachina.item.ItemInventory;
import com.game.sh_crew.rebuildingsagachina.item.ItemTable;
import com.game.sh_crew.rebuildingsagachina.state.Item;
import com.game.sh_crew.rebuildingsagachina.state.Logger;
import com.game.sh_crew.rebuildingsagachina.state.Paginator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ItemLibraryList extends Paginator {

    /**
     * Number of pages, the ceiling of items.size() / pageSize; stays 0 when no item is added.
     */
    public int pageCount = 0;

    /**
     * 図鑑リスト
     *
     */
    public ItemLibraryList(int pageSize) {
        this.items = new ArrayList<>();
        this.pageItems = new ArrayList<>();
        this.pageSize = pageSize;

        // Items are added in the order the save-data map iterates, not in catalogue order.
        for(Map.Entry<String, Item> entry : ActivityRegistry.getInstance().getSaveData().getItems().entrySet() ) {
            Logger.log("id="      + (entry.getValue()).getId());
            Logger.log("equip="   + (entry.getValue()).getEquip());
            Logger.log("count="   + (entry.getValue()).getCount());
            this.items.add(entry.getValue());
            // Recomputed after each add as a ceiling division: 7 items with pageSize 3 give 7 / 3
            // = 2, plus 1 for the remainder, so 3 pages.
            this.pageCount = this.items.size() / pageSize ;
            if (( this.items.size() % pageSize ) > 0 ) this.pageCount++;
        }

        Logger.log("allItemList Size = " + this.items.size());

        // Runs only after items holds every entry and pageSize is set.
        showFirstPage();

    }

    /**
     * 図鑑リスト
     *
     */
    public ItemLibraryList(int pageSize, ActivityStatusItem act) {
        this.items = new ArrayList<>();
        this.pageItems = new ArrayList<>();
        this.pageSize = pageSize;

        // Catalogue order comes from this sorted id list, so unowned slots keep their place among
        // the owned ones.
        List<String> libList = ItemTable.getAllItemIdsSorted(act);
        Map<String, Item> itemRec = ItemInventory.getItemRecords( ActivityRegistry.getInstance().getSaveData() , act ) ;

        // 登録済みの数を数え、未登録は "unknown" で埋める
        int cnt = 0;
        for(String id : libList ) {
            Item owned = itemRec.get(id);
            if ( owned != null ) {
                cnt++;
                // A new Item is built from the owned record's id, count and equip instead of
                // adding the record itself.
                this.items.add( new Item(
                        owned.getId(),
                        owned.getCount(),
                        owned.getEquip()
                ));
            }
            else {
                // The placeholder keeps the slot so the paging covers the whole catalogue; its id
                // is the literal "unknown".
                this.items.add( new Item("unknown", 0 , 0 ));
            }
            this.pageCount = this.items.size() / pageSize ;
            if (( this.items.size() % pageSize ) > 0 ) this.pageCount++;
        }

        // コンプリート率
        int comp = (cnt * 100) / libList.size();
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append( act.getString(R.string.item_library_001, cnt, libList.size(),comp) );
        sb.append("\n");
        sb.append("\n");
        // Tiers are checked from the highest down, so each comp picks exactly one message; 100 is
        // reached only when every catalogue id is owned.
        if (comp >= 100 ) {
            sb.append( act.getString(R.string.item_library_002) );
        }
        else if (comp >= 80) {
            sb.append( act.getString(R.string.item_library_003) );
        }
        else if (comp >= 60) {
            sb.append( act.getString(R.string.item_library_004) );
        }
        else if (comp >= 30) {
            sb.append( act.getString(R.string.item_library_005) );
        }
        else {
            sb.append( act.getString(R.string.item_library_006) );
        }
        act.getMessageView().setText(sb.toString());

         Logger.log("allItemList Size = " + this.items.size());

        showFirstPage();

    }

    public int getPageCount() {
        return this.pageCount;
    }


}
