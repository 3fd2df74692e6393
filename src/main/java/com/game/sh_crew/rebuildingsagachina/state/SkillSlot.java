/*
 * Wraps one skill from the master data with the accessors a character uses for one formation;
 * every getter reads the wrapped skill, so it must not be null.
 */
package com.game.sh_crew.rebuildingsagachina.state;

import com.game.sh_crew.rebuildingsagachina.item.SkillData;
import com.game.sh_crew.rebuildingsagachina.item.model.ArtsId;
import com.game.sh_crew.rebuildingsagachina.item.model.SkillType;

import java.util.Map;

/**
 * The skill a character uses in one formation.
 */
public class SkillSlot {

    private SkillData skill = null;

    public SkillSlot(SkillData skill) {
        this.skill = skill;
    }

    public SkillType getUnit() {
        return skill.unit;
    }

    public String getName() {
        return skill.name;
    }

    /**
     * The arts of levels 1 to 5, in level order.
     */
    public Map<Integer, ArtsId> getArtsMap() {
        return skill.artsMap;
    }

    /**
     * The skill's id in the master data.
     */
    public String getSkillId() {
        // The skill's unit name serves as its id, so two slots with the same unit give the same
        // id.
        return skill.unit.toString();
    }

    public SkillData getSkill() {
        return skill;
    }
}
