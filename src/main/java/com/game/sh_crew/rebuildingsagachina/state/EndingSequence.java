/*
 * Picks the last-battle scenario and then hands out the ending events one at a time, reading party
 * members, event flags and story flags from the shared save data. checkLastBattle chooses a
 * pre-battle event for ise until one of the listed pre-battle event flags exists, and after that
 * it chooses a main battle event. nextEndingEventId builds the whole ending queue on its first
 * call, returning "geid_end_start", and removes one ID per later call until it returns null.
 * endingCount is raised only during that first call, so buildEndingRankText gives a rank based on
 * reached endings only after the queue has been built.
 */
package com.game.sh_crew.rebuildingsagachina.state;

import android.app.Activity;

import com.game.sh_crew.rebuildingsagachina.ActivityRegistry;
import com.game.sh_crew.rebuildingsagachina.R;
import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityAdventure;
import com.game.sh_crew.rebuildingsagachina.item.ScenarioData;
import com.game.sh_crew.rebuildingsagachina.item.ScenarioLoader;
import com.game.sh_crew.rebuildingsagachina.item.model.CharactorId;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class EndingSequence {

    /** エンディングイベントIDリスト */
    private List<String> endingEventIds = null;

    /** 到達したエンディング数 */
    int endingCount = 0;

    /**
     * ラストバトルのメインシナリオイベントIDを取得します。
     *
     * @return ラストバトルのメインシナリオイベントID
     */
    private String getLastBattleMainEventId() {

        String lastBattleMainEventId = null;

        boolean isAliveIsekai = false;
        boolean isAliveYakishio = false;

        // One pass over the party sets the two flags whenever a member's character code maps to
        // charactor_ise or charactor_yaki; membership alone sets them.
        for (BattleCharacter battleCharacter : ActivityRegistry.getInstance().getSaveData().getPartyList()) {
            if (CharactorId.charactor_ise == CharactorId.fromCode(battleCharacter.getCharacterId())) {
                isAliveIsekai = true;
            }

            if (CharactorId.charactor_yaki == CharactorId.fromCode(battleCharacter.getCharacterId())) {
                isAliveYakishio = true;
            }
        }

        // 全員そろっている
        if (isAliveIsekai && isAliveYakishio && ActivityRegistry.getInstance().getSaveData().getPartyList().size() >= 3) {
            // main_1 needs both ise and yaki plus at least one more member, so the party size is 3
            // or more. ise without that full set gives main_2; for example, ise and yaki alone in
            // a party of two. Without ise the result is main_3, even when yaki is present.
            lastBattleMainEventId = "geid_last_battle_main_1";
        } else if (isAliveIsekai) {
            lastBattleMainEventId = "geid_last_battle_main_2";
        } else {
            lastBattleMainEventId = "geid_last_battle_main_3";
        }

        return lastBattleMainEventId;
    }

    /**
     * イセに対するラストバトルのpreシナリオイベントIDを取得します。
     *
     * return ラストバトルのpreシナリオイベントID
     */
    private String getLastBattleIseEventId() {

        String lastBattleIseEventId = null;

        boolean isAliveRaferu = false;
        boolean isAliveFuroru = false;

        // charactor_phiro sets isAliveFuroru and charactor_rogion sets isAliveRaferu; any other
        // member leaves both flags as they are.
        for (BattleCharacter battleCharacter : ActivityRegistry.getInstance().getSaveData().getPartyList()) {
            if (CharactorId.charactor_phiro == CharactorId.fromCode(battleCharacter.getCharacterId())) {
                isAliveFuroru = true;
            }

            if (CharactorId.charactor_rogion == CharactorId.fromCode(battleCharacter.getCharacterId())) {
                isAliveRaferu = true;
            }
        }

        // 全員そろっている
        if (isAliveRaferu && isAliveFuroru && ActivityRegistry.getInstance().getSaveData().getPartyList().size() <= 4) {
            // Every branch except the last also needs a party of 4 or fewer, so with 5 or more
            // members the result is ise_1 whatever the flags say. Both members give ise_4, only
            // rogion gives ise_2, only phiro gives ise_3, and neither gives ise_1.
            lastBattleIseEventId = "geid_last_battle_ise_4";
        } else if (isAliveRaferu && ActivityRegistry.getInstance().getSaveData().getPartyList().size() <= 4) {
            lastBattleIseEventId = "geid_last_battle_ise_2";
        } else if (isAliveFuroru && ActivityRegistry.getInstance().getSaveData().getPartyList().size() <= 4) {
            lastBattleIseEventId = "geid_last_battle_ise_3";
        } else {
            lastBattleIseEventId = "geid_last_battle_ise_1";
        }

        return lastBattleIseEventId;
    }

    /**
     * ラストバトルの戦闘前の会話が終了したかどうかを判定します。
     *
     * @return true:終了している false：終了していない
     */
    private boolean isPreBattleFinished() {

        boolean isFinished = false;

        // Only the keys of the event flag map are examined, so a flag counts whenever its key is
        // present, whatever value it maps to.
        Set<String> eventIdSet = ActivityRegistry.getInstance().getSaveData().getEventFlags().keySet();

        for (String eventId : eventIdSet) {

            // ラストバトル前のイベントが終了又はイセと出会っているかどうか判定。
            if (ButtonState.matchesEvent(eventId, "geid_last_battle_ise_1_start_2")
                || ButtonState.matchesEvent(eventId, "geid_last_battle_ise_2_start_2")
                || ButtonState.matchesEvent(eventId, "geid_last_battle_ise_3_start_1")
                || ButtonState.matchesEvent(eventId, "geid_last_battle_ise_4_start_2")
                || ButtonState.matchesEvent(eventId, "geid_last_battle_ise_5_start_2")) {

                isFinished = true;

                Logger.log("ラストバトル前哨戦が終了しています（イセと出会っています）");
                break;
            }
        }

        return isFinished;
    }

    /**
     * ラストバトル開始判定
     *
     * @param activity
     * @return イベント
     */
    public ScenarioData checkLastBattle(Activity activity) {

        Logger.begin();
        // The method returns null when a last-battle event other than "geid_last_idle" is already
        // current, so no new scenario is loaded in that case.
        ScenarioData scenarioData = null;

        // ラストバトル判定
        if (ActivityRegistry.getInstance().getSaveData().getBattleState() == null
            || ActivityRegistry.getInstance().getSaveData().getBattleState().getCurrentEvent() == null
            || ActivityRegistry.getInstance().getSaveData().getBattleState().getCurrentEvent().eventId == null
            || "geid_last_idle".equals(ActivityRegistry.getInstance().getSaveData().getBattleState().getCurrentEvent().eventId)) {

            // ラストバトルイベント判定
            String eventId = null;

            // The null checks above short-circuit from left to right, so a missing battle state,
            // current event or event ID, or the idle ID, each lets a new event be chosen here.
            // Before the pre-battle flag exists, the ise event is picked; after it exists, the
            // main battle event is picked.
            if (isPreBattleFinished()) {
                eventId = getLastBattleMainEventId();

            } else {
                eventId = getLastBattleIseEventId();
            }

            scenarioData = ScenarioLoader.load(eventId, activity);
            // The step counter goes back to 0 so the newly loaded scenario starts from its first
            // step, and the chosen ID is stored in the save data as the last battle event ID.
            ActivityRegistry.getInstance().getSaveData().getBattleState().setEventStep(0);
            ActivityRegistry.getInstance().getSaveData().setLastBattleEventId(eventId);

            Logger.info("ラストバトルイベント =" + eventId);

        } else {
            Logger.log("ラストバトル判定NG");
        }

        return scenarioData;
    }

    /**
     * エンディングランク決定テキストを構築します。
     *
     * @param activity
     */
    public String buildEndingRankText(ActivityAdventure activity) {

        // The rank depends only on endingCount: 9 or more gives Perfect, 8 gives GREAT, 6–7 GOOD,
        // 4–5 NORMAL, 2–3 BAD and 0–1 TERRIBLE. nextEndingEventId can raise the count by at most
        // 9: seven story flags, yaki's ending and ise's ending. So Perfect means every one of
        // those endings was queued.
        StringBuilder builder = new StringBuilder();
        builder.append("\n");
        if (endingCount >= 9) {
            builder.append("\n");
            builder.append("　Ending Rank : Perfect End");

        } else if (endingCount >= 8) {
            builder.append("\n");
            builder.append("　Ending Rank : GREAT END");

        } else if (endingCount >= 6) {
            builder.append("\n");
            builder.append("　Ending Rank : GOOD END");

        } else if (endingCount >= 4) {
            builder.append("\n");
            builder.append("　Ending Rank : NORMAL END");

        } else if (endingCount >= 2) {
            builder.append("\n");
            builder.append("　Ending Rank : BAD END");

        } else {
            builder.append("\n");
            builder.append("　Ending Rank : TERRIBLE END");
        }

        int battleCount = ActivityRegistry.getInstance().getSaveData().getBattleCount();

        // The localized line uses the save data's battle count as its format argument, followed by
        // a closing newline.
        builder.append("\n").append(activity.getString(R.string.code_last_battle_1, battleCount));
        builder.append("\n");

        return builder.toString();
    }

    /**
     * 次に呼び出すエンディングイベントを返します。
     * 次に呼び出すエンディングが無い場合は、nullを返します。
     *
     * @param activity
     */
    public String nextEndingEventId(Activity activity){

        String eventId = null;

        // 初回の場合
        if (endingEventIds == null) {
            endingEventIds = new ArrayList<String>();

            // パーティにイセが居るか
            boolean isReceiveIse = false;

            // パーティにヤキが居るか
            boolean isReceiveYaki = false;

            // 獲得キャラ確認
            for (BattleCharacter battleCharacter : ActivityRegistry.getInstance().getSaveData().getPartyList()) {
                if (CharactorId.charactor_ise == CharactorId.fromCode(battleCharacter.getCharacterId())) {
                    isReceiveIse = true;
                }

                if (CharactorId.charactor_yaki == CharactorId.fromCode(battleCharacter.getCharacterId())) {
                    isReceiveYaki = true;
                }
            }

            // タウ加入済
            DungeonEvent dungeonEvent = ActivityRegistry.getInstance().getSaveData().getStoryFlags().get("story_fuchu_00005");
            if (dungeonEvent != null) {
                Logger.info("タウのエンディングを追加");
                endingEventIds.add("geid_end_1_tau");
                endingCount++;
            }

            // ナスターシア加入済
            dungeonEvent = ActivityRegistry.getInstance().getSaveData().getStoryFlags().get("story_gina_00005");
            if (dungeonEvent != null) {
                Logger.info("ナスターシアのエンディングを追加");
                endingEventIds.add("geid_end_1_nastasia");
                endingCount++;
            }

            // フロル加入済
            dungeonEvent = ActivityRegistry.getInstance().getSaveData().getStoryFlags().get("story_tioji_00005");
            if (dungeonEvent != null) {
                Logger.info("フロルのエンディングを追加");
                endingEventIds.add("geid_end_1_frol");
                endingCount++;
            }

            // ファイロ加入済
            dungeonEvent = ActivityRegistry.getInstance().getSaveData().getStoryFlags().get("story_safun_00005");
            if (dungeonEvent != null) {
                Logger.info("ファイロのエンディングを追加");
                endingEventIds.add("geid_end_1_phiro");
                endingCount++;
            }

            // ユスポフ済
            dungeonEvent = ActivityRegistry.getInstance().getSaveData().getStoryFlags().get("story_black_knight");
            if (dungeonEvent != null) {
                Logger.info("ユスポフのエンディングを追加");
                endingEventIds.add("geid_end_2_yuspof");
                endingCount++;
            }

            // カルヴィ兄弟加入済
            dungeonEvent = ActivityRegistry.getInstance().getSaveData().getStoryFlags().get("story_calvi");
            if (dungeonEvent != null) {
                Logger.info("カルヴィ兄弟のエンディングを追加");
                endingEventIds.add("geid_end_3_calvi");
                endingCount++;
            }

            // シーケル四姉妹加入済
            dungeonEvent = ActivityRegistry.getInstance().getSaveData().getStoryFlags().get("story_sql");
            if (dungeonEvent != null) {
                Logger.info("シーケル四姉妹のエンディングを追加");
                endingEventIds.add("geid_end_4_sql");
                endingCount++;
            }

            // ヤキとカルヴィ兄弟加入済
            if (isReceiveYaki && ActivityRegistry.getInstance().getSaveData().getStoryFlags().get("story_calvi") != null) {
                Logger.info("ヤキの墓参りのエンディングを追加");
                endingEventIds.add("geid_end_5_yaki");
                endingCount++;
            }

            // イセ加入済
            if (isReceiveIse) {
                Logger.info("イセとスーヤ共に生きるのエンディングを追加");
                endingEventIds.add("geid_end_6_ise_suya_1");
                endingCount++;
            }

            // イセ未加入
            if (!isReceiveIse) {
                Logger.info("イセとスーヤ共に眠るのエンディングを追加");
                endingEventIds.add("geid_end_7_ise_suya_2");
            }

            // ブラックナイト加入済かつエンディング数が2より多い
            dungeonEvent = ActivityRegistry.getInstance().getSaveData().getStoryFlags().get("story_black_knight");
            if (dungeonEvent != null && endingCount > 2) {
                Logger.info("メイン主人公のエンディングを追加");
                endingEventIds.add("geid_end_9_main");
            } else {
                Logger.info("黒騎士健在のエンディングを追加");
                endingEventIds.add("geid_end_8_black_knight");
            }

            // スタッフのエンディングを追加
            endingEventIds.add("geid_end_staff");

            eventId = "geid_end_start";
            Logger.log("id = " + eventId);

        } else {

            if (endingEventIds.isEmpty()) {
                eventId = null;

            } else {
                // remove(0) takes from the front, so the endings play in the order they were added
                // above.
                eventId = endingEventIds.remove(0);

                Logger.info("次のエンディングのゲームイベントID=" + eventId);
            }
        }

        return eventId;
    }
}
