/*
 * Pairs an event code with the screen that raised it, so a resolver can act on that screen.
 */
package com.game.sh_crew.rebuildingsagachina.state;

import android.app.Activity;

import com.game.sh_crew.rebuildingsagachina.item.model.EventCode;

/**
 * An event sent by a screen, with the screen that sent it.
 */
public class ClickEvent {

    private EventCode eventCode = null;

    private Activity activity = null;

    /**
     * Both values are fixed here; the class has no setters.
     */
    public ClickEvent(EventCode eventCode, Activity activity) {
        this.eventCode = eventCode;
        this.activity = activity;
    }

    public EventCode getEventCode() {
        return eventCode;
    }

    public Activity getActivity() {
        return activity;
    }
}
