/*
 * Holds one battle participant, either a party member or a monster, built from monster data, a
 * saved entry, a saved character or a copy of another instance. Raw parameters are clamped by the
 * add methods. The equipped ItemReward adds its own values to them, can replace the skill in any
 * formation slot and can replace the ability. The calc methods turn raw-plus-equipment values into
 * battle powers: they apply the current formation's percentage bonus, then every matching party
 * buff read from ActivityRegistry. Per-formation battle counters set the skill rank, which drives
 * the weighted arts roll, and the text methods build the status screens from the same values.
 */
package com.game.sh_crew.rebuildingsagachina.state;

import android.app.Activity;
import android.content.Context;

import com.game.sh_crew.rebuildingsagachina.ActivityRegistry;
import com.game.sh_crew.rebuildingsagachina.R;
import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityBattle;
import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityStatusDetail;
import com.game.sh_crew.rebuildingsagachina.RsActivity.ActivityStatusSkill;
import com.game.sh_crew.rebuildingsagachina.item.ArtsData;
import com.game.sh_crew.rebuildingsagachina.item.ArtsRateTable;
import com.game.sh_crew.rebuildingsagachina.item.ArtsRates;
import com.game.sh_crew.rebuildingsagachina.item.ArtsRepository;
import com.game.sh_crew.rebuildingsagachina.item.CharactorData;
import com.game.sh_crew.rebuildingsagachina.item.MonsterData;
import com.game.sh_crew.rebuildingsagachina.item.SavedCharactor;
import com.game.sh_crew.rebuildingsagachina.item.SavedEntry;
import com.game.sh_crew.rebuildingsagachina.item.SkillRepository;
import com.game.sh_crew.rebuildingsagachina.item.model.AbilityType;
import com.game.sh_crew.rebuildingsagachina.item.model.ArtsId;
import com.game.sh_crew.rebuildingsagachina.item.model.StatGrowth;
import com.game.sh_crew.rebuildingsagachina.item.model.CharactorId;
import com.game.sh_crew.rebuildingsagachina.state.model.ItemEffectType;
import com.game.sh_crew.rebuildingsagachina.state.model.Formation;
import com.game.sh_crew.rebuildingsagachina.item.model.Side;
import com.game.sh_crew.rebuildingsagachina.item.model.SkillType;

import java.util.List;
import java.util.Map;

/**
 * Mutable state for one combatant. The formation field selects which of the three skill slots and
 * battle counters is active, so changing it through nextFormation or changeFormationRandom changes
 * the skill used, the rank shown and the counter that increaseBattleCount raises.
 */
public class BattleCharacter {
    /**
     * Image names come from the source record. A Monster-type SavedCharactor swaps in its monster
     * image names, and the MonsterData constructor leaves normalImageName empty.
     */
    private String normalImageName = "";
    private String battleImageName = "";

    /**
     * Left empty for monsters built from MonsterData.
     */
    private String battleImageDeadName = "";

    /**
     * Sprite offsets are set through setBattleLocateX and setBattleLocateY, for monsters by
     * battleLocateMonsterRandom. The copy constructor does not carry them over, so a copy starts
     * at 0, 0.
     */
    private int battleLocateX = 0;
    private int battleLocateY = 0;

    /**
     * Last value stored by setDamage. endBattle resets it to 0, and a copy starts at 0.
     */
    private int damage = 0;

    /**
     * Fallen flag read by isDie. endBattle clears it, and a copy starts false.
     */
    private boolean dieFlg = false;

    private String characterId = "";
    private String name;
    private int age;
    private int sex;
    /**
     * Replaced in every constructor. Side.Monster makes isMonster true and, for a SavedCharactor,
     * also swaps the image names.
     */
    private Side type = Side.Default;
    /**
     * Picks the active skill slot, battle counter and percentage bonuses. Front is the fallback in
     * each switch over a Formation value.
     */
    private Formation formation = Formation.Front;

    /**
     * Null until a constructor sets it. getSummaryLines checks for null; getStatusText,
     * healItemRecover and the debug dumps expect it to be set.
     */
    private HitPoint hitPoint = null;

    /**
     * Raw strength, vitality, agility, luck and magic levels, without equipment. The add methods
     * keep each within 0 to 9999; the copy constructor copies them unchanged.
     */
    private int paramStr = 0;
    private int paramVit = 0;
    private int paramAgi = 0;
    private int paramLuk = 0;
    /**
     * Capped only above, at 99999, with no lower bound. Sense takes no equipment value and is
     * displayed through ButtonState.formatSense.
     */
    private int paramSense = 0;
    private int paramMagicLvSun = 0;
    private int paramMagicLvStar = 0;
    private int paramMagicLvMoon = 0;
    private int paramMagicLvNature = 0;
    private int paramMagicLvLife = 0;
    private int paramMagicLvSoul = 0;
    /**
     * Kept within 0 to 100 by addFriendship; the constructors copy the saved value without
     * checking it.
     */
    private int friendship = 0;
    /**
     * Base skill for each formation slot. When the equipment names a skill unit for a slot, the
     * getFrontSkillFor-style and getFrontSkillUnit-style helpers use that unit instead.
     */
    private SkillSlot frontSkill = null;
    private SkillSlot middleSkill = null;
    private SkillSlot backSkill = null;

    /**
     * Base ability. getAbilityAll returns the equipment's ability when it has one and this value
     * otherwise. The copy constructor stores the source's getAbilityAll result here, and
     * changeEquip reloads it from CharactorData.
     */
    private AbilityType gerAbilityWithEquip = null;
    private AbilityType abilityLearn = null;
    private AbilityType abilityAccessory = null;
    /**
     * Battles fought in each formation. getRankFromValue turns one counter into a skill rank, and
     * getRankFromBattleCount turns their sum into an overall rank. None of the add methods clamps
     * these counters.
     */
    private int battleCountFront = 0;
    private int battleCountMiddle = 0;
    private int battleCountBack = 0;
    /**
     * Equipped item, set by each constructor: from an empty item id for monsters, from the saved
     * equip id for saved data, and as the same shared instance in the copy constructor.
     */
    private ItemReward equip = null;
    /**
     * Loaded from saved data and exposed through getGuarantee; monsters keep 0.
     */
    private int guarantee = 0;
    private int unused = 0;


    /**
     * Copies another instance field by field. hitPoint, the three skill slots and equip come back
     * from getters that return the fields themselves, so the copy and its source share the same
     * HitPoint, SkillSlot and ItemReward objects. Image position, damage and the fallen flag are
     * not copied and start at their defaults.
     */
    public BattleCharacter(BattleCharacter charactorBeforeEquip) {
        this.characterId = charactorBeforeEquip.getCharacterId();
        this.normalImageName = charactorBeforeEquip.getNormalImageName();
        this.battleImageName = charactorBeforeEquip.getBattleImageName();
        this.battleImageDeadName = charactorBeforeEquip.getBattleImageDeadName();
        this.name = charactorBeforeEquip.getName();
        this.age = charactorBeforeEquip.getAge();
        this.sex = charactorBeforeEquip.getSex();
        this.type = charactorBeforeEquip.getType();
        this.formation = charactorBeforeEquip.getFormation();
        this.hitPoint = charactorBeforeEquip.getHitPoint();
        this.paramStr = charactorBeforeEquip.getParamStr();
        this.paramVit = charactorBeforeEquip.getParamVit();
        this.paramAgi = charactorBeforeEquip.getParamAgi();
        this.paramLuk = charactorBeforeEquip.getParamLuk();
        this.paramSense = charactorBeforeEquip.getParamSense();
        this.paramMagicLvSun = charactorBeforeEquip.getParamMagicLvSun();
        this.paramMagicLvStar = charactorBeforeEquip.getParamMagicLvStar();
        this.paramMagicLvMoon = charactorBeforeEquip.getParamMagicLvMoon();
        this.paramMagicLvNature = charactorBeforeEquip.getParamMagicLvNature();
        this.paramMagicLvLife = charactorBeforeEquip.getParamMagicLvLife();
        this.paramMagicLvSoul = charactorBeforeEquip.getParamMagicLvSoul();
        this.friendship = charactorBeforeEquip.getFriendship();
        this.frontSkill = charactorBeforeEquip.getFrontSkill();
        this.middleSkill = charactorBeforeEquip.getMiddleSkill();
        this.backSkill = charactorBeforeEquip.getBackSkill();
        // Stores the source's effective ability, equipment included, as the copy's base ability; a
        // later changeEquip replaces it with the character's own ability from CharactorData.
        this.gerAbilityWithEquip = charactorBeforeEquip.getAbilityAll();
        this.battleCountFront = charactorBeforeEquip.getBattleCountFront();
        this.battleCountMiddle = charactorBeforeEquip.getBattleCountMiddle();
        this.battleCountBack = charactorBeforeEquip.getBattleCountBack();
        this.equip = charactorBeforeEquip.getEquip();
        this.guarantee = charactorBeforeEquip.guarantee;
        this.unused = charactorBeforeEquip.unused;


    }

    /**
     * Builds an enemy from MonsterData. Stats go through the add methods, so each is clamped to 0
     * to 9999 (sense is capped only above, at 99999), and the three skills are looked up by their
     * ids. Age, sex, friendship and guarantee stay 0.
     */
    public BattleCharacter(MonsterData monster, Activity activity) {
        this.characterId = monster.id;
        this.normalImageName = "";
        this.battleImageName = monster.battleImageName;
        this.battleImageDeadName = "";
        this.name = monster.name;
        this.type = Side.Monster;
        // Both HitPoint arguments take the monster's hit point value.
        this.hitPoint = new HitPoint(monster.hitPoint, monster.hitPoint);
        this.addParamStr(monster.paramStr);
        this.addParamVit(monster.paramVit);
        this.addParamAgi(monster.paramAgi);
        this.addParamLuk(monster.paramLuk);
        this.addParamSense(monster.paramSense);
        this.addParamMagicLvSun(monster.paramMagicLvSun);
        this.addParamMagicLvStar(monster.paramMagicLvStar);
        this.addParamMagicLvMoon(monster.paramMagicLvMoon);
        this.addParamMagicLvNature(monster.paramMagicLvNature);
        this.addParamMagicLvLife(monster.paramMagicLvLife);
        this.addParamMagicLvSoul(monster.paramMagicLvSoul);
        this.frontSkill = new SkillSlot(SkillRepository.find(monster.frontSkillId, activity.getApplicationContext()));
        this.middleSkill = new SkillSlot(SkillRepository.find(monster.middleSkillId, activity.getApplicationContext()));
        this.backSkill = new SkillSlot(SkillRepository.find(monster.backSkillId, activity.getApplicationContext()));
        // The monster's ability code becomes the base ability; getAbilityAll uses it unless the
        // equipment reports an ability of its own.
        this.gerAbilityWithEquip = AbilityType.fromCode(monster.gerAbility);
        this.battleCountFront = monster.battleCountFront;
        this.battleCountMiddle = monster.battleCountMiddle;
        this.battleCountBack = monster.battleCountBack;
        // Monsters still get an equipment object, built from an empty item id, which the calc and
        // text methods read through getEquip.
        this.equip = new ItemReward("", activity);
        // Random starting formation: a roll of 0 gives Front, 1 gives Middle, and any other result
        // gives Back.
        switch (ButtonState.roll(2)) {
            case 0:
                this.formation = Formation.Front;
                break;
            case 1:
                this.formation = Formation.Middle;
                break;
            default:
                this.formation = Formation.Back;
                break;
        }
    }

