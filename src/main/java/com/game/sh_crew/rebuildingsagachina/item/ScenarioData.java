/*
 * Holds one scenario read by ScenarioLoader: its event id and its steps in step order, which
 * AdventureController walks by index. steps and monsterIds start empty, never null, when built.
 */
package com.game.sh_crew.rebuildingsagachina.item;

import java.util.ArrayList;
import java.util.List;

/**
 * A scenario of the adventure screen: its event id and its steps in order.
 */
public class ScenarioData {

    public String eventId = null;

    public List<Step> steps = new ArrayList<>();

    /**
     * One step: what the screen shows, an event flag it sets when reached, and the monsters of
     * the battle it starts.
     */
    public static class Step {

        public String title = null;

        public String text = null;

        /**
         * A drawable name; null or empty clears the view in AdventureController.
         */
        public String image = null;

        public String leftImage = null;

        public String rightImage = null;

        /** Null when the step sets no flag. */
        public String eventFlag = null;

        /** Empty when the step starts no battle. */
        public List<String> monsterIds = new ArrayList<>();
    }
}
