/*
 * Item effect kinds, each bound to an integer code that fromCode resolves by scanning every
 * constant. The code, not the ordinal, is the value to store and compare, because the codes leave
 * gaps between groups and Default sits at -1.
 */
package com.game.sh_crew.rebuildingsagachina.state.model;

/**
 * Codes are grouped by range: 10–19 raise a stat, 20–29 lower the same stat, 90s are equip flags,
 * 100s Use, 200s Learn, 300s skill levels.
 */
public enum ItemEffectType {

    /**
     * Default (-1) and Heal (0) stand outside the grouped ranges that follow.
     */
    Default( -1 ) ,

    Heal(0) ,

    UpStr(10) ,
    UpVit(11) ,
    UpAgi(12) ,
    UpLuk(13) ,
    UpLife(14) ,
    UpSoul(15) ,
    UpNature(16) ,
    UpStar(17) ,
    UpMoon(18) ,
    UpSun(19) ,
    /**
     * Each Down code is its Up counterpart plus 10; UpStr 10 pairs with DownStr 20.
     */
    DownStr(20) ,
    DownVit(21) ,
    DownAgi(22) ,
    DownLuk(23) ,
    DownLife(24) ,
    DownSoul(25) ,
    DownNature(26) ,
    DownStar(27) ,
    DownMoon(28) ,
    DownSun(29) ,

    EquipOK(90) ,
    EquipNG(91) ,
    SaleOnly(92) ,

    UseSoul(100)  ,
    UseNature(101) ,
    UseLife(102) ,
    UseMoon(103) ,
    UseStar(104) ,
    UseSun(105) ,
    UseEarth(106) ,
    UseHeaven(107) ,
    UseEvel_1(108) ,
    UseEvel_2(109) ,
    UseEvel_3(110) ,
    UseOldEarth(111) ,
    UseOldHeaven(112) ,
    UseMix(113) ,

    LearnAutoHeal(200) ,
    LearnNoChangeStatus(201) ,
    LearnRegistanceSoul(202) ,
    LearnRegistanceNature(203) ,
    LearnRegistanceSun(204) ,
    LearnRegistanceMoon(205) ,
    LearnRegistanceStar(206) ,
    LearnRegistanceEvel(207) ,
    LearnRegistanceHeaven(208) ,
    LearnRegistanceEarth(209) ,
    LearnRegistanceArts(210) ,
    LearnAvatar(211) ,
    LearnNoEffectArts(212) ,
    LearnNoEffectHeaven(213) ,
    LearnBreakBeast(214) ,
    LearnBreakSoul(215) ,
    LearnBreakDevel(216) ,
    LearnSnipe(217) ,
    LearnNoEffectEarth(218) ,
    LearnFirstAttack(219) ,

    /**
     * Skill levels start at 301, not 300, so SkillLv1 to SkillLv5 are 300 plus the level.
     * SkillLv45 takes 306, so a level cannot be read back as code minus 300 for that constant.
     */
    SkillLv1(301),
    SkillLv2(302),
    SkillLv3(303),
    SkillLv4(304),
    SkillLv5(305),
    SkillLv45(306)
    ;



    /**
     * Package-private, so code in the same package may read it without getCode. Its -1 initialiser
     * is always overwritten, because every constant passes a code to the constructor.
     */
    int code = -1;

    private ItemEffectType(int code) { this.code = code; }

    /**
     * Returns null for any code not listed, such as 30. Default is returned only for -1.
     */
    public static ItemEffectType fromCode(int code) {
        // values() builds a new array on each call, so every lookup allocates and scans up to 65
        // constants. The first constant with a matching code is returned, and since no two share a
        // code, at most one can match.
        for(ItemEffectType m : ItemEffectType.values()) {
            if (m.getCode() == code) return m;
        }
        return null;
    }

    public int getCode() { return this.code; }

}