    /**
     * Restores a party member from a SavedEntry. As with monsters, stats pass through the clamping
     * add methods; friendship, battle counters and guarantee are copied without checks.
     */
    public BattleCharacter(SavedEntry savedEntry, Activity activity) {
        this.characterId = savedEntry.characterId;
        this.normalImageName = savedEntry.normalImageName;
        this.battleImageName = savedEntry.battleImageName;
        this.battleImageDeadName = savedEntry.battleImageDeadName;
        this.name = savedEntry.name;
        this.age = savedEntry.age;
        this.sex = savedEntry.sex;
        // fromCode is reached through the field's initial value, Side.Default here and
        // Formation.Front on the next line, and the Side lookup also receives the activity.
        this.type = this.type.fromCode(savedEntry.type, activity);
        this.formation = this.formation.fromCode(savedEntry.formation);
        // Both HitPoint arguments take the saved hit point value.
        this.hitPoint = new HitPoint(savedEntry.hitPoint, savedEntry.hitPoint);
        this.addParamStr(savedEntry.paramStr);
        this.addParamVit(savedEntry.paramVit);
        this.addParamAgi(savedEntry.paramAgi);
        this.addParamLuk(savedEntry.paramLuk);
        this.addParamSense(savedEntry.paramSense);
        this.addParamMagicLvSun(savedEntry.paramMagicLvSun);
        this.addParamMagicLvStar(savedEntry.paramMagicLvStar);
        this.addParamMagicLvMoon(savedEntry.paramMagicLvMoon);
        this.addParamMagicLvNature(savedEntry.paramMagicLvNature);
        this.addParamMagicLvLife(savedEntry.paramMagicLvLife);
        this.addParamMagicLvSoul(savedEntry.paramMagicLvSoul);
        this.friendship = savedEntry.friendship;
        // Each skill slot is resolved from its saved id through SkillRepository, using the
        // application context.
        this.frontSkill = new SkillSlot(SkillRepository.find(savedEntry.frontSkillId, activity.getApplicationContext()));
        this.middleSkill = new SkillSlot(SkillRepository.find(savedEntry.middleSkillId, activity.getApplicationContext()));
        this.backSkill = new SkillSlot(SkillRepository.find(savedEntry.backSkillId, activity.getApplicationContext()));
        this.gerAbilityWithEquip = AbilityType.fromCode(savedEntry.gerAbility);
        this.battleCountFront = savedEntry.battleCountFront;
        this.battleCountMiddle = savedEntry.battleCountMiddle;
        this.battleCountBack = savedEntry.battleCountBack;
        // The equipment is rebuilt from the saved equip id.
        this.equip = new ItemReward(savedEntry.equip, activity);
        this.guarantee = savedEntry.guarantee;
        this.unused = savedEntry.unused;
    }

    /**
     * Same restore path as the SavedEntry constructor, but it reads a SavedCharactor, accepts any
     * Context, and adds one branch for monsters.
     */
    public BattleCharacter(SavedCharactor savedCharactor, Context activity) {
        this.characterId = savedCharactor.characterId;
        this.normalImageName = savedCharactor.normalImageName;
        this.battleImageName = savedCharactor.battleImageName;
        this.battleImageDeadName = savedCharactor.battleImageDeadName;
        this.name = savedCharactor.name;
        this.age = savedCharactor.age;
        this.sex = savedCharactor.sex;
        this.type = this.type.fromCode(savedCharactor.type, activity);
        // For a Monster-type record the normal and battle images come from the monster image
        // fields; the dead image keeps the character value assigned above.
        if (this.type == Side.Monster) {
            this.normalImageName = savedCharactor.monsterNormalImageName;
            this.battleImageName = savedCharactor.monsterBattleImageName;
        }
        this.formation = this.formation.fromCode(savedCharactor.formation);
        // Both HitPoint arguments take the saved hit point value, as in the SavedEntry
        // constructor.
        this.hitPoint = new HitPoint(savedCharactor.hitPoint, savedCharactor.hitPoint);
        this.addParamStr(savedCharactor.paramStr);
        this.addParamVit(savedCharactor.paramVit);
        this.addParamAgi(savedCharactor.paramAgi);
        this.addParamLuk(savedCharactor.paramLuk);
        this.addParamSense(savedCharactor.paramSense);
        this.addParamMagicLvSun(savedCharactor.paramMagicLvSun);
        this.addParamMagicLvStar(savedCharactor.paramMagicLvStar);
        this.addParamMagicLvMoon(savedCharactor.paramMagicLvMoon);
        this.addParamMagicLvNature(savedCharactor.paramMagicLvNature);
        this.addParamMagicLvLife(savedCharactor.paramMagicLvLife);
        this.addParamMagicLvSoul(savedCharactor.paramMagicLvSoul);
        this.friendship = savedCharactor.friendship;
        this.frontSkill = new SkillSlot(SkillRepository.find(savedCharactor.frontSkillId, activity.getApplicationContext()));
        this.middleSkill = new SkillSlot(SkillRepository.find(savedCharactor.middleSkillId, activity.getApplicationContext()));
        this.backSkill = new SkillSlot(SkillRepository.find(savedCharactor.backSkillId, activity.getApplicationContext()));
        this.gerAbilityWithEquip = AbilityType.fromCode(savedCharactor.gerAbility);
        this.battleCountFront = savedCharactor.battleCountFront;
        this.battleCountMiddle = savedCharactor.battleCountMiddle;
        this.battleCountBack = savedCharactor.battleCountBack;
        this.equip = new ItemReward(savedCharactor.equip, activity);
        this.guarantee = savedCharactor.guarantee;
        this.unused = savedCharactor.unused;
    }

    /**
     * Shared skill units look up their arts without an owner. Other units are scoped to this
     * character, so characterId must parse through CharactorId.fromCode.
     */
    private ArtsData getBattleArtsGroup(SkillSlot currentSkill, ArtsId selectedArts, ActivityBattle activityBattle) {
        // selectSkillArts treats a null result as a miss and retries with the level 1 arts of the
        // current skill.
        ArtsData result = null;
        if (currentSkill.getUnit().isShared()) {
            result = ArtsRepository.findArts(
                    selectedArts,
                    activityBattle.getApplicationContext()
            );
        } else {
            // The owner-scoped lookup needs a CharactorId, parsed from this instance's characterId
            // string.
            result = ArtsRepository.findArts(
                    selectedArts,
                    CharactorId.fromCode(this.getCharacterId()),
                    activityBattle.getApplicationContext()
            );
        }
        return result;
    }

    /**
     * Used by getEquipSummaryText: raw value plus the equipment value, floored at 0. With paramStr
     * 10 and an equipment value of -15, the sum -5 becomes 0. Unlike the calc methods, these
     * helpers do not check getItemData before adding the equipment value.
     */
    private int getEffectiveStr() {
        return 0
                + ((paramStr + getEquip().paramStr) > 0 ? (paramStr + getEquip().paramStr) : 0);
    }

    /**
     * Same floor-at-zero rule as getEffectiveStr, for vitality.
     */
    private int getEffectiveVit() {
        return 0
                + ((paramVit + getEquip().paramVit) > 0 ? (paramVit + getEquip().paramVit) : 0);
    }

    /**
     * Same floor-at-zero rule, for agility.
     */
    private int getEffectiveAgi() {
        return 0
                + ((paramAgi + getEquip().paramAgi) > 0 ? (paramAgi + getEquip().paramAgi) : 0);
    }

    /**
     * Same floor-at-zero rule, for luck.
     */
    private int getEffectiveLuk() {
        return 0
                + ((paramLuk + getEquip().paramLuk) > 0 ? (paramLuk + getEquip().paramLuk) : 0);
    }

    /**
     * Same floor-at-zero rule for each magic level; this one and the five that follow differ only
     * in the field they read.
     */
    private int getEffectiveMagicSun() {
        return 0
                + ((paramMagicLvSun + getEquip().paramMagicLvSun) > 0 ? (paramMagicLvSun + getEquip().paramMagicLvSun) : 0);
    }

    private int getEffectiveMagicMoon() {
        return 0
                + ((paramMagicLvMoon + getEquip().paramMagicLvMoon) > 0 ? (paramMagicLvMoon + getEquip().paramMagicLvMoon) : 0);
    }

    private int getEffectiveMagicStar() {
        return 0
                + ((paramMagicLvStar + getEquip().paramMagicLvStar) > 0 ? (paramMagicLvStar + getEquip().paramMagicLvStar) : 0);
    }

    private int getEffectiveMagicSoul() {
        return 0
                + ((paramMagicLvSoul + getEquip().paramMagicLvSoul) > 0 ? (paramMagicLvSoul + getEquip().paramMagicLvSoul) : 0);
    }

    private int getEffectiveMagicLife() {
        return 0
                + ((paramMagicLvLife + getEquip().paramMagicLvLife) > 0 ? (paramMagicLvLife + getEquip().paramMagicLvLife) : 0);
    }

    private int getEffectiveMagicNature() {
        return 0
                + ((paramMagicLvNature + getEquip().paramMagicLvNature) > 0 ? (paramMagicLvNature + getEquip().paramMagicLvNature) : 0);
    }

    /**
     * Effective skill unit for the Front slot: the equipment's frontSkillUnit when set, otherwise
     * the base slot's unit. getAbilityDetailText uses these unit helpers to look up slot names.
     */
    private SkillType getFrontSkillUnit() {
        return (equip.frontSkillUnit == null) ? (frontSkill.getUnit()) : (equip.frontSkillUnit);
    }

