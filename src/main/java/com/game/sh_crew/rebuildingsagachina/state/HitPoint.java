/*
 * Keeps a combatant's current and maximum HP; the heal, growth and damage methods keep current
 * from going above the maximum, and applyDamage also keeps it from going below 0.
 */
package com.game.sh_crew.rebuildingsagachina.state;

/**
 * Current and maximum HP. Current HP stays between 0 and the maximum.
 */
public class HitPoint {

    private int current = 0;

    private int max = 0;

    /**
     * Takes both values as given, with no check that current is within 0 and max.
     */
    public HitPoint(int current, int max) {
        this.current = current;
        this.max = max;
    }

    public int getCurrent() {
        return current;
    }

    public int getMax() {
        return max;
    }

    public void heal(int volume) {
        // Current 90 of 100 healed by 30 stops at 100.
        current = Math.min(max, current + volume);
    }

    /**
     * Growth after a battle: raises the maximum, capped at 9999, and the current HP by 1 to 10.
     */
    public void increase() {
        // One roll of 1 to 10 raises both values, so a member at full HP stays at full.
        int up = ButtonState.random(10) + 1;
        max = Math.min(9999, max + up);
        current = Math.min(max, current + up);
    }

    public void recover() {
        current = max;
    }

    /**
     * A negative damage heals.
     */
    public void applyDamage(int damage) {
        // Clamped both ways: damage 50 on 40 HP leaves 0, and damage -80 on 40 of 100 leaves 100.
        current = Math.max(0, Math.min(max, current - damage));
    }
}
