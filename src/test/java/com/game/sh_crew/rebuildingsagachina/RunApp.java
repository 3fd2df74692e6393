/*
 * Builds one screen under Robolectric, chosen by name at run time, then walks its window's view
 * tree depth-first and writes each visible text to standard output, so a screen's content can be
 * read without a device.
 */
package com.game.sh_crew.rebuildingsagachina;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityAdventure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts a screen the way Android does (an intent for its class under RsActivity, under
 * Robolectric; -Dscreen=ActivityAdShop, the launcher ActivityAdventure by default) and prints
 * the texts it shows, buttons in brackets. Run it with the command in the README; the test run
 * leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        // The screen's class is looked up by name in ActivityAdventure's package. Class.forName
        // fails when no such class exists, and asSubclass fails when the class is not an Activity.
        Class<? extends Activity> screen = Class.forName(ActivityAdventure.class.getPackage().getName() + "."
                + System.getProperty("screen", "ActivityAdventure")).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // setup() takes the activity through create, start and resume, so its layout is inflated
        // and visible before the walk begins.
        print(Robolectric.buildActivity(screen, intent).setup().get().getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown is true only when this view and all its ancestors are visible, so texts inside
        // hidden groups are skipped.
        if (view instanceof TextView && view.isShown()) {
            CharSequence text = ((TextView) view).getText();
            System.out.println(view.isClickable() ? "( " + text + " )" : text);
        }
        // A parent's own text prints before its children's, and children print in index order. A
        // view that is not a ViewGroup ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
