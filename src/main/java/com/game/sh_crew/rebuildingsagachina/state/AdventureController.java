/*
 * Drives the adventure screen through a scenario kept in the save data's BattleState as a current
 * event plus a step index. resolve maps each click code to start, nextStep, quest, the status
 * screen or finishing the activity. showStep shows the indexed step, sets its event flag, and
 * either enables touch or starts an event battle. Battles report back through ActivityRegistry's
 * event state: startBattle sets it to 1 and start reads it on return. setAdventure must run before
 * any handled code is resolved, as every handler uses the activity.
 */
package com.game.sh_crew.rebuildingsagachina.state;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sh_crew.rebuildingsagachina.ActivityRegistry;
import com.game.sh_crew.rebuildingsagachina.EventDispatcher;
import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityAdventure;
import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityBattle;
import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityStatusDetail;
import com.game.sh_crew.rebuildingsagachina.item.ScenarioData;
import com.game.sh_crew.rebuildingsagachina.item.ScenarioLoader;
import com.game.sh_crew.rebuildingsagachina.item.model.ProcessResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 冒険画面の制御: plays the scenario of the saved game's battle state step by step on the
 * adventure screen. A step that names monsters starts an event battle; a won battle goes on with
 * the story, a lost one ends the scenario. After the main last battle the endings play in turn,
 * then the rank text shows. With no scenario in play the idle scenario shows.
 */
public class AdventureController implements ItemResolver {

    /**
     * The scenario shown when nothing is in play; isPlaying counts it as no scenario.
     */
    private static final String IDLE_EVENT_ID = "geid_last_idle";

    /**
     * Supplies the last-battle scenario, the order of the endings and the rank text.
     */
    private EndingSequence endingSequence = null;

    /**
     * Null until setAdventure.
     */
    private ActivityAdventure adventure = null;

    public AdventureController(EndingSequence endingSequence) {
        this.endingSequence = endingSequence;
    }

    /**
     * 冒険画面クラスを登録します
     */
    public void setAdventure(ActivityAdventure adventure) {
        this.adventure = adventure;
    }

    /**
     * True while a scenario other than the idle one is in play.
     */
    public boolean isPlaying() {
        // A null current event, as before any scenario was set, counts as not playing.
        ScenarioData event = getBattleState().getCurrentEvent();
        return event != null && !IDLE_EVENT_ID.equals(event.eventId);
    }

    @Override
    public ProcessResult resolve(ClickEvent clickEvent) {
        // Codes not listed here, such as the shop codes, return NG and change nothing.
        switch (clickEvent.getEventCode()) {
            case RS_ADVENTURE_00001:
                start();
                break;
            case RS_ADVENTURE_00002:
                nextStep();
                break;
            case RS_ADVENTURE_00003:
                quest();
                break;
            case RS_ADVENTURE_00004:
            case RS_ADVENTURE_00007:
                adventure.startActivity(new Intent(adventure, ActivityStatusDetail.class));
                break;
            case RS_ADVENTURE_00005:
            case RS_ADVENTURE_00006:
                // The scenario and step stay in BattleState, so a later start redraws the same
                // step through isPlaying.
                adventure.finish();
                break;
            default:
                return ProcessResult.NG;
        }
        return ProcessResult.OK;
    }

    /**
     * 開始・戦闘からの復帰: event state 3 is a won event battle, 2 a lost one.
     */
    private void start() {
        int eventState = ActivityRegistry.getInstance().getEventState();
        // The state is reset before advancing, so a later start does not advance again; e.g. a
        // battle won at step 2 returns here and step 3 shows.
        if (eventState == 3) {
            ActivityRegistry.getInstance().setEventState(0);
            nextStep();
        } else if (eventState == 2) {
            ActivityRegistry.getInstance().setEventState(0);
            // A lost battle drops the story: showIdle replaces the current event, so that scenario
            // cannot be resumed.
            showIdle();
        } else if (isPlaying()) {
            showStep();
        } else {
            showIdle();
        }
    }

    private void quest() {
        // A null result shows the idle scenario instead.
        ScenarioData scenario = endingSequence.checkLastBattle(adventure);
        if (scenario != null) {
            // The step index is left as is; the quest button is shown only by showIdle, which has
            // set it to 0, so the new scenario opens at its first step.
            getBattleState().setCurrentEvent(scenario);
            showStep();
        } else {
            showIdle();
        }
    }

    private void play(String eventId) {
        // Each ending restarts at step 0.
        getBattleState().setCurrentEvent(ScenarioLoader.load(eventId, adventure));
        getBattleState().setEventStep(0);
        showStep();
    }