    private SkillType getMiddleSkillUnit() {
        return (equip.middleSkillUnit == null) ? (middleSkill.getUnit()) : (equip.middleSkillUnit);
    }

    private SkillType getBackSkillUnit() {
        return (equip.backSkillUnit == null) ? (backSkill.getUnit()) : (equip.backSkillUnit);
    }

    /**
     * Returns the base SkillSlot, or a new SkillSlot resolved from SkillRepository when the
     * equipment overrides the Front unit. In the override case each call builds a fresh slot.
     */
    private SkillSlot getFrontSkillFor(Activity activity) {
        return (equip.frontSkillUnit == null) ?
                (frontSkill) :
                new SkillSlot(SkillRepository.find(equip.frontSkillUnit, activity.getApplicationContext()));
    }

    /**
     * Middle-slot version of getFrontSkillFor.
     */
    private SkillSlot getMiddleSkillFor(Activity activity) {
        return (equip.middleSkillUnit == null) ?
                (middleSkill) :
                new SkillSlot(SkillRepository.find(equip.middleSkillUnit, activity.getApplicationContext()));
    }

    /**
     * Back-slot version of getFrontSkillFor.
     */
    private SkillSlot getBackSkillFor(Activity activity) {
        return (equip.backSkillUnit == null) ?
                (backSkill) :
                new SkillSlot(SkillRepository.find(equip.backSkillUnit, activity.getApplicationContext()));
    }

    /**
     * Maps a battle count to a rank from 0 to 9 in widening bands: 0-24, 25-49, 50-99, 100-199,
     * then steps of 100 up to 500, then steps of 150 up to 800. For example, 120 gives rank 3 and
     * 650 gives rank 8, and a count below 0 matches no band and falls to rank 9. Callers add 1 to
     * show a level, while chooseArtsByRoll and getSkillDetailText use the rank directly as the row
     * index into the rate table.
     */
    private int getRankFromValue(int value) {
        int rank = 0;
        if (0 <= value && value < 25) {
            rank = 0;
        } else if (25 <= value && value < 50) {
            rank = 1;
        } else if (50 <= value && value < 100) {
            rank = 2;
        } else if (100 <= value && value < 200) {
            rank = 3;
        } else if (200 <= value && value < 300) {
            rank = 4;
        } else if (300 <= value && value < 400) {
            rank = 5;
        } else if (400 <= value && value < 500) {
            rank = 6;
        } else if (500 <= value && value < 650) {
            rank = 7;
        } else if (650 <= value && value < 800) {
            rank = 8;
        } else {
            //800 <= value
            rank = 9;
        }
        Logger.info("rank = " + rank);
        return rank;
    }

    public int getParamLuk() {
        return paramLuk;
    }

    public int getParamSense() {
        return paramSense;
    }

    public int getParamMagicLvSun() {
        return paramMagicLvSun;
    }

    public int getParamMagicLvStar() {
        return paramMagicLvStar;
    }

    public int getParamMagicLvMoon() {
        return paramMagicLvMoon;
    }

    public int getParamMagicLvNature() {
        return paramMagicLvNature;
    }

    public int getParamMagicLvLife() {
        return paramMagicLvLife;
    }

    public int getParamMagicLvSoul() {
        return paramMagicLvSoul;
    }

    public int getFriendship() {
        return friendship;
    }

    public String getCharacterId() {
        return characterId;
    }

    public Formation getFormation() {
        return this.formation;
    }

    public String getEmptyText() {
        return "";
    }

    /**
     * Sum of the three formation counters; getRankFromBattleCount computes the same sum itself.
     */
    public int getBattleCountTotal() {
        return battleCountFront +
                battleCountMiddle +
                battleCountBack;
    }

    /**
     * Counter of the active formation; a formation that matches no case reads the Front counter.
     */
    public int getBattleCountCurrent() {
        int ret = 0;
        switch (formation) {
            case Front:
            default:
                ret = battleCountFront;
                break;
            case Middle:
                ret = battleCountMiddle;
                break;
            case Back:
                ret = battleCountBack;
                break;
        }
        return ret;
    }

    /**
     * Picks a new formation by passing ButtonState.roll(2) to Formation.fromCode, whereas the
     * monster constructor maps the roll to a formation case by case.
     */
    public void changeFormationRandom() {

        formation = formation.fromCode(ButtonState.roll(2));
        Logger.info("キャラクター："
                + name
                + " フォーメーション変更："
                + formation.toString());


    }

    /**
     * Cycles Front to Middle to Back and back to Front; a formation that matches no case also goes
     * to Front.
     */
    public void nextFormation() {
        switch (formation) {
            case Front:
                formation = Formation.Middle;
                break;
            case Middle:
                formation = Formation.Back;
                break;
            case Back:
            default:
                formation = Formation.Front;
                break;
        }
    }

    /**
     * Two display lines: the name, then current and maximum hit points separated by a slash. The
     * second line stays empty when hitPoint is null.
     */
    public String[] getSummaryLines() {

        String[] retList = new String[]{name, ""};
        if (this.hitPoint != null) {
            retList[1] = this.hitPoint.getCurrent() +
                    " / " + this.getHitPoint().getMax();
        }

        return retList;
    }

    /**
     * Strength power: raw strength, plus the equipment's strength when the item has data, scaled
     * by the formation's attack bonus percent and then by every attack buff on the party. Integer
     * division follows each multiplication. With 37 strength and a bonus of 10 the result is
     * 37*110/100 = 40; two attack buffs worth 20 each then give 48 and 57.
     */
    public int calcAttackPower() {
        Logger.info("キャラクター = " + name);

        int ret = this.paramStr;
        Logger.info("基本値 = " + ret);

        // The equipment value is skipped when the reward carries no item data.
        if (this.getEquip().getItemData() != null) {
            ret += this.getEquip().paramStr;
            Logger.info("装備品反映値 = " + ret);
        }

        //隊列補正処理
        ret = ret *
                (100 + formation.getAttackBonus())
                / 100;

        //パーティーバフ反映
        for (StatGrowth buff : ActivityRegistry.getInstance().getParty().getBuffs().types) {
            // Only entries equal to StatGrowth.attack change the value, and each matching entry
            // compounds on the previous result; every other buff leaves it unchanged.
            ret = (buff == StatGrowth.attack)
                    ? (ret *
                    (100 + buff.getValue())
                    / 100)
                    : ret;
        }

        Logger.info("返却値 = " + ret);

        return ret;
    }

    /**
     * Vitality counterpart of calcAttackPower, using the formation's defence bonus and
     * StatGrowth.defence buffs.
     */
    public int calcDefencePower() {
        Logger.info("キャラクター = " + name);

        int ret = this.paramVit;
        Logger.info("基本値 = " + ret);

        if (this.getEquip().getItemData() != null) {
            ret += this.getEquip().paramVit;
            Logger.info("装備品反映値 = " + ret);

        }

        //隊列補正処理
        ret = ret *
                (100 + formation.getDefenceBonus())
                / 100;

        //パーティーバフ反映
        for (StatGrowth buff : ActivityRegistry.getInstance().getParty().getBuffs().types) {
            // Each StatGrowth.defence entry compounds; 50 defence with one 10 buff becomes 55.
            ret = (buff == StatGrowth.defence)
                    ? (ret *
                    (100 + buff.getValue())
                    / 100)
                    : ret;
        }

        Logger.info("返却値 = " + ret);

        return ret;
    }


    /**
     * Agility counterpart, using the formation's agility bonus and StatGrowth.agility buffs. It
     * also skips the equipment step when the equipment object itself is null.
     */
    public int calcAgilityPower() {
        Logger.info("キャラクター = " + name);

        int ret = this.paramAgi;
        Logger.info("基本値 = " + ret);

        if (this.getEquip() != null) {
            if (this.getEquip().getItemData() != null) {
                ret += this.getEquip().paramAgi;
                Logger.info("装備品反映値 = " + ret);
            }
        }
        //隊列補正処理
        ret = ret *
                (100 + formation.getAgilityBonus())
                / 100;

        //パーティーバフ反映
        for (StatGrowth buff : ActivityRegistry.getInstance().getParty().getBuffs().types) {
            ret = (buff == StatGrowth.agility)
                    ? (ret *
                    (100 + buff.getValue())
                    / 100)
                    : ret;
        }

        Logger.info("返却値 = " + ret);

        return ret;
    }

    /**
     * Luck power is raw luck plus the equipment's luck only; neither the formation nor party buffs
     * change it.
     */
    public int calcLuckPower() {
        Logger.info("キャラクター = " + name);

        int ret = this.paramLuk;
        Logger.info("基本値 = " + ret);

        if (this.getEquip().getItemData() != null) {
            ret += this.getEquip().paramLuk;
            Logger.info("装備品反映値 = " + ret);
        }

        Logger.info("返却値 = " + ret);

        return ret;
    }

    //魔法攻撃
    public int calcMagicPowerSoulValue() {
        // Soul magic power: raw Soul level, plus the equipment's Soul when the item has data,
        // scaled by the formation's magic bonus, then by each attack_magic_earth or attack_magic
        // buff on the party.
        Logger.info("キャラクター = " + name);

        int ret = this.paramMagicLvSoul;
        Logger.info("基本値 = " + ret);

        if (this.getEquip().getItemData() != null) {
            ret += this.getEquip().paramMagicLvSoul;
            Logger.info("装備品反映値 = " + ret);
        }

        //隊列補正処理
        ret = ret *
                (100 + formation.getMagicBonus())
                / 100;

        //パーティーバフ反映
        for (StatGrowth buff : ActivityRegistry.getInstance().getParty().getBuffs().types) {
            ret = ((buff == StatGrowth.attack_magic_earth)
                    || (buff == StatGrowth.attack_magic))
                    ? (ret *
                    (100 + buff.getValue())
                    / 100)
                    : ret;
        }


        Logger.info("返却値 = " + ret);

        return ret;
    }

    //魔法攻撃
    public int calcMagicPowerEarth() {
        // Earth-group power sums the Soul, Nature and Life levels before scaling. With raw 10, 20
        // and 5, and equipment adding 3 Nature, the base is 38; a magic bonus of 20 gives
        // 38*120/100 = 45.
        Logger.info("キャラクター = " + name);

        int ret = this.paramMagicLvSoul +
                this.paramMagicLvNature +
                this.paramMagicLvLife;
        Logger.info("基本値 = " + ret);

        if (this.getEquip().getItemData() != null) {
            ret += (this.getEquip().paramMagicLvSoul +
                    this.getEquip().paramMagicLvNature +
                    this.getEquip().paramMagicLvLife);

            Logger.info("装備品反映値 = " + ret);
        }

        //隊列補正処理
        ret = ret *
                (100 + formation.getMagicBonus())
                / 100;

        //パーティーバフ反映
        for (StatGrowth buff : ActivityRegistry.getInstance().getParty().getBuffs().types) {
            ret = ((buff == StatGrowth.attack_magic_earth)
                    || (buff == StatGrowth.attack_magic))
                    ? (ret *
                    (100 + buff.getValue())
                    / 100)
                    : ret;
        }


        Logger.info("返却値 = " + ret);

        return ret;
    }

