/*
 * Runs the lab item menu, a list of four entries built from string resources and shown five at a
 * time on the activity's item buttons, with next and back buttons. showPage writes entry names
 * into the labo's item map, builds the message text and passes the buttons to
 * EventDispatcher.showMessage to show or hide. getItemAt maps a tapped button's code plus
 * pageStart back to an entry. createMissingItemSummary returns a separate entry whose text depends
 * on which unsellable rank 2 or 3 items the party does not own.
 */
package com.game.sh_crew.rebuildingsagachina.state;

import android.app.Activity;
import android.widget.TextView;

import com.game.sh_crew.rebuildingsagachina.ActivityRegistry;
import com.game.sh_crew.rebuildingsagachina.EventDispatcher;
import com.game.sh_crew.rebuildingsagachina.R;
import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityLabo;
import com.game.sh_crew.rebuildingsagachina.item.ItemInventory;
import com.game.sh_crew.rebuildingsagachina.item.ItemTable;
import com.game.sh_crew.rebuildingsagachina.item.model.UiActionId;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LaboItemMenu {

    /**
     * Entries in display order; an entry's index equals its button code plus pageStart.
     */
    List<ItemEntry> items = new ArrayList<ItemEntry>();

    /** ページ開始インデックス */
    private int pageStart = 0;

    /**
     * Entry 4 is built here with its explain string unformatted; createMissingItemSummary builds a
     * version filled with amount and kind texts.
     */
    public LaboItemMenu(ActivityLabo labo) {

        items.add(new ItemEntry(labo.getString(R.string.code_labo_item_1_name), labo.getString(R.string.code_labo_item_1_explain)));
        items.add(new ItemEntry(labo.getString(R.string.code_labo_item_2_name), labo.getString(R.string.code_labo_item_2_explain)));
        items.add(new ItemEntry(labo.getString(R.string.code_labo_item_3_name), labo.getString(R.string.code_labo_item_3_explain)));
        items.add(new ItemEntry(labo.getString(R.string.code_labo_item_4_name), labo.getString(R.string.code_labo_item_4_explain)));
    }

    /**
     * 足りていない古代遺物の説明を作成する
     *
     * @param context
     */
    public ItemEntry createMissingItemSummary(Activity context) {

        // 対象の古代遺物を取得する
        List<String> unSellableEquipmentInDungeonList = ItemTable.getUnsellableRank2Or3ItemIds(context);

        // 所持している古代遺物と数
        Map<String, Integer> ownedItemMap = ItemInventory.getOwnedItemCounts(context, ActivityRegistry.getInstance().getParty());

        // 所持していない古代遺物のリスト
        List<String> needItemList = new ArrayList<String>();

        // An ID counts as missing only when the owned-count map has no entry for it; a key that
        // maps to 0 still counts as owned.
        for (String id : unSellableEquipmentInDungeonList) {
            if (ownedItemMap.get(id) == null) {

                Logger.log(id + "を持っていません");
                needItemList.add(id);
            }
        }

        Logger.log("持っていない古代遺跡で拾える古代遺物の数=" + needItemList.size());

        String amountExplain = "";
        // The missing count picks the amount text. For example, 3 missing gives s1_1, 7 gives
        // s1_2, 15 gives s1_3, and 20 or more gives s1_4.
        if (needItemList.size() < 5) {
            amountExplain = context.getString(R.string.code_labo_item_4_explain_s1_1);
        } else if (needItemList.size() < 10) {
            amountExplain = context.getString(R.string.code_labo_item_4_explain_s1_2);
        } else if (needItemList.size() < 20) {
            amountExplain = context.getString(R.string.code_labo_item_4_explain_s1_3);
        } else {
            amountExplain = context.getString(R.string.code_labo_item_4_explain_s1_4);
        }

        String kindExplain = "";
        if (!needItemList.isEmpty()) {
            // Only the first missing ID decides the kind text, through its item type. Types 7 to
            // 12 each have their own string, and any other type gets s2_6.
            int itemType = ItemTable.getItemTypeById(needItemList.get(0), context);
            switch(itemType){
                case 7:
                    kindExplain = context.getString(R.string.code_labo_item_4_explain_s2_1);
                    break;
                case 8:
                    kindExplain = context.getString(R.string.code_labo_item_4_explain_s2_2);
                    break;
                case 9:
                    kindExplain = context.getString(R.string.code_labo_item_4_explain_s2_3);
                    break;
                case 10:
                    kindExplain = context.getString(R.string.code_labo_item_4_explain_s2_4);
                    break;
                case 11:
                    kindExplain = context.getString(R.string.code_labo_item_4_explain_s2_5);
                    break;
                case 12:
                    kindExplain = context.getString(R.string.code_labo_item_4_explain_s2_8);
                    break;
                default:
                    kindExplain = context.getString(R.string.code_labo_item_4_explain_s2_6);
                    break;
            }
        } else {
            // When nothing is missing the kind text is s2_7, and since 0 < 5 the amount text is
            // s1_1.
            kindExplain = context.getString(R.string.code_labo_item_4_explain_s2_7);
        }

        // The entry keeps item 4's name but formats its explain string with the amount and kind
        // texts; the items list itself is not changed.
        return new ItemEntry(context.getString(R.string.code_labo_item_4_name), context.getString(R.string.code_labo_item_4_explain, amountExplain, kindExplain));
    }

    /**
     * 選択されたアイテムを取得する
     *
     * @param uiActionId
     */
    public ItemEntry getItemAt(UiActionId uiActionId) {
        // The button code is an offset within the current page. A code whose index falls past the
        // list end makes List.get throw IndexOutOfBoundsException.
        return items.get(uiActionId.getCode() + pageStart);
    }

    public void showItemDetail(ActivityLabo labo, ItemEntry item) {
        // Redraws the page with the chosen entry's explain text in the message area.
        showPage(labo, item.getExplain());
    }

    /**
     * メッセージを表示します。
     *
     */
    public void showPage(ActivityLabo labo, String explain) {

        Logger.log("this.mapItemList Size = " + items.size());
        Logger.log("start = " + pageStart);

        // Fills five button slots, using keys 0 to 4 of the labo's item map. Slots past the list
        // end are blanked and made unclickable; for example, with four entries and pageStart 0,
        // slot 4 is empty.
        for (int i = 0; i < 5; i++) {
            if (items.size() <= pageStart + i) {
                labo.getItemMap().get(i).setText("");
                labo.getItemMap().get(i).setClickable(false);
            } else {
                labo.getItemMap().get(i).setText(items.get(pageStart + i).getName());
                labo.getItemMap().get(i).setClickable(true);
            }
        }

        // メッセージを設定
        StringBuilder builder = new StringBuilder();

        // A null explain shows the default lab greeting from code_labo_1 and code_labo_2 instead.
        if (explain != null) {
            builder.append("\n");
            builder.append(explain);
        } else {
            builder.append("\n");
            builder.append(labo.getString(R.string.code_labo_1));
            builder.append("\n");
            builder.append("\n");
            builder.append(labo.getString(R.string.code_labo_2));
            builder.append("\n");
        }

        // 必要なボタンを表示して他は非表示にします
        List<TextView> showButtonList = new ArrayList<TextView>();
        List<TextView> hideButtonList = new ArrayList<TextView>();

        // Every button goes into the show list, including blank item slots. Next and back are also
        // put in the hide list when they are disabled, and showMessage receives both lists.
        showButtonList.add(labo.getOkButton());
        showButtonList.add(labo.getNextButton());
        showButtonList.add(labo.getBackButton());

        for (Map.Entry<Integer, TextView> entry : labo.getItemMap().entrySet()) {
            // メニューボタンを表示
            showButtonList.add(entry.getValue());
        }

        // アイテムが余っていたら次へボタンを有効にする
        if (pageStart + 5 < items.size()) {
            Logger.log("次へボタンを有効にします");
            ButtonState.enable(labo.getNextButton());
        } else {
            Logger.log("次へボタンを無効にします");
            ButtonState.disable(labo.getNextButton());
            hideButtonList.add(labo.getNextButton());
        }

        // 1ページ以上あったら前へボタンを有効にする
        if (pageStart != 0) {
            Logger.log("前へボタンを有効にします");
            ButtonState.enable(labo.getBackButton());
        } else {
            Logger.log("前へボタンを無効にします");
            ButtonState.disable(labo.getBackButton());
            hideButtonList.add(labo.getBackButton());
        }

        EventDispatcher.getInstance().showMessage(builder.toString(), labo.getMainText(), showButtonList, hideButtonList);
    }

    /**
     * アイテムの説明
     *
     */
    public static class ItemEntry {

        /** アイテム名 */
        String name;

        /** アイテム説明 */
        String explain;

        public ItemEntry(String name, String explain) {
            this.name = name;
            this.explain = explain;
        }

        public String getName() {
            return this.name;
        }

        public String getExplain() {
            return this.explain;
        }
    }
}
