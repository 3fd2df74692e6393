/*
 * Routes a ClickEvent by the prefix of its EventCode name to an ItemResolver, runs it and logs the
 * code with its ProcessResult. subscribe and setAction store per-process state that getState and
 * getAction read later, from any screen.
 */
package com.game.sh_crew.rebuildingsagachina;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityAdShop;
import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityAdventure;
import com.game.sh_crew.rebuildingsagachina.item.model.EventCode;
import com.game.sh_crew.rebuildingsagachina.item.model.ProcessResult;
import com.game.sh_crew.rebuildingsagachina.item.model.UiActionId;
import com.game.sh_crew.rebuildingsagachina.state.ClickEvent;
import com.game.sh_crew.rebuildingsagachina.state.ItemResolver;
import com.game.sh_crew.rebuildingsagachina.state.Logger;
import com.game.sh_crew.rebuildingsagachina.state.ShopScreen;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands each screen event to the resolver that owns it: RS_ADVENTURE_* to the adventure
 * controller, RS_AD_SHOP_* to the shop screen registered as "AdShop", and RS_COMMON_00001
 * closes the screen. It also keeps the current screen and the slot last pressed on each screen.
 */
public class EventDispatcher {

    /**
     * Created lazily under the class lock, so concurrent first calls still share one dispatcher.
     */
    private static EventDispatcher instance = null;

    private Activity currentActivity = null;

    /**
     * Keyed by screen name with one entry per screen, so a later press overwrites the earlier
     * slot.
     */
    private Map<String, UiActionId> pressedActions = new HashMap<>();

    public static synchronized EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    /**
     * 購読設定: the started screen becomes the current one.
     */
    public void subscribe(Activity activity) {
        currentActivity = activity;
    }

    /**
     * Records the slot pressed on a screen.
     */
    public void setAction(String screenName, UiActionId uiActionId) {
        pressedActions.put(screenName, uiActionId);
    }

    /**
     * The slot last pressed on the screen, or null.
     */
    public UiActionId getAction(String screenName) {
        return pressedActions.get(screenName);
    }

    /**
     * 1 while a scenario plays on the adventure screen, otherwise 0.
     */
    public int getState() {
        // Needs the registry set up; when the current screen is not the adventure screen, && stops
        // before the save data is touched and the result is 0.
        return (currentActivity instanceof ActivityAdventure
                && ActivityRegistry.getInstance().getSaveData().getAdventureController().isPlaying()) ? 1 : 0;
    }

    public void dispatch(ClickEvent clickEvent) {
        EventCode code = clickEvent.getEventCode();
        ItemResolver resolver;
        // Matching on the enum constant's name means a new code joins a group just by its prefix.
        if (code.name().startsWith("RS_ADVENTURE_")) {
            resolver = ActivityRegistry.getInstance().getSaveData().getAdventureController();
        } else if (code.name().startsWith("RS_AD_SHOP_")) {
            // RS_AD_SHOP_00001 registers a new ShopScreen bound to the clicked activity, replacing
            // any earlier one; other shop codes reuse that entry, so they need RS_AD_SHOP_00001 to
            // have come first.
            if (code == EventCode.RS_AD_SHOP_00001) {
                ActivityRegistry.getInstance().registerScreen("AdShop", new ShopScreen((ActivityAdShop) clickEvent.getActivity()));
            }
            resolver = (ShopScreen) ActivityRegistry.getInstance().getScreen("AdShop");
        } else {
            // RS_COMMON_00001: 以前の画面に戻る
            resolver = event -> {
                // Every code matching neither prefix lands here, not only RS_COMMON_00001, and the
                // result is always OK.
                event.getActivity().finish();
                return ProcessResult.OK;
            };
        }
        ProcessResult result = resolver.resolve(clickEvent);
        // Logged only after resolve returns, so an exception inside a resolver skips this line.
        Logger.info(code + " : " + result);
    }

    /**
     * Sets the message, shows the first buttons, then hides the second.
     */
    public void showMessage(String message, TextView messageView, List<TextView> shown, List<TextView> hidden) {
        messageView.setText(message);
        for (TextView view : shown) {
            view.setVisibility(View.VISIBLE);
        }
        // Hidden views are set after shown ones, so a view in both lists ends up invisible.
        for (TextView view : hidden) {
            view.setVisibility(View.INVISIBLE);
        }
    }
}