    //魔法攻撃
    public int calcMagicPowerHeaven() {
        // Heaven-group power sums the Sun, Moon and Star levels, adds the equipment's three values
        // when the item has data, and reacts to attack_magic_heaven or attack_magic buffs instead
        // of the earth ones.
        Logger.info("キャラクター = " + name);

        int ret = this.paramMagicLvSun +
                this.paramMagicLvMoon +
                this.paramMagicLvStar;
        Logger.info("基本値 = " + ret);

        if (this.getEquip().getItemData() != null) {
            ret += (this.getEquip().paramMagicLvSun +
                    this.getEquip().paramMagicLvStar +
                    this.getEquip().paramMagicLvMoon);
            Logger.info("装備品反映値 = " + ret);
        }

        //隊列補正処理
        ret = ret *
                (100 + formation.getMagicBonus())
                / 100;

        //パーティーバフ反映
        for (StatGrowth buff : ActivityRegistry.getInstance().getParty().getBuffs().types) {
            ret = ((buff == StatGrowth.attack_magic_heaven)
                    || (buff == StatGrowth.attack_magic))
                    ? (ret *
                    (100 + buff.getValue())
                    / 100)
                    : ret;
        }


        Logger.info("返却値 = " + ret);

        return ret;
    }

    //魔法攻撃
    public int calcMagicPowerNature() {
        // Nature-only power; it shares the magic formation bonus and the earth-group buffs with
        // calcMagicPowerEarth.
        Logger.info("キャラクター = " + name);

        int ret = this.paramMagicLvNature;
        Logger.info("基本値 = " + ret);

        if (this.getEquip().getItemData() != null) {
            ret += this.getEquip().paramMagicLvNature;
            Logger.info("装備品反映値 = " + ret);
        }

        //隊列補正処理
        ret = ret *
                (100 + formation.getMagicBonus())
                / 100;

        //パーティーバフ反映
        for (StatGrowth buff : ActivityRegistry.getInstance().getParty().getBuffs().types) {
            ret = ((buff == StatGrowth.attack_magic_earth)
                    || (buff == StatGrowth.attack_magic))
                    ? (ret *
                    (100 + buff.getValue())
                    / 100)
                    : ret;
        }


        Logger.info("返却値 = " + ret);

        return ret;
    }

    //魔法攻撃
    public int calcMagicPowerLife() {
        // Life-only power, with the same scaling and earth-group buffs as calcMagicPowerNature.
        Logger.info("キャラクター = " + name);

        int ret = this.paramMagicLvLife;
        Logger.info("基本値 = " + ret);

        if (this.getEquip().getItemData() != null) {
            ret += this.getEquip().paramMagicLvLife;
            Logger.info("装備品反映値 = " + ret);
        }

        //隊列補正処理
        ret = ret *
                (100 + formation.getMagicBonus())
                / 100;

        //パーティーバフ反映
        for (StatGrowth buff : ActivityRegistry.getInstance().getParty().getBuffs().types) {
            ret = ((buff == StatGrowth.attack_magic_earth)
                    || (buff == StatGrowth.attack_magic))
                    ? (ret *
                    (100 + buff.getValue())
                    / 100)
                    : ret;
        }


        Logger.info("返却値 = " + ret);

        return ret;
    }

    /**
     * Returns the raw Sun level, the same field as getParamMagicLvSun, with no equipment value
     * added.
     */
    public int getMagicLvSun() {
        return paramMagicLvSun;
    }

    /**
     * Picks the arts used this turn. It takes the formation's skill, with any equipment override,
     * gets an arts id from chooseArtsByRoll, then looks up the matching ArtsData through
     * getBattleArtsGroup.
     */
    public ArtsData selectSkillArts(ActivityBattle battle) {

        SkillSlot currentSkill = this.getCurrentSkill(battle);

        Logger.debug("発動Skill = " + currentSkill.getName());

        ArtsData ret = null;
        // chooseArtsByRoll resolves the current skill on its own, so the id comes from the same
        // formation slot as currentSkill.
        ArtsId selectedArts = this.chooseArtsByRoll(battle);

        ret = getBattleArtsGroup(currentSkill, selectedArts, battle);

        // When the first lookup yields null, the lookup is repeated with the level 1 arts id from
        // the current skill's arts map.
        if (ret == null) {
            Logger.warn("DBに技のデータが存在しません。Lv1の技で再取得します");
            ret = getBattleArtsGroup(
                    currentSkill,
                    this.getCurrentSkill(battle).getArtsMap().get(1),
                    battle
            );
        }
        Logger.debug("発動Arts = " + ret.name);
        return ret;
    }

    /**
     * Maps friendship to one of eight labels: exactly 0, below 10, below 20, below 30, below 60,
     * below 70, below 80, and 80 or more. For example, 45 lands in the below-60 band and 95 in the
     * last. The value comes from the parameter, not the field, and a negative value lands in the
     * below-10 band.
     */
    public String getFriendshipText(int friendship, ActivityStatusDetail activity) {
        String result = "";
        if (friendship == 0) {
            result = activity.getString(R.string.code_charactor_friendship_1);
        } else if (friendship < 10) {
            result = activity.getString(R.string.code_charactor_friendship_2);
        } else if (friendship < 20) {
            result = activity.getString(R.string.code_charactor_friendship_3);
        } else if (friendship < 30) {
            result = activity.getString(R.string.code_charactor_friendship_4);
        } else if (friendship < 60) {
            result = activity.getString(R.string.code_charactor_friendship_5);
        } else if (friendship < 70) {
            result = activity.getString(R.string.code_charactor_friendship_6);
        } else if (friendship < 80) {
            result = activity.getString(R.string.code_charactor_friendship_7);
        } else {
            result = activity.getString(R.string.code_charactor_friendship_8);
        }

        return result;
    }

    /**
     * Four-line summary of name, side label, hit points and formation label, each indented with a
     * full-width space; the last line has no trailing newline.
     */
    public String getStatusText(Activity activity) {
        StringBuilder result = new StringBuilder();

        String line1 = "　" + name;
        String line2 = "　" + type.getLabel(activity);
        int current = hitPoint.getCurrent(), max = hitPoint.getMax();
        String line3 = "　HP " + current + " / " + max;
        String line4 = "　" + formation.getLabel(activity);
        result.append(line1 + "\n");
        result.append(line2 + "\n");
        result.append(line3 + "\n");
        result.append(line4);

        return result.toString();
    }

    /**
     * Detail text in two groups: the physical stats with sense, then the magic levels. Each value
     * is raw plus equipment, rounded through ButtonState.roundStat and padded to two characters,
     * or shown as a padded 0 when the sum is not positive; a non-zero equipment value follows in
     * parentheses. With 30 strength and -5 from equipment, the line shows the rounded 25 followed
     * by (-5).
     */
    public String getStatusDetailText(ActivityStatusDetail activity) {
        StringBuilder result = new StringBuilder();

        result.append("\n");
        result.append(activity.getString(R.string.code_charactor_status_001));
        {
            {
                result.append("\n");
                result.append(activity.getString(R.string.code_charactor_status_002));
                result.append((paramStr + getEquip().paramStr) > 0 ?
                        String.format("%2s", ButtonState.roundStat(paramStr + getEquip().paramStr)) : " 0");
                if (getEquip().paramStr != 0) {
                    result.append(" (" + getEquip().paramStr + ")");
                }

                result.append("\n");
                result.append(activity.getString(R.string.code_charactor_status_003));
                result.append((paramVit + getEquip().paramVit) > 0 ?
                        String.format("%2s", ButtonState.roundStat(paramVit + getEquip().paramVit)) : " 0");
                if (getEquip().paramVit != 0) {
                    result.append(" (" + getEquip().paramVit + ")");
                }

                result.append("\n");
                result.append(activity.getString(R.string.code_charactor_status_004));
                result.append((paramAgi + getEquip().paramAgi) > 0 ?
                        String.format("%2s", ButtonState.roundStat(paramAgi + getEquip().paramAgi)) : " 0");
                if (getEquip().paramAgi != 0) {
                    result.append(" (" + getEquip().paramAgi + ")");
                }
                result.append("\n");
                result.append(activity.getString(R.string.code_charactor_status_005));
                result.append((paramLuk + getEquip().paramLuk) > 0 ?
                        String.format("%2s", ButtonState.roundStat(paramLuk + getEquip().paramLuk)) : " 0");
                if (getEquip().paramLuk != 0) {
                    result.append(" (" + getEquip().paramLuk + ")");
                }
                result.append("\n");
                result.append(activity.getString(R.string.code_charactor_status_006));
                // Sense is formatted by ButtonState.formatSense and has no equipment part.
                result.append(ButtonState.formatSense(paramSense));
            }
        }
        result.append("\n");
        result.append("\n");
        result.append(activity.getString(R.string.code_charactor_status_007));
        {
            {
                result.append("\n");
                result.append(activity.getString(R.string.code_charactor_status_008));
                result.append((paramMagicLvSun + getEquip().paramMagicLvSun) > 0 ?
                        String.format("%2s", ButtonState.roundStat(paramMagicLvSun + getEquip().paramMagicLvSun)) : " 0");
                if (getEquip().paramMagicLvSun != 0) {
                    result.append(" (" + getEquip().paramMagicLvSun + ")");
                }

                result.append("\n");
                result.append(activity.getString(R.string.code_charactor_status_009));
                result.append((paramMagicLvStar + getEquip().paramMagicLvStar) > 0 ?
                        String.format("%2s", ButtonState.roundStat(paramMagicLvStar + getEquip().paramMagicLvStar)) : " 0");
                if (getEquip().paramMagicLvStar != 0) {
                    result.append(" (" + getEquip().paramMagicLvStar + ")");
                }

                result.append("\n");
                result.append(activity.getString(R.string.code_charactor_status_010));
                result.append((paramMagicLvMoon + getEquip().paramMagicLvMoon) > 0 ?
                        String.format("%2s", ButtonState.roundStat(paramMagicLvMoon + getEquip().paramMagicLvMoon)) : " 0");
                if (getEquip().paramMagicLvMoon != 0) {
                    result.append(" (" + getEquip().paramMagicLvMoon + ")");
                }

                result.append("\n");
                result.append(activity.getString(R.string.code_charactor_status_011));

                result.append("\n");
                result.append(activity.getString(R.string.code_charactor_status_012));
                result.append((paramMagicLvNature + getEquip().paramMagicLvNature) > 0 ?
                        String.format("%2s", ButtonState.roundStat(paramMagicLvNature + getEquip().paramMagicLvNature)) : " 0");
                if (getEquip().paramMagicLvNature != 0) {
                    result.append(" (" + getEquip().paramMagicLvNature + ")");
                }

                result.append("\n");
                result.append(activity.getString(R.string.code_charactor_status_013));
                result.append((paramMagicLvLife + getEquip().paramMagicLvLife) > 0 ?
                        String.format("%2s", ButtonState.roundStat(paramMagicLvLife + getEquip().paramMagicLvLife)) : " 0");
                if (getEquip().paramMagicLvLife != 0) {
                    result.append(" (" + getEquip().paramMagicLvLife + ")");
                }

                result.append("\n");
                result.append(activity.getString(R.string.code_charactor_status_014));
                result.append((paramMagicLvSoul + getEquip().paramMagicLvSoul) > 0 ?
                        String.format("%2s", ButtonState.roundStat(paramMagicLvSoul + getEquip().paramMagicLvSoul)) : " 0");
                if (getEquip().paramMagicLvSoul != 0) {
                    result.append(" (" + getEquip().paramMagicLvSoul + ")");
                }
                result.append("\n");

            }
        }

        // 友好度はパーティー先頭のキャラクター以外にのみ表示する
        if (ActivityRegistry.getInstance().isSplitPartyEnabled()
                && CharactorId.fromCode(ActivityRegistry.getInstance().getParty().getMembers().get(0).getCharacterId())
                != CharactorId.fromCode(characterId)) {
            // Reached only when split party mode is on and this character's CharactorId differs
            // from that of the first party member; both ids are compared after parsing with
            // CharactorId.fromCode.
            result.append("\n");
            result.append(activity.getString(R.string.code_charactor_status_015));
            result.append("\n");
            result.append("　" + getFriendshipText(friendship, activity));
        }
        // The whole text is also logged on one line, with newlines replaced by commas.
        Logger.info(result.toString().replaceAll("\n", ","));
        return result.toString();
    }

