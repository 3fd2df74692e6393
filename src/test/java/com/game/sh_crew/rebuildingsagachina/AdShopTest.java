/*
 * Robolectric tests for the ad shop screen. Each test opens the activity fresh and reads the saved
 * item map from the ActivityRegistry singleton, then drives slot taps and the OK text. tapSlot
 * clicks a slot and resolves the single saved item through ItemTable. assertShowsSlots checks the
 * idle layout: the main text, three labelled slots, the last two slots hidden and OK hidden.
 */
package com.game.sh_crew.rebuildingsagachina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityAdShop;
import com.game.sh_crew.rebuildingsagachina.item.ItemData;
import com.game.sh_crew.rebuildingsagachina.item.ItemTable;
import com.game.sh_crew.rebuildingsagachina.item.model.UiActionId;
import com.game.sh_crew.rebuildingsagachina.state.Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieRewardListener;
import jp.tjkapp.adfurikunsdk.moviereward.MovieRewardData;

@RunWith(RobolectricTestRunner.class)
public class AdShopTest {

    /**
     * Price ceilings of the three visible slots, in slot order. assertShowsSlots expects each one
     * as the format argument of its slot label, and the cost test compares every gift against it.
     */
    private static final int[] CEILINGS = {100, 500, 2000};

    private ActivityAdShop shop;
    private Map<String, Item> items;

    @Before
    public void openShop() {
        shop = Robolectric.buildActivity(ActivityAdShop.class).setup().get();
        // The map is held as a reference, and the tests rely on it showing the shop's later
        // additions without being fetched again.
        items = ActivityRegistry.getInstance().getSaveData().getItems();
    }

    @Test
    public void aWatchedMovieGivesTheSlotsGiftAndOkShowsTheSlotsAgain() {
        assertShowsSlots();
        ItemData gift = tapSlot(0);
        assertEquals(1, items.size());
        assertEquals(1, items.get(gift.itemId).getCount());
        assertEquals(shop.getString(R.string.ad_shop_get, gift.name), main());
        assertEquals(View.VISIBLE, shop.getOkText().getVisibility());
        for (TextView slot : shop.getItemTexts().values()) {
            assertEquals(View.INVISIBLE, slot.getVisibility());
        }
        shop.getOkText().performClick();
        assertShowsSlots();
    }

    @Test
    public void onlyAClosedMovieGivesAGift() throws Exception {
        // The listener is a private field, so it is read by reflection to fire its failure
        // callback directly.
        Field field = ActivityAdShop.class.getDeclaredField("movieListener");
        field.setAccessible(true);
        AdfurikunMovieRewardListener listener = (AdfurikunMovieRewardListener) field.get(shop);
        // Sets a pending shop action first, so the failure callbacks run with a slot chosen rather
        // than with nothing pending.
        EventDispatcher.getInstance().setAction("ActivityAdShop", UiActionId.ActAdShopItem01);
        listener.onFailedPlaying(new MovieRewardData("key", "timeout"));
        assertTrue(items.isEmpty());
        assertShowsSlots();
        // An "error" failure ends the play as offline, but nothing was watched.
        listener.onFailedPlaying(new MovieRewardData("key", "error"));
        assertTrue(items.isEmpty());
        assertShowsSlots();
        // A gift is given once per watched movie.
        ItemData gift = tapSlot(0);
        listener.onFailedPlaying(new MovieRewardData("key", "error"));
        assertEquals(1, items.size());
        assertEquals(1, items.get(gift.itemId).getCount());
    }

    @Test
    public void eachSlotsGiftCostsLessThanItsCeiling() {
        // Gifts are random: every one must be under the slot's ceiling, and the higher slots must reach
        // over the ceiling of the slot below (the chance of missing that in 300 draws is below 1e-9).
        for (int slot = 0; slot < CEILINGS.length; slot++) {
            int below = slot == 0 ? 0 : CEILINGS[slot - 1];
            boolean reached = false;
            // Each slot runs at least 30 draws and stops after 30 once a gift costing at least the
            // lower ceiling has been seen, otherwise at 300. For slot 1, that means a gift costing
            // 100 to 499.
            for (int draw = 0; draw < 300 && !(reached && draw >= 30); draw++) {
                // Cleared on every draw so that tapSlot's check for exactly one saved item holds.
                items.clear();
                ItemData gift = tapSlot(slot);
                assertTrue(gift.itemId + " " + gift.cost, gift.cost < CEILINGS[slot]);
                reached |= gift.cost >= below;
                // OK brings the slots back, so the next tap is accepted.
                shop.getOkText().performClick();
            }
            assertTrue("slot " + slot, reached);
        }
    }

    /** Taps the slot; the stand-in movie plays to its end at once. Returns the one item saved. */
    private ItemData tapSlot(int slot) {
        // Exactly one saved item is expected afterwards, so a caller tapping more than once must
        // clear the map in between.
        shop.getItemTexts().get(slot).performClick();
        assertEquals(1, items.size());
        return ItemTable.findById(items.keySet().iterator().next(), shop);
    }

    private String main() {
        return shop.getMainText().getText().toString();
    }

    private void assertShowsSlots() {
        assertEquals(shop.getString(R.string.ad_shop_main), main());
        // Five slot views exist. Only the first three carry a ceiling label and are visible.
        for (int i = 0; i < 5; i++) {
            TextView slot = shop.getItemTexts().get(i);
            if (i < CEILINGS.length) {
                assertEquals(shop.getString(R.string.ad_shop_item, CEILINGS[i]), slot.getText().toString());
            }
            assertEquals(i < CEILINGS.length ? View.VISIBLE : View.INVISIBLE, slot.getVisibility());
        }
        assertEquals(View.INVISIBLE, shop.getOkText().getVisibility());
    }
}
