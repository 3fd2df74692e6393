/*
 * Groups the party's members with the buffs that raise their powers.
 */
package com.game.sh_crew.rebuildingsagachina.state;

import com.game.sh_crew.rebuildingsagachina.item.model.StatGrowth;

import java.util.ArrayList;
import java.util.List;

/**
 * The party: its members and the buffs that raise their powers.
 */
public class Party {

    /**
     * Holds the caller's list itself, so changes to that list show up here.
     */
    private List<BattleCharacter> members = null;

    /**
     * Every party starts with an empty buff list.
     */
    private Buffs buffs = new Buffs();

    public Party(List<BattleCharacter> members) {
        this.members = members;
    }

    public List<BattleCharacter> getMembers() {
        return members;
    }

    public Buffs getBuffs() {
        return buffs;
    }

    /**
     * Each buff raises its power by its value in percent.
     */
    public static class Buffs {

        /**
         * Public and mutable; callers add and remove buffs directly.
         */
        public List<StatGrowth> types = new ArrayList<>();
    }
}