    /**
     * Describes the skill of the formation passed in, not the current one. It shows the skill name
     * with level rank+1 taken from that formation's counter, then every arts of the skill with its
     * roll rate at that rank.
     */
    public String getSkillDetailText(Formation formation, ActivityStatusSkill activity) {
        StringBuilder result = new StringBuilder();
        String positionText = "";
        SkillSlot targetSkill;
        int targetRank = -1;

        // A formation that matches neither Middle nor Back is treated as Front.
        switch (formation) {
            case Front:
            default:
                positionText = "　■" + activity.getString(R.string.code_charactor_skill_002);
                targetSkill = getFrontSkillFor(activity);
                targetRank = getRankFromValue(battleCountFront);
                break;

            case Middle:
                positionText = "　■" + activity.getString(R.string.code_charactor_skill_003);
                targetSkill = getMiddleSkillFor(activity);
                targetRank = getRankFromValue(battleCountMiddle);

                break;

            case Back:
                positionText = "　■" + activity.getString(R.string.code_charactor_skill_004);
                targetSkill = getBackSkillFor(activity);
                targetRank = getRankFromValue(battleCountBack);
                break;
        }

        result.append("\n");
        result.append("\n");
        result.append(positionText);
        result.append("\n");
        result.append("\n");
        result.append("　" + targetSkill.getName() + " Lv" + (targetRank + 1));
        result.append("\n");
        result.append("\n");


        // Position loopCount in the rate list is paired with the map entries in iteration order,
        // so the arts map must iterate in the same order as the rate table row.
        Map<Integer, ArtsId> skillTable = targetSkill.getArtsMap();
        // The rate table is loaded for this skill, and the row for targetRank holds one rate per
        // arts.
        ArtsRates rates = ArtsRateTable.load(targetSkill.getSkillId(), activity.getApplicationContext());
        List<Integer> rateForRank = rates.rates.get(targetRank);
        int loopCount = 0;
        for (Map.Entry<Integer, ArtsId> arts : skillTable.entrySet()) {


            // This lookup supplies the name and description; a second lookup below supplies the
            // effect parameters.
            ArtsData artsData = ArtsRepository.findArtsInfo(
                    arts.getValue().toString(),
                    activity.getApplicationContext()
            );

            // An arts whose rate at this rank is 0 cannot come up in chooseArtsByRoll, so its
            // details are hidden and it is listed as unknown.
            if (rateForRank.get(loopCount) != 0) {
                result.append("　■" + artsData.name);
                result.append("\n");

                {
                    // Only the first two lines of the description are shown, and each only when it
                    // is not empty.
                    String[] artsDescription = artsData.description.split("\n");

                    if (!artsDescription[0].isEmpty()) {
                        result.append("　" + artsDescription[0]);
                        result.append("\n");
                    }
                    if (!artsDescription[1].isEmpty()) {
                        result.append("　" + artsDescription[1]);
                        result.append("\n");
                    }
                }

                // The rate is formatted into a string resource and followed by a percent sign.
                result.append(activity.getString(R.string.code_charactor_arts_rates, rateForRank.get(loopCount)) + "%");

                artsData = ArtsRepository.findArtsParams(
                        arts.getValue().toString(),
                        activity.getApplicationContext()
                );

                // Effect parameter codes 0 to 11 map to twelve label strings, each followed by a
                // separator; any other code is skipped. The substring below drops the final
                // separator, so codes 0 and 2 yield the first and third labels with one separator
                // between them.
                StringBuilder effectedParamsBuilder = new StringBuilder();
                for (int paramCode : artsData.effectParams) {

                    switch (paramCode) {
                        case 0:
                            effectedParamsBuilder.append(activity.getString(R.string.code_charactor_param_1));
                            effectedParamsBuilder.append("・");
                            break;

                        case 1:
                            effectedParamsBuilder.append(activity.getString(R.string.code_charactor_param_2));
                            effectedParamsBuilder.append("・");
                            break;

                        case 2:
                            effectedParamsBuilder.append(activity.getString(R.string.code_charactor_param_3));
                            effectedParamsBuilder.append("・");
                            break;

                        case 3:
                            effectedParamsBuilder.append(activity.getString(R.string.code_charactor_param_4));
                            effectedParamsBuilder.append("・");
                            break;

                        case 4:
                            effectedParamsBuilder.append(activity.getString(R.string.code_charactor_param_5));
                            effectedParamsBuilder.append("・");
                            break;

                        case 5:
                            effectedParamsBuilder.append(activity.getString(R.string.code_charactor_param_6));
                            effectedParamsBuilder.append("・");
                            break;

                        case 6:
                            effectedParamsBuilder.append(activity.getString(R.string.code_charactor_param_7));
                            effectedParamsBuilder.append("・");
                            break;

                        case 7:
                            effectedParamsBuilder.append(activity.getString(R.string.code_charactor_param_8));
                            effectedParamsBuilder.append("・");
                            break;

                        case 8:
                            effectedParamsBuilder.append(activity.getString(R.string.code_charactor_param_9));
                            effectedParamsBuilder.append("・");
                            break;

                        case 9:
                            effectedParamsBuilder.append(activity.getString(R.string.code_charactor_param_10));
                            effectedParamsBuilder.append("・");
                            break;

                        case 10:
                            effectedParamsBuilder.append(activity.getString(R.string.code_charactor_param_11));
                            effectedParamsBuilder.append("・");
                            break;

                        case 11:
                            effectedParamsBuilder.append(activity.getString(R.string.code_charactor_param_12));
                            effectedParamsBuilder.append("・");
                            break;

                        default:
                            break;
                    }
                }
                String buf = effectedParamsBuilder.toString();
                String line = buf.substring(0, buf.length() - 1);
                result.append(activity.getString(R.string.code_charactor_param_effect));
                result.append(line);
                result.append("\n");
                result.append("\n");

            } else {
                result.append("　■？？？");
                result.append("\n");
                result.append("\n");
                result.append("\n");
                result.append("\n");
                result.append("\n");
            }

            // Advances for every entry, hidden or not, so the index stays aligned with the rate
            // list.
            loopCount++;
        }
        return result.toString();

    }

    public void setDamage(int damage) {
        this.damage = damage;
    }

    /**
     * Overwrites all three counters at once, whereas the add methods add to a single counter.
     */
    public void setBattleCounts(int front, int middle, int back) {
        battleCountFront = front;
        battleCountMiddle = middle;
        battleCountBack = back;
    }

    /**
     * Swaps the equipment. It first reloads the base ability from CharactorData for this
     * characterId, replacing any ability the copy constructor stored, and then stores the new
     * reward. After that, getAbilityAll prefers the new reward's ability when it has one.
     */
    public void changeEquip(ItemReward newReward, Activity activity) {
        String abilityCode = CharactorData.load(CharactorId.fromCode(this.characterId), activity).abilityCode;
        this.gerAbilityWithEquip =
                AbilityType.fromCode(
                        abilityCode
                );
        this.equip = newReward;

    }

    public void setDieFlg(boolean flag) {
        Logger.info("dieFlg = " + flag);
        this.dieFlg = flag;
    }

    /**
     * Uses only the Sun level, with the same formation step and heaven-group buffs as
     * calcMagicPowerHeaven.
     */
    public int calcMagicPowerSunOnly() {
        Logger.info("キャラクター = " + name);

        int ret = this.paramMagicLvSun;
        Logger.info("基本値 = " + ret);

        if (this.getEquip().getItemData() != null) {
            ret += this.getEquip().paramMagicLvSun;
            Logger.info("装備品反映値 = " + ret);
        }

        //隊列補正処理
        ret = ret *
                (100 + formation.getMagicBonus())
                / 100;

        //パーティーバフ反映
        for (StatGrowth buff : ActivityRegistry.getInstance().getParty().getBuffs().types) {
            // Each attack_magic_heaven or attack_magic buff compounds; a Sun power of 50 with one
            // buff worth 10 gives 55.
            ret = ((buff == StatGrowth.attack_magic_heaven)
                    || (buff == StatGrowth.attack_magic))
                    ? (ret *
                    (100 + buff.getValue())
                    / 100)
                    : ret;
        }


        Logger.info("返却値 = " + ret);

        return ret;
    }

