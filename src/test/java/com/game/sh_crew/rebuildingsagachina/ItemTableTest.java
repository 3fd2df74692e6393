/*
 * Checks ItemTable's read-only queries against the bundled item master data through a Robolectric
 * application context. Each test calls the static queries and reduces the returned ItemData lists
 * to id lists, id sets or "type=value" effect strings, so that only the order the query promises
 * is compared. The tests share no state besides the context, so they may run in any order.
 * Expected ids, costs, ranks and sale timings are fixed by the 23 item rows.
 */
package com.game.sh_crew.rebuildingsagachina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.game.sh_crew.rebuildingsagachina.item.ItemData;
import com.game.sh_crew.rebuildingsagachina.item.ItemTable;
import com.game.sh_crew.rebuildingsagachina.item.model.ItemRank;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** ItemTable's queries on the shipped master.sql (23 MstItem rows). */
@RunWith(RobolectricTestRunner.class)
public class ItemTableTest {

    /**
     * Application context that every ItemTable query takes as its database source.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Keeps the query's order, so it is used wherever an order is asserted, such as the cost order
     * of the timing lists.
     */
    private static List<String> ids(List<ItemData> items) {
        return items.stream().map(i -> i.itemId).collect(Collectors.toList());
    }

    /**
     * Drops order and duplicates. Callers that also need to rule out duplicate rows check the list
     * size separately.
     */
    private static Set<String> idSet(List<ItemData> items) {
        return new HashSet<>(ids(items));
    }

    /**
     * Collapses effects to a set of "type=value" strings, so effect rows match in any order. The
     * long sword yields {"UpStr=8", "DownAgi=1"}.
     */
    private static Set<String> effects(ItemData item) {
        return item.itemEffectList.stream().map(e -> e.getEffectType() + "=" + e.getValue()).collect(Collectors.toSet());
    }

    @Test
    public void findByIdJoinsEveryEffectRowAndUnknownIdsStayEmpty() {
        ItemData sword = ItemTable.findById("item_long_sword", ctx);
        assertEquals("item_long_sword", sword.itemId);
        assertEquals("Long sword", sword.name);
        assertEquals(ItemRank.Normal, sword.rank);
        assertEquals(450, sword.cost);
        assertTrue(sword.isSelling);
        assertTrue(sword.isEquip);
        assertEquals("town_id_tioji", sword.sellTownId);
        assertEquals(Set.of("UpStr=8", "DownAgi=1"), effects(sword));

        ItemData book = ItemTable.findById("item_relic_book", ctx);
        assertEquals(ItemRank.Legend, book.rank);
        assertFalse(book.isSelling);
        assertEquals(3, book.itemEffectList.size());
        assertEquals(Set.of("UpSun=10", "UpMoon=10", "UpStar=10"), effects(book));

        // An unknown id still returns an ItemData rather than null, with a null itemId and an
        // empty effect list. Callers must test itemId, not the reference.
        ItemData unknown = ItemTable.findById("item_nothing", ctx);
        assertNull(unknown.itemId);
        assertTrue(unknown.itemEffectList.isEmpty());

        // Type lookup returns the stored type number, and -1 when no row matches.
        assertEquals(12, ItemTable.getItemTypeById("item_relic_jewel", ctx));
        assertEquals(1, ItemTable.getItemTypeById("item_garakuta", ctx));
        assertEquals(-1, ItemTable.getItemTypeById("item_nothing", ctx));
    }

    @Test
    public void typeListsHoldEveryItemOfTheirTypeFullyLoaded() {
        // Each type list must hold exactly the listed ids with their effects loaded. Types 1, 3, 4
        // and 5 are not covered by these getters.
        typeList(2, ItemTable.getType2Items(ctx), "item_herb", "item_potion", "item_elixir");
        typeList(6, ItemTable.getType6Items(ctx), "item_rope", "item_lantern");
        typeList(7, ItemTable.getType7Items(ctx), "item_relic_sword");
        typeList(8, ItemTable.getType8Items(ctx), "item_relic_bow");
        typeList(9, ItemTable.getType9Items(ctx), "item_relic_armour");
        typeList(10, ItemTable.getType10Items(ctx), "item_heal_stone", "item_heal_ball", "item_heal_juel", "item_relic_ring");
        typeList(11, ItemTable.getType11Items(ctx), "item_relic_book");
        typeList(12, ItemTable.getType12Items(ctx), "item_relic_jewel");
        typeList(13, ItemTable.getType13Items(ctx), "item_old_coin", "item_relic_mask");
    }

    /**
     * Compares the set and the size together: an item repeated once per effect row would pass the
     * set check but fail the size check. Each item is then cross-checked against the single-item
     * type lookup.
     */
    private void typeList(int type, List<ItemData> items, String... expected) {
        assertEquals("type " + type, Set.of(expected), idSet(items));
        assertEquals("type " + type, expected.length, items.size());
        for (ItemData item : items) {
            assertNotNull(item.itemId, item.name);
            assertFalse(item.itemId, item.itemEffectList.isEmpty());
            assertEquals(item.itemId, type, ItemTable.getItemTypeById(item.itemId, ctx));
        }
    }

