/*
 * Binds the battle layout's five views, then hands this screen to the shared BattleController,
 * which reaches them through the getters. Attack turns all three command buttons off and calls
 * runBattle on a new thread, so a round can wait without blocking the UI thread. The controller is
 * given this same screen in both calls.
 */
package com.game.sh_crew.rebuildingsagachina.RsActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.game.sh_crew.rebuildingsagachina.ActivityRegistry;
import com.game.sh_crew.rebuildingsagachina.R;
import com.game.sh_crew.rebuildingsagachina.RsProcess.RsResource;
import com.game.sh_crew.rebuildingsagachina.state.ButtonState;
import com.game.sh_crew.rebuildingsagachina.state.Logger;

/**
 * 戦闘画面: the battle controller fills it; each Attack runs one round on a worker thread.
 */
public class ActivityBattle extends BaseActivity
{
    private TextView partyMessageView = null;
    private TextView enemyMessageView = null;
    private TextView attackButton = null;
    private TextView itemButton = null;
    private TextView escapeButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Logger.begin();

        screenName = this.getClass().getSimpleName();
        super.onCreate(savedInstanceState);
        // Sets the layout, so it must come before the findViewById calls below, which would
        // otherwise return null.
        new RsResource().create(this);

        partyMessageView = ButtonState.createView(findViewById(R.id.battle_party_message), this);
        enemyMessageView = ButtonState.createView(findViewById(R.id.battle_enemy_message), this);
        attackButton = ButtonState.createView(findViewById(R.id.battle_attack), this);
        itemButton = ButtonState.createView(findViewById(R.id.battle_item), this);
        escapeButton = ButtonState.createView(findViewById(R.id.battle_escape), this);

        // Runs only after every view is bound, since the controller is handed this screen to fill.
        ActivityRegistry.getInstance().getBattleController().startBattle(this);

        Logger.end();
    }

    /**
     *「たたかう」押下時のイベント処理
     * The buttons stay off until the controller ends the round.
     *
     * @param view Viewオブジェクト
     */
    public void CLICK_ATTACK(View view)
    {
        Logger.begin();

        // Disabled on the UI thread before the worker starts, so a second tap cannot start a
        // second round alongside the first.
        ButtonState.disable(attackButton);
        ButtonState.disable(itemButton);
        ButtonState.disable(escapeButton);

        // runBattle can throw InterruptedException, so it may wait; waiting on the UI thread would
        // freeze the screen.
        new Thread(() -> {
            try {
                ActivityRegistry.getInstance().getBattleController().runBattle(this);
            } catch (InterruptedException e) {
                // Interruption is logged and the worker thread ends.
                Logger.exception("戦闘処理が中断されました", e);
            }
        }).start();

        Logger.end();
    }

    /**
     * 端末の戻るボタン押下時のイベント処理
     * A battle ends only in a win or a wipe, so the screen stays open.
     */
    @Override
    public void onBackPressed()
    {
    }

    /**
     * Getters for the views bound in onCreate; each returns null before onCreate runs.
     */
    public TextView getAttackButton()
    {
        return attackButton;
    }

    public TextView getItemButton()
    {
        return itemButton;
    }

    public TextView getEscapeButton()
    {
        return escapeButton;
    }

    public TextView getPartyMessageView()
    {
        return partyMessageView;
    }

    public TextView getEnemyMessageView()
    {
        return enemyMessageView;
    }
}