    /**
     * Star-only power, scaled like calcMagicPowerSunOnly.
     */
    public int calcMagicPowerStarOnly() {
        Logger.info("キャラクター = " + name);

        int ret = this.paramMagicLvStar;
        Logger.info("基本値 = " + ret);

        if (this.getEquip().getItemData() != null) {
            ret += this.getEquip().paramMagicLvStar;
            Logger.info("装備品反映値 = " + ret);
        }

        //隊列補正処理
        ret = ret *
                (100 + formation.getMagicBonus())
                / 100;

        //パーティーバフ反映
        for (StatGrowth buff : ActivityRegistry.getInstance().getParty().getBuffs().types) {
            ret = ((buff == StatGrowth.attack_magic_heaven)
                    || (buff == StatGrowth.attack_magic))
                    ? (ret *
                    (100 + buff.getValue())
                    / 100)
                    : ret;
        }


        Logger.info("返却値 = " + ret);

        return ret;
    }

    /**
     * Moon-only power, scaled like calcMagicPowerSunOnly.
     */
    public int calcMagicPowerMoonOnly() {
        Logger.info("キャラクター = " + name);

        int ret = this.paramMagicLvMoon;
        Logger.info("基本値 = " + ret);

        if (this.getEquip().getItemData() != null) {
            ret += this.getEquip().paramMagicLvMoon;
            Logger.info("装備品反映値 = " + ret);
        }

        //隊列補正処理
        ret = ret *
                (100 + formation.getMagicBonus())
                / 100;

        //パーティーバフ反映
        for (StatGrowth buff : ActivityRegistry.getInstance().getParty().getBuffs().types) {
            ret = ((buff == StatGrowth.attack_magic_heaven)
                    || (buff == StatGrowth.attack_magic))
                    ? (ret *
                    (100 + buff.getValue())
                    / 100)
                    : ret;
        }


        Logger.info("返却値 = " + ret);

        return ret;
    }

    /**
     * Multi-line dump with one name and value per line. It reads hitPoint, all three skill slots
     * and the equipment's item data, so all of them must be set.
     */
    public String toDebugString() {
        String id = "id = " + characterId;
        String name = "name = " + this.name;
        String age = "age = " + this.age;
        String sex = "sex = " + this.sex;
        String type = "type = " + this.type;
        String formation = "formation = " + this.formation;
        String hitPoint = "hitPoint = " + this.hitPoint.getMax();
        String paramStr = "paramStr = " + this.paramStr;
        String paramVit = "paramVit = " + this.paramVit;
        String paramAgi = "paramAgi = " + this.paramAgi;
        String paramLuk = "paramLuk = " + this.paramLuk;
        String paramSense = "paramSense = " + this.paramSense;
        String paramMagic01 = "paramMagicLvSun = " + this.paramMagicLvSun;
        String paramMagic02 = "paramMagicLvStar = " + this.paramMagicLvStar;
        String paramMagic03 = "paramMagicLvMoon = " + this.paramMagicLvMoon;
        String paramMagic04 = "paramMagicLvNature = " + this.paramMagicLvNature;
        String paramMagic05 = "paramMagicLvLife = " + this.paramMagicLvLife;
        String paramMagic06 = "paramMagicLvSoul = " + this.paramMagicLvSoul;
        String paramFriendship = "paramFriendship = " + this.friendship;
        String frontSkill = "frontSkill = " + this.frontSkill.getUnit();
        String middleSkill = "middleSkill = " + this.middleSkill.getUnit();
        String backSkill = "backSkill = " + this.backSkill.getUnit();
        String gerAbility = "gerAbilityWithEquip = " + this.gerAbilityWithEquip;
        String abilityLearn = "abilityLearn = " + this.abilityLearn;
        String abilityAccesary = "abilityAccesary = " + this.abilityAccessory;
        String battleCountFront = "battleCountFront = " + this.battleCountFront;
        String battleCountMiddle = "battleCountMiddle = " + this.battleCountMiddle;
        String battleCountBack = "battleCountBack = " + this.battleCountBack;
        String equip = "equip = " + this.equip.getItemData().itemId;
        String guarantee = "guarantee = " + this.guarantee;
        String normalImageName = "normalImageName = " + this.normalImageName;
        String battleImageName = "battleImageName = " + this.battleImageName;
        String battleImageDeadName = "battleImageDeadName = " + this.battleImageDeadName;
        String battleLocateX = "battleLocateX = " + this.battleLocateX;
        String battleLocateY = "battleLocateY = " + this.battleLocateY;
        String battleDamage = "damage = " + this.damage;
        String dieFlg = "dieFlg = " + this.dieFlg;
        StringBuilder builder = new StringBuilder();
        builder.append(id).append("\n")
                .append(name).append("\n")
                .append(age).append("\n")
                .append(sex).append("\n")
                .append(type).append("\n")
                .append(formation).append("\n")
                .append(hitPoint).append("\n")
                .append(paramStr).append("\n")
                .append(paramVit).append("\n")
                .append(paramAgi).append("\n")
                .append(paramLuk).append("\n")
                .append(paramSense).append("\n")
                .append(paramMagic01).append("\n")
                .append(paramMagic02).append("\n")
                .append(paramMagic03).append("\n")
                .append(paramMagic04).append("\n")
                .append(paramMagic05).append("\n")
                .append(paramMagic06).append("\n")
                .append(paramFriendship).append("\n")
                .append(frontSkill).append("\n")
                .append(middleSkill).append("\n")
                .append(backSkill).append("\n")
                .append(gerAbility).append("\n")
                .append(abilityLearn).append("\n")
                .append(abilityAccesary).append("\n")
                .append(battleCountFront).append("\n")
                .append(battleCountMiddle).append("\n")
                .append(battleCountBack).append("\n")
                .append(equip).append("\n")
                .append(guarantee).append("\n")
                .append(normalImageName).append("\n")
                .append(battleImageName).append("\n")
                .append(battleImageDeadName).append("\n")
                .append(battleLocateX).append("\n")
                .append(battleLocateY).append("\n")
                .append(battleDamage).append("\n")
                .append(dieFlg).append("\n");
        return builder.toString();
    }

    /**
     * Shorter dump of identity, formation, maximum hit points, raw parameters, skill units and
     * battle counters. It leaves out friendship, abilities, equipment, images, position, damage
     * and the fallen flag.
     */
    public String toShortDebugString() {
        String id = "id = " + characterId;
        String name = "name = " + this.name;
        String age = "age = " + this.age;
        String sex = "sex = " + this.sex;
        String type = "type = " + this.type;
        String formation = "formation = " + this.formation;
        String hitPoint = "hitPoint = " + this.hitPoint.getMax();
        String paramStr = "paramStr = " + this.paramStr;
        String paramVit = "paramVit = " + this.paramVit;
        String paramAgi = "paramAgi = " + this.paramAgi;
        String paramLuk = "paramLuk = " + this.paramLuk;
        String paramSense = "paramSense = " + this.paramSense;
        String paramMagic01 = "paramMagicLvSun = " + this.paramMagicLvSun;
        String paramMagic02 = "paramMagicLvStar = " + this.paramMagicLvStar;
        String paramMagic03 = "paramMagicLvMoon = " + this.paramMagicLvMoon;
        String paramMagic04 = "paramMagicLvNature = " + this.paramMagicLvNature;
        String paramMagic05 = "paramMagicLvLife = " + this.paramMagicLvLife;
        String paramMagic06 = "paramMagicLvSoul = " + this.paramMagicLvSoul;
        String frontSkill = "frontSkill = " + this.frontSkill.getUnit();
        String middleSkill = "middleSkill = " + this.middleSkill.getUnit();
        String backSkill = "backSkill = " + this.backSkill.getUnit();
        String battleCountFront = "battleCountFront = " + this.battleCountFront;
        String battleCountMiddle = "battleCountMiddle = " + this.battleCountMiddle;
        String battleCountBack = "battleCountBack = " + this.battleCountBack;
        StringBuilder builder = new StringBuilder();
        builder.append(id).append("\n")
                .append(name).append("\n")
                .append(age).append("\n")
                .append(sex).append("\n")
                .append(type).append("\n")
                .append(formation).append("\n")
                .append(hitPoint).append("\n")
                .append(paramStr).append("\n")
                .append(paramVit).append("\n")
                .append(paramAgi).append("\n")
                .append(paramLuk).append("\n")
                .append(paramSense).append("\n")
                .append(paramMagic01).append("\n")
                .append(paramMagic02).append("\n")
                .append(paramMagic03).append("\n")
                .append(paramMagic04).append("\n")
                .append(paramMagic05).append("\n")
                .append(paramMagic06).append("\n")
                .append(frontSkill).append("\n")
                .append(middleSkill).append("\n")
                .append(backSkill).append("\n")
                .append(battleCountFront).append("\n")
                .append(battleCountMiddle).append("\n")
                .append(battleCountBack).append("\n");
        return builder.toString();
    }

    /**
     * Adds one battle to the counter of the current formation, or to the Front counter when no
     * case matches.
     */
    public void increaseBattleCount() {
        switch (formation) {
            case Front:
            default:
                battleCountFront++;
                break;

            case Middle:
                battleCountMiddle++;
                break;

            case Back:
                battleCountBack++;
                break;
        }

    }

    /**
     * True only when the side is Side.Monster.
     */
    public boolean isMonster() {
        if (this.getType() == Side.Monster) {
            return true;
        }
        return false;
    }

    /**
     * Overall rank from 1 to 7, based on the sum of all three counters, with bands below 50, below
     * 150, below 300, below 500, below 1000, below 2000, and 2000 or more. For example, counters
     * of 100, 40 and 20 sum to 160 and give rank 3. Unlike getRankFromValue, this rank starts at
     * 1.
     */
    public int getRankFromBattleCount() {
        Logger.begin();

        int ret;
        int value = battleCountFront + battleCountMiddle + battleCountBack;

        if (0 <= value && value < 50) {
            ret = 1;
        } else if (50 <= value && value < 150) {
            ret = 2;
        } else if (150 <= value && value < 300) {
            ret = 3;
        } else if (300 <= value && value < 500) {
            ret = 4;
        } else if (500 <= value && value < 1000) {
            ret = 5;
        } else if (1000 <= value && value < 2000) {
            ret = 6;
        } else {
            ret = 7;
        }
        Logger.info("ret = " + ret);
        Logger.end();
        return ret;
    }

