/*
 * Holds one row of MstArts as ArtsRepository fills it, in public fields that callers read
 * directly.
 */
package com.game.sh_crew.rebuildingsagachina.item;

import java.util.List;

/**
 * An arts of MstArts. The lists hold codes: effectParams and powerTypes name parameters (0 str,
 * 1 vit, 2 agi, 3 luk, 4 heaven, 5 soul, 6 earth, 7 nature, 8 life, 9 moon, 10 sun, 11 star),
 * attributes name the kinds of damage the resistances react to.
 */
public class ArtsData {

    public String name = null;

    /** Two lines. */
    public String description = null;

    /**
     * Parsed from a comma-separated column; an empty column gives an empty list, not null.
     */
    public List<Integer> effectParams = null;

    public int fixValue = 0;

    public Stability stability = null;

    public List<Integer> powerTypes = null;

    /** 0: damage, 1: heal */
    public int healType = 0;

    public int power = 0;

    public int maxDamage = 0;

    /**
     * Compared against the side codes of ArtsTarget.
     */
    public int targetSide = 0;

    /**
     * Compared against the range codes of ArtsTarget.
     */
    public int targetRange = 0;

    public List<Integer> attributes = null;

    /** An ArtsEffectType value. */
    public int addEffect = 0;

    public int addEffectRate = 0;

    /** Names of the images the arts is drawn with. */
    public List<String> artsDrawDataList = null;

    /**
     * How steadily the arts works, in percent.
     */
    public static class Stability {

        private int rate = 0;

        /**
         * The rate is fixed once the object is built, since it has no setter.
         */
        public Stability(int rate) {
            this.rate = rate;
        }

        public int getRate() {
            return rate;
        }
    }
}