    @Test
    public void timingListsKeepReachedTimingsOnlyInCostOrder() {
        // Fuchu's rows are stored herb(30), short sword(60), leather(90), rope(20): the cost order differs.
        assertEquals(List.of("item_rope", "item_herb", "item_short_sword", "item_leather"),
                ids(ItemTable.getItemsByTimingAndTown("1", "town_id_fuchu", ctx)));
        // Gina: heal stone at 3, heal ball and elixir at 4 (<= includes them), heal jewel at 5.
        List<ItemData> gina = ItemTable.getItemsByTimingAndTown("4", "town_id_gina", ctx);
        // Timing "4" admits every sale timing up to 4, so the heal jewel at 5 is left out. The
        // three that remain come back ordered by cost.
        assertEquals(List.of("item_heal_stone", "item_heal_ball", "item_elixir"), ids(gina));
        // The third item is the elixir, and its first effect value comes back as the string "999",
        // not a number.
        assertEquals("999", gina.get(2).itemEffectList.get(0).getValue());
        assertEquals(List.of("item_heal_stone"), ids(ItemTable.getItemsByTimingAndTown("3", "town_id_gina", ctx)));
        // Tioji has no town-specific stock at timing 1.
        assertTrue(ItemTable.getItemsByTimingAndTown("1", "town_id_tioji", ctx).isEmpty());
        // Relics and junk have no town and sale_timing 0: never listed.
        assertTrue(ItemTable.getItemsByTimingAndTown("99", "", ctx).isEmpty());

        // Weapons and armour ignore the town (short sword is Fuchu's, long sword Tioji's).
        assertEquals(List.of("item_short_sword", "item_long_sword"),
                ids(ItemTable.getType4ItemsByTiming("2", ctx)));
        // Raising the timing to 3 appends the battle axe after the two swords, keeping cost order.
        assertEquals(List.of("item_short_sword", "item_long_sword", "item_battle_axe"),
                ids(ItemTable.getType4ItemsByTiming("3", ctx)));
        assertEquals(List.of("item_leather"), ids(ItemTable.getType5ItemsByTiming("1", ctx)));
        assertEquals(List.of("item_leather", "item_chain_mail", "item_plate"), ids(ItemTable.getType5ItemsByTiming("3", ctx)));
        // No weapon has sale timing 0 or less, so timing "0" yields an empty list.
        assertTrue(ItemTable.getType4ItemsByTiming("0", ctx).isEmpty());
    }

    @Test
    public void costCeilingsAreStrictAndFilterRankSaleAndJunk() {
        // Rank 0, not junk: rope 20, old coin 40, herb 30 are below 60; the short sword costs exactly 60.
        assertEquals(Set.of("item_rope", "item_old_coin", "item_herb"), idSet(ItemTable.getItemsByCostMax(ctx, 60)));
        // Raising the ceiling by one admits the 60-cost sword, which shows the comparison is
        // strict (cost < max).
        assertTrue(idSet(ItemTable.getItemsByCostMax(ctx, 61)).contains("item_short_sword"));
        // With a ceiling above every cost, the result is exactly the eleven items that pass the
        // rank and junk filters.
        assertEquals(Set.of("item_herb", "item_potion", "item_short_sword", "item_long_sword", "item_battle_axe", "item_leather",
                        "item_chain_mail", "item_rope", "item_lantern", "item_old_coin", "item_heal_stone"),
                idSet(ItemTable.getItemsByCostMax(ctx, 100000)));

        // Drops: rank 0 or 1 and is_selling 1; the elixir costs exactly 1200, the axe 1500.
        Set<String> drops = idSet(ItemTable.getBattleDropItemsByCostMax(ctx, 1200));
        // Eleven drops at a ceiling of 1200: the elixir at exactly 1200 and the axe at 1500 are
        // excluded.
        assertEquals(Set.of("item_rope", "item_herb", "item_old_coin", "item_short_sword", "item_potion", "item_leather",
                "item_lantern", "item_heal_stone", "item_chain_mail", "item_long_sword", "item_heal_ball"), drops);
        // The elixir appears once the ceiling is 1201, one above its cost.
        assertTrue(idSet(ItemTable.getBattleDropItemsByCostMax(ctx, 1201)).contains("item_elixir"));
        List<ItemData> all = ItemTable.getBattleDropItemsByCostMax(ctx, 100000);
        // drops is a mutable HashSet from idSet, so the four items priced at or above 1200 can be
        // added to form the full expected set.
        drops.addAll(List.of("item_elixir", "item_battle_axe", "item_plate", "item_heal_juel"));
        assertEquals(drops, idSet(all));
        // The size is checked against the 15-id set to rule out duplicate rows in the list.
        assertEquals(15, all.size());
    }

    @Test
    public void relicCountUnsellableRelicsAndSortedIds() {
        // Seven items have rank 2 or 3. This includes the relic ring, which the unsellable list
        // below leaves out.
        assertEquals(7, ItemTable.getRank2Or3ItemCount(ctx));
        // Table order (the laboratory names the first missing one); the relic ring is rank 2 but sellable.
        assertEquals(List.of("item_relic_sword", "item_relic_bow", "item_relic_armour", "item_relic_book",
                "item_relic_jewel", "item_relic_mask"), ItemTable.getUnsellableRank2Or3ItemIds(ctx));

        List<String> all = ItemTable.getAllItemIds(ctx);
        // The distinct count and the list size are both 23, so every id appears exactly once.
        assertEquals(23, new HashSet<>(all).size());
        assertEquals(23, all.size());
        List<String> sorted = ItemTable.getAllItemIdsSorted(ctx);
        // The sorted list must be the plain string sort of the unsorted ids. For example,
        // "item_relic_..." sorts before "item_rope", which sorts before "item_short_sword".
        assertEquals(all.stream().sorted().collect(Collectors.toList()), sorted);
        assertEquals("item_battle_axe", sorted.get(0));
        assertEquals("item_short_sword", sorted.get(22));
    }
}
