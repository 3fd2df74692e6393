/*
 * Drives the item library screen, the item paginator and the laboratory screen under Robolectric,
 * seeding items into the registry's shared save data first. The library reads that save data when
 * it is built and shows completion over all master ids, with a percentage band message and five
 * slots per page. The paginator walks the saved items in insertion order. The laboratory shows a
 * greeting, per-entry explanations and a missing-relic summary whose wording follows how many
 * unsellable relics are neither owned nor equipped.
 */
package com.game.sh_crew.rebuildingsagachina;

import static com.game.sh_crew.rebuildingsagachina.R.string.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityLabo;
import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityStatusItem;
import com.game.sh_crew.rebuildingsagachina.item.ItemTable;
import com.game.sh_crew.rebuildingsagachina.state.AllItemPaginator;
import com.game.sh_crew.rebuildingsagachina.state.Item;
import com.game.sh_crew.rebuildingsagachina.state.ItemReward;
import com.game.sh_crew.rebuildingsagachina.state.SaveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryAndLaboTest {

    /**
     * Registry singleton save data; the tests add items to it and the screens read from it.
     */
    private final SaveData save = ActivityRegistry.getInstance().getSaveData();

    /**
     * A fresh screen is built for each check, because the library reads the save data during
     * setup.
     */
    private static ActivityStatusItem library() {
        return Robolectric.buildActivity(ActivityStatusItem.class).setup().get();
    }

    /**
     * Reads the five slot labels in order; an empty slot reads "".
     */
    private static List<String> slots(ActivityStatusItem screen) {
        List<String> texts = new ArrayList<>();
        for (int id : new int[]{R.id.item_slot_1, R.id.item_slot_2, R.id.item_slot_3, R.id.item_slot_4, R.id.item_slot_5}) {
            texts.add(((TextView) screen.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Page items come back untyped, so each one is cast to Item to read its id.
     */
    private static List<String> ids(List<?> items) {
        List<String> ids = new ArrayList<>();
        for (Object item : items) {
            ids.add(((Item) item).getId());
        }
        return ids;
    }

    @Test
    public void libraryShowsCompletionAndPagesThroughEveryMasterItem() {
        for (String id : new String[]{"item_herb", "item_rope", "item_relic_sword", "item_battle_axe",
                "item_elixir", "item_garakuta", "item_plate", "item_herb"}) {
            // The herb is added twice, leaving 7 distinct items, so duplicate adds do not raise
            // the completion count.
            save.addItem(id, false);
        }
        ActivityStatusItem screen = library();
        // 7 of 23 distinct items: 700 / 23 = 30 %, the lowest value of the 30-59 band.
        assertEquals("\n" + screen.getString(item_library_001, 7, 23, 30) + "\n\n" + screen.getString(item_library_005),
                screen.getMessageView().getText().toString());
        // Text shown in a slot for an id the save does not hold.
        String u = screen.getString(item_library_unknown);
        // In id order: battle_axe, chain_mail, elixir, garakuta, heal_ball | heal_juel, heal_stone, herb, ...
        assertEquals(List.of("Battle axe", u, "Elixir", "Junk", u), slots(screen));
        // On page 1, next is enabled and back is disabled.
        View next = screen.findViewById(R.id.item_next), back = screen.findViewById(R.id.item_back);
        assertTrue(next.isEnabled());
        assertFalse(back.isEnabled());
        // Back on the first page leaves the page unchanged.
        screen.CLICK_BACK(null);
        assertEquals("Battle axe", slots(screen).get(0));

        // Page 2 holds sorted ids 5-9; only the herb is owned among them.
        screen.CLICK_NEXT(null);
        assertEquals(List.of(u, u, "Herb", u, u), slots(screen));
        assertTrue(back.isEnabled());
        screen.CLICK_NEXT(null);
        assertEquals(List.of(u, u, "Plate armour", u, u), slots(screen));
        screen.CLICK_NEXT(null);
        // Two more presses reach page 5. Twenty-three ids at five per page give five pages, the
        // last holding three.
        screen.CLICK_NEXT(null);
        // Page 5 of 5: ids 20-22 (relic_sword, rope, short_sword).
        assertEquals(List.of("Relic sword", "Rope", u, "", ""), slots(screen));
        // Next is disabled on the last page, and pressing it anyway keeps page 5.
        assertFalse(next.isEnabled());
        screen.CLICK_NEXT(null);
        assertEquals("Relic sword", slots(screen).get(0));
        // Page 4 holds no owned item, and next becomes enabled again.
        screen.CLICK_BACK(null);
        assertEquals(List.of(u, u, u, u, u), slots(screen));
        assertTrue(next.isEnabled());
    }

    @Test
    public void libraryCompletionBandEdges() {
        // Owned of 23 -> band: 6 = 26 %, 7 = 30, 13 = 56, 14 = 60, 18 = 78, 19 = 82, 22 = 95, 23 = 100.
        int[][] edges = {{6, item_library_006}, {7, item_library_005}, {13, item_library_005}, {14, item_library_004},
                {18, item_library_004}, {19, item_library_003}, {22, item_library_003}, {23, item_library_002}};
        // Each pass adds the sorted id at the index equal to the current item count. The count
        // therefore climbs one id at a time to each edge, and earlier edges' items carry over.
        List<String> ids = ItemTable.getAllItemIdsSorted(RuntimeEnvironment.getApplication());
        for (int[] edge : edges) {
            while (save.getItems().size() < edge[0]) {
                save.addItem(ids.get(save.getItems().size()), false);
            }
            ActivityStatusItem screen = library();
            // The percentage is integer division owned*100/23. For example, 13 gives 1300/23 = 56
            // and 14 gives 60, which places those two counts in adjacent bands.
            assertEquals(edge[0] + " owned", "\n" + screen.getString(item_library_001, edge[0], 23, edge[0] * 100 / 23)
                    + "\n\n" + screen.getString(edge[1]), screen.getMessageView().getText().toString());
        }
    }

    @Test
    public void allItemPaginatorPagesOverTheSavedItemsInTheirOrder() {
        for (String id : new String[]{"item_rope", "item_herb", "item_relic_mask", "item_plate", "item_elixir",
                "item_potion", "item_lantern", "item_herb"}) {
            save.addItem(id, false);
        }
        // Page size 3 over the saved items in the order they were first added; the repeated herb
        // merges into one entry.
        AllItemPaginator pages = new AllItemPaginator(3);
        assertEquals(7, pages.getTotalCount());
        assertEquals(List.of("item_rope", "item_herb", "item_relic_mask"), ids(pages.getPageItems()));
        // The herb entry carries a count of 2 from its two adds.
        assertEquals(2, ((Item) pages.getPageItems().get(1)).getCount());
        assertEquals(List.of("item_plate", "item_elixir", "item_potion"), ids(pages.nextPage()));
        assertEquals(List.of("item_lantern"), ids(pages.nextPage()));
        // Paging goes 1, 2, 3 and back to 2, so getPage reports 1-based numbers.
        assertEquals(List.of("item_plate", "item_elixir", "item_potion"), ids(pages.previousPage()));
        assertEquals(2, pages.getPage());
    }

    @Test
    public void laboratoryGreetsAndExplainsAnEntry() {
        ActivityLabo labo = Robolectric.buildActivity(ActivityLabo.class).setup().get();
        // Greeting format: a leading newline, two lines separated by a blank line, and a trailing
        // newline.
        String greeting = "\n" + labo.getString(code_labo_1) + "\n\n" + labo.getString(code_labo_2) + "\n";
        assertEquals(greeting, labo.getMainText().getText().toString());
        // Entries are indexed from 0, so entry 3 shows the fourth entry's name. Entry 4 is blank
        // and not clickable, and both paging buttons stay invisible.
        assertEquals(labo.getString(code_labo_item_4_name), labo.getItemMap().get(3).getText().toString());
        assertEquals("", labo.getItemMap().get(4).getText().toString());
        assertFalse(labo.getItemMap().get(4).isClickable());
        assertEquals(View.INVISIBLE, labo.getNextButton().getVisibility());
        assertEquals(View.INVISIBLE, labo.getBackButton().getVisibility());

        // An entry's explanation replaces the greeting, and OK restores it exactly.
        labo.CLICK_ITEM02(null);
        assertEquals("\n" + labo.getString(code_labo_item_2_explain), labo.getMainText().getText().toString());
        labo.CLICK_OK(null);
        assertEquals(greeting, labo.getMainText().getText().toString());
    }

    @Test
    public void missingRelicSummaryFollowsTheRelicsOwnedAndEquipped() {
        ActivityLabo labo = Robolectric.buildActivity(ActivityLabo.class).setup().get();
        // Six unsellable relics in table order: sword 7, bow 8, armour 9, book 11, jewel 12, mask 13.
        assertSummary(labo, code_labo_item_4_explain_s1_2, code_labo_item_4_explain_s2_1);
        // An equipped relic counts as owned; 5 missing is still the 5-9 band.
        save.getPartyList().get(0).changeEquip(new ItemReward("item_relic_sword", labo), labo);
        assertSummary(labo, code_labo_item_4_explain_s1_2, code_labo_item_4_explain_s2_2);
        save.addItem("item_relic_bow", false);
        // Four missing moves the amount text to the other band. The kind text changes with the
        // first relic still missing in table order.
        assertSummary(labo, code_labo_item_4_explain_s1_1, code_labo_item_4_explain_s2_3);
        save.addItem("item_relic_armour", false);
        assertSummary(labo, code_labo_item_4_explain_s1_1, code_labo_item_4_explain_s2_5);
        save.addItem("item_relic_book", false);
        assertSummary(labo, code_labo_item_4_explain_s1_1, code_labo_item_4_explain_s2_8);
        save.addItem("item_relic_jewel", false);
        assertSummary(labo, code_labo_item_4_explain_s1_1, code_labo_item_4_explain_s2_6);
        save.addItem("item_relic_mask", false);
        assertSummary(labo, code_labo_item_4_explain_s1_1, code_labo_item_4_explain_s2_7);
    }

    /**
     * Opens the fourth entry and expects its explanation formatted with the given amount and kind
     * strings.
     */
    private static void assertSummary(ActivityLabo labo, int amount, int kind) {
        labo.CLICK_ITEM04(null);
        assertEquals("\n" + labo.getString(code_labo_item_4_explain, labo.getString(amount), labo.getString(kind)),
                labo.getMainText().getText().toString());
    }
}