    /**
     * Picks a heal volume from the equipped item's id: 5, 3 or 2 for the three listed items and 10
     * for any other item. It then passes that volume to HitPoint.heal.
     */
    public void healItemRecover() {
        int healVolume = 10;
        if (equip.getItemId().equals("item_heal_stone")) {
            healVolume = 5;
        } else if (equip.getItemId().equals("item_heal_ball")) {
            healVolume = 3;
        } else if (equip.getItemId().equals("item_heal_juel")) {
            healVolume = 2;
        }
        hitPoint.heal(healVolume);
    }

    /**
     * True when the four stats and six magic levels together sum to less than sense; friendship
     * and sense itself are not in the sum. With all ten at 10 the sum is 100, so a sense of 101 or
     * more returns true.
     */
    public boolean isParamSumBelowSense() {
        int sum = paramStr + paramVit + paramAgi + paramLuk + paramMagicLvSun + paramMagicLvMoon + paramMagicLvStar + paramMagicLvSoul + paramMagicLvLife + paramMagicLvNature;


        Logger.info("parameter sum = " + sum);

        if (sum < paramSense) {
            return true;
        }
        return false;
    }

    /**
     * Adds 200 to every counter. Starting from zero, each counter reaches 200, which
     * getRankFromValue maps to rank 4, shown as Lv5.
     */
    public void addBattleCountAll() {
        battleCountBack += 200;
        battleCountFront += 200;
        battleCountMiddle += 200;
    }

    /**
     * Level from 1 to 10 of the current formation's skill; a current counter of 120 gives rank 3,
     * so level 4.
     */
    public int getCurrentRank() {
        return this.getRankFromValue(getBattleCountCurrent()) + 1;
    }

    public String getBattleImageDeadName() {
        return battleImageDeadName;
    }

    /**
     * Two-entry summary: the formation label, then the current skill's name with its level,
     * computed the same way as getCurrentRank.
     */
    public String getSkillSummaryText(Activity activity) {
        return "\n　■" +
                activity.getString(R.string.code_charactor_001)
                + "　：　"
                + formation.getLabel(activity) +
                "\n\n　■"
                + activity.getString(R.string.code_charactor_002)
                + "　："
                + "　" + this.getCurrentSkill(activity).getName() +
                " Lv" +
                (this.getRankFromValue(this.getBattleCountCurrent()) + 1) +
                "\n";
    }

    /**
     * Lists all three slots with their effective skill names and levels, then the effective
     * ability from getAbilityAll, then the raw battle counters. Skill names follow any equipment
     * override, while each level always comes from that formation's own counter.
     */
    public String getAbilityDetailText(ActivityStatusDetail activity) {
        StringBuilder result = new StringBuilder();

        result.append("\n");
        result.append(activity.getString(R.string.code_charactor_skill_001));
        result.append("\n");
        result.append("　" + activity.getString(R.string.code_charactor_skill_002) + "　");
        result.append(SkillRepository.find(getFrontSkillUnit(), activity).name);
        result.append(" Lv");
        result.append(getRankFromValue(battleCountFront) + 1);
        result.append("\n");
        result.append("　" + activity.getString(R.string.code_charactor_skill_003) + "　");
        result.append(SkillRepository.find(getMiddleSkillUnit(), activity).name);
        result.append(" Lv");
        result.append(getRankFromValue(battleCountMiddle) + 1);
        result.append("\n");
        result.append("　" + activity.getString(R.string.code_charactor_skill_004) + "　");
        result.append(SkillRepository.find(getBackSkillUnit(), activity).name);
        result.append(" Lv");
        result.append(getRankFromValue(battleCountBack) + 1);
        result.append("\n");
        result.append("\n");
        result.append(activity.getString(R.string.code_charactor_skill_005));
        result.append("\n");
        result.append("　" + getAbilityAll().getDetailText(activity));
        result.append("\n");
        result.append("\n");
        result.append(activity.getString(R.string.code_charactor_skill_006));
        result.append("\n");
        result.append("　" + activity.getString(R.string.code_charactor_skill_002) + "　");
        result.append(battleCountFront);
        result.append(activity.getString(R.string.code_charactor_skill_007));
        result.append("\n");
        result.append("　" + activity.getString(R.string.code_charactor_skill_003) + "　");
        result.append(battleCountMiddle);
        result.append(activity.getString(R.string.code_charactor_skill_007));
        result.append("\n");
        result.append("　" + activity.getString(R.string.code_charactor_skill_004) + "　");
        result.append(battleCountBack);
        result.append(activity.getString(R.string.code_charactor_skill_007));
        Logger.info(result.toString().replaceAll("\n", ","));
        return result.toString();
    }

    public void setBattleLocateY(int battleLocateY) {
        this.battleLocateY = battleLocateY;
    }

    /**
     * Builds the totals for the equipment screen. If the battle controller's status map has an
     * entry for this characterId, its per-stat bonuses are added first, then each value from the
     * getEffective helpers. A negative total shows as 0; any other total passes through
     * ButtonState.roundStat.
     */
    public String getEquipSummaryText(Activity activity) {
        StringBuilder result = new StringBuilder();

        int allMagicSun = 0;
        int allMagicStar = 0;
        int allMagicMoon = 0;
        int allMagicNat = 0;
        int allMagicLife = 0;
        int allMagicSoul = 0;
        int allStr = 0;
        int allVit = 0;
        int allAgi = 0;
        int allLuk = 0;
        int dispAllMagicSun = 0;
        int dispAllMagicStar = 0;
        int dispAllMagicMoon = 0;
        int dispAllMagicNat = 0;
        int dispAllMagicLife = 0;
        int dispAllMagicSoul = 0;
        int dispAllStr = 0;
        int dispAllVit = 0;
        int dispAllAgi = 0;
        int dispAllLuk = 0;

        // The bonuses are skipped when there is no status map or no entry for this character.
        if (ActivityRegistry.getInstance().getBattleController().getStatusMap() != null) {
            CharactorBattleStatus status = ActivityRegistry.getInstance().getBattleController()
                    .getStatusMap().get(this.getCharacterId());
            if (status != null) {
                allMagicSoul += status.getSoulBonus();
                allMagicStar += status.getStarBonus();
                allMagicSun += status.getSunBonus();
                allMagicLife += status.getLifeBonus();
                allMagicNat += status.getNatureBonus();
                allMagicMoon += status.getMoonBonus();
                allLuk += status.getLukBonus();
                allAgi += status.getAgiBonus();
                allVit += status.getVitBonus();
                allStr += status.getStrBonus();
            }
        }
        // Each helper floors at 0 before the bonus is added, so raw 10 with -15 from equipment and
        // a bonus of 8 totals 8, not 3.
        allMagicSun += getEffectiveMagicSun();
        allMagicStar += getEffectiveMagicStar();
        allMagicMoon += getEffectiveMagicMoon();
        allMagicNat += getEffectiveMagicNature();
        allMagicLife += getEffectiveMagicLife();
        allMagicSoul += getEffectiveMagicSoul();
        allStr += getEffectiveStr();
        allVit += getEffectiveVit();
        allAgi += getEffectiveAgi();
        allLuk += getEffectiveLuk();
        dispAllMagicSun = allMagicSun < 0 ? 0 : ButtonState.roundStat(allMagicSun);
        dispAllMagicStar = allMagicStar < 0 ? 0 : ButtonState.roundStat(allMagicStar);
        dispAllMagicMoon = allMagicMoon < 0 ? 0 : ButtonState.roundStat(allMagicMoon);
        dispAllMagicNat = allMagicNat < 0 ? 0 : ButtonState.roundStat(allMagicNat);
        dispAllMagicLife = allMagicLife < 0 ? 0 : ButtonState.roundStat(allMagicLife);
        dispAllMagicSoul = allMagicSoul < 0 ? 0 : ButtonState.roundStat(allMagicSoul);
        dispAllStr = allStr < 0 ? 0 : ButtonState.roundStat(allStr);
        dispAllVit = allVit < 0 ? 0 : ButtonState.roundStat(allVit);
        dispAllAgi = allAgi < 0 ? 0 : ButtonState.roundStat(allAgi);
        dispAllLuk = allLuk < 0 ? 0 : ButtonState.roundStat(allLuk);

        // The equipment name goes on one line, followed by three resource-formatted lines:
        // strength, vitality, agility and luck; life, soul and nature; then sun, star and moon.
        result.append("\n　" + activity.getString(R.string.code_charactor_003) + "："
                + equip.getItemData().name + "\n"
                + activity.getString(R.string.code_charactor_param_all_001, dispAllStr, dispAllVit, dispAllAgi, dispAllLuk) + "\n"
                + activity.getString(R.string.code_charactor_param_all_002, dispAllMagicLife, dispAllMagicSoul, dispAllMagicNat) + "\n"
                + activity.getString(R.string.code_charactor_param_all_003, dispAllMagicSun, dispAllMagicStar, dispAllMagicMoon) + "\n"
        );
        return result.toString();
    }

    /**
     * Header plus the equipped item's name; the text is also logged.
     */
    public String getEquipDetailText(ActivityStatusDetail activity) {

        StringBuilder result = new StringBuilder();

        result.append(activity.getString(R.string.code_charactor_equip));
        result.append("\n");
        result.append("　" + equip.getItemData().name);
        result.append("\n");

        Logger.info(result.toString());

        return result.toString();
    }

    public void setBattleLocateX(int battleLocateX) {
        this.battleLocateX = battleLocateX;
    }

    public boolean isDie() {
        return this.dieFlg;
    }

    public int getDamage() {
        return this.damage;
    }

