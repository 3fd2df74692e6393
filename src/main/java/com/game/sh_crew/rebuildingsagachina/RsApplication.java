/*
 * Runs ActivityRegistry.setup in Application.onCreate, which Android calls before any screen's
 * onCreate, so getInstance is ready for every screen.
 */
package com.game.sh_crew.rebuildingsagachina;

import android.app.Application;

/**
 * Sets up the registry, with a new game, when the process starts.
 */
public class RsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ActivityRegistry.setup(this);
    }
}
