/*
 * Runs one turn-based battle between the saved party and a generated monster group on a worker
 * thread. It drives a BattleAnimator for the visuals and posts to Handlers to change the message
 * TextView and the buttons. startBattle must be called first: it spawns the monsters, either from
 * pending IDs or from random rolls scaled to the party, draws them, and builds statusMap, the
 * per-character status table keyed by character ID that every later step reads. Each runBattle
 * call plays one round: living combatants act in speed order, each picking an art and targets,
 * storing pending damage through performAttack, animating, and then committing HP with
 * applyHpChanges. Victory leads to growth, rewards and cleanup in finishBattle; a party wipe
 * either returns from an event battle or clears the save and restarts.
 */
package com.game.sh_crew.rebuildingsagachina.state;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.game.sh_crew.rebuildingsagachina.ActivityRegistry;
import com.game.sh_crew.rebuildingsagachina.R;
import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityBattle;
import com.game.sh_crew.rebuildingsagachina.item.ArtsData;
import com.game.sh_crew.rebuildingsagachina.item.ArtsRepository;
import com.game.sh_crew.rebuildingsagachina.item.ArtsTarget;
import com.game.sh_crew.rebuildingsagachina.item.ItemData;
import com.game.sh_crew.rebuildingsagachina.item.ItemTable;
import com.game.sh_crew.rebuildingsagachina.item.MonsterData;
import com.game.sh_crew.rebuildingsagachina.item.MonsterRepository;
import com.game.sh_crew.rebuildingsagachina.item.model.AbilityType;
import com.game.sh_crew.rebuildingsagachina.item.model.ArtsEffectType;
import com.game.sh_crew.rebuildingsagachina.item.model.ArtsId;
import com.game.sh_crew.rebuildingsagachina.item.model.CharactorId;
import com.game.sh_crew.rebuildingsagachina.item.model.Location;
import com.game.sh_crew.rebuildingsagachina.item.model.Side;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 戦闘フローを担当するコントローラクラス。
 *
 * <p>本クラスは、戦闘開始からターン進行・勝敗判定・戦利品処理までを管理します。
 *
 * <p>
 * 主な責務：
 * <ul>
 *   <li>モンスター生成（{@link #setupMonsters} / {@link #spawnMonsters}）</li>
 *   <li>行動順決定（{@link #buildTurnOrder}）</li>
 *   <li>ターン処理（{@link #runBattle}）</li>
 *   <li>ダメージ計算（{@link #performAttack}）</li>
 *   <li>バッドステータス（毒・麻痺・復活）の適用／回復</li>
 *   <li>ドロップ報酬の付与（{@link #giveBattleReward}）</li>
 *   <li>勝利処理（{@link #finishBattle}）</li>
 * </ul>
 * </p>
 */
public class BattleController {

    /** 戦闘中メッセージ表示用 TextView（UI スレッドへのアクセスは Handler 経由）。 */
    private TextView messageView;
    /** 戦闘中メッセージ本文。 */
    private String message;
    /** 戦闘処理フラグ（true=戦闘中）。 */
    private volatile boolean battleRunning = false;

    /** 現在の戦闘コンテナ（Activity）。startBattle 時にセット。 */
    private ActivityBattle battle = null;
    /** 戦闘アニメーション制御を担当するアニメーター。 */
    private BattleAnimator animator = null;

    /** 敵キャラクターリスト。 */
    private List<BattleCharacter> monsters = new ArrayList<>();
    /** 事前登録されたモンスター ID 一覧。setupMonsters が消費する。 */
    private List<String> pendingMonsterIds = new ArrayList<>();
    private boolean battleEnded = false;

    /** CharactorBattleStatus のマップ（charactorId → status）。 */
    private Map<String, CharactorBattleStatus> statusMap = null;
    private Map<Integer, BattleCharacter> charactorById = new HashMap<>();

    // =========================================================================
    // 戦闘中メッセージ表示用ハンドラ（UI スレッド経由でメッセージ表示 / 消去）。
    // =========================================================================
    private Handler messageHandler = new Handler() {
        // Each Handler here is built with the no-argument constructor, so it posts to the Looper
        // of the thread that creates this controller. Because dispatchMessage is overridden, the
        // message's what value is never read, and every sendEmptyMessage call simply runs this
        // body.
        @Override
        public void dispatchMessage(Message msg) {
            // The controller is read back from the registry rather than the enclosing instance, so
            // message and messageView must already be set on that registered controller before
            // posting. runBattle, finishBattle, giveBattleReward and isPartyWiped all assign
            // message before they call sendEmptyMessage.
            BattleController ctrl = ActivityRegistry.getInstance().getBattleController();
            if (ctrl.messageView != null) {
                Logger.debug(ctrl.message);
                ctrl.messageView.setVisibility(View.VISIBLE);
                ctrl.messageView.setText(ctrl.message);
            }
        }
    };

    /**
     * Counterpart of messageHandler: it blanks and hides whichever messageView was last assigned.
     * runBattle posts it once an art's animation has finished and before HP is committed.
     */
    private Handler clearMessageHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            BattleController ctrl = ActivityRegistry.getInstance().getBattleController();
            if (ctrl.messageView != null) {
                ctrl.messageView.setText("");
                ctrl.messageView.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Posted only at the end of a round that neither side won. It re-enables the attack, item and
     * escape buttons and clears battleRunning, so isBattleRunning reports idle and the player can
     * start the next round.
     */
    private Handler battleEndHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            BattleController ctrl = ActivityRegistry.getInstance().getBattleController();
            // Without a registered controller or an attached Activity the buttons cannot be
            // reached, so that case only writes an error log.
            if (ctrl != null && ctrl.battle != null) {
                ButtonState.enable(ctrl.battle.getAttackButton());
                ButtonState.enable(ctrl.battle.getItemButton());
                ButtonState.enable(ctrl.battle.getEscapeButton());
            } else {
                Logger.error("Battleクラスが不正な状態です");
            }
            Logger.info("戦闘処理フラグをOFF");
            ctrl.battleRunning = false;
        }
    };

    /** 追加効果の効果量を算出する。 */
    private int calcEffectValue(ArtsData artsData, BattleCharacter attacker) {
        // The effect amount is the attacker's current rank times the art's fixValue, plus a small
        // fractional term. For example, rank 3 with fixValue 4 gives a base of 12. There is no
        // random part, so repeated calls for the same attacker and art return the same value.
        int skillLv = attacker.getCurrentRank();
        int fix = artsData.fixValue;

        int nowBattleCount = attacker.getBattleCountCurrent();
        int stableRate = artsData.stability.getRate();

        Logger.debug(String.format("skillLv=%s, fix=%s, nowBattleCount=%s, stableRate=%s",
                skillLv, fix, nowBattleCount, stableRate));

        // first and second are both small fractions, and their product is truncated to an int.
        // With count 49 and stability rate 80, first is 0.5 and second is 0.21, so the product
        // 0.105 adds 0. The term only adds anything once the product reaches 1; count 199 at rate
        // 0 gives 2.0 × 1.01 and adds 2.
        float first = (float) (nowBattleCount + 1) / 100;
        float second = ((float) (100 - stableRate) + 1) / 100;

        Logger.debug("first=" + first + ", second=" + second);

        int addEffectValue = skillLv * fix + (int) (first * second);
        Logger.info(String.format("skillName=%s, addEffectValue=%s", artsData.name, addEffectValue));
        return addEffectValue;
    }

    /** アーツの攻撃種別に応じた攻撃力を算出する。 */
    private int calcAttackPower(ArtsData artsData, BattleCharacter character, CharactorBattleStatus status) {
        int power = 0;
        // Adds one contribution for each entry in powerTypes: a base power from the character plus
        // the matching battle bonus from status. An art that lists types 0 and 4 sums strength and
        // heaven power. Types outside 0 to 11 add nothing, and a type listed twice is counted
        // twice.
        for (Integer powerType : artsData.powerTypes) {
            switch (powerType) {
                case 0:
                    power += character.calcAttackPower() + status.getStrBonus();
                    break;
                case 1:
                    power += character.calcDefencePower() + status.getVitBonus();
                    break;
                case 2:
                    power += character.calcAgilityPower() + status.getAgiBonus();
                    break;
                case 3:
                    power += character.calcLuckPower() + status.getLukBonus();
                    break;
                case 4:
                    power += character.calcMagicPowerHeaven() + status.getHeavenBonus();
                    break;
                case 5:
                    power += character.calcMagicPowerSoulValue() + status.getSoulBonus();
                    break;
                case 6:
                    power += character.calcMagicPowerEarth() + status.getEarthBonus();
                    break;
                case 7:
                    power += character.calcMagicPowerNature() + status.getNatureBonus();
                    break;
                case 8:
                    power += character.calcMagicPowerLife() + status.getLifeBonus();
                    break;
                case 9:
                    power += character.calcMagicPowerMoonOnly() + status.getMoonBonus();
                    break;
                case 10:
                    power += character.calcMagicPowerSunOnly() + status.getSunBonus();
                    break;
                case 11:
                    power += character.calcMagicPowerStarOnly() + status.getStarBonus();
                    break;
                default:
                    break;
            }
        }
        // Negative battle bonuses can pull the sum below zero, so the result is floored at 0. An
        // empty powerTypes list also yields 0.
        return (power < 0) ? 0 : power;
    }

    /** モンスターの MonsterData をパーティの平均値で補正し、BattleCharacter に変換する。 */
    private BattleCharacter createMonster(MonsterData data, Activity activity) {
        // statGrowth divides each party average. 100 / (size × 10) is 10 for one member, 5 for
        // two, 3 for three and 2 for four or five, so a larger party passes more of its average on
        // to each monster.
        int statGrowth = 100 / (ActivityRegistry.getInstance().getSaveData().getPartyList().size() * 10);
        int avgHp = 0;
        int avgStr = 0;
        int avgVit = 0;
        int avgAgi = 0;
        int avgBattleCountBack = 0;
        int avgBattleCountMiddle = 0;
        int avgBattleCountFront = 0;
        int avgLife = 0;
        int avgNature = 0;
        int avgSoul = 0;
        int avgMoon = 0;
        int avgStar = 0;
        int avgSun = 0;

        // Sums max HP, strength, vitality, agility, the three row battle counts and the six magic
        // levels over every party member.
        for (BattleCharacter character : ActivityRegistry.getInstance().getSaveData().getPartyList()) {
            avgHp += character.getHitPoint().getMax();
            avgStr += character.getParamStr();
            avgVit += character.getParamVit();
            avgAgi += character.getParamAgi();
            avgBattleCountBack += character.getBattleCountBack();
            avgBattleCountMiddle += character.getBattleCountMiddle();
            avgBattleCountFront += character.getBattleCountFront();

            avgLife += character.getParamMagicLvLife();
            avgNature += character.getParamMagicLvNature();
            avgSoul += character.getParamMagicLvSoul();
            avgMoon += character.getParamMagicLvMoon();
            avgStar += character.getParamMagicLvStar();
            avgSun += character.getParamMagicLvSun();
        }

        // Each sum becomes an integer average and is then divided by statGrowth. A party of four
        // with total max HP 1600 averages 400, and 400 / 2 = 200 HP is added to the monster.
        avgHp = (avgHp / ActivityRegistry.getInstance().getSaveData().getPartyList().size()) / statGrowth;
        avgStr = (avgStr / ActivityRegistry.getInstance().getSaveData().getPartyList().size()) / statGrowth;
        avgVit = (avgVit / ActivityRegistry.getInstance().getSaveData().getPartyList().size()) / statGrowth;
        avgAgi = (avgAgi / ActivityRegistry.getInstance().getSaveData().getPartyList().size()) / statGrowth;
        avgBattleCountBack = (avgBattleCountBack / ActivityRegistry.getInstance().getSaveData().getPartyList().size()) / statGrowth;
        avgBattleCountMiddle = (avgBattleCountMiddle / ActivityRegistry.getInstance().getSaveData().getPartyList().size()) / statGrowth;
        avgBattleCountFront = (avgBattleCountFront / ActivityRegistry.getInstance().getSaveData().getPartyList().size()) / statGrowth;

        avgLife = (avgLife / ActivityRegistry.getInstance().getSaveData().getPartyList().size()) / statGrowth;
        avgNature = (avgNature / ActivityRegistry.getInstance().getSaveData().getPartyList().size()) / statGrowth;
        avgSoul = (avgSoul / ActivityRegistry.getInstance().getSaveData().getPartyList().size()) / statGrowth;
        avgMoon = (avgMoon / ActivityRegistry.getInstance().getSaveData().getPartyList().size()) / statGrowth;
        avgStar = (avgStar / ActivityRegistry.getInstance().getSaveData().getPartyList().size()) / statGrowth;
        avgSun = (avgSun / ActivityRegistry.getInstance().getSaveData().getPartyList().size()) / statGrowth;

        // The scaled averages are written back into the fields of the passed MonsterData before
        // conversion, so the returned BattleCharacter is built from the boosted values.
        data.hitPoint = avgHp + data.hitPoint;
        data.paramStr += avgStr;
        data.paramVit += avgVit;
        data.paramAgi += avgAgi;
        data.battleCountBack += avgBattleCountBack;
        data.battleCountMiddle += avgBattleCountMiddle;
        data.battleCountFront += avgBattleCountFront;

        data.paramMagicLvLife += avgLife;
        data.paramMagicLvNature += avgNature;
        data.paramMagicLvSoul += avgSoul;
        data.paramMagicLvMoon += avgMoon;
        data.paramMagicLvStar += avgStar;
        data.paramMagicLvSun += avgSun;

        // In location_deep, monsters get a further random boost. One roll picks both a bonus-HP
        // tier and enchantLv, and each stat then gains stat / enchantLv, so a smaller enchantLv
        // means a larger boost.
        if (ActivityRegistry.getInstance().getSaveData().getLocation() == Location.location_deep) {
            Logger.info("封印の洞窟のため、モンスターの能力を増大させます");
            int random = ButtonState.random(100);
            int enchantLv = 50;
            // Rolls above 97 give the top tier: 3000 HP per random(10) step and a fifth of each
            // stat. Above 90 gives 2000 and a tenth, above 85 gives 1000 and a twentieth, above 70
            // gives 500 and a thirtieth, and anything else gives 100 and a fiftieth. For example,
            // Str 200 at enchantLv 5 becomes 240.
            if (random > 97) {
                enchantLv = 5;
                data.hitPoint += 3000 * ButtonState.random(10);
            } else if (random > 90) {
                enchantLv = 10;
                data.hitPoint += 2000 * ButtonState.random(10);
            } else if (random > 85) {
                enchantLv = 20;
                data.hitPoint += 1000 * ButtonState.random(10);
            } else if (random > 70) {
                enchantLv = 30;
                data.hitPoint += 500 * ButtonState.random(10);
            } else {
                enchantLv = 50;
                data.hitPoint += 100 * ButtonState.random(10);
            }
            // Integer division means stats smaller than enchantLv gain nothing; a Vit of 40 at
            // enchantLv 50 stays 40.
            data.paramStr += data.paramStr / enchantLv;
            data.paramVit += data.paramVit / enchantLv;
            data.paramAgi += data.paramAgi / enchantLv;
            data.paramMagicLvLife += data.paramMagicLvLife / enchantLv;
            data.paramMagicLvNature += data.paramMagicLvNature / enchantLv;
            data.paramMagicLvSoul += data.paramMagicLvSoul / enchantLv;
            data.paramMagicLvMoon += data.paramMagicLvMoon / enchantLv;
            data.paramMagicLvStar += data.paramMagicLvStar / enchantLv;
            data.paramMagicLvSun += data.paramMagicLvSun / enchantLv;
        }
        // Row battle counts above 500 are reset to fixed values: 300 for back, 400 for middle and
        // 600 for front. A front count of 520 therefore rises to 600, while a back count of 520
        // drops to 300.
        if (data.battleCountBack > 500) {
            data.battleCountBack = 300;
        }
        if (data.battleCountMiddle > 500) {
            data.battleCountMiddle = 400;
        }
        if (data.battleCountFront > 500) {
            data.battleCountFront = 600;
        }
        // Conversion comes last, so every adjustment above is carried into the new
        // BattleCharacter.
        return new BattleCharacter(data, activity);
    }

    /** 戦闘勝利後のパラメータアップを処理し、表示するメッセージを返す。 */
    private String applyParamUp(ActivityBattle battle, BattleCharacter charactor) {
        // random1 is checked against the level-up chance, random2 picks the outcome group, and
        // arts picks which stat grows in the random-stat branch. All three are rolled up front,
        // even on paths that ignore some of them.
        int random1 = ButtonState.roll(100);
        int random2 = ButtonState.roll(100);
        int arts = ButtonState.roll(22);
        String paramUpMessage = null;
        Logger.debug("charactor = " + charactor.getName());
        // The battle count is raised for every member, whether or not a parameter grows.
        charactor.increaseBattleCount();

        // When the parameter sum is not below the sense limit, only sense or HP can grow. random2
        // under 15 raises sense by random(4)+1. From 15 to 24, sense rises if max HP is already
        // 999 or more, and HP rises otherwise. 25 and above grants nothing.
        if (!charactor.isParamSumBelowSense()) {
            if (random2 < 15) {
                paramUpMessage = battle.getString(R.string.code_battle_03_paramup_sense, charactor.getName());
                int levelUp = ButtonState.random(4) + 1;
                charactor.addParamSense(levelUp);
                raiseFriendship(charactor);
            } else if (random2 < 25) {
                if (charactor.getHitPoint().getMax() >= 999) {
                    paramUpMessage = battle.getString(R.string.code_battle_03_paramup_sense, charactor.getName());
                    int levelUp = ButtonState.random(4) + 1;
                    charactor.addParamSense(levelUp);
                    raiseFriendship(charactor);
                } else {
                    Logger.debug("素養上限でのHPアップ");
                    paramUpMessage = battle.getString(R.string.code_battle_04_paramup_hp, charactor.getName());
                    charactor.getHitPoint().increase();
                }
            }
            // This log runs on every path of this branch, including the paths that just raised
            // sense or HP.
            Logger.debug("素養値を超えているため、レベルアップ不可");
        } else {
            // Healthy-finish test: current HP must be non-zero and max / current, in integer
            // division, must be under 10. Max 500 with current 60 gives 8 and qualifies. Current
            // 40 gives 12 and, like 0 HP, goes to the low-HP branch below.
            if ((charactor.getHitPoint().getCurrent() != 0)
                    && (charactor.getHitPoint().getMax() / charactor.getHitPoint().getCurrent()) < 10) {
                // The level-up chance is luck power plus 30, capped at 50. Luck 12 gives 42, so
                // random1 of 42 or less succeeds and friendship is raised before any stat grows.
                int judgeSkillUp = charactor.calcLuckPower() + 30;
                if (judgeSkillUp > 50) {
                    judgeSkillUp = 50;
                }
                Logger.debug("レベルアップ確率=" + judgeSkillUp);
                if (random1 <= judgeSkillUp) {
                    raiseFriendship(charactor);
                    // random2 under 30 grows a stat chosen by arts by random(2)+1. Any other value
                    // grows the stat tied to the current skill's param type by exactly 1.
                    if (random2 < 30) {
                        int levelUp = ButtonState.random(2) + 1;
                        // arts 1–2 gives strength, 3–5 vitality, 6–8 agility, 9 luck, and 10, 11,
                        // 12 sun, moon and star. 16–17 gives nature, 18–19 life and 20–21 soul.
                        // Values 13 to 15 and anything else unlisted take the default and raise
                        // HP.
                        switch (arts) {
                            case 1:
                            case 2:
                                paramUpMessage = battle.getString(R.string.code_battle_05_paramup_str, charactor.getName());
                                charactor.addParamStr(levelUp);
                                break;
                            case 3:
                            case 4:
                            case 5:
                                paramUpMessage = battle.getString(R.string.code_battle_06_paramup_vit, charactor.getName());
                                charactor.addParamVit(levelUp);
                                break;
                            case 6:
                            case 7:
                            case 8:
                                paramUpMessage = battle.getString(R.string.code_battle_07_paramup_agi, charactor.getName());
                                charactor.addParamAgi(levelUp);
                                break;
                            case 9:
                                paramUpMessage = battle.getString(R.string.code_battle_08_paramup_luk, charactor.getName());
                                charactor.addParamLuk(levelUp);
                                break;
                            case 10:
                                paramUpMessage = battle.getString(R.string.code_battle_09_paramup_arts_sun, charactor.getName());
                                charactor.addParamMagicLvSun(levelUp);
                                break;
                            case 11:
                                paramUpMessage = battle.getString(R.string.code_battle_10_paramup_arts_moon, charactor.getName());
                                charactor.addParamMagicLvMoon(levelUp);
                                break;
                            case 12:
                                paramUpMessage = battle.getString(R.string.code_battle_11_paramup_arts_star, charactor.getName());
                                charactor.addParamMagicLvStar(levelUp);
                                break;
                            case 16:
                            case 17:
                                paramUpMessage = battle.getString(R.string.code_battle_12_paramup_arts_nature, charactor.getName());
                                charactor.addParamMagicLvNature(levelUp);
                                break;
                            case 18:
                            case 19:
                                paramUpMessage = battle.getString(R.string.code_battle_13_paramup_arts_life, charactor.getName());
                                charactor.addParamMagicLvLife(levelUp);
                                break;
                            case 20:
                            case 21:
                                paramUpMessage = battle.getString(R.string.code_battle_14_paramup_arts_soul, charactor.getName());
                                charactor.addParamMagicLvSoul(levelUp);
                                break;
                            default:
                                paramUpMessage = battle.getString(R.string.code_battle_04_paramup_hp, charactor.getName());
                                charactor.getHitPoint().increase();
                                break;
                        }
                    } else {
                        // Param types 0 to 9 map to strength, vitality, agility, luck, sun, moon,
                        // star, nature, life and soul, in that order. Any other type raises HP
                        // instead.
                        switch (charactor.getCurrentSkill(battle).getSkill().getParamType()) {
                            case 0:
                                paramUpMessage = battle.getString(R.string.code_battle_05_paramup_str, charactor.getName());
                                charactor.addParamStr(1);
                                break;
                            case 1:
                                paramUpMessage = battle.getString(R.string.code_battle_06_paramup_vit, charactor.getName());
                                charactor.addParamVit(1);
                                break;
                            case 2:
                                paramUpMessage = battle.getString(R.string.code_battle_07_paramup_agi, charactor.getName());
                                charactor.addParamAgi(1);
                                break;
                            case 3:
                                paramUpMessage = battle.getString(R.string.code_battle_08_paramup_luk, charactor.getName());
                                charactor.addParamLuk(1);
                                break;
                            case 4:
                                paramUpMessage = battle.getString(R.string.code_battle_09_paramup_arts_sun, charactor.getName());
                                charactor.addParamMagicLvSun(1);
                                break;
                            case 5:
                                paramUpMessage = battle.getString(R.string.code_battle_10_paramup_arts_moon, charactor.getName());
                                charactor.addParamMagicLvMoon(1);
                                break;
                            case 6:
                                paramUpMessage = battle.getString(R.string.code_battle_11_paramup_arts_star, charactor.getName());
                                charactor.addParamMagicLvStar(1);
                                break;
                            case 7:
                                paramUpMessage = battle.getString(R.string.code_battle_12_paramup_arts_nature, charactor.getName());
                                charactor.addParamMagicLvNature(1);
                                break;
                            case 8:
                                paramUpMessage = battle.getString(R.string.code_battle_13_paramup_arts_life, charactor.getName());
                                charactor.addParamMagicLvLife(1);
                                break;
                            case 9:
                                paramUpMessage = battle.getString(R.string.code_battle_14_paramup_arts_soul, charactor.getName());
                                charactor.addParamMagicLvSoul(1);
                                break;
                            default:
                                paramUpMessage = battle.getString(R.string.code_battle_04_paramup_hp, charactor.getName());
                                charactor.getHitPoint().increase();
                                break;
                        }
                    }
                } else {
                    Logger.debug("レベルアップなし");
                }
            } else {
                // Finishing a battle at low HP grants Vit (under 30) or HP (60 and over), each
                // lowering friendship; rolls 30 to 59 grant nothing.
                if (random2 < 30) {
                    // Vitality and HP rewards here also lower friendship, unlike the
                    // healthy-finish branch, which raises it.
                    paramUpMessage = battle.getString(R.string.code_battle_06_paramup_vit, charactor.getName());
                    charactor.addParamVit(1);
                    lowerFriendship(charactor);
                } else if (30 <= random2 && random2 < 60) {
                    Logger.debug("レベルアップなし");
                } else {
                    paramUpMessage = battle.getString(R.string.code_battle_04_paramup_hp, charactor.getName());
                    charactor.getHitPoint().increase();
                    lowerFriendship(charactor);
                }
            }
        }
        // Null means nothing grew, and finishBattle then shows no message for this member.
        return paramUpMessage;
    }

    /** 出現するモンスターを抽選して生成する。 */
    private List<BattleCharacter> spawnMonsters(int count, Activity battle) {
        List<BattleCharacter> result = new ArrayList<>();
        // The lookup level is the leader's total battle count plus a location bonus: 40 at the
        // forest monument, 60 at the imperial capital and 20 in other dungeons. A leader with 100
        // battles in a dungeon therefore draws from level 120.
        int battleCount = ActivityRegistry.getInstance().getSaveData().getPartyList().get(0).getBattleCountTotal();

        if (ActivityRegistry.getInstance().getSaveData().getLocation() == Location.location_forest_monument) {
            battleCount += 40;
        } else if (ActivityRegistry.getInstance().getSaveData().getLocation() == Location.location_imperial_capital) {
            battleCount += 60;
        } else if (ActivityRegistry.getInstance().getSaveData().getLocation().isDungeon()) {
            battleCount += 20;
        }

        Logger.debug("battleCount = " + battleCount);
        List<MonsterData> monsterList = MonsterRepository.getMonsterList(battleCount, battle.getApplicationContext());
        List<MonsterData> weakList = null;
        Logger.debug("monsterList Size = " + monsterList.size() + ", maxcount=" + count);

        // A weak pool is loaded and mixed in once the leader has more than 650 total battles. This
        // threshold uses the raw count, not the location-adjusted battleCount.
        if (ActivityRegistry.getInstance().getSaveData().getPartyList().get(0).getBattleCountTotal() > 650) {
            weakList = MonsterRepository.getWeakMonsterList(battleCount, battle.getApplicationContext());
        }
        // count is reduced to the pool size so the distinct-ID loop below can finish. With 3
        // requested and 2 candidates, only 2 are drawn.
        if (monsterList.size() < count) {
            Logger.debug("maxcountをmonsterList Sizeに更新します");
            count = monsterList.size();
        }

        if (weakList != null) {
            // In the mixed draw, the first strongPickCount accepted picks come from the strong
            // pool and the rest from the weak pool. For example, count 4 yields 3 strong monsters
            // and 1 weak one.
            int strongPickCount = 1;
            // The number of strong picks before the switch to the weak pool. With count 1 it stays
            // 1, so a single monster comes from the strong pool.
            switch (count) {
                case 2:
                    strongPickCount = 1;
                    break;
                case 3:
                    strongPickCount = 2;
                    break;
                case 4:
                    strongPickCount = 3;
                    break;
                case 5:
                    strongPickCount = 4;
                    break;
            }
            int i = 0;
            int j = 0;
            while (i < count) {
                MonsterData data;
                // j counts accepted strong picks; once it equals strongPickCount, the weak pool is
                // used instead.
                if (strongPickCount != j) {
                    data = monsterList.get(ButtonState.roll(monsterList.size() - 1));
                    j++;
                    Logger.info("強い敵を選択");
                } else {
                    data = weakList.get(ButtonState.roll(weakList.size() - 1));
                    Logger.info("弱い敵を選択");
                }
                // A draw whose ID is already in result is rejected and redrawn, so a spawned group
                // never holds two monsters with the same ID.
                boolean isContinue = false;
                for (BattleCharacter chara : result) {
                    Logger.debug("chara.id()=" + chara.getCharacterId());
                    Logger.debug("data.monster_id=" + data.id);
                    if (chara.getCharacterId().equals(data.id)) {
                        Logger.debug("continue");
                        isContinue = true;
                        break;
                    }
                }
                if (isContinue) {
                    // j is decremented before retrying, to undo the count for the rejected draw.
                    j--;
                    continue;
                }
                // Each accepted pick is scaled to the party by createMonster and then placed in a
                // random row.
                BattleCharacter monster = createMonster(data, battle);
                monster.battleLocateMonsterRandom();
                Logger.info("敵キャラクター登録：" + monster.getName());
                result.add(monster);
                i++;
            }
        } else {
            // Without a weak pool, every pick comes from monsterList, with the same rejection of
            // duplicate IDs.
            int i = 0;
            while (i < count) {
                MonsterData data = monsterList.get(ButtonState.roll(monsterList.size() - 1));
                boolean isContinue = false;
                for (BattleCharacter chara : result) {
                    Logger.debug("chara.id()=" + chara.getCharacterId());
                    Logger.debug("data.monster_id=" + data.id);
                    if (chara.getCharacterId().equals(data.id)) {
                        Logger.debug("continue");
                        isContinue = true;
                        break;
                    }
                }
                if (isContinue) {
                    continue;
                }
                BattleCharacter monster = createMonster(data, battle);
                monster.battleLocateMonsterRandom();
                Logger.info("敵キャラクター登録：" + monster.getName());
                result.add(monster);
                i++;
            }
        }
        return result;
    }

    /** アーツの対象種別に応じてターゲットを選択する。 */
    private List<BattleCharacter> selectTargets(BattleCharacter attacker, ArtsData artsData) {
        // Own and enemy sides are resolved from the attacker's Side, and targets are then chosen
        // by the art's targetSide and targetRange. For a monster attacker, the enemies are the
        // party list and the allies are the monster list.
        List<BattleCharacter> targetList = new ArrayList<>();
        List<BattleCharacter> ownList = new ArrayList<>();
        List<BattleCharacter> enemyList = new ArrayList<>();

        if (attacker.getType() == Side.Monster) {
            ownList = monsters;
            enemyList = ActivityRegistry.getInstance().getSaveData().getPartyList();
        } else {
            ownList = ActivityRegistry.getInstance().getSaveData().getPartyList();
            enemyList = monsters;
        }

        if (artsData.targetSide == ArtsTarget.ENEMY) {
            Logger.debug("ターゲットは敵");
            // Against enemies, SINGLE takes the lowest-HP living member of the foremost occupied
            // row. FRONT_ROW and BACK_ROW take a whole row, falling back to other rows when it is
            // empty. Any other range hits every living enemy.
            if (artsData.targetRange == ArtsTarget.SINGLE) {
                targetList = pickSingleFrontTarget(enemyList);
            } else if (artsData.targetRange == ArtsTarget.FRONT_ROW) {
                targetList = selectFrontTargets(enemyList);
            } else if (artsData.targetRange == ArtsTarget.BACK_ROW) {
                targetList = selectBackTargets(enemyList);
            } else {
                targetList = selectAliveTargets(enemyList);
            }
        } else if (artsData.targetSide == ArtsTarget.ALLY) {
            Logger.debug("ターゲットは味方");
            if (artsData.targetRange == ArtsTarget.SINGLE) {
                // Ally SINGLE goes to the most damaged ally. pickMostDamaged does not check
                // whether that ally is still alive.
                targetList = pickMostDamaged(ownList);
            } else if (artsData.targetRange == ArtsTarget.FRONT_ROW) {
                targetList = selectFrontTargets(ownList);
            } else if (artsData.targetRange == ArtsTarget.BACK_ROW) {
                targetList = selectBackTargets(ownList);
            } else {
                targetList = selectAliveTargets(ownList);
            }
        } else if (artsData.targetSide == ArtsTarget.ALLY_BAD_STATUS) {
            // ALLY_BAD_STATUS takes only the first ally, in list order, whose state is 10 or 11.
            // When no ally has either state, it falls back to the most damaged ally.
            for (BattleCharacter character : ownList) {
                if ((statusMap.get(character.getCharacterId()).getState() == 10)
                        || (statusMap.get(character.getCharacterId()).getState() == 11)) {
                    targetList.add(character);
                    break;
                }
            }
            if (targetList.isEmpty()) {
                targetList = pickMostDamaged(ownList);
            }
        } else if (artsData.targetSide == ArtsTarget.ALLY_PARAM_DOWN) {
            // ALLY_PARAM_DOWN takes the first ally whose total parameter change is negative, with
            // the same fallback.
            for (BattleCharacter character : ownList) {
                if (statusMap.get(character.getCharacterId()).getParamChangeTotal() < 0) {
                    targetList.add(character);
                    break;
                }
            }
            if (targetList.isEmpty()) {
                targetList = pickMostDamaged(ownList);
            }
        }
        // Any other targetSide leaves the list empty, and runBattle then skips the action with an
        // error log.
        Logger.debug("targetList Size = " + targetList.size());
        return targetList;
    }

    /** HP 最大欠損の 1 体を選ぶ。 */
    private List<BattleCharacter> pickMostDamaged(List<BattleCharacter> targets) {
        // Finds the largest max-minus-current HP gap. Because the comparison is <=, a tie goes to
        // the later member, so with everyone at full HP the last member is chosen. A member at 0
        // HP has the largest gap and can be picked.
        List<BattleCharacter> result = new ArrayList<>();
        BattleCharacter most = null;
        int diff = 0;
        for (BattleCharacter character : targets) {
            if (diff <= (character.getHitPoint().getMax() - character.getHitPoint().getCurrent())) {
                diff = character.getHitPoint().getMax() - character.getHitPoint().getCurrent();
                most = character;
            }
        }
        // The first member is used only when no member matched, which requires every gap to be
        // negative.
        result.add((most == null) ? targets.get(0) : most);
        return result;
    }

    /** 戦闘に登場するモンスターを生成する。 */
    private void setupMonsters(Activity activity) {
        // Upper bound on the number of monsters in one battle.
        final int MAX_MEMBERS_ON_BATTLE = 5;

        Logger.begin();
        // A non-empty list means monsters are already set for this battle. Returning here prevents
        // another group from being added on top; finishBattle and the loss paths empty the list
        // again.
        if (!monsters.isEmpty()) {
            Logger.debug("モンスターは既に登録済みです");
            Logger.end();
            return;
        }

        // 事前登録された ID を優先して使う
        if (!pendingMonsterIds.isEmpty()) {
            // Pending IDs are turned directly into BattleCharacters without createMonster, so they
            // get no party scaling and no random row placement. The list is cleared once it has
            // been consumed.
            for (String monsterId : pendingMonsterIds) {
                MonsterData data =
                        MonsterRepository.getMonster(CharactorId.fromCode(monsterId), activity.getApplicationContext());
                monsters.add(new BattleCharacter(data, activity));
            }
            pendingMonsterIds.clear();
        } else {
            // The random count is roll(party size) + 1, capped at 5. Dungeons with more than three
            // party members, and location_deep, always use the maximum instead.
            int monsterCount = ButtonState.roll(ActivityRegistry.getInstance().getSaveData().getPartyList().size()) + 1;

            if (monsterCount > 5) {
                monsterCount = 5;
            }
            if (ActivityRegistry.getInstance().getSaveData().getLocation().isDungeon()
                    && ActivityRegistry.getInstance().getSaveData().getPartyList().size() > 3) {
                monsterCount = MAX_MEMBERS_ON_BATTLE;
            }
            if (ActivityRegistry.getInstance().getSaveData().getLocation() == Location.location_deep) {
                monsterCount = MAX_MEMBERS_ON_BATTLE;
            }

            Logger.info("モンスター数 = " + monsterCount);
            monsters.addAll(spawnMonsters(monsterCount, activity));
            Logger.info("location=" + ActivityRegistry.getInstance().getSaveData().getLocation());
            Logger.info("location detail=" + ActivityRegistry.getInstance().getSaveData().getLocationDetail());

            // 封印の洞窟では階層に応じてモンスター構成を差し替える
            if (ActivityRegistry.getInstance().getSaveData().getLocation() == Location.location_deep) {
                Logger.info("封印の洞窟のモンスターを追加します");
                // The deep floor decides the group. On every floor divisible by 3, the random
                // spawn is discarded and replaced with a fixed lineup, and each member is still
                // scaled by createMonster.
                int sealedLv = ActivityRegistry.getInstance().getSaveData().getDeepProgress().getFloor();
                // Lineup sizes vary: floor 3 gives five fixed monsters, floor 15 gives three and
                // floor 48 gives one. Any multiple of 3 without its own case, including 0 and
                // floors past 48, gives only the default monster.
                if ((sealedLv % 3) == 0) {
                    monsters.clear();
                    switch (sealedLv) {
                        case 3:
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_tedes,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_hijides,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_mimides,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_asides,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_hizades,
                                    activity), activity));
                            break;
                        case 6:
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_sirousa,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_ussa,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_ussa_knight,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_ussa_woria,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_ussa_master,
                                    activity), activity));
                            break;
                        case 9:
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_nyaos,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_nyaoboxer,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_nyaoknight,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_nyaosubox,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_hobnyaos,
                                    activity), activity));
                            break;
                        case 12:
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_hedoron,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_hedoron_uncle,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_hedoron_highclass,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_hedronsky,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_hedronmaster,
                                    activity), activity));
                            break;
                        case 15:
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_enpiturider,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_siza,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_dorirun,
                                    activity), activity));
                            break;
                        case 18:
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_icemonster,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_iceknight,
                                    activity), activity));
                            break;
                        case 21:
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_smoke,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_icoss,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_smokemaker,
                                    activity), activity));
                            break;
                        case 24:
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_onion,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_kurenai,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_touzoku,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_misidi,
                                    activity), activity));
                            break;
                        case 27:
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_kuza,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_matagin,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_reisiki,
                                    activity), activity));
                            break;
                        case 30:
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_teesyu,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_mimikaki,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_mimides,
                                    activity), activity));
                            break;
                        case 33:
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_escap,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_nullpon,
                                    activity), activity));
                            break;
                        case 36:
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_hiyayako,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_beer,
                                    activity), activity));
                            break;
                        case 39:
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_deamon_knight,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_deamon_mage,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_petit_deamon,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_deamon_ranser,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_deamon_warrior,
                                    activity), activity));
                            break;
                        case 42:
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_nullpon,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_siza,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_hiyayako,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_iceknight,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_naganeggi,
                                    activity), activity));
                            break;
                        case 45:
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_icoss,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_kurenai,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_hiyayako,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_matagin,
                                    activity), activity));
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_mimikaki,
                                    activity), activity));
                            break;
                        case 48:
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_sadak,
                                    activity), activity));
                            break;
                        default:
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_tofu,
                                    activity), activity));
                            break;
                    }
                } else {
                    // On other floors, the first random spawn is swapped for one of nine special
                    // monsters chosen by random(13). Every other result gives the default monster,
                    // so the group size stays the same.
                    monsters.remove(0);
                    switch (ButtonState.random(13)) {
                        case 0:
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_syoyu,
                                    activity), activity));
                            break;
                        case 1:
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_kyas,
                                    activity), activity));
                            break;
                        case 2:
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_naganeggi,
                                    activity), activity));
                            break;
                        case 3:
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_hiyayako,
                                    activity), activity));
                            break;
                        case 4:
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_koyadofu,
                                    activity), activity));
                            break;
                        case 5:
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_deamon_knight,
                                    activity), activity));
                            break;
                        case 6:
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_deamon_mage,
                                    activity), activity));
                            break;
                        case 7:
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_deamon_ranser,
                                    activity), activity));
                            break;
                        case 8:
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_deamon_warrior,
                                    activity), activity));
                            break;
                        default:
                            monsters.add(createMonster(MonsterRepository.getMonster(
                                    CharactorId.charactor_enemy_tofu,
                                    activity), activity));
                            break;
                    }
                }
            }
        }
        Logger.end();
    }

    /** 友情値を +1（有効時のみ）。 */
    private void raiseFriendship(BattleCharacter character) {
        // Friendship changes only when the registry enables it; lowerFriendship mirrors this with
        // -1.
        if (ActivityRegistry.getInstance().isFriendshipEnabled()) {
            Logger.debug("友情がアップ");
            character.addFriendship(1);
        }
    }

    /** 1 体への攻撃処理 + 追加効果（毒・麻痺・バフ等）の適用。 */
    private void performAttack(BattleCharacter attacker, BattleCharacter enemy, ArtsData artsData, Activity activity) {
        // HP is not touched here. The result is stored through enemy.setDamage, and status changes
        // go into statusMap, leaving applyHpChanges to commit damage after the animation.
        // enableAddEfectFlg carries whether added effects may land, and the immunity abilities
        // clear it.
        boolean enableAddEfectFlg = true;
        Logger.info("charactor = " + attacker.getName() + " arts = " + artsData.name);
        int battleCount = attacker.getBattleCountCurrent();
        Logger.info("battleCount = " + battleCount);
        // Both lookups rely on startBattle having registered the attacker and target IDs in
        // statusMap.
        CharactorBattleStatus srcStatus = statusMap.get(attacker.getCharacterId());
        CharactorBattleStatus dstStatus = statusMap.get(enemy.getCharacterId());

        // Heals (healType 1) and no-miss skills skip the hit roll entirely.
        if ((artsData.healType != 1)
                && (!attacker.getCurrentSkill(activity).getSkill().isNoMiss())) {
            Logger.debug("命中率を算出します");
            int srcAgi = attacker.calcAgilityPower() + srcStatus.getAgiBonus();
            int dstAgi = enemy.calcAgilityPower() + dstStatus.getAgiBonus();

            Logger.debug("srcAgi = " + srcAgi);
            Logger.debug("dstAgi = " + dstAgi);
            // The hit rate is 90 plus the agility gap, floored at 80 and not capped above. Agility
            // 50 against 30 gives 110; 30 against 50 gives 70, which is raised to 80.
            int hitRate = 90 + (srcAgi - dstAgi);
            if (hitRate < 80) {
                hitRate = 80;
            }

            int rate = ButtonState.roll(100);
            Logger.info("命中率 = " + hitRate);

            // The snipe ability raises the threshold to 100. A miss records 0 damage and returns
            // before any break ability, immunity, self-debuff or added effect is handled.
            if (rate > ((attacker.getAbilityAll() == AbilityType.snipe) ? 100 : hitRate)) {
                enemy.setDamage(0);
                return;
            }
        }

        // Attack and defence are summed over the same powerTypes list, so each attack type is met
        // by the defence mix that calcDefence assigns to it.
        int attackPower = calcAttackPower(artsData, attacker, srcStatus);
        int defencePower = calcDefence(artsData, enemy, dstStatus);
        Logger.info("attack = " + attackPower);
        Logger.info("defence = " + defencePower);
        // skillRate scales the art's power by its stability rate; power 150 at rate 80 gives 120.
        int skillRate = artsData.power * artsData.stability.getRate() / 100;

        Logger.info("rate = " + skillRate);

        // 防御を考慮しない基本ダメージ（防御無視・回復系でも使う）
        int baseDamage = attackPower * (skillRate / 10) + skillRate / 5 + battleCount + ButtonState.damageVariance();
        // With attackPower 100, skillRate 120 and battleCount 30, baseDamage is 100 × 12 + 24 + 30
        // plus variance, about 1254. guardValue applies the same skillRate / 10 multiplier to
        // defence, so defence 80 gives 960 + 24 plus variance.
        int guardValue = (skillRate / 10) * defencePower + skillRate / 5 + ButtonState.damageVariance();
        int hitDamage;
        // Heals use baseDamage as it is. Attacks subtract guardValue, replace a negative gap with
        // random(10), and then add battleCount / 5 and random(20). In the example, the gap of
        // about 270 becomes about 276 plus the roll.
        if (artsData.healType == 1) {
            Logger.info("HP増加系の技です.artsName=" + artsData.name);
            hitDamage = baseDamage;
        } else {
            int diff = baseDamage - guardValue;
            if (diff < 0) {
                diff = ButtonState.random(10);
            }
            hitDamage = diff + battleCount / 5 + ButtonState.random(20);
        }

        // Below 1000 battles, the art's maxDamage acts as a ceiling: any result above it becomes
        // maxDamage minus random(100).
        if ((battleCount < 1000) && (hitDamage > artsData.maxDamage)) {
            hitDamage = artsData.maxDamage - ButtonState.random(100);
        }

        // 特定アビリティ（破砕系）
        if (attacker.getAbilityAll() == AbilityType.breakBeast && artsData.healType == 0 && artsData.targetRange == ArtsTarget.SINGLE) {
            boolean bBeast = false;
            for (Integer effectType : artsData.attributes) {
                if (effectType == 1) { bBeast = true; break; }
            }
            if (bBeast && enemy.getParamSense() == 1) {
                artsData.addEffect = 12;
                artsData.addEffectRate = 95;
            }
        } else if (attacker.getAbilityAll() == AbilityType.breakSoul && artsData.healType == 0 && artsData.targetRange == ArtsTarget.SINGLE) {
            boolean bSoul = false;
            for (Integer effectType : artsData.attributes) {
                if (effectType == 1) { bSoul = true; break; }
            }
            if (bSoul && enemy.getParamSense() == 2) {
                artsData.addEffect = 12;
                artsData.addEffectRate = 95;
            }
        } else if (attacker.getAbilityAll() == AbilityType.breakDevel && artsData.healType == 0 && artsData.targetRange == ArtsTarget.SINGLE) {
            boolean bDev = false;
            for (Integer effectType : artsData.attributes) {
                if (effectType == 1) { bDev = true; break; }
            }
            if (bDev && enemy.getParamSense() == 3) {
                artsData.addEffect = 12;
                artsData.addEffectRate = 95;
            }
        }

        // Only the first matching ability in this chain is used. noChangeStatus resets the
        // target's state and blocks added effects but keeps the damage. The noEffect abilities
        // zero both damage and effects when any of the art's attributes is on their list.
        if (enemy.getAbilityAll() == AbilityType.noChangeStatus) {
            dstStatus.resetState();
            enableAddEfectFlg = false;
        } else if (enemy.getAbilityAll() == AbilityType.noEffectHeaven && artsData.healType == 0) {
            for (Integer effectType : artsData.attributes) {
                if (effectType == 21 || effectType == 23 || effectType == 22 || effectType == 20) {
                    hitDamage = 0;
                    enableAddEfectFlg = false;
                    break;
                }
            }
        } else if (enemy.getAbilityAll() == AbilityType.noEffectEarth && artsData.healType == 0) {
            for (Integer effectType : artsData.attributes) {
                if (effectType == 12 || effectType == 11 || effectType == 10) {
                    hitDamage = 0;
                    enableAddEfectFlg = false;
                    break;
                }
            }
        } else if (enemy.getAbilityAll() == AbilityType.noEffectArts && artsData.healType == 0) {
            for (Integer effectType : artsData.attributes) {
                if (effectType == 2) {
                    hitDamage = 0;
                    enableAddEfectFlg = false;
                    break;
                }
            }
        } else if (enemy.getAbilityAll() == AbilityType.avatar && artsData.healType == 0
                && ButtonState.roll(100) > 60) {
            // avatar reaches this branch only when its roll(100) came out above 60; the hit and
            // its effects are then dropped.
            hitDamage = 0;
            enableAddEfectFlg = false;
        }

        // 自身の能力を下げる追加効果は攻撃者自身に適用する
        if (ArtsEffectType.fromValue(artsData.addEffect) == ArtsEffectType.arts_add_all_down_self
                && ButtonState.roll(100) <= artsData.addEffectRate) {
            // Each stat gets its own calcEffectValue call, and since that method has no random
            // part, every stat is lowered by the same amount. This self-debuff does not check
            // enableAddEfectFlg, so it lands even when the target is immune.
            statusMap.get(attacker.getCharacterId()).downStr(calcEffectValue(artsData, attacker));
            statusMap.get(attacker.getCharacterId()).downVit(calcEffectValue(artsData, attacker));
            statusMap.get(attacker.getCharacterId()).downAgi(calcEffectValue(artsData, attacker));
            statusMap.get(attacker.getCharacterId()).downLuk(calcEffectValue(artsData, attacker));
            statusMap.get(attacker.getCharacterId()).downSoul(calcEffectValue(artsData, attacker));
            statusMap.get(attacker.getCharacterId()).downLife(calcEffectValue(artsData, attacker));
            statusMap.get(attacker.getCharacterId()).downNature(calcEffectValue(artsData, attacker));
            statusMap.get(attacker.getCharacterId()).downStar(calcEffectValue(artsData, attacker));
            statusMap.get(attacker.getCharacterId()).downMoon(calcEffectValue(artsData, attacker));
            statusMap.get(attacker.getCharacterId()).downSun(calcEffectValue(artsData, attacker));
            statusMap.get(attacker.getCharacterId()).setParamChanged(true);
        }

        Logger.debug("enableAddEfectFlg=" + enableAddEfectFlg);
        // Added effects land only when the art has an effect and no immunity cleared the flag.
        // Each case rolls its own chance against addEffectRate, so a rate of 30 succeeds on a roll
        // of 30 or less.
        if (ArtsEffectType.fromValue(artsData.addEffect) == ArtsEffectType.arts_add_default || !enableAddEfectFlg) {
            // 追加効果なし
        } else {
            Logger.debug("追加効果対象 = " + enemy.getName());
            Logger.info("追加効果 = " + ArtsEffectType.fromValue(artsData.addEffect).toString());
            Logger.info("追加効果確率 = " + artsData.addEffectRate);
            Logger.info("追加効果固定値 = " + artsData.fixValue);
            switch (ArtsEffectType.fromValue(artsData.addEffect)) {
                // Single-stat cases change one stat; the group cases change several. Heaven covers
                // sun, star and moon; earth covers life, soul and nature; magic-up covers all six
                // magic stats; skill covers strength, vitality and agility; and all covers every
                // stat. Each successful case also sets paramChanged.
                case arts_add_str_up:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        statusMap.get(enemy.getCharacterId()).upStr(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).setParamChanged(true);
                    }
                    break;
                case arts_add_vit_up:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        statusMap.get(enemy.getCharacterId()).upVit(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).setParamChanged(true);
                    }
                    break;
                case arts_add_agi_up:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        statusMap.get(enemy.getCharacterId()).upAgi(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).setParamChanged(true);
                    }
                    break;
                case arts_add_luk_up:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        statusMap.get(enemy.getCharacterId()).upLuk(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).setParamChanged(true);
                    }
                    break;
                case arts_add_sun_up:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        statusMap.get(enemy.getCharacterId()).upSun(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).setParamChanged(true);
                    }
                    break;
                case arts_add_star_up:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        statusMap.get(enemy.getCharacterId()).upStar(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).setParamChanged(true);
                    }
                    break;
                case arts_add_moon_up:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        statusMap.get(enemy.getCharacterId()).upMoon(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).setParamChanged(true);
                    }
                    break;
                case arts_add_soul_up:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        statusMap.get(enemy.getCharacterId()).upSoul(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).setParamChanged(true);
                    }
                    break;
                case arts_add_nature_up:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        statusMap.get(enemy.getCharacterId()).upNature(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).setParamChanged(true);
                    }
                    break;
                case arts_add_life_up:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        statusMap.get(enemy.getCharacterId()).upLife(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).setParamChanged(true);
                    }
                    break;
                case arts_add_heaven_up:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        // heaven_up raises sun, star and moon, each by the full effect amount.
                        statusMap.get(enemy.getCharacterId()).upSun(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).upStar(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).upMoon(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).setParamChanged(true);
                    }
                    break;
                case arts_add_earth_up:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        statusMap.get(enemy.getCharacterId()).upLife(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).upSoul(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).upNature(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).setParamChanged(true);
                    }
                    break;
                case arts_add_magic_up:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        statusMap.get(enemy.getCharacterId()).upSun(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).upStar(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).upMoon(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).upLife(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).upSoul(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).upNature(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).setParamChanged(true);
                    }
                    break;
                case arts_add_all_up:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        statusMap.get(enemy.getCharacterId()).upStr(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).upVit(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).upAgi(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).upLuk(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).upSoul(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).upLife(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).upNature(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).upStar(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).upMoon(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).upSun(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).setParamChanged(true);
                    }
                    break;
                case arts_add_skill_up:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        statusMap.get(enemy.getCharacterId()).upStr(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).upVit(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).upAgi(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).setParamChanged(true);
                    }
                    break;
                case arts_add_str_down:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        statusMap.get(enemy.getCharacterId()).downStr(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).setParamChanged(true);
                    }
                    break;
                case arts_add_vit_down:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        statusMap.get(enemy.getCharacterId()).downVit(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).setParamChanged(true);
                    }
                    break;
                case arts_add_agi_down:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        statusMap.get(enemy.getCharacterId()).downAgi(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).setParamChanged(true);
                    }
                    break;
                case arts_add_luk_down:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        statusMap.get(enemy.getCharacterId()).downLuk(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).setParamChanged(true);
                    }
                    break;
                case arts_add_moon_down:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        statusMap.get(enemy.getCharacterId()).downMoon(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).setParamChanged(true);
                    }
                    break;
                case arts_add_sun_down:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        statusMap.get(enemy.getCharacterId()).downSun(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).setParamChanged(true);
                    }
                    break;
                case arts_add_star_down:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        statusMap.get(enemy.getCharacterId()).downStar(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).setParamChanged(true);
                    }
                    break;
                case arts_add_soul_down:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        statusMap.get(enemy.getCharacterId()).downSoul(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).setParamChanged(true);
                    }
                    break;
                case arts_add_life_down:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        statusMap.get(enemy.getCharacterId()).downLife(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).setParamChanged(true);
                    }
                    break;
                case arts_add_nature_down:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        statusMap.get(enemy.getCharacterId()).downNature(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).setParamChanged(true);
                    }
                    break;
                case arts_add_magic_down:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        // magic_down makes a single downMagic call rather than one call per magic
                        // stat.
                        statusMap.get(enemy.getCharacterId()).downMagic(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).setParamChanged(true);
                    }
                    break;
                case arts_add_heaven_down:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        statusMap.get(enemy.getCharacterId()).downSun(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).downMoon(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).downStar(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).setParamChanged(true);
                    }
                    break;
                case arts_add_earth_down:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        statusMap.get(enemy.getCharacterId()).downSoul(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).downLife(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).downNature(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).setParamChanged(true);
                    }
                    break;
                case arts_add_all_down:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        statusMap.get(enemy.getCharacterId()).downStr(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).downVit(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).downAgi(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).downLuk(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).downSoul(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).downLife(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).downNature(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).downStar(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).downMoon(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).downSun(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).setParamChanged(true);
                    }
                    break;
                case arts_add_skill_down:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        statusMap.get(enemy.getCharacterId()).downStr(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).downVit(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).downAgi(calcEffectValue(artsData, attacker));
                        statusMap.get(enemy.getCharacterId()).setParamChanged(true);
                    }
                    break;
                case arts_add_poison:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        Logger.info("追加効果として毒を登録");
                        // Poison and stun only call the status setters; no damage is dealt and no
                        // turn is skipped here.
                        statusMap.get(enemy.getCharacterId()).setPoison();
                    }
                    break;
                case arts_add_stun:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        Logger.info("追加効果として麻痺を登録");
                        statusMap.get(enemy.getCharacterId()).setStun();
                    }
                    break;
                case arts_add_break:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        Logger.info("追加効果が防御無視のため、防御力無視ダメージへ変更");
                        statusMap.get(enemy.getCharacterId()).setBreak();
                        // A break effect replaces the damage with baseDamage, the figure computed
                        // before defence was subtracted.
                        hitDamage = baseDamage;
                    }
                    break;
                case arts_add_kill:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        Logger.info("追加効果が即死のため、最大ダメージへ変更");
                        statusMap.get(enemy.getCharacterId()).setKill();
                        // Kill sets the damage to the target's max HP, which still passes through
                        // the caps and resistances below.
                        hitDamage = enemy.getHitPoint().getMax();
                    }
                    break;
                case arts_add_cure_status:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        Logger.info("状態異常（毒・麻痺など）を回復");
                        statusMap.get(enemy.getCharacterId()).cureStatus();
                        // Each cure case also replaces the damage with baseDamage.
                        hitDamage = baseDamage;
                    }
                    break;
                case arts_add_cure_param:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        Logger.info("パラメータダウンを回復");
                        statusMap.get(enemy.getCharacterId()).cureParam();
                        statusMap.get(enemy.getCharacterId()).clearParamEffect();
                        hitDamage = baseDamage;
                    }
                    break;
                case arts_add_cure_status_param:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        Logger.info("状態異常・パラメータダウンを回復");
                        statusMap.get(enemy.getCharacterId()).cureStatusAndParam();
                        statusMap.get(enemy.getCharacterId()).clearParamEffect();
                        hitDamage = baseDamage;
                    }
                    break;
                case arts_add_rivaival:
                    if (ButtonState.roll(100) <= artsData.addEffectRate) {
                        Logger.info("追加効果として復活を登録");
                        // Revival only registers the status here; reviveFallen acts on fallen
                        // party members after damage is applied.
                        statusMap.get(enemy.getCharacterId()).setRevival();
                    }
                    break;
                default:
                    break;
            }
        }

        // Caps depend on the attacker's battle count. Under 1000 battles, anything above 9999 is
        // cut to 9999. From 1000 battles, the excess over maxDamage is cut to a fifth, so
        // maxDamage 5000 and a hit of 15000 give 7000.
        if ((battleCount < 1000) && (hitDamage > 9999)) {
            hitDamage = 9999;
        } else if ((battleCount >= 1000) && (hitDamage > 9999)) {
            hitDamage = artsData.maxDamage + ((hitDamage - artsData.maxDamage) / 5);
        }

        // 99999 is the absolute ceiling. A non-positive result with effects blocked stays at 0,
        // unless the target has noChangeStatus, which takes a small roll instead. Any other
        // non-positive hit becomes roll(10) + 1, so a landed attack always does some damage.
        if (hitDamage > 99999) {
            hitDamage = 99999;
        } else if ((hitDamage <= 0) && (!enableAddEfectFlg)) {
            if (enemy.getAbilityAll() == AbilityType.noChangeStatus) {
                hitDamage = ButtonState.roll(10) + 1;
                Logger.debug("微量ダメージを計上します。damage=" + hitDamage + ", target gerAbilityWithEquip=" + enemy.getAbilityAll());
            } else {
                Logger.debug("攻撃の無効化が発動しています。damage=" + hitDamage + ", target gerAbilityWithEquip=" + enemy.getAbilityAll());
            }
        } else if (hitDamage <= 0) {
            hitDamage = ButtonState.roll(10) + 1;
        }

        // Heals are capped at 999 minus random(15) and then negated; a negative pending damage is
        // a recovery when applyHpChanges commits it.
        if (artsData.healType == 1) {
            hitDamage = (hitDamage > 999) ? (999 - ButtonState.random(15)) : hitDamage;
            hitDamage *= -1;
        }

        // 属性耐性
        if (enemy.getAbilityAll() == AbilityType.registanceSoul && artsData.healType == 0) {
            // Resistances quarter the damage of non-heal arts when any attribute matches, using
            // integer division: 1000 becomes 250 and 3 becomes 0. As with the immunities, only the
            // first matching resistance ability is used.
            for (Integer effectType : artsData.attributes) {
                if (effectType == 11) { hitDamage /= 4; break; }
            }
        } else if (enemy.getAbilityAll() == AbilityType.registanceNature && artsData.healType == 0) {
            for (Integer effectType : artsData.attributes) {
                if (effectType == 12) { hitDamage /= 4; break; }
            }
        } else if (enemy.getAbilityAll() == AbilityType.registanceSun && artsData.healType == 0) {
            for (Integer effectType : artsData.attributes) {
                if (effectType == 21) { hitDamage /= 4; break; }
            }
        } else if (enemy.getAbilityAll() == AbilityType.registanceStar && artsData.healType == 0) {
            for (Integer effectType : artsData.attributes) {
                if (effectType == 22) { hitDamage /= 4; break; }
            }
        } else if (enemy.getAbilityAll() == AbilityType.registanceMoon && artsData.healType == 0) {
            for (Integer effectType : artsData.attributes) {
                if (effectType == 23) { hitDamage /= 4; break; }
            }
        } else if (enemy.getAbilityAll() == AbilityType.registanceEvel && artsData.healType == 0) {
            for (Integer effectType : artsData.attributes) {
                if (effectType == 90) { hitDamage /= 4; break; }
            }
        } else if (enemy.getAbilityAll() == AbilityType.registanceHeaven && artsData.healType == 0) {
            for (Integer effectType : artsData.attributes) {
                if (effectType == 21 || effectType == 23 || effectType == 22 || effectType == 20) {
                    hitDamage /= 4; break;
                }
            }
        } else if (enemy.getAbilityAll() == AbilityType.registanceEarth && artsData.healType == 0) {
            for (Integer effectType : artsData.attributes) {
                if (effectType == 11 || effectType == 12 || effectType == 10 || effectType == 13) {
                    hitDamage /= 4; break;
                }
            }
        } else if (enemy.getAbilityAll() == AbilityType.registanceArts && artsData.healType == 0) {
            for (Integer effectType : artsData.attributes) {
                if (effectType == 2) { hitDamage /= 4; break; }
            }
        }

        // 状態 13 の対象には最大 HP 分のダメージを与える
        int displayDamage = hitDamage;
        // The max-HP override requires an active added effect and the target's state to read 13
        // after the effect handling has run.
        if (ArtsEffectType.fromValue(artsData.addEffect) != ArtsEffectType.arts_add_default && enableAddEfectFlg
                && statusMap.get(enemy.getCharacterId()).getState() == 13) {
            displayDamage = enemy.getHitPoint().getMax();
        }
        // applyHpChanges commits this value after the action's animation has finished.
        enemy.setDamage(displayDamage);
    }

    /** performAttack 用の防御力計算（攻撃種別ごとの係数を集計）。 */
    private int calcDefence(ArtsData artsData, BattleCharacter character, CharactorBattleStatus status) {
        // Mirrors calcAttackPower over the art's powerTypes. Strength and vitality attacks meet
        // full vitality, agility attacks half vitality plus half agility, luck attacks luck, and
        // magic attacks a quarter of vitality plus three quarters of the matching magic power.
        int defencePower = 0;
        for (Integer typeInt : artsData.powerTypes) {
            switch (typeInt) {
                case 0:
                    defencePower += character.calcDefencePower() + status.getVitBonus();
                    break;
                case 1:
                    defencePower += character.calcDefencePower() + status.getVitBonus();
                    break;
                case 2:
                    // With vitality 80 and agility 40, an agility attack meets 40 + 20 = 60.
                    defencePower += (character.calcDefencePower() + status.getVitBonus()) / 2
                            + (character.calcAgilityPower() + status.getAgiBonus()) / 2;
                    break;
                case 3:
                    defencePower += character.calcLuckPower() + status.getLukBonus();
                    break;
                case 4:
                    defencePower += (character.calcDefencePower() + status.getVitBonus()) / 4
                            + (character.calcMagicPowerHeaven() + status.getHeavenBonus()) * 3 / 4;
                    break;
                case 5:
                    defencePower += (character.calcDefencePower() + status.getVitBonus()) / 4
                            + (character.calcMagicPowerSoulValue() + status.getSoulBonus()) * 3 / 4;
                    break;
                case 6:
                    defencePower += (character.calcDefencePower() + status.getVitBonus()) / 4
                            + (character.calcMagicPowerEarth() + status.getEarthBonus()) * 3 / 4;
                    break;
                case 7:
                    defencePower += (character.calcDefencePower() + status.getVitBonus()) / 4
                            + (character.calcMagicPowerNature() + status.getNatureBonus()) * 3 / 4;
                    break;
                case 8:
                    // Type 8 is life magic minus the raw luck power. The total is not floored, so
                    // it can be negative and raise the damage gap.
                    defencePower += -character.calcLuckPower()
                            + (character.calcMagicPowerLife() + status.getLifeBonus());
                    break;
                case 9:
                    defencePower += (character.calcDefencePower() + status.getVitBonus()) / 4
                            + (character.calcMagicPowerMoonOnly() + status.getMoonBonus()) * 3 / 4;
                    break;
                case 10:
                    defencePower += (character.calcDefencePower() + status.getVitBonus()) / 4
                            + (character.calcMagicPowerSunOnly() + status.getSunBonus()) * 3 / 4;
                    break;
                case 11:
                    defencePower += (character.calcDefencePower() + status.getVitBonus()) / 4
                            + (character.calcMagicPowerStarOnly() + status.getStarBonus()) * 3 / 4;
                    break;
                default:
                    break;
            }
        }
        return defencePower;
    }

    /** Front/Middle/Back の優先順で、HP が最も低いターゲットを 1 体に絞る。 */
    private List<BattleCharacter> pickSingleFrontTarget(List<BattleCharacter> members) {
        // Only living members are sorted into rows. The first non-empty row, in front, middle,
        // back order, supplies one member through findLowestHpIndex, and the result is empty when
        // nobody is alive.
        List<BattleCharacter> backOnly = new ArrayList<>();
        List<BattleCharacter> middleOnly = new ArrayList<>();
        List<BattleCharacter> frontOnly = new ArrayList<>();
        List<BattleCharacter> result = new ArrayList<>();

        for (BattleCharacter character : members) {
            if (character.getHitPoint().getCurrent() > 0) {
                switch (character.getFormation()) {
                    case Front:
                        frontOnly.add(character);
                        break;
                    case Middle:
                        middleOnly.add(character);
                        break;
                    case Back:
                        backOnly.add(character);
                        break;
                }
            }
        }

        if (!frontOnly.isEmpty()) {
            result.add(frontOnly.get(findLowestHpIndex(frontOnly)));
        } else if (!middleOnly.isEmpty()) {
            result.add(middleOnly.get(findLowestHpIndex(middleOnly)));
        } else if (!backOnly.isEmpty()) {
            result.add(backOnly.get(findLowestHpIndex(backOnly)));
        }
        return result;
    }

    /** 友情値を -1（有効時のみ）。 */
    private void lowerFriendship(BattleCharacter character) {
        if (ActivityRegistry.getInstance().isFriendshipEnabled()) {
            Logger.debug("友情がダウン");
            character.addFriendship(-1);
        }
    }

    /** パーティが全滅していれば全滅メッセージを表示し、true を返す。 */
    private boolean isPartyWiped(Activity activity) {
        // The party counts as wiped only if no member has HP above 0; an empty party also counts
        // as wiped.
        boolean allDown = true;
        try {
            for (BattleCharacter charactor : ActivityRegistry.getInstance().getSaveData().getPartyList()) {
                if (charactor.getHitPoint().getCurrent() > 0) {
                    allDown = false;
                    break;
                }
            }
            if (allDown) {
                // On a wipe, playback is stopped, the gameover cue is played and the loss message
                // is posted. This thread then sleeps 5.5 seconds so the message stays on screen
                // before the caller tears the battle down.
                AdManager.setPlaying(false);
                AdManager.getInstance().stop();
                AdManager.getInstance().play(battle, "gameover");
                Logger.debug("全滅しました");
                message = activity.getString(R.string.code_battle_02_lose);
                messageHandler.sendEmptyMessage(5);
                Thread.sleep(5500L);
            }
        } catch (Exception e) {
            // Any exception, including an interrupted sleep, is logged, and the result computed so
            // far is still returned.
            Logger.exception("Internal Error", e);
        }
        return allDown;
    }

    /**
     * Returns the index of the lowest current HP. With >=, a tie goes to the later index. 0 is
     * returned for an empty list or when every HP is above 99999.
     */
    private int findLowestHpIndex(List<BattleCharacter> characters) {
        int lowestHp = 99999;
        int target = 0;
        for (int i = 0; i < characters.size(); i++) {
            Logger.debug("hp=" + characters.get(i).getHitPoint().getCurrent());
            if (lowestHp >= characters.get(i).getHitPoint().getCurrent()) {
                lowestHp = characters.get(i).getHitPoint().getCurrent();
                target = i;
            }
        }
        Logger.debug("index=" + target);
        return target;
    }

    private void finishBattle(ActivityBattle battle) throws InterruptedException {
        // Victory sequence, run on the battle thread: win message, growth for each member, reward,
        // then state reset. Every message is posted and followed by a sleep, so the player sees it
        // before the next one replaces it.
        AdManager.getInstance().stop();
        AdManager.getInstance().play(battle, "battle_end_01");
        // The win and growth messages always go to the party message view.
        messageView = battle.getPartyMessageView();
        message = battle.getString(R.string.code_battle_01_win);
        messageHandler.sendEmptyMessage(5);
        Thread.sleep(2000L);

        for (BattleCharacter charactor : ActivityRegistry.getInstance().getSaveData().getPartyList()) {
            // Each member rolls growth and then runs endBattle before the next member is
            // processed, so each growth message shows in party order.
            String paramUp = applyParamUp(battle, charactor);
            if (paramUp != null) {
                message = paramUp;
                AdManager.getInstance().play(battle, "cursor04");
                messageHandler.sendEmptyMessage(5);
                Thread.sleep(1000L);
            }
            charactor.endBattle();
        }

        // The reward comes after all growth, and its money amount is based on the leader's battle
        // count as it stands after the increase in applyParamUp.
        giveBattleReward(battle);
        // The location returns to the one stored before the battle, and the stored return location
        // is reset.
        ActivityRegistry.getInstance().getSaveData().setLocation(ActivityRegistry.getInstance().getReturnLocation());
        ActivityRegistry.getInstance().setReturnLocation(Location.location_default);
        AdManager.setPlaying(false);

        // Clearing monsters and nulling statusMap lets the next startBattle spawn a fresh group
        // and rebuild the status table. isBattleRunning reads false from here on.
        monsters.clear();
        statusMap.clear();
        statusMap = null;
        Logger.info("戦闘処理フラグをOFF");
        battleRunning = false;

        // On a win, an event battle in state 1 moves to state 3; a loss sets state 2 instead.
        if (ActivityRegistry.getInstance().getEventState() == 1) {
            ActivityRegistry.getInstance().setEventState(3);
        }
    }

    private List<BattleCharacter> reviveFallen() {
        // Party members at 0 HP or below whose state is 23 are restored with recover and given a
        // pending heal of minus max HP. Their state is then reset, so a revival is used up once.
        // Monsters are never checked.
        List<BattleCharacter> result = new ArrayList<>();
        for (BattleCharacter character : ActivityRegistry.getInstance().getSaveData().getPartyList()) {
            if (character.getHitPoint().getCurrent() <= 0
                    && statusMap.get(character.getCharacterId()).getState() == 23) {
                character.getHitPoint().recover();
                // The negative damage is what the animator and the next applyHpChanges treat as a
                // heal.
                character.setDamage(character.getHitPoint().getMax() * -1);
                statusMap.get(character.getCharacterId()).resetState();
                result.add(character);
            }
        }
        return result;
    }

    private List<BattleCharacter> selectFrontTargets(List<BattleCharacter> members) {
        Logger.begin();
        // Returns every living front-row member, falling back to the whole middle row and then the
        // back row. The result is empty when no one is alive.
        List<BattleCharacter> result = new ArrayList<>();
        List<BattleCharacter> middleOnly = new ArrayList<>();
        List<BattleCharacter> backOnly = new ArrayList<>();

        for (BattleCharacter character : members) {
            if (character.getHitPoint().getCurrent() > 0) {
                switch (character.getFormation()) {
                    case Front:
                        result.add(character);
                        break;
                    case Middle:
                        middleOnly.add(character);
                        break;
                    case Back:
                        backOnly.add(character);
                        break;
                }
            }
        }

        if (!result.isEmpty()) {
            // so selected
        } else if (!middleOnly.isEmpty()) {
            result = middleOnly;
        } else {
            result = backOnly;
        }

        Logger.end();
        return result;
    }

    private void giveBattleReward(ActivityBattle battle) throws InterruptedException {
        Logger.begin();
        List<ItemData> items = null;
        // Drops require random(100) to be at or under the leader's raw luck; with luck 20, a roll
        // of 21 or more gives nothing and returns without any message.
        int judgeItemGet = ButtonState.random(100);
        int judgeFood = ButtonState.random(10);
        int judgePrice = ButtonState.random(7);
        int int_luk = ActivityRegistry.getInstance().getSaveData().getPartyList().get(0).getParamLuk();
        Logger.debug("luk=" + int_luk + ", random1=" + judgeItemGet);
        if (judgeItemGet > int_luk) {
            return;
        }

        int battleCount = ActivityRegistry.getInstance().getSaveData().getPartyList().get(0).getBattleCountTotal();

        String itemName;
        // judgeFood above 5 pays money of battleCount × (judgePrice + 1); 120 battles with
        // judgePrice 3 pays 480. Otherwise an item is drawn from the drops whose cost fits within
        // costMax.
        if (judgeFood > 5) {
            int money = (battleCount * (judgePrice + 1));
            ActivityRegistry.getInstance().getSaveData().addMoney(money);
            itemName = money + "Ω";
        } else {
            // costMax is battleCount × (battleCount / 5), capped at 200000. 300 battles give 300 ×
            // 60 = 18000, and about 1000 battles reach the cap.
            int costMax = (battleCount / 5);
            costMax = battleCount * costMax;
            if (costMax > 200000) {
                costMax = 200000;
            }
            items = ItemTable.getBattleDropItemsByCostMax(battle, costMax);
            if (!items.isEmpty()) {
                // An entry is picked by random(items.size()) and added to the save.
                ItemData itemData = items.get(ButtonState.random(items.size()));
                ActivityRegistry.getInstance().getSaveData().addItem(itemData.itemId, false);
                itemName = itemData.name;
            } else {
                // When no drop fits the cost limit, item_garakuta is given instead.
                ActivityRegistry.getInstance().getSaveData().addItem("item_garakuta", false);
                itemName = battle.getString(R.string.code_battle_15_get_garakuta);
            }
        }
        // The message shows either the amount followed by Ω or the item name, and a one-second
        // sleep keeps it visible.
        message = battle.getString(R.string.code_battle_15_get, itemName);
        AdManager.getInstance().play(battle, "cursor05");
        messageHandler.sendEmptyMessage(5);
        Thread.sleep(1000L);
    }

    private List<BattleCharacter> selectBackTargets(List<BattleCharacter> members) {
        Logger.begin();
        // Mirror of selectFrontTargets: living back-row members first, then the middle row, then
        // the front row.
        List<BattleCharacter> frontOnly = new ArrayList<>();
        List<BattleCharacter> result = new ArrayList<>();
        List<BattleCharacter> middleOnly = new ArrayList<>();

        for (BattleCharacter character : members) {
            if (character.getHitPoint().getCurrent() > 0) {
                switch (character.getFormation()) {
                    case Front:
                        frontOnly.add(character);
                        break;
                    case Middle:
                        middleOnly.add(character);
                        break;
                    case Back:
                        result.add(character);
                        break;
                }
            }
        }

        if (!result.isEmpty()) {
            // so picked Back
        } else if (!middleOnly.isEmpty()) {
            result = middleOnly;
        } else {
            result = frontOnly;
        }

        Logger.end();
        return result;
    }

    private boolean allMonstersDefeated() {
        // This also returns true for an empty monster list. It reads the die flag set by
        // applyHpChanges, not current HP.
        for (BattleCharacter mosnter : this.monsters) {
            if (!mosnter.isDie()) {
                return false;
            }
        }
        return true;
    }

    private List<BattleCharacter> selectAliveTargets(List<BattleCharacter> members) {
        // Keeps every member with HP above 0, in list order.
        List<BattleCharacter> result = new ArrayList<>();
        for (BattleCharacter character : members) {
            if (character.getHitPoint().getCurrent() > 0) {
                result.add(character);
            }
        }
        return result;
    }

    /**
     * 累積されたダメージ値を各キャラクターの HP に適用する。
     * <p>setDamage に溜められたダメージを一括で HP に反映する（回復の負ダメージも同様）。
     */
    private void applyHpChanges() {
        // Party HP is updated and pending damage zeroed, but party members get no die flag; the
        // fallen checks for them read HP directly.
        for (BattleCharacter chara : ActivityRegistry.getInstance().getSaveData().getPartyList()) {
            if (chara.getDamage() != 0) {
                chara.getHitPoint().applyDamage(chara.getDamage());
                chara.setDamage(0);
            }
        }

        for (BattleCharacter mosnter : this.monsters) {
            // Each monster's pending damage is applied once and then zeroed, so a later call does
            // not apply it again.
            if (mosnter.getDamage() != 0) {
                mosnter.getHitPoint().applyDamage(mosnter.getDamage());
                // A monster left at 0 HP by this damage is marked fallen for allMonstersDefeated.
                if (mosnter.getHitPoint().getCurrent() <= 0) {
                    mosnter.setDieFlg(true);
                }
                mosnter.setDamage(0);
            }
        }
    }

    /**
     * 戦闘参加者（味方 + モンスター）を行動順にソートしたリストを返す。
     * <p>先制アビリティ持ちを優先し、それ以外は素早さ（乱数補正込み）の大きい順。
     */
    private List<BattleCharacter> buildTurnOrder() {
        // The party is added first, then the monsters, into a new list that is sorted. Fallen
        // characters stay in the list, and runBattle skips them.
        List<BattleCharacter> turnOrderList = new ArrayList<>();
        turnOrderList.addAll(ActivityRegistry.getInstance().getSaveData().getPartyList());
        turnOrderList.addAll(this.monsters);
        Logger.debug("戦闘キャラクター総数（味方・敵）= " + turnOrderList.size());
        Collections.sort(turnOrderList, new SpeedComparator());
        for (BattleCharacter beAction : turnOrderList) {
            Logger.debug("戦闘中行動順番 name=" + beAction.getName());
        }
        return turnOrderList;
    }

    public class SpeedComparator implements Comparator {
        public int compareSpeed(BattleCharacter char1, BattleCharacter char2) {
            // A first-attack ability on char1, innate or from equipment, always sorts it earlier,
            // even when char2 has one too. Otherwise, a first-attack ability on char2 sorts char2
            // earlier. Without either, each side's agility gets a fresh speedVariance.
            int ret = 1;
            if ((char1.getAbilityAll() == AbilityType.firstAttack)
                    || (char1.getGerAbilityWithEquip() == AbilityType.firstAttack)) {
                ret = -1;
            } else if ((char2.getAbilityAll() == AbilityType.firstAttack)
                    || (char2.getGerAbilityWithEquip() == AbilityType.firstAttack)) {
                ret = 1;
            } else if (char1.calcAgilityPower() + ButtonState.speedVariance()
                    >= char2.calcAgilityPower() + ButtonState.speedVariance()) {
                // 同値判定は乱数を引き直して行う
                ret = (char1.calcAgilityPower() + ButtonState.speedVariance()
                        == char2.calcAgilityPower() + ButtonState.speedVariance()) ? 0 : -1;
            }
            // Returns -1 when char1 wins, 0 only when the redrawn values also tie, and 1
            // otherwise.
            return ret;
        }

        @Override
        public int compare(Object obj1, Object obj2) {
            // This is a raw Comparator, so both arguments are cast to BattleCharacter.
            return compareSpeed((BattleCharacter) obj1, (BattleCharacter) obj2);
        }
    }

    /** 現在の CharactorBattleStatus マップを返す。 */
    public Map<String, CharactorBattleStatus> getStatusMap() {
        // Null before startBattle and after a battle ends or the party is wiped.
        return statusMap;
    }

    /**
     * 戦闘開始処理。
     * <p>
     * - アニメーター初期化<br>
     * - モンスター生成<br>
     * - キャラステータスマップ初期化<br>
     * </p>
     */
    public void startBattle(ActivityBattle battle) {
        // The animator is created once and pointed at the new Activity for each battle, then
        // cleared so no sprites from a previous battle remain.
        Logger.begin();
        this.battle = battle;

        if (animator == null) {
            animator = new BattleAnimator(battle);
        }
        animator.setActivity(battle);
        animator.clear();
        animator.resetSprites();

        // モンスター生成（pendingIds を消費）
        setupMonsters(battle);

        // 味方・敵をアニメーターへ登録
        List<BattleCharacter> partyList = ActivityRegistry.getInstance().getSaveData().getPartyList();
        // Both lists are drawn with no acting character and their status bars are shown before the
        // opening animation starts.
        animator.setPartyList(partyList);
        animator.setMonsterList(monsters);

        animator.drawCharacters(partyList, null, battle);
        animator.drawCharacters(monsters, null, battle);
        animator.drawStatus(ActivityRegistry.getInstance().getSaveData().getPartyList());
        animator.drawStatus(monsters);
        animator.startOpening();

        // キャラステータスマップ構築
        if (statusMap == null) {
            // The map is built only when it is null, so a map left by an unfinished battle is
            // reused. There is one entry per character ID, so characters sharing an ID share one
            // status.
            statusMap = new HashMap<>();
            for (BattleCharacter character : partyList) {
                statusMap.put(character.getCharacterId(), new CharactorBattleStatus(character.getCharacterId()));
            }
            for (BattleCharacter monster : monsters) {
                statusMap.put(monster.getCharacterId(), new CharactorBattleStatus(monster.getCharacterId()));
            }
            Logger.debug("charactorBattleMap size = " + statusMap.size());
        }

        // The location switches to location_battle; finishBattle and the event-loss path restore
        // the saved return location.
        ActivityRegistry.getInstance().getSaveData().setLocation(Location.location_battle);
        Logger.end();
    }

    /**
     * 戦闘に登場させるモンスター ID を事前登録する。
     */
    public void addMonsterId(String id) {
        Logger.begin();
        // IDs accumulate until the next setupMonsters call, which uses them in place of a random
        // spawn, but only when monsters is empty.
        pendingMonsterIds.add(id);
        Logger.end();
    }

    /** 現在の敵モンスターリストを返す。 */
    public List<BattleCharacter> getMonsters() {
        // Returns the live list, so callers see both new spawns and the clear at battle end.
        return monsters;
    }

    /**
     * 戦闘ループ本体。battleRunning=true にして、
     * キャラ（味方・敵）を行動順に 1 体ずつ行動させる。
     */
    public void runBattle(ActivityBattle battle) throws InterruptedException {
        // Plays one round on a worker thread, blocking with Thread.sleep while each animation
        // runs. Every early return either finishes the battle or handles a wipe; a round with no
        // result ends by posting to battleEndHandler.
        Logger.begin();

        // アニメーション制御
        animator.clear();

        Logger.info("戦闘処理フラグをON");
        // Set before the turn loop so isBattleRunning reports true for the whole round.
        this.battleRunning = true;
        List<BattleCharacter> playActionMonsterList = new ArrayList<>();

        // The order is fixed once per round; a character who falls partway through keeps its place
        // and is skipped when its turn comes.
        List<BattleCharacter> turnOrderList = buildTurnOrder();

        Logger.info("キャラクターループ開始");
        for (BattleCharacter actionChara : turnOrderList) {
            List<BattleCharacter> targetList = null;

            Logger.info("キャラクター " + actionChara.getName() + "の行動");
            // 戦闘不能判定
            if ((actionChara.getCharacterId().isEmpty())
                    || (actionChara.getHitPoint().getCurrent() <= 0)) {
                // Characters with an empty ID or no HP lose their turn.
                Logger.debug("戦闘不能のため、スキップ");
                continue;
            }

            animator.resetSprites();

            // State 11 costs the whole turn. The stun effect is drawn on the actor, the thread
            // waits for it, and the state is reset so the next turn proceeds normally.
            if (statusMap.get(actionChara.getCharacterId()).getState() == 11) {
                animator.drawCharacters(ActivityRegistry.getInstance().getSaveData().getPartyList(), null, battle);
                animator.drawCharacters(monsters, null, battle);

                Logger.info("麻痺状態です[charactorId=" + actionChara.getCharacterId() + "]");
                targetList = new ArrayList<>();
                targetList.add(actionChara);

                ArtsData artsData = ArtsRepository.findArts(ArtsId.arts_stun, battle.getApplicationContext());
                animator.drawEffect(targetList, artsData, battle);
                Logger.info("追加アニメーション描画");

                // アニメーション完了を待つ
                while (animator.isAnimating()) {
                    Thread.sleep(ActivityRegistry.getInstance().getWaitTime());
                }
                statusMap.get(actionChara.getCharacterId()).resetState();
                continue;
            } else if (statusMap.get(actionChara.getCharacterId()).getState() == 12) {
                statusMap.get(actionChara.getCharacterId()).resetState();
            } else if (statusMap.get(actionChara.getCharacterId()).getState() == 13) {
                statusMap.get(actionChara.getCharacterId()).resetState();
            } else if ((statusMap.get(actionChara.getCharacterId()).getState() == 20)
                    || (statusMap.get(actionChara.getCharacterId()).getState() == 21)
                    || (statusMap.get(actionChara.getCharacterId()).getState() == 22)) {
                statusMap.get(actionChara.getCharacterId()).resetState();
            }

            // Redrawn with actionChara passed in, unlike the other redraws, which pass null.
            animator.drawCharacters(ActivityRegistry.getInstance().getSaveData().getPartyList(), actionChara, battle);
            animator.drawCharacters(monsters, actionChara, battle);

            // 奥義決定
            ArtsData artsData = actionChara.selectSkillArts(battle);
            // selectSkillArts chooses the art, and its name becomes the message, shown on the
            // enemy or the party view according to the actor's side.
            Logger.debug("mstArtsData.artsDrawDataList size = " + artsData.artsDrawDataList.size());

            if (actionChara.getType() == Side.Monster) {
                this.messageView = battle.getEnemyMessageView();
            } else {
                this.messageView = battle.getPartyMessageView();
            }
            this.message = artsData.name;

            // 次に攻撃対象取得
            targetList = selectTargets(actionChara, artsData);

            // With no targets the action is skipped with an error log, and nothing is animated or
            // committed.
            if (targetList.isEmpty()) {
                Logger.error("戦闘可能なターゲットが存在しません");
                continue;
            }

            for (BattleCharacter enemy : targetList) {
                // ダメージを算出して各対象に保持する
                this.performAttack(actionChara, enemy, artsData, battle);
            }

            // アニメーション描画
            animator.drawArts(actionChara, targetList, battle, artsData);
            // The art name is posted after drawArts starts, and the loop below polls every
            // getWaitTime until the animator stops.
            messageHandler.sendEmptyMessage(5);
            Logger.info(actionChara.getName() + " のアニメーション描画開始");

            while (animator.isAnimating()) {
                Thread.sleep(ActivityRegistry.getInstance().getWaitTime());
            }
            Logger.info(actionChara.getName() + " のアニメーション描画終了");

            // The message is cleared and then pending damage is committed, so HP changes only
            // after the art's animation.
            clearMessageHandler.sendEmptyMessage(5);
            this.applyHpChanges();

            animator.clear();
            animator.resetSprites();

            // プレイヤー・モンスター双方でダメージ状態を画面に反映（アニメーションへ）
            animator.drawCharacters(ActivityRegistry.getInstance().getSaveData().getPartyList(), null, battle);
            animator.drawCharacters(monsters, null, battle);

            // A second animation shows the damage numbers and any characters who fell.
            animator.drawDamage(ActivityRegistry.getInstance().getSaveData().getPartyList());
            animator.drawDamage(monsters);

            animator.startAnimation();

            Logger.info(actionChara.getName() + " のアニメーション（戦闘不能）描画開始");
            while (animator.isAnimating()) {
                Thread.sleep(ActivityRegistry.getInstance().getWaitTime());
            }
            Logger.info(actionChara.getName() + " のアニメーション（戦闘不能）描画終了");

            // Revival runs after the damage is shown, so a member killed by this action and marked
            // for revival comes back before the victory check.
            List<BattleCharacter> reviveTargetList = reviveFallen();
            if (!reviveTargetList.isEmpty()) {
                animator.clear();
                animator.resetSprites();

                // プレイヤー・モンスター双方でダメージ状態を画面に反映（アニメーションへ）
                animator.drawCharacters(ActivityRegistry.getInstance().getSaveData().getPartyList(), null, battle);
                animator.drawCharacters(monsters, null, battle);

                ArtsData artsData2 = ArtsRepository.findArts(ArtsId.arts_rivaival,
                        battle.getApplicationContext());
                animator.drawEffect(reviveTargetList, artsData2, battle);
                Logger.info("復活アニメーション描画");

                // アニメーション完了を待つ
                while (animator.isAnimating()) {
                    Thread.sleep(ActivityRegistry.getInstance().getWaitTime());
                }
            }

            // 敵全滅判定
            if (allMonstersDefeated()) {
                // Victory is checked after every action, so the round stops as soon as the last
                // monster falls; battle.finish then closes the Activity.
                finishBattle(battle);
                battle.finish();
                return; // 戦闘ループ終了
            }

            // States 12 and 13 on this action's targets are cleared right after the action, in
            // addition to the reset at the start of each turn.
            for (BattleCharacter enemy : targetList) {
                if ((statusMap.get(enemy.getCharacterId()).getState() == 12)
                        || (statusMap.get(enemy.getCharacterId()).getState() == 13)) {
                    Logger.debug(enemy.getName() + " のステータス " + String.valueOf(statusMap.get(enemy.getCharacterId()).getState()) + " をノーマルに変更");
                    statusMap.get(enemy.getCharacterId()).resetState();
                }
            }
        }
        Logger.info("キャラクターループ終了");

        // 全滅チェック（キャラクター側）
        if (isPartyWiped(battle)) {
            // An event battle in state 1 returns to the field with state 2. Any other loss also
            // ends the battle, then clears the save data and restarts the app.
            if (ActivityRegistry.getInstance().getEventState() == 1) {
                // The return location is restored and reset before the Activity closes, matching
                // finishBattle.
                ActivityRegistry.getInstance().getSaveData().setLocation(ActivityRegistry.getInstance().getReturnLocation());
                ActivityRegistry.getInstance().setReturnLocation(Location.location_default);

                AdManager.setPlaying(false);

                this.monsters.clear();
                statusMap.clear();
                statusMap = null;

                Logger.info("戦闘処理フラグをOFF");
                battleRunning = false;
                ActivityRegistry.getInstance().setEventState(2);
                battle.finish();
            } else {
                this.monsters.clear();
                statusMap.clear();
                statusMap = null;
                battleRunning = false;
                // In this path the Activity is not finished directly; clearData and restart are
                // left to handle it.
                ActivityRegistry.getInstance().clearData();
                ActivityRegistry.restart();
            }
            return;
        }

        // 毒・自動回復等のターン終了処理
        {
            {
                // Poison hits every living character in state 10 for a tenth of max HP plus
                // roll(10); max HP 350 takes 35 plus the roll.
                List<BattleCharacter> poisonList = new ArrayList<>();
                for (BattleCharacter character : turnOrderList) {
                    if (character.getHitPoint().getCurrent() <= 0) continue;
                    if (statusMap.get(character.getCharacterId()).getState() == 10) {
                        Logger.info("毒ダメージ対象[charactorId=" + character.getCharacterId() + "]");
                        int poisonDamage = (character.getHitPoint().getMax() / 10)
                                + ButtonState.roll(10);
                        Logger.info("毒のダメージ = " + poisonDamage);
                        character.setDamage(poisonDamage);
                        poisonList.add(character);
                    }
                }
                // Poison uses the same show, commit, show cycle as an action: effect animation,
                // applyHpChanges, then damage numbers. Revival, victory and wipe are checked
                // again, because poison alone can end the battle.
                if (!poisonList.isEmpty()) {
                    animator.clear();
                    animator.resetSprites();

                    // プレイヤー・モンスター双方でダメージ状態を画面に反映（アニメーションへ）
                    animator.drawCharacters(ActivityRegistry.getInstance().getSaveData().getPartyList(), null, battle);
                    animator.drawCharacters(monsters, null, battle);

                    ArtsData artsData = ArtsRepository.findArts(ArtsId.arts_poison,
                            battle.getApplicationContext());
                    animator.drawEffect(poisonList, artsData, battle);
                    Logger.info("追加アニメーション描画");

                    // アニメーション完了を待つ
                    while (animator.isAnimating()) {
                        Thread.sleep(ActivityRegistry.getInstance().getWaitTime());
                    }

                    this.applyHpChanges();

                    animator.clear();
                    animator.resetSprites();

                    // プレイヤー・モンスター双方でダメージ状態を画面に反映（アニメーションへ）
                    animator.drawCharacters(ActivityRegistry.getInstance().getSaveData().getPartyList(), null, battle);
                    animator.drawCharacters(monsters, null, battle);

                    animator.drawDamage(ActivityRegistry.getInstance().getSaveData().getPartyList());
                    animator.drawDamage(monsters);

                    animator.startAnimation();
                    // アニメーション完了を待つ
                    while (animator.isAnimating()) {
                        Thread.sleep(ActivityRegistry.getInstance().getWaitTime());
                    }

                    // 復活対象の判定
                    List<BattleCharacter> reviveTarget = this.reviveFallen();
                    if (!reviveTarget.isEmpty()) {
                        animator.clear();
                        animator.resetSprites();

                        // プレイヤー・モンスター双方でダメージ状態を画面に反映（アニメーションへ）
                        animator.drawCharacters(ActivityRegistry.getInstance().getSaveData().getPartyList(), null, battle);
                        animator.drawCharacters(monsters, null, battle);

                        ArtsData artsData2 = ArtsRepository.findArts(ArtsId.arts_rivaival,
                                battle.getApplicationContext());
                        animator.drawEffect(reviveTarget, artsData2, battle);
                        Logger.info("復活アニメーション描画");

                        // アニメーション完了を待つ
                        while (animator.isAnimating()) {
                            Thread.sleep(ActivityRegistry.getInstance().getWaitTime());
                        }
                    }

                    // These checks sit inside the poison block, so they run only when someone was
                    // poisoned this round.
                    if (allMonstersDefeated()) {
                        finishBattle(battle);
                        battle.finish();
                        return; // 戦闘ループ終了
                    }

                    // パーティ全滅判定（キャラクター側）
                    if (isPartyWiped(battle)) {
                        if (ActivityRegistry.getInstance().getEventState() == 1) {
                            ActivityRegistry.getInstance().getSaveData().setLocation(ActivityRegistry.getInstance().getReturnLocation());
                            ActivityRegistry.getInstance().setReturnLocation(Location.location_default);

                            AdManager.setPlaying(false);

                            this.monsters.clear();
                            statusMap.clear();
                            statusMap = null;

                            Logger.info("戦闘処理フラグをOFF");
                            battleRunning = false;
                            ActivityRegistry.getInstance().setEventState(2);
                            battle.finish();
                        } else {
                            this.monsters.clear();
                            statusMap.clear();
                            statusMap = null;
                            battleRunning = false;
                            ActivityRegistry.getInstance().clearData();
                            ActivityRegistry.restart();
                        }
                        return;
                    }
                }

                // HP自動回復
                List<BattleCharacter> hpUpList = new ArrayList<>();
                // autoHeal gives each living holder a tenth of max HP plus roll(10) as a negative
                // pending damage, which is a heal when committed.
                for (BattleCharacter character : turnOrderList) {
                    if (character.getHitPoint().getCurrent() <= 0) continue;
                    if (character.getAbilityAll() == AbilityType.autoHeal) {
                        int damage = (character.getHitPoint().getMax() / 10)
                                + ButtonState.roll(10);
                        damage *= -1;
                        character.setDamage(damage);
                        hpUpList.add(character);
                    }
                }
                if (!hpUpList.isEmpty()) {
                    animator.clear();
                    animator.resetSprites();

                    // プレイヤー・モンスター双方でダメージ状態を画面に反映（アニメーションへ）
                    animator.drawCharacters(ActivityRegistry.getInstance().getSaveData().getPartyList(), null, battle);
                    animator.drawCharacters(monsters, null, battle);

                    ArtsData artsData = ArtsRepository.findArts(ArtsId.arts_autoheal,
                            battle.getApplicationContext());

                    animator.drawEffect(hpUpList, artsData, battle);
                    Logger.info("追加アニメーション描画");
                    // アニメーション完了を待つ
                    while (animator.isAnimating()) {
                        Thread.sleep(ActivityRegistry.getInstance().getWaitTime());
                    }

                    this.applyHpChanges();

                    animator.clear();
                    animator.resetSprites();

                    // プレイヤー・モンスター双方でダメージ状態を画面に反映（アニメーションへ）
                    animator.drawCharacters(ActivityRegistry.getInstance().getSaveData().getPartyList(), null, battle);
                    animator.drawCharacters(monsters, null, battle);

                    animator.drawDamage(ActivityRegistry.getInstance().getSaveData().getPartyList());
                    animator.drawDamage(monsters);

                    animator.startAnimation();

                    // アニメーション完了を待つ
                    while (animator.isAnimating()) {
                        Thread.sleep(ActivityRegistry.getInstance().getWaitTime());
                    }

                    // These checks sit inside the heal block, so they run only when someone healed
                    // this round.
                    if (allMonstersDefeated()) {
                        finishBattle(battle);
                        battle.finish();
                        return;
                    }
                    if (isPartyWiped(battle)) {
                        if (ActivityRegistry.getInstance().getEventState() == 1) {
                            ActivityRegistry.getInstance().getSaveData().setLocation(ActivityRegistry.getInstance().getReturnLocation());
                            ActivityRegistry.getInstance().setReturnLocation(Location.location_default);

                            AdManager.setPlaying(false);

                            this.monsters.clear();
                            statusMap.clear();
                            statusMap = null;

                            Logger.info("戦闘処理フラグをOFF");
                            battleRunning = false;
                            ActivityRegistry.getInstance().setEventState(2);
                            battle.finish();
                        } else {
                            this.monsters.clear();
                            statusMap.clear();
                            statusMap = null;
                            battleRunning = false;
                            ActivityRegistry.getInstance().clearData();
                            ActivityRegistry.restart();
                        }
                        return;
                    }
                }

                // The round ends with a fresh redraw and status bars for both sides, ready for the
                // player's next input.
                animator.clear();
                animator.resetSprites();
                animator.drawCharacters(ActivityRegistry.getInstance().getSaveData().getPartyList(), null, battle);
                animator.drawCharacters(monsters, null, battle);

                animator.drawStatus(ActivityRegistry.getInstance().getSaveData().getPartyList());
                animator.drawStatus(monsters);

                animator.startAnimation();

                // Clearing battleRunning is left to battleEndHandler, so it happens when that
                // message is handled rather than on this thread.
                battleEndHandler.sendEmptyMessage(5);

                Logger.end();
            }
        }
    }

    /** battleRunning フラグを返す（synchronized 取得）。 */
    public synchronized boolean isBattleRunning() {
        // Reads the volatile flag; the places that write it do not take this lock.
        return battleRunning;
    }
}
