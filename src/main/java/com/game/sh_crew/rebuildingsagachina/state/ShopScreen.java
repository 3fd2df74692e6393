/*
 * Runs the ad-watching screen's gift slots through resolve: one code shows the three slots, one
 * plays the movie ad and one hands out the gift. The watched flag links the ad and the gift, so a
 * gift is given only after an ad has been watched and the flag is cleared before the gift goes
 * out. The chosen slot's price ceiling picks the pool, one item is drawn from it at random, and
 * that item is added to the saved items unequipped.
 */
package com.game.sh_crew.rebuildingsagachina.state;

import android.widget.TextView;

import com.game.sh_crew.rebuildingsagachina.ActivityRegistry;
import com.game.sh_crew.rebuildingsagachina.EventDispatcher;
import com.game.sh_crew.rebuildingsagachina.R;
import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityAdShop;
import com.game.sh_crew.rebuildingsagachina.item.ItemData;
import com.game.sh_crew.rebuildingsagachina.item.ItemTable;
import com.game.sh_crew.rebuildingsagachina.item.model.ProcessResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 広告観賞画面の制御: each of the three gift slots plays the movie ad; once it has been watched,
 * one random item cheaper than the slot's ceiling joins the saved items.
 */
public class ShopScreen implements ItemResolver {

    /** 項目ごとの景品の価格上限 */
    private static final int[] COST_MAX = {100, 500, 2000};

    private ActivityAdShop shop = null;

    /** 広告視聴済みフラグ */
    private boolean watched = false;

    public ShopScreen(ActivityAdShop shop) {
        this.shop = shop;
    }

    /**
     * 広告視聴済みの設定
     */
    public void setWatched(boolean watched) {
        this.watched = watched;
    }

    @Override
    public ProcessResult resolve(ClickEvent clickEvent) {
        // Returns NG for any code this screen does not handle.
        switch (clickEvent.getEventCode()) {
            case RS_AD_SHOP_00001:
            case RS_AD_SHOP_00003:
                showSlots();
                break;
            case RS_AD_SHOP_00002:
                shop.getMovieReward().play();
                break;
            case RS_AD_SHOP_00007:
                giveGift();
                break;
            default:
                return ProcessResult.NG;
        }
        return ProcessResult.OK;
    }

    private void showSlots() {
        List<TextView> slots = new ArrayList<>();
        for (int i = 0; i < COST_MAX.length; i++) {
            // Each slot's label shows its own ceiling, such as 500 for the second slot.
            shop.getItemTexts().get(i).setText(shop.getString(R.string.ad_shop_item, COST_MAX[i]));
            slots.add(shop.getItemTexts().get(i));
        }
        EventDispatcher.getInstance().showMessage(shop.getString(R.string.ad_shop_main), shop.getMainText(), slots,
                Arrays.asList(shop.getItem04Text(), shop.getItemTexts().get(4), shop.getOkText()));
    }

    /**
     * 広告視聴終了: gives nothing unless the ad was watched.
     */
    private void giveGift() {
        if (!watched) {
            Logger.info("広告が視聴されていないため、景品はありません");
            return;
        }
        watched = false;
        // Which slot was chosen comes from the dispatcher's action recorded for this screen's
        // class name.
        int slot = EventDispatcher.getInstance().getAction(shop.getClass().getSimpleName()).getCode();
        List<ItemData> gifts = ItemTable.getItemsByCostMax(shop, COST_MAX[slot]);
        // Draws any index from 0 to size - 1; the list must not be empty, since random(0) throws.
        ItemData gift = gifts.get(ButtonState.random(gifts.size()));
        // The gift is added unequipped.
        ActivityRegistry.getInstance().getSaveData().addItem(gift.itemId, false);
        EventDispatcher.getInstance().showMessage(shop.getString(R.string.ad_shop_get, gift.name), shop.getMainText(),
                Collections.singletonList(shop.getOkText()), new ArrayList<>(shop.getItemTexts().values()));
    }
}
