package com.game.sh_crew.rebuildingsagachina;

import android.view.View;
import android.widget.TextView;

import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityAdventure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app the way its host does (the launcher screen under Robolectric) and prints what
 * the screen shows. Run it with the command in the README; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() {
        ActivityAdventure adventure = Robolectric.buildActivity(ActivityAdventure.class).setup().get();
        System.out.println("[" + adventure.getTitleText().getText() + "]");
        System.out.println(adventure.getTalkText().getText());
        for (TextView button : new TextView[]{adventure.getBackButton(), adventure.getStatusButton(), adventure.getQuestButton()}) {
            if (button.getVisibility() == View.VISIBLE) {
                System.out.println("( " + button.getText() + " )");
            }
        }
    }
}
