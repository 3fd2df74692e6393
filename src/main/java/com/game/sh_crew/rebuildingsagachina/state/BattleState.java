/*
 * Keeps the scenario running on the adventure screen and how far into it play has gone; both start
 * unset at null and step 0, and both are only read and written through the accessors.
 */
package com.game.sh_crew.rebuildingsagachina.state;

import com.game.sh_crew.rebuildingsagachina.item.ScenarioData;

/**
 * The scenario playing on the adventure screen and the step it is at.
 */
public class BattleState {

    private ScenarioData currentEvent = null;

    /**
     * Position within currentEvent; it is not reset here when the scenario changes, so callers set
     * both.
     */
    private int eventStep = 0;

    public ScenarioData getCurrentEvent() {
        return currentEvent;
    }

    public void setCurrentEvent(ScenarioData currentEvent) {
        this.currentEvent = currentEvent;
    }

    public int getEventStep() {
        return eventStep;
    }

    public void setEventStep(int eventStep) {
        this.eventStep = eventStep;
    }
}