    /**
     * Returns the arts id for the current skill. Equipment effects are checked first and can fix
     * the level. Otherwise ButtonState.roll(100) is compared with cumulative thresholds built from
     * the rate row for the current rank.
     */
    public ArtsId chooseArtsByRoll(Activity activity) {
        Logger.begin();
        ArtsId selectedArts = ArtsId.arts_nothing;

        // The rate table is loaded before the item effects are checked and is used only by the
        // roll below.
        ArtsRates loadedArtsRates = ArtsRateTable.load(
                getCurrentSkill(
                        activity
                ).getSkillId(),
                activity.getApplicationContext()
        );

        {
            // The first SkillLv effect found in the item's effect list fixes the level and skips
            // the roll. SkillLv45 picks level 4 when roll(10) is above 5, and level 5
            // otherwise.
            for (ItemEffect effect : equip.getItemData().itemEffectList) {
                // Each fixed level reads the arts id for that level from the current skill's arts
                // map.
                if (effect.getEffectType() == ItemEffectType.SkillLv1) {
                    selectedArts = getCurrentSkill(activity).getArtsMap().get(1);
                    Logger.info("レベル１の技固定で返却します");
                    Logger.end();
                    return selectedArts;
                } else if (effect.getEffectType() == ItemEffectType.SkillLv2) {
                    selectedArts = getCurrentSkill(activity).getArtsMap().get(2);
                    Logger.info("レベル２の技固定で返却します");
                    Logger.end();
                    return selectedArts;
                } else if (effect.getEffectType() == ItemEffectType.SkillLv3) {
                    selectedArts = getCurrentSkill(activity).getArtsMap().get(3);
                    Logger.info("レベル３の技固定で返却します");
                    Logger.end();
                    return selectedArts;
                } else if (effect.getEffectType() == ItemEffectType.SkillLv4) {
                    selectedArts = getCurrentSkill(activity).getArtsMap().get(4);
                    Logger.info("レベル４の技固定で返却します");
                    Logger.end();
                    return selectedArts;
                } else if (effect.getEffectType() == ItemEffectType.SkillLv5) {
                    selectedArts = getCurrentSkill(activity).getArtsMap().get(5);
                    Logger.info("レベル５の技固定で返却します");
                    Logger.end();
                    return selectedArts;
                } else if (effect.getEffectType() == ItemEffectType.SkillLv45) {
                    if (ButtonState.roll(10) > 5) {
                        selectedArts = getCurrentSkill(activity).getArtsMap().get(4);
                        Logger.info("レベル４の技を返却します");
                    } else {
                        selectedArts = getCurrentSkill(activity).getArtsMap().get(5);
                        Logger.info("レベル５の技を返却します");
                    }
                    Logger.end();
                    return selectedArts;
                }
            }
        }

        // The thresholds accumulate the five rates of the rank row. With rates 40, 30, 20, 8 and 2
        // they become 40, 70, 90, 98 and 100, so a roll of 75 falls between 70 and 90 and selects
        // level 3.
        int rnd = ButtonState.roll(100);
        int rank = getRankFromValue(getBattleCountCurrent());
        int th1 = loadedArtsRates.rates.get(rank).get(0);
        int th2 = loadedArtsRates.rates.get(rank).get(1) + th1;
        int th3 = loadedArtsRates.rates.get(rank).get(2) + th2;
        int th4 = loadedArtsRates.rates.get(rank).get(3) + th3;
        int th5 = loadedArtsRates.rates.get(rank).get(4) + th4;
        Logger.info("rnd = " + rnd);
        Logger.info("th1 = " + th1);
        Logger.info("th2 = " + th2);
        Logger.info("th3 = " + th3);
        Logger.info("th4 = " + th4);
        Logger.info("th5 = " + th5);

        if (0 <= rnd && rnd < th1) {
            selectedArts = getCurrentSkill(activity).getArtsMap().get(1);

        } else if (th1 <= rnd && rnd < th2) {
            selectedArts = getCurrentSkill(activity).getArtsMap().get(2);
        } else if (th2 <= rnd && rnd < th3) {
            selectedArts = getCurrentSkill(activity).getArtsMap().get(3);
        } else if (th3 <= rnd && rnd < th4) {
            selectedArts = getCurrentSkill(activity).getArtsMap().get(4);
        } else if (th4 <= rnd && rnd <= th5) {
            selectedArts = getCurrentSkill(activity).getArtsMap().get(5);
        } else {
            // A roll above th5, or below 0, falls back to the level 1 arts.
            selectedArts = getCurrentSkill(activity).getArtsMap().get(1);
        }
        Logger.info("発動するArts = " + selectedArts);
        Logger.end();
        return selectedArts;
    }

    /**
     * Adds the delta and clamps the result to 0 to 9999: 9990 plus 20 gives 9999, and 3 minus 5
     * gives 0. The other stat and magic-level add methods follow the same rule.
     */
    public void addParamStr(int paramStr) {
        this.paramStr += paramStr;
        if (this.paramStr < 0) {
            this.paramStr = 0;
        } else if (this.paramStr > 9999) {
            this.paramStr = 9999;
        }
    }

    /**
     * Skill for the active formation, with equipment overrides applied; Front covers any formation
     * that matches no case. When the equipment overrides the slot, each call may return a new
     * SkillSlot.
     */
    public SkillSlot getCurrentSkill(Activity activity) {
        SkillSlot currentSkill = null;
        switch (formation) {
            case Front:
            default:
                currentSkill = getFrontSkillFor(activity);
                break;

            case Middle:
                currentSkill = getMiddleSkillFor(activity);
                break;

            case Back:
                currentSkill = getBackSkillFor(activity);
                break;
        }
        Logger.info("currentSkill id = " + currentSkill.getUnit());
        return currentSkill;
    }

    public ItemReward getEquip() {
        return this.equip;
    }

    public void addParamVit(int paramVit) {
        this.paramVit += paramVit;
        if (this.paramVit < 0) {
            this.paramVit = 0;
        } else if (this.paramVit > 9999) {
            this.paramVit = 9999;
        }

    }

    public int getGuarantee() {
        return this.guarantee;
    }

    public void addParamAgi(int paramAgi) {
        this.paramAgi += paramAgi;
        if (this.paramAgi < 0) {
            this.paramAgi = 0;
        } else if (this.paramAgi > 9999) {
            this.paramAgi = 9999;
        }
    }

    public int getBattleCountBack() {
        return this.battleCountBack;
    }

    public void addParamLuk(int paramLuk) {
        this.paramLuk += paramLuk;
        if (this.paramLuk < 0) {
            this.paramLuk = 0;
        } else if (this.paramLuk > 9999) {
            this.paramLuk = 9999;
        }
    }

    public int getBattleCountFront() {
        return this.battleCountFront;
    }

    /**
     * Sense is capped at 99999 but has no lower limit, so negative deltas can take it below 0.
     */
    public void addParamSense(int paramSense) {
        this.paramSense += paramSense;
        if (this.paramSense > 99999) {
            this.paramSense = 99999;
        }
    }

    public int getBattleCountMiddle() {
        return this.battleCountMiddle;
    }

    public void addParamMagicLvSun(int paramMagicLvSun) {
        this.paramMagicLvSun += paramMagicLvSun;
        if (this.paramMagicLvSun < 0) {
            this.paramMagicLvSun = 0;
        } else if (this.paramMagicLvSun > 9999) {
            this.paramMagicLvSun = 9999;
        }
    }

    /**
     * Effective ability: the equipment's ability when it is not null, otherwise the base ability.
     */
    public AbilityType getAbilityAll() {
        return (getEquip().getAbility() == null) ? (gerAbilityWithEquip) : (getEquip().getAbility());
    }

    public void addParamMagicLvStar(int paramMagicLvStar) {
        this.paramMagicLvStar += paramMagicLvStar;
        if (this.paramMagicLvStar < 0) {
            this.paramMagicLvStar = 0;
        } else if (this.paramMagicLvStar > 9999) {
            this.paramMagicLvStar = 9999;
        }
    }

    public AbilityType getGerAbilityWithEquip() {
        return gerAbilityWithEquip;
    }

    public void addParamMagicLvMoon(int paramMagicLvMoon) {
        this.paramMagicLvMoon += paramMagicLvMoon;
        if (this.paramMagicLvMoon < 0) {
            this.paramMagicLvMoon = 0;
        } else if (this.paramMagicLvMoon > 9999) {
            this.paramMagicLvMoon = 9999;
        }
    }

    public HitPoint getHitPoint() {
        return this.hitPoint;
    }

    public void addParamMagicLvNature(int paramMagicLvNature) {
        this.paramMagicLvNature += paramMagicLvNature;
        if (this.paramMagicLvNature < 0) {
            this.paramMagicLvNature = 0;
        } else if (this.paramMagicLvNature > 9999) {
            this.paramMagicLvNature = 9999;
        }
    }

    public SkillSlot getBackSkill() {
        return backSkill;
    }

    public void addParamMagicLvLife(int paramMagicLvLife) {
        this.paramMagicLvLife += paramMagicLvLife;
        if (this.paramMagicLvLife < 0) {
            this.paramMagicLvLife = 0;
        } else if (this.paramMagicLvLife > 9999) {
            this.paramMagicLvLife = 9999;
        }
    }

    public SkillSlot getFrontSkill() {
        return frontSkill;
    }

    public void addParamMagicLvSoul(int paramMagicLvSoul) {
        this.paramMagicLvSoul += paramMagicLvSoul;
        if (this.paramMagicLvSoul < 0) {
            this.paramMagicLvSoul = 0;
        } else if (this.paramMagicLvSoul > 9999) {
            this.paramMagicLvSoul = 9999;
        }

    }

    public SkillSlot getMiddleSkill() {
        return middleSkill;
    }

    /**
     * Clamps friendship to 0 to 100; 95 plus 10 gives 100, and 5 minus 10 gives 0.
     */
    public void addFriendship(int friendship) {
        this.friendship += friendship;
        if (this.friendship < 0) {
            this.friendship = 0;
        } else if (this.friendship > 100) {
            this.friendship = 100;
        }

    }

    public int getSex() {
        return sex;
    }

    /**
     * The battle counter adders accept any delta without clamping.
     */
    public void addBattleCountFront(int battleCountFront) {
        this.battleCountFront += battleCountFront;
    }

    public int getAge() {
        return age;
    }

    public void addBattleCountMiddle(int battleCountMiddle) {
        this.battleCountMiddle += battleCountMiddle;
    }

    public Side getType() {
        return type;
    }

    public void addBattleCountBack(int battleCountBack) {
        this.battleCountBack += battleCountBack;
    }

    public String getBattleImageName() {
        return this.battleImageName;
    }

    public String getName() {
        return name;
    }

    public int getBattleLocateX() {
        return this.battleLocateX;
    }

    public int getBattleLocateY() {
        return this.battleLocateY;
    }

    public String getNormalImageName() {
        return this.normalImageName;
    }

    public int getParamStr() {
        return this.paramStr;
    }

    public int getParamVit() {
        return this.paramVit;
    }

    public int getParamAgi() {
        return this.paramAgi;
    }

    /**
     * Places a monster at a random spot near its sprite slot.
     */
    public void battleLocateMonsterRandom() {
        // Both offsets are drawn separately from ButtonState.random(20).
        setBattleLocateX(ButtonState.random(20));
        setBattleLocateY(ButtonState.random(20));
    }

    /**
     * Clears what one battle left behind: the damage and the fallen flag.
     */
    public void endBattle() {
        setDamage(0);
        setDieFlg(false);
    }
}