    private void nextStep() {
        // Moving past the last step is allowed; showStep then ends the scenario.
        getBattleState().setEventStep(getBattleState().getEventStep() + 1);
        showStep();
    }

    private void showStep() {
        ScenarioData scenario = getBattleState().getCurrentEvent();
        int step = getBattleState().getEventStep();
        // Example: a scenario of 3 steps ends here at index 3; an unknown id has 0 steps and ends
        // at once.
        if (step >= scenario.steps.size()) {
            endScenario(scenario.eventId);
            return;
        }
        ScenarioData.Step current = scenario.steps.get(step);
        // During a step, back and status show and quest hides, so no new scenario can start
        // mid-story.
        show(current, Arrays.asList(adventure.getBackButton(), adventure.getStatusButton()),
                Collections.singletonList(adventure.getQuestButton()));
        if (current.eventFlag != null) {
            // The flag is set when the step is shown, so redrawing the step after a return sets it
            // again with the same value.
            ActivityRegistry.getInstance().getSaveData().getEventFlags().put(current.eventFlag, true);
        }
        // Only a step without monsters waits for a touch; a battle step leaves for the battle
        // screen at once.
        if (current.monsterIds.isEmpty()) {
            adventure.setTouchEnabled(true);
        } else {
            startBattle(current.monsterIds);
        }
    }

    private void endScenario(String eventId) {
        // Only these prefixes chain to endings. After the main last battle, nextEndingEventId
        // gives the first ending; each ending that finishes asks again, until null brings the rank
        // text. Renaming such ids changes this flow.
        if (eventId.startsWith("geid_last_battle_main_") || eventId.startsWith("geid_end_")) {
            String next = endingSequence.nextEndingEventId(adventure);
            if (next != null) {
                play(next);
            } else {
                // The rank text is not a step, so the title is cleared and only back stays shown.
                adventure.getTitleText().setText("");
                EventDispatcher.getInstance().showMessage(endingSequence.buildEndingRankText(adventure),
                        adventure.getTalkText(), Collections.singletonList(adventure.getBackButton()),
                        Arrays.asList(adventure.getStatusButton(), adventure.getQuestButton()));
            }
        } else {
            // Every other scenario returns to idle when it runs out of steps.
            showIdle();
        }
    }

    private void showIdle() {
        // steps.get(0) below needs the idle scenario to have at least one row, or it throws
        // IndexOutOfBoundsException.
        ScenarioData idle = ScenarioLoader.load(IDLE_EVENT_ID, adventure);
        getBattleState().setCurrentEvent(idle);
        getBattleState().setEventStep(0);
        // Touch is off so the idle text cannot advance; the buttons drive the screen instead.
        adventure.setTouchEnabled(false);
        show(idle.steps.get(0), Arrays.asList(adventure.getBackButton(), adventure.getStatusButton(),
                adventure.getQuestButton()), Collections.<TextView>emptyList());
    }

    private void show(ScenarioData.Step step, List<TextView> shown, List<TextView> hidden) {
        adventure.getTitleText().setText(step.title);
        setImage(adventure.getAdventureImage(), step.image);
        setImage(adventure.getLeftImage(), step.leftImage);
        setImage(adventure.getRightImage(), step.rightImage);
        EventDispatcher.getInstance().showMessage(step.text, adventure.getTalkText(), shown, hidden);
    }

    private void setImage(ImageView view, String imageName) {
        // Any non-empty name is looked up as a drawable; getIdentifier returns 0 for a name it
        // does not know.
        if (imageName == null || imageName.isEmpty()) {
            view.setImageDrawable(null);
        } else {
            view.setImageResource(adventure.getResources().getIdentifier(imageName, "drawable", adventure.getPackageName()));
        }
    }

    /**
     * イベント戦闘開始: the battle screen takes the step's monsters; the party returns here after it.
     */
    private void startBattle(List<String> monsterIds) {
        // Monsters are queued on the battle controller in the step's order.
        for (String monsterId : monsterIds) {
            ActivityRegistry.getInstance().getBattleController().addMonsterId(monsterId);
        }
        // State 1 marks an event battle under way; the return location is saved and the battle
        // count raised before the battle screen opens.
        ActivityRegistry.getInstance().setEventState(1);
        ActivityRegistry.getInstance().setReturnLocation(ActivityRegistry.getInstance().getSaveData().getLocation());
        ActivityRegistry.getInstance().getSaveData().addBattleCount();
        adventure.startActivity(new Intent(adventure, ActivityBattle.class));
    }

    private BattleState getBattleState() {
        // Read anew on each call, so the handlers always use the save data ActivityRegistry holds
        // at that moment.
        return ActivityRegistry.getInstance().getSaveData().getBattleState();
    }
}
