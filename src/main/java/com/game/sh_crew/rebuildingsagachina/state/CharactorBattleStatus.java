/*
 * Tracks one combatant's battle-only state: a single state code and a running change for each of
 * ten parameters. Up and down calls add to and subtract from the same counter, so a parameter's
 * bonus is the net of all its changes. The cure methods clear the bad states and the lowered
 * parameters but keep revival and the raised ones, and the totals sum the counters for display and
 * for the heaven and earth groups.
 */
package com.game.sh_crew.rebuildingsagachina.state;

/**
 * One combatant's state during a battle: a bad status or revival state, and the changes made to
 * each parameter by added effects. States share their numbers with the added effects that set
 * them: 10 poison, 11 stun, 12 break, 13 kill, 23 revival; 0 is normal.
 */
public class CharactorBattleStatus {

    private String characterId = null;

    /**
     * Holds one state at a time, so setting stun over poison replaces the poison.
     */
    private int state = 0;

    /** パラメータ変化表示フラグ */
    private boolean paramChanged = false;

    /**
     * Each counter is the net change: up(3) then down(5) leaves -2.
     */
    private int str = 0;
    private int vit = 0;
    private int agi = 0;
    private int luk = 0;
    private int sun = 0;
    private int star = 0;
    private int moon = 0;
    private int soul = 0;
    private int nature = 0;
    private int life = 0;

    public CharactorBattleStatus(String characterId) {
        this.characterId = characterId;
    }

    public int getState() {
        return state;
    }

    public void resetState() {
        state = 0;
    }

    public void setPoison() {
        state = 10;
    }

    public void setStun() {
        state = 11;
    }

    public void setBreak() {
        state = 12;
    }

    public void setKill() {
        state = 13;
    }

    public void setRevival() {
        state = 23;
    }

    /**
     * Clears poison, stun, break and kill; a revival state stays.
     */
    public void cureStatus() {
        // Clears only the bad-state range 10 to 13; revival (23) survives a cure.
        if (10 <= state && state <= 13) {
            state = 0;
        }
    }

    /**
     * Lifts every lowered parameter back to no change; raised ones stay.
     */
    public void cureParam() {
        // Floors each counter at 0: -3 becomes 0 and +2 stays +2.
        str = Math.max(0, str);
        vit = Math.max(0, vit);
        agi = Math.max(0, agi);
        luk = Math.max(0, luk);
        sun = Math.max(0, sun);
        star = Math.max(0, star);
        moon = Math.max(0, moon);
        soul = Math.max(0, soul);
        nature = Math.max(0, nature);
        life = Math.max(0, life);
    }

    public void cureStatusAndParam() {
        cureStatus();
        cureParam();
    }

    public void clearParamEffect() {
        paramChanged = false;
    }

    public void setParamChanged(boolean paramChanged) {
        this.paramChanged = paramChanged;
    }

    /**
     * The sum of all parameter changes; below 0 when the downs outweigh the ups.
     */
    public int getParamChangeTotal() {
        // For example str +4 and agi -6 with the rest at 0 give -2.
        return str + vit + agi + luk + sun + star + moon + soul + nature + life;
    }

    public void upStr(int value) {
        str += value;
    }

    public void upVit(int value) {
        vit += value;
    }

    public void upAgi(int value) {
        agi += value;
    }

    public void upLuk(int value) {
        luk += value;
    }

    public void upSun(int value) {
        sun += value;
    }

    public void upStar(int value) {
        star += value;
    }

    public void upMoon(int value) {
        moon += value;
    }

    public void upSoul(int value) {
        soul += value;
    }

    public void upNature(int value) {
        nature += value;
    }

    public void upLife(int value) {
        life += value;
    }

    public void downStr(int value) {
        str -= value;
    }

    public void downVit(int value) {
        vit -= value;
    }

    public void downAgi(int value) {
        agi -= value;
    }

    public void downLuk(int value) {
        luk -= value;
    }

    public void downSun(int value) {
        sun -= value;
    }

    public void downStar(int value) {
        star -= value;
    }

    public void downMoon(int value) {
        moon -= value;
    }

    public void downSoul(int value) {
        soul -= value;
    }

    public void downNature(int value) {
        nature -= value;
    }

    public void downLife(int value) {
        life -= value;
    }

    /**
     * Lowers the six magic levels together.
     */
    public void downMagic(int value) {
        // downMagic(2) takes 2 from each of the six, so the total drops by 12.
        downSun(value);
        downStar(value);
        downMoon(value);
        downSoul(value);
        downNature(value);
        downLife(value);
    }

    public int getStrBonus() {
        return str;
    }

    public int getVitBonus() {
        return vit;
    }

    public int getAgiBonus() {
        return agi;
    }

    public int getLukBonus() {
        return luk;
    }

    public int getSunBonus() {
        return sun;
    }

    public int getStarBonus() {
        return star;
    }

    public int getMoonBonus() {
        return moon;
    }

    public int getSoulBonus() {
        return soul;
    }

    public int getNatureBonus() {
        return nature;
    }

    public int getLifeBonus() {
        return life;
    }

    /**
     * Sun, star and moon together.
     */
    public int getHeavenBonus() {
        // The sum of the first three magic counters.
        return sun + star + moon;
    }

    /**
     * Soul, nature and life together.
     */
    public int getEarthBonus() {
        return soul + nature + life;
    }
}
