/*
 * Answers what the player holds, from the saved game's item map and the party's equipped items.
 */
package com.game.sh_crew.rebuildingsagachina.item;

import android.content.Context;

import com.game.sh_crew.rebuildingsagachina.ActivityRegistry;
import com.game.sh_crew.rebuildingsagachina.state.BattleCharacter;
import com.game.sh_crew.rebuildingsagachina.state.Item;
import com.game.sh_crew.rebuildingsagachina.state.Party;
import com.game.sh_crew.rebuildingsagachina.state.SaveData;

import java.util.HashMap;
import java.util.Map;

/**
 * 所持アイテム: the items the player holds.
 */
public class ItemInventory {

    /**
     * The saved items, by item id.
     */
    public static Map<String, Item> getItemRecords(SaveData saveData, Context context) {
        // Returns the save data's own map as getItems gives it, keyed by item id.
        return saveData.getItems();
    }

    /**
     * How many of each item the player has: the saved items plus what the party has equipped.
     */
    public static Map<String, Integer> getOwnedItemCounts(Context context, Party party) {
        Map<String, Integer> counts = new HashMap<>();
        // Counts start from each saved record's count; equipped copies are added to these below.
        for (Item item : ActivityRegistry.getInstance().getSaveData().getItems().values()) {
            counts.put(item.getId(), item.getCount());
        }
        for (BattleCharacter member : party.getMembers()) {
            String equipId = member.getEquip().getItemId();
            // An empty equip id means nothing is equipped and adds no count; a null id would throw
            // here.
            if (!equipId.isEmpty()) {
                // Example: a saved count of 2 for an item one member wears gives 3; an equipped
                // item with no saved record gives 1.
                counts.merge(equipId, 1, Integer::sum);
            }
        }
        return counts;
    }
}
