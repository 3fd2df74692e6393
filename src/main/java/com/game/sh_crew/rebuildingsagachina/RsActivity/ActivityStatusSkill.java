/*
 * Shows the party member at the intent's index, 0 by default, as three texts, one for each
 * formation from Front to Back, each built by the member's getSkillDetailText. The screen keeps no
 * state of its own, and return closes it.
 */
package com.game.sh_crew.rebuildingsagachina.RsActivity;

import android.os.Bundle;
import android.view.View;

import com.game.sh_crew.rebuildingsagachina.ActivityRegistry;
import com.game.sh_crew.rebuildingsagachina.R;
import com.game.sh_crew.rebuildingsagachina.RsProcess.RsResource;
import com.game.sh_crew.rebuildingsagachina.state.BattleCharacter;
import com.game.sh_crew.rebuildingsagachina.state.ButtonState;
import com.game.sh_crew.rebuildingsagachina.state.Logger;
import com.game.sh_crew.rebuildingsagachina.state.model.Formation;

/**
 * スキル画面: the arts of a party member's skill in each formation.
 */
public class ActivityStatusSkill extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Logger.begin();

        screenName = this.getClass().getSimpleName();
        super.onCreate(savedInstanceState);
        new RsResource().create(this);

        // The index must name an existing member or List.get throws; ActivityStatusDetail sends
        // the member it is showing.
        BattleCharacter member = ActivityRegistry.getInstance().getSaveData().getPartyList()
                .get(getIntent().getIntExtra(ActivityStatusDetail.EXTRA_INDEX, 0));
        ButtonState.createView(findViewById(R.id.status_skill_front), this).setText(member.getSkillDetailText(Formation.Front, this));
        ButtonState.createView(findViewById(R.id.status_skill_middle), this).setText(member.getSkillDetailText(Formation.Middle, this));
        ButtonState.createView(findViewById(R.id.status_skill_back), this).setText(member.getSkillDetailText(Formation.Back, this));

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
