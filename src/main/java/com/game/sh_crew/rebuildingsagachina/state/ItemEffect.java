/*
 * Pairs an item effect type with its value, which is kept as an unparsed string, and logs both
 * when constructed. effectType starts as ItemEffectType.Default only until the constructor
 * replaces it.
 */
package com.game.sh_crew.rebuildingsagachina.state;

import com.game.sh_crew.rebuildingsagachina.state.model.ItemEffectType;

/**
 * アイテムに設定された効果を表します。
 *
 */
public class ItemEffect {

    /** アイテム効果種別です。 */
    private ItemEffectType effectType = ItemEffectType.Default;

    /** 量などの効果値です。 */
    private String value = null;

    public ItemEffect(ItemEffectType itemEffectType, String value) {
        this.effectType = itemEffectType;
        this.value = value;

        Logger.log("itemEffectType = " + this.effectType);
        Logger.log("value = " + this.value);
    }

    /**
     * アイテム効果種別
     *
     */
    public ItemEffectType getEffectType() {
        return effectType;
    }

    /**
     * アイテム効果値
     *
     */
    public String getValue() {
        return value;
    }
}
