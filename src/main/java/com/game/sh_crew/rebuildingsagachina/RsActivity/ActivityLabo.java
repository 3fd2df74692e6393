/*
 * Builds the laboratory screen from five item slots, the main text and three buttons, then gives
 * the screen to a LaboItemMenu that draws its pages and details into it. Every slot handler passes
 * its UiActionId to select, which asks the menu for that entry, or for the fourth slot a summary
 * the menu builds, and shows it. OK redraws the opening page the menu shows for a null argument,
 * and return closes the screen.
 */
package com.game.sh_crew.rebuildingsagachina.RsActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.game.sh_crew.rebuildingsagachina.R;
import com.game.sh_crew.rebuildingsagachina.RsProcess.RsResource;
import com.game.sh_crew.rebuildingsagachina.item.model.UiActionId;
import com.game.sh_crew.rebuildingsagachina.state.ButtonState;
import com.game.sh_crew.rebuildingsagachina.state.LaboItemMenu;
import com.game.sh_crew.rebuildingsagachina.state.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 研究所画面: the laboratory's menu; a tapped entry shows its explanation, and the fourth entry
 * tells which ancient relics are still missing.
 */
public class ActivityLabo extends BaseActivity
{
    private TextView mainText = null;
    private TextView okButton = null;
    private TextView nextButton = null;
    private TextView backButton = null;

    /**
     * Keys 0 to 4 hold the slots labo_item_1 to labo_item_5, so each key is the slot number minus
     * 1.
     */
    private Map<Integer, TextView> itemMap = new HashMap<Integer, TextView>();

    private LaboItemMenu menu = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Logger.begin();

        screenName = this.getClass().getSimpleName();
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below.
        new RsResource().create(this);

        mainText = ButtonState.createView(findViewById(R.id.labo_main), this);
        okButton = ButtonState.createView(findViewById(R.id.labo_ok), this);
        nextButton = ButtonState.createView(findViewById(R.id.labo_next), this);
        backButton = ButtonState.createView(findViewById(R.id.labo_back), this);
        itemMap.put(0, ButtonState.createView(findViewById(R.id.labo_item_1), this));
        itemMap.put(1, ButtonState.createView(findViewById(R.id.labo_item_2), this));
        itemMap.put(2, ButtonState.createView(findViewById(R.id.labo_item_3), this));
        itemMap.put(3, ButtonState.createView(findViewById(R.id.labo_item_4), this));
        itemMap.put(4, ButtonState.createView(findViewById(R.id.labo_item_5), this));

        // Created only after all views are bound, since the menu is given this activity; showPage
        // with null is the same call CLICK_OK makes to go back to the opening text.
        menu = new LaboItemMenu(this);
        menu.showPage(this, null);

        Logger.end();
    }

    /**
     * Every item handler funnels here, so what a slot shows comes from the menu's getItemAt.
     * ActLaboItem04 is the exception: its text is rebuilt on each tap and so follows the relics
     * gained since the last one.
     */
    private void select(UiActionId uiActionId)
    {
        // The fourth entry's explanation is built from the relics the player has.
        menu.showItemDetail(this, (uiActionId == UiActionId.ActLaboItem04)
                ? menu.createMissingItemSummary(this) : menu.getItemAt(uiActionId));
    }

    /**
     *「項目1」押下時のイベント処理
     *
     * @param view Viewオブジェクト
     */
    public void CLICK_ITEM01(View view)
    {
        Logger.begin();

        // The five item handlers differ only in the UiActionId they pass.
        select(UiActionId.ActLaboItem01);

        Logger.end();
    }

    /**
     *「項目2」押下時のイベント処理
     *
     * @param view Viewオブジェクト
     */
    public void CLICK_ITEM02(View view)
    {
        Logger.begin();

        select(UiActionId.ActLaboItem02);

        Logger.end();
    }

    /**
     *「項目3」押下時のイベント処理
     *
     * @param view Viewオブジェクト
     */
    public void CLICK_ITEM03(View view)
    {
        Logger.begin();

        select(UiActionId.ActLaboItem03);

        Logger.end();
    }

    /**
     *「項目4」押下時のイベント処理
     *
     * @param view Viewオブジェクト
     */
    public void CLICK_ITEM04(View view)
    {
        Logger.begin();

        select(UiActionId.ActLaboItem04);

        Logger.end();
    }

    /**
     *「項目5」押下時のイベント処理
     *
     * @param view Viewオブジェクト
     */
    public void CLICK_ITEM05(View view)
    {
        Logger.begin();

        select(UiActionId.ActLaboItem05);

        Logger.end();
    }

    /**
     *「OK」押下時のイベント処理
     * Back to the greeting.
     *
     * @param view Viewオブジェクト
     */
    public void CLICK_OK(View view)
    {
        Logger.begin();

        menu.showPage(this, null);

        Logger.end();
    }

    /**
     *「もどる」押下時のイベント処理
     *
     * @param view Viewオブジェクト
     */
    public void CLICK_RETURN(View view)
    {
        Logger.begin();

        // Closes this screen and returns to whichever screen started it.
        finish();

        Logger.end();
    }

    /**
     * Expose the views bound in onCreate to code that is given this activity; each returns null
     * before onCreate runs.
     */
    public Map<Integer, TextView> getItemMap()
    {
        return itemMap;
    }

    public TextView getOkButton()
    {
        return okButton;
    }

    public TextView getNextButton()
    {
        return nextButton;
    }

    public TextView getBackButton()
    {
        return backButton;
    }

    public TextView getMainText()
    {
        return mainText;
    }
}
