/*
 * Robolectric tests for the adventure screen and EndingSequence. Each test starts the adventure
 * activity and takes the save data from the ActivityRegistry singleton, and a tap is an ACTION_UP
 * touch that steps the talk text. No battle is fought: the registry's event state is set (3 for a
 * win, 2 for a loss) and the activity is cycled from pause to resume, after which the tests expect
 * the state read and reset to 0. choose and endings build a party or a story-flag set and query
 * EndingSequence directly.
 */
package com.game.sh_crew.rebuildingsagachina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityAdventure;
import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityBattle;
import com.game.sh_crew.rebuildingsagachina.item.CharactorData;
import com.game.sh_crew.rebuildingsagachina.item.ScenarioData;
import com.game.sh_crew.rebuildingsagachina.item.ScenarioLoader;
import com.game.sh_crew.rebuildingsagachina.item.model.CharactorId;
import com.game.sh_crew.rebuildingsagachina.state.BattleCharacter;
import com.game.sh_crew.rebuildingsagachina.state.BattleState;
import com.game.sh_crew.rebuildingsagachina.state.DungeonEvent;
import com.game.sh_crew.rebuildingsagachina.state.EndingSequence;
import com.game.sh_crew.rebuildingsagachina.state.SaveData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdventureTest {

    /**
     * Short aliases for the five characters used to build parties through choose and member.
     */
    private static final CharactorId SUYA = CharactorId.charactor_suya, YAKI = CharactorId.charactor_yaki,
            PHIRO = CharactorId.charactor_phiro, ROGION = CharactorId.charactor_rogion, ISE = CharactorId.charactor_ise;

    private ActivityController<ActivityAdventure> controller;
    private ActivityAdventure adventure;
    private SaveData save;
    private EndingSequence endings;

    @Before
    public void openLauncher() {
        controller = Robolectric.buildActivity(ActivityAdventure.class).setup();
        adventure = controller.get();
        save = ActivityRegistry.getInstance().getSaveData();
    }

    @Test
    public void questPlaysThePreBattleThenTheMainBattleThenTheEndingsAndTheRank() {
        adventure.getQuestButton().performClick();
        // The starting four, with Phiro and Rogion, meet Ise in scenario 4.
        assertEquals("Ise blocks the gate. Rogion and Phiro stand side by side.", talk());
        assertEquals(View.INVISIBLE, adventure.getQuestButton().getVisibility());
        tap();
        assertEquals("Ise draws her blade. There is no way round her.", talk());
        // The first battle of the save. The intent is kept so that the battle activity below is
        // built from the same extras.
        Intent battle = assertBattleStarted(1);
        // After this build, the controller is expected to hold the battle's single monster.
        Robolectric.buildActivity(ActivityBattle.class, battle).setup();
        List<BattleCharacter> monsters = ActivityRegistry.getInstance().getBattleController().getMonsters();
        assertEquals(1, monsters.size());
        assertEquals("Ise", monsters.get(0).getName());

        // After the win, the talk resumes at the scenario's closing line and the scenario's
        // start_2 flag is set.
        winAndReturn();
        assertEquals("Ise lowers her blade. The way to the throne lies open.", talk());
        assertEquals(Boolean.TRUE, save.getEventFlags().get("geid_last_battle_ise_4_start_2"));
        tap();
        // With the scenario over, the screen falls back to the camp title and offers the quest
        // again.
        assertEquals("Camp", adventure.getTitleText().getText().toString());
        assertEquals(View.VISIBLE, adventure.getQuestButton().getVisibility());

        adventure.getQuestButton().performClick();
        assertEquals("The party enters the throne hall alone.", talk());
        tap();
        // The second battle counted is the main battle.
        assertBattleStarted(2);
        winAndReturn();
        assertEquals("The guard falls. The old empire is free at last.", talk());
        // The four ending texts come one per tap, in this order, before the rank page.
        for (String ending : new String[]{"Peace returns to the land.", "Ise and Suya sleep side by side.",
                "The black knight still walks the wastes.", "Thank you for playing."}) {
            tap();
            assertEquals(ending, talk());
        }
        tap();
        // With no story flags set the rank is TERRIBLE END. The next line is the last-battle code
        // string formatted with the battle count 2.
        assertEquals("\n\n　Ending Rank : TERRIBLE END\n" + adventure.getString(R.string.code_last_battle_1, 2) + "\n", talk());
        // At the very end only the back button stays visible; the title is blank and quest and
        // status are hidden.
        assertEquals("", adventure.getTitleText().getText().toString());
        assertEquals(View.VISIBLE, adventure.getBackButton().getVisibility());
        assertEquals(View.INVISIBLE, adventure.getQuestButton().getVisibility());
        assertEquals(View.INVISIBLE, adventure.getStatusButton().getVisibility());
    }

    @Test
    public void aLostEventBattleEndsTheScenarioWithoutItsFlag() {
        adventure.getQuestButton().performClick();
        tap();
        assertBattleStarted(1);
        // Event state 2 marks a lost event battle, and the resume cycle below must consume it.
        ActivityRegistry.getInstance().setEventState(2);
        controller.pause().stop().start().resume();
        assertEquals("Camp", adventure.getTitleText().getText().toString());
        assertEquals(View.VISIBLE, adventure.getQuestButton().getVisibility());
        assertEquals(0, ActivityRegistry.getInstance().getEventState());
        // No event flag is recorded, so the next quest replays the same scenario from its first
        // line.
        assertTrue(save.getEventFlags().isEmpty());
        adventure.getQuestButton().performClick();
        assertEquals("Ise blocks the gate. Rogion and Phiro stand side by side.", talk());
    }

    @Test
    public void lastBattleIsChosenByPartyMembersAndSize() {
        // Before the pre-battle talk: both of Phiro and Rogion → 4, Rogion → 2, Phiro → 3, neither → 1;
        // a party over four always gets 1.
        assertEquals("geid_last_battle_ise_4", choose(SUYA, YAKI, PHIRO, ROGION));
        assertEquals("geid_last_battle_ise_2", choose(SUYA, YAKI, ROGION));
        assertEquals("geid_last_battle_ise_3", choose(PHIRO));
        assertEquals("geid_last_battle_ise_1", choose(SUYA, YAKI));
        assertEquals("geid_last_battle_ise_1", choose(SUYA, YAKI, PHIRO, ROGION, ISE));
        assertEquals("geid_last_battle_ise_1", choose(SUYA, YAKI, ROGION, ISE, SUYA));
        assertEquals("geid_last_battle_ise_1", choose(SUYA, YAKI, PHIRO, ISE, SUYA));
        // A start_2 flag from scenario 3 does not move the pick; scenario 4 is chosen again.
        save.getEventFlags().put("geid_last_battle_ise_3_start_2", true);
        assertEquals("geid_last_battle_ise_4", choose(SUYA, YAKI, PHIRO, ROGION));
        // Scenario 3 ends its talk with its own flag; then the main battle: Ise and Yaki in three or more
        // → 1, Ise otherwise → 2, no Ise → 3.
        save.getEventFlags().put("geid_last_battle_ise_3_start_1", true);
        assertEquals("geid_last_battle_main_1", choose(SUYA, YAKI, ISE));
        assertEquals("geid_last_battle_main_2", choose(YAKI, ISE));
        assertEquals("geid_last_battle_main_2", choose(SUYA, PHIRO, ROGION, ISE));
        assertEquals("geid_last_battle_main_3", choose(SUYA, YAKI, PHIRO, ROGION));
    }

    @Test
    public void lastBattleIsCheckedOnlyWithNoEventOrTheIdleOne() {
        // checkLastBattle must act only when no scenario or the idle one is current. With any
        // other scenario it returns null and leaves the step at 1.
        BattleState state = save.getBattleState();
        for (String playing : new String[]{"geid_last_battle_ise_4", "geid_end_staff"}) {
            state.setCurrentEvent(ScenarioLoader.load(playing, adventure));
            state.setEventStep(1);
            assertNull(new EndingSequence().checkLastBattle(adventure));
            assertEquals(1, state.getEventStep());
        }
        for (ScenarioData none : new ScenarioData[]{null, new ScenarioData()}) {
            state.setCurrentEvent(none);
            state.setEventStep(1);
            // Both a null event and an empty ScenarioData count as no event. The check then
            // returns the default party's scenario and resets the step to 0.
            assertEquals("geid_last_battle_ise_4", new EndingSequence().checkLastBattle(adventure).eventId);
            assertEquals(0, state.getEventStep());
        }
    }

    @Test
    public void endingsAreQueuedAndRankedByStoryFlags() {
        // Seven story flags; the rank loop takes the first i of them.
        String[] flags = {"story_fuchu_00005", "story_gina_00005", "story_tioji_00005", "story_safun_00005",
                "story_sql", "story_black_knight", "story_calvi"};
        // Party suya, yaki, phiro, rogion: each flag counts one, the Calvi flag with Yaki two.
        String[] ranks = {"TERRIBLE END", "TERRIBLE END", "BAD END", "BAD END", "NORMAL END", "NORMAL END",
                "GOOD END", "GREAT END"};
        // Prefix i holds the first i flags, each counting one, so i = 0 to 6 give scores 0 to 6.
        // At i = 7 the Calvi flag counts two with Yaki present, a score of 8, which gives GREAT
        // END.
        for (int i = 0; i < ranks.length; i++) {
            endings(Arrays.copyOf(flags, i));
            assertRank(ranks[i]);
        }
        // Ending ids arrive in a fixed order, opening with geid_end_start and closing with
        // geid_end_staff. With no flags, only the Ise-and-Suya and black-knight endings sit
        // between them.
        assertEquals(Arrays.asList("geid_end_start", "geid_end_1_tau", "geid_end_1_nastasia", "geid_end_1_frol",
                "geid_end_1_phiro", "geid_end_2_yuspof", "geid_end_3_calvi", "geid_end_4_sql", "geid_end_5_yaki",
                "geid_end_7_ise_suya_2", "geid_end_9_main", "geid_end_staff"), endings(flags));
        assertEquals(Arrays.asList("geid_end_start", "geid_end_7_ise_suya_2", "geid_end_8_black_knight", "geid_end_staff"),
                endings());
        // The black knight's ending counts itself: main only when the count is over 2.
        assertTrue(endings("story_black_knight", "story_sql").contains("geid_end_8_black_knight"));
        // One more flag lifts the count to 3, over 2, so the main ending appears.
        assertTrue(endings("story_black_knight", "story_sql", "story_gina_00005").contains("geid_end_9_main"));

        // A fifth member, Ise, swaps ending 7 for ending 6 and lifts the same flags to Perfect
        // End.
        save.getPartyList().add(member(ISE));
        List<String> withIse = endings(flags);
        assertTrue(withIse.contains("geid_end_6_ise_suya_1"));
        assertFalse(withIse.contains("geid_end_7_ise_suya_2"));
        assertRank("Perfect End");
        // remove(1) drops Yaki and the list shifts, so remove(3) drops Ise, leaving Suya, Phiro
        // and Rogion.
        save.getPartyList().remove(1);
        save.getPartyList().remove(3);
        // Without Yaki there is no Yaki ending and Calvi counts one, so the seven flags score 7,
        // which is GOOD END.
        assertFalse(endings(flags).contains("geid_end_5_yaki"));
        assertRank("GOOD END");
    }

    private void tap() {
        // An ACTION_UP touch at (0, 0) is all the screen needs to step the talk.
        adventure.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private String talk() {
        return adventure.getTalkText().getText().toString();
    }

    private Intent assertBattleStarted(int battleCount) {
        // Takes the oldest activity start Robolectric has recorded and not yet handed out; it must
        // be the battle screen.
        Intent next = shadowOf(adventure).getNextStartedActivity();
        assertEquals(ActivityBattle.class.getName(), next.getComponent().getClassName());
        // Event state 1 marks a battle started from a scenario.
        assertEquals(1, ActivityRegistry.getInstance().getEventState());
        assertEquals(battleCount, save.getBattleCount());
        return next;
    }

    /** What a won battle leaves: event state 3, then the adventure screen starts again. */
    private void winAndReturn() {
        ActivityRegistry.getInstance().setEventState(3);
        // The activity reads the event state when it resumes, and the check below shows it reset
        // to 0.
        controller.pause().stop().start().resume();
        assertEquals(0, ActivityRegistry.getInstance().getEventState());
    }

    private BattleCharacter member(CharactorId id) {
        return new BattleCharacter(CharactorData.load(id, adventure), adventure.getApplicationContext());
    }

    /**
     * Rebuilds the party and makes the idle scenario current, the state in which checkLastBattle
     * acts. Returns the id it picks, which must have steps.
     */
    private String choose(CharactorId... party) {
        save.getPartyList().clear();
        for (CharactorId id : party) {
            save.getPartyList().add(member(id));
        }
        save.getBattleState().setCurrentEvent(ScenarioLoader.load("geid_last_idle", adventure));
        ScenarioData scenario = new EndingSequence().checkLastBattle(adventure);
        assertFalse(scenario.steps.isEmpty());
        return scenario.eventId;
    }

    private List<String> endings(String... storyFlags) {
        // Each flag maps to an empty DungeonEvent, since these tests vary only which keys are
        // present.
        save.getStoryFlags().clear();
        for (String flag : storyFlags) {
            save.getStoryFlags().put(flag, new DungeonEvent());
        }
        // The sequence is kept in the field, so assertRank reads the one used by the last endings
        // call; endings must run first.
        endings = new EndingSequence();
        List<String> ids = new ArrayList<>();
        // Drains nextEndingEventId until it returns null, and requires every id to load a scenario
        // with steps.
        for (String id = endings.nextEndingEventId(adventure); id != null; id = endings.nextEndingEventId(adventure)) {
            assertFalse(id, ScenarioLoader.load(id, adventure).steps.isEmpty());
            ids.add(id);
        }
        return ids;
    }

    private void assertRank(String rank) {
        String text = endings.buildEndingRankText(adventure);
        assertTrue(text, text.contains("Ending Rank : " + rank + "\n"));
    }
}
