/*
 * Builds a ScenarioData from the MstScenario rows of one event, sorted by their step column, and
 * closes the cursor in finally.
 */
package com.game.sh_crew.rebuildingsagachina.item;

import android.content.Context;
import android.database.Cursor;

import java.util.Arrays;

/**
 * Reads a scenario's steps from MstScenario.
 */
public class ScenarioLoader {

    /**
     * An unknown id gives a scenario with no steps.
     */
    public static ScenarioData load(String eventId, Context context) {
        // The scenario is made before the query, so an id with no rows still returns its eventId
        // with an empty step list.
        ScenarioData scenario = new ScenarioData();
        scenario.eventId = eventId;
        Cursor c = DatabaseHelper.getInstance(context).getWritableDatabase()
                .rawQuery("select * from MstScenario where event_id = ? order by step", new String[]{eventId});
        try {
            while (c.moveToNext()) {
                ScenarioData.Step step = new ScenarioData.Step();
                step.title = c.getString(c.getColumnIndexOrThrow("title"));
                step.text = c.getString(c.getColumnIndexOrThrow("text"));
                step.image = c.getString(c.getColumnIndexOrThrow("image"));
                step.leftImage = c.getString(c.getColumnIndexOrThrow("left_image"));
                step.rightImage = c.getString(c.getColumnIndexOrThrow("right_image"));
                step.eventFlag = c.getString(c.getColumnIndexOrThrow("event_flag"));
                // monster_ids is a comma-separated list; e.g. "a,b" gives two ids. split keeps
                // spaces and drops trailing empty strings, so "a," gives only "a".
                String monsters = c.getString(c.getColumnIndexOrThrow("monster_ids"));
                // A NULL column leaves the list empty, which AdventureController treats as a step
                // with no battle.
                if (monsters != null) {
                    step.monsterIds.addAll(Arrays.asList(monsters.split(",")));
                }
                scenario.steps.add(step);
            }
        } finally {
            c.close();
        }
        return scenario;
    }
}
