/*
 * Static helpers shared by the screens: a TextView cast and button styling and enabling, a restart
 * that wipes the save, and random-number ranges built on one shared Random. Stats shown on screen
 * are capped at 9999, and sense values are padded to two characters.
 */
package com.game.sh_crew.rebuildingsagachina.state;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.game.sh_crew.rebuildingsagachina.ActivityRegistry;
import com.game.sh_crew.rebuildingsagachina.R;

import java.util.Random;

/**
 * Static helpers for the screens' text buttons, random numbers and stat display.
 */
public class ButtonState {

    /**
     * One generator for the whole app, so every helper below draws from the same sequence.
     */
    private static final Random RANDOM = new Random();

    /**
     * Viewの生成: every text and button on the screens is a TextView.
     */
    public static TextView createView(View view, Activity activity) {
        // Every caller's view must be a TextView, or the cast throws ClassCastException.
        return (TextView) view;
    }

    /**
     * 各ボタンの状態を設定: gives the button the look of its enabled, pressed and disabled states.
     */
    public static void setButtonState(TextView button) {
        button.setBackgroundResource(R.drawable.button_state);
    }

    /**
     * 再起動: clears the saved game and starts a new one at the launcher.
     */
    public static void restart(Activity activity) {
        // Clears the data first, so the restarted game begins from a fresh save.
        ActivityRegistry.getInstance().clearData();
        ActivityRegistry.restart();
    }

    /**
     * True when the id is the given event id.
     */
    public static boolean matchesEvent(String id, String eventId) {
        // Called on eventId, which must not be null; a null id simply gives false.
        return eventId.equals(id);
    }

    public static void enable(TextView button) {
        button.setEnabled(true);
        // Clickable is set along with enabled so the view both looks and acts enabled.
        button.setClickable(true);
    }

    public static void disable(TextView button) {
        button.setEnabled(false);
        button.setClickable(false);
    }

    /**
     * 0 to n - 1.
     */
    public static int random(int n) {
        // n must be positive, since Random.nextInt throws IllegalArgumentException for 0 or less.
        return RANDOM.nextInt(n);
    }

    /**
     * 0 to n, both ends included.
     */
    public static int roll(int n) {
        // roll(3) can return 0, 1, 2 or 3.
        return RANDOM.nextInt(n + 1);
    }

    /**
     * 1 to n.
     */
    public static int randomInt(int n) {
        // randomInt(6) returns 1 to 6, like a die.
        return RANDOM.nextInt(n) + 1;
    }

    /**
     * 0 to 9, added to each side of a damage calculation.
     */
    public static int damageVariance() {
        return random(10);
    }

    /**
     * 0 to 9, added to agility when the turn order is sorted.
     */
    public static int speedVariance() {
        return random(10);
    }

    /**
     * A stat for display, capped at 9999 like the stats themselves.
     */
    public static int roundStat(int value) {
        // Caps only the upper end; 12000 shows as 9999, and negative values pass through
        // unchanged.
        return Math.min(value, 9999);
    }

    /**
     * Sense for display, at least two characters wide like the other stats.
     */
    public static String formatSense(int sense) {
        // Pads on the left with a space: 7 becomes " 7", while 123 stays "123".
        return String.format("%2s", sense);
    }
}
