/*
 * Holds the process-wide game state behind a static instance that setup creates and getInstance
 * returns. That state is the save data, the single BattleController, screens looked up by name,
 * where to go after a battle and the event battle state. Screens and controllers reach all of it
 * through getInstance, so setup must run before any of them, and getInstance returns null until it
 * has.
 */
package com.game.sh_crew.rebuildingsagachina;

import android.content.Context;
import android.content.Intent;

import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityAdventure;
import com.game.sh_crew.rebuildingsagachina.item.model.Location;
import com.game.sh_crew.rebuildingsagachina.state.BattleController;
import com.game.sh_crew.rebuildingsagachina.state.Party;
import com.game.sh_crew.rebuildingsagachina.state.SaveData;

import java.util.HashMap;
import java.util.Map;

/**
 * What the whole app shares: the saved game, the battle controller, the screens registered by
 * name, the state of the story battle and the settings. The Application sets it up once per
 * process.
 */
public class ActivityRegistry {

    /**
     * Replaced on each setup call; restart and every caller of getInstance rely on it, so they
     * need setup to have run first.
     */
    private static ActivityRegistry instance = null;

    private Context context = null;

    private Map<String, Object> screens = new HashMap<>();

    private BattleController battleController = new BattleController();

    private SaveData saveData = null;

    /** 戦闘後に戻る場所 */
    private Location returnLocation = Location.location_default;

    /** イベント戦闘の状態(1:戦闘中 2:敗北 3:勝利) */
    private int eventState = 0;

    /** パーティ分割設定 */
    private boolean splitPartyEnabled = true;

    /** 友情設定 */
    private boolean friendshipEnabled = true;

    /** 描画待ちの間隔(ミリ秒) */
    private long waitTime = 50L;

    /**
     * Private so that only setup creates it; context is stored before clearData because clearData
     * builds the SaveData from it.
     */
    private ActivityRegistry(Context context) {
        this.context = context;
        clearData();
    }

    /**
     * Keeps the application context rather than the caller's, so the registry never holds on to a
     * screen that has closed.
     */
    public static void setup(Context context) {
        instance = new ActivityRegistry(context.getApplicationContext());
    }

    public static ActivityRegistry getInstance() {
        return instance;
    }

    /**
     * Opens the launcher as a new task, closing every screen.
     */
    public static void restart() {
        Intent intent = new Intent(instance.context, ActivityAdventure.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the stored context is not an Activity;
        // FLAG_ACTIVITY_CLEAR_TASK drops the old back stack, so only the launcher remains.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        instance.context.startActivity(intent);
    }

    /**
     * 画面登録
     */
    public void registerScreen(String name, Object screen) {
        // A second call with the same name replaces the earlier screen.
        screens.put(name, screen);
    }

    /**
     * The screen registered under the name, or null.
     */
    public Object getScreen(String name) {
        return screens.get(name);
    }

    /**
     * Starts a new game.
     */
    public void clearData() {
        // Only the save data, return location and event state are reset; the battle controller,
        // the registered screens and the three settings carry over into the new game.
        saveData = new SaveData(context);
        returnLocation = Location.location_default;
        eventState = 0;
    }

    public SaveData getSaveData() {
        return saveData;
    }

    /**
     * Reads through saveData on every call, so after clearData it returns the new game's party.
     */
    public Party getParty() {
        return saveData.getParty();
    }

    public BattleController getBattleController() {
        return battleController;
    }

    public Location getReturnLocation() {
        return returnLocation;
    }

    public void setReturnLocation(Location returnLocation) {
        this.returnLocation = returnLocation;
    }

    public int getEventState() {
        return eventState;
    }

    public void setEventState(int eventState) {
        this.eventState = eventState;
    }

    public boolean isSplitPartyEnabled() {
        return splitPartyEnabled;
    }

    public boolean isFriendshipEnabled() {
        return friendshipEnabled;
    }

    public long getWaitTime() {
        return waitTime;
    }
}
