/*
 * Holds one item's columns and its effects. Every field keeps its default until set;
 * itemEffectList starts as an empty list rather than null.
 */
package com.game.sh_crew.rebuildingsagachina.item;

import com.game.sh_crew.rebuildingsagachina.item.model.ItemRank;
import com.game.sh_crew.rebuildingsagachina.state.ItemEffect;

import java.util.ArrayList;
import java.util.List;

/**
 * An item of MstItem with its MstItemAdd effects. itemId stays null when no row was found.
 */
public class ItemData {

    public String itemId = null;

    public String name = null;

    public String explain1 = null;

    public String explain2 = null;

    public String explain3 = null;

    public String explain4 = null;

    public ItemRank rank = null;

    public int cost = 0;

    public boolean isSelling = false;

    public boolean isEquip = false;

    public String sellTownId = null;

    public List<ItemEffect> itemEffectList = new ArrayList<>();
}
