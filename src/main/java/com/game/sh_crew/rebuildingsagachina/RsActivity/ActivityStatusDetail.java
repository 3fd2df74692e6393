/*
 * Shows one party member from the save data's party list. onCreate labels the five member slots,
 * hiding those past the party size, then shows the member at the intent's index. showMember reads
 * the member again and rewrites all six text views. Each character handler calls it with an index
 * taken from its UiActionId, and Skill opens the skill screen for the member shown now.
 */
package com.game.sh_crew.rebuildingsagachina.RsActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.game.sh_crew.rebuildingsagachina.ActivityRegistry;
import com.game.sh_crew.rebuildingsagachina.R;
import com.game.sh_crew.rebuildingsagachina.RsProcess.RsResource;
import com.game.sh_crew.rebuildingsagachina.item.model.UiActionId;
import com.game.sh_crew.rebuildingsagachina.state.BattleCharacter;
import com.game.sh_crew.rebuildingsagachina.state.ButtonState;
import com.game.sh_crew.rebuildingsagachina.state.Logger;

import java.util.List;

/**
 * ステータス画面: one party member's status, ability, equipment, friendship and skill texts. The
 * member is the intent's index, 0 by default; the five name slots switch to another member.
 */
public class ActivityStatusDetail extends BaseActivity
{
    /** パーティ内の位置 */
    public static final String EXTRA_INDEX = "index";

    /**
     * Slot order follows party order: slot i shows party member i.
     */
    private static final int[] MEMBER_SLOTS = {R.id.status_chara_1, R.id.status_chara_2, R.id.status_chara_3,
            R.id.status_chara_4, R.id.status_chara_5};

    /**
     * Remembers the member on screen so CLICK_SKILL can pass it on; every showMember call updates
     * it.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Logger.begin();

        screenName = this.getClass().getSimpleName();
        super.onCreate(savedInstanceState);
        new RsResource().create(this);

        List<BattleCharacter> party = ActivityRegistry.getInstance().getSaveData().getPartyList();
        // With a party of 3, slots 4 and 5 get empty text and become INVISIBLE, which keeps their
        // space in the layout but leaves nothing to tap.
        for (int i = 0; i < MEMBER_SLOTS.length; i++) {
            TextView slot = ButtonState.createView(findViewById(MEMBER_SLOTS[i]), this);
            slot.setText(i < party.size() ? party.get(i).getName() : "");
            slot.setVisibility(i < party.size() ? View.VISIBLE : View.INVISIBLE);
        }
        // An index at or past the party size makes List.get in showMember throw
        // IndexOutOfBoundsException, so callers must pass a member that exists.
        showMember(getIntent().getIntExtra(EXTRA_INDEX, 0));

        Logger.end();
    }

    private void showMember(int index)
    {
        this.index = index;
        // Read from the registry on every call, so switching members shows current values rather
        // than ones cached when the screen was created.
        BattleCharacter member = ActivityRegistry.getInstance().getSaveData().getPartyList().get(index);
        // Each text is built with this activity as context, and the six views are looked up again
        // on every switch.
        ButtonState.createView(findViewById(R.id.status_text), this).setText(member.getStatusText(this));
        ButtonState.createView(findViewById(R.id.status_skill_summary), this).setText(member.getSkillSummaryText(this));
        ButtonState.createView(findViewById(R.id.status_equip_summary), this).setText(member.getEquipSummaryText(this));
        ButtonState.createView(findViewById(R.id.status_detail), this).setText(member.getStatusDetailText(this));
        ButtonState.createView(findViewById(R.id.status_ability), this).setText(member.getAbilityDetailText(this));
        ButtonState.createView(findViewById(R.id.status_equip), this).setText(member.getEquipDetailText(this));
    }

    /**
     *「キャラクター1」押下時のイベント処理
     *
     * @param view Viewオブジェクト
     */
    public void CLICK_CHARA01(View view)
    {
        Logger.begin();

        // The party index comes from the action's alt code, not from the slot's position.
        showMember(UiActionId.ActStatusCharactor01.getAltCode());

        Logger.end();
    }

    /**
     *「キャラクター2」押下時のイベント処理
     *
     * @param view Viewオブジェクト
     */
    public void CLICK_CHARA02(View view)
    {
        Logger.begin();

        showMember(UiActionId.ActStatusCharactor02.getAltCode());

        Logger.end();
    }

    /**
     *「キャラクター3」押下時のイベント処理
     *
     * @param view Viewオブジェクト
     */
    public void CLICK_CHARA03(View view)
    {
        Logger.begin();

        showMember(UiActionId.ActStatusCharactor03.getAltCode());

        Logger.end();
    }

    /**
     *「キャラクター4」押下時のイベント処理
     *
     * @param view Viewオブジェクト
     */
    public void CLICK_CHARA04(View view)
    {
        Logger.begin();

        showMember(UiActionId.ActStatusCharactor04.getAltCode());

        Logger.end();
    }

    /**
     *「キャラクター5」押下時のイベント処理
     *
     * @param view Viewオブジェクト
     */
    public void CLICK_CHARA05(View view)
    {
        Logger.begin();

        showMember(UiActionId.ActStatusCharactor05.getAltCode());

        Logger.end();
    }

    /**
     *「スキル」押下時のイベント処理
     *
     * @param view Viewオブジェクト
     */
    public void CLICK_SKILL(View view)
    {
        Logger.begin();

        // Sends the same key this screen reads, so the skill screen opens on the member shown
        // here.
        startActivity(new Intent(this, ActivityStatusSkill.class).putExtra(EXTRA_INDEX, index));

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

        finish();

        Logger.end();
    }
}
