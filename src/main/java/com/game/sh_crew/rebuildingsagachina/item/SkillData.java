/*
 * Holds one skill row as SkillRepository reads it. artsMap is a TreeMap, so it iterates by level
 * in ascending order.
 */
package com.game.sh_crew.rebuildingsagachina.item;

import com.game.sh_crew.rebuildingsagachina.item.model.ArtsId;
import com.game.sh_crew.rebuildingsagachina.item.model.SkillType;

import java.util.Map;
import java.util.TreeMap;

/**
 * A skill of the master data: its name, the parameter it trains, whether its arts can miss, and
 * its arts of levels 1 to 5.
 */
public class SkillData {

    public SkillType unit = null;

    public String name = null;

    /** 成長するパラメータ(0:str 1:vit 2:agi 3:luk 4:sun 5:moon 6:star 7:nature 8:life 9:soul) */
    public int paramType = 0;

    /**
     * True only when no_miss is exactly 1.
     */
    public boolean noMiss = false;

    public Map<Integer, ArtsId> artsMap = new TreeMap<>();

    public int getParamType() {
        return paramType;
    }

    public boolean isNoMiss() {
        return noMiss;
    }
}
