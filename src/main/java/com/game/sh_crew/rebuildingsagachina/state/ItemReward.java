/*
 * Turns an equipped item's effect list into the changes it makes to its holder. The constructor
 * looks up the item, then walks its effects once: codes 10 to 29 add or subtract a value from a
 * parameter, codes 100 to 199 set the skill of one formation, and codes 200 to 299 set the ability
 * it teaches. Callers read the public parameter and skill fields and the ability afterwards.
 */
package com.game.sh_crew.rebuildingsagachina.state;

import android.content.Context;

import com.game.sh_crew.rebuildingsagachina.item.ItemData;
import com.game.sh_crew.rebuildingsagachina.item.ItemTable;
import com.game.sh_crew.rebuildingsagachina.item.model.AbilityType;
import com.game.sh_crew.rebuildingsagachina.item.model.SkillType;
import com.game.sh_crew.rebuildingsagachina.state.model.Formation;
import com.game.sh_crew.rebuildingsagachina.state.model.ItemEffectType;

/**
 * An equipped item and what it changes: Up/Down effects change a parameter by their value, a
 * Use effect replaces the skill of the formation its value names (0 front, 1 middle, 2 back),
 * and a Learn effect gives its ability. The empty id is no equipment.
 */
public class ItemReward {

    /**
     * Net parameter changes summed over all of the item's Up and Down effects, 0 when none apply.
     */
    public int paramStr = 0;
    public int paramVit = 0;
    public int paramAgi = 0;
    public int paramLuk = 0;
    public int paramMagicLvSun = 0;
    public int paramMagicLvStar = 0;
    public int paramMagicLvMoon = 0;
    public int paramMagicLvNature = 0;
    public int paramMagicLvLife = 0;
    public int paramMagicLvSoul = 0;

    /**
     * Null for any formation that no Use effect names.
     */
    public SkillType frontSkillUnit = null;
    public SkillType middleSkillUnit = null;
    public SkillType backSkillUnit = null;

    private String itemId = null;

    private ItemData itemData = null;

    private AbilityType ability = null;

    public ItemReward(String itemId, Context context) {
        this.itemId = itemId;
        // Every later step reads itemData.itemEffectList, so the lookup must return an ItemData.
        this.itemData = ItemTable.findById(itemId, context);

        // Effects apply in list order, so a later Use for the same formation or a later Learn
        // replaces the earlier one; codes outside the three ranges are ignored.
        for (ItemEffect effect : itemData.itemEffectList) {
            int code = effect.getEffectType().getCode();
            if (10 <= code && code < 30) {
                // Up codes 10-19 and Down codes 20-29 name the same parameter by their last digit.
                int value = Integer.parseInt(effect.getValue());
                addParam(ItemEffectType.fromCode(10 + code % 10), (code < 20) ? value : -value);
            } else if (100 <= code && code < 200) {
                // The skill comes from the effect type itself, while the value only chooses the
                // formation.
                SkillType unit = SkillType.fromEffect(effect.getEffectType());
                // Formation code 0 is front, 1 middle and 2 back.
                switch (Formation.fromCode(Integer.parseInt(effect.getValue()))) {
                    case Front:
                        frontSkillUnit = unit;
                        break;
                    case Middle:
                        middleSkillUnit = unit;
                        break;
                    case Back:
                        backSkillUnit = unit;
                        break;
                }
            } else if (200 <= code && code < 300) {
                // LearnAutoHeal gives autoHeal, LearnRegistanceSoul gives registanceSoul, and so on.
                String name = effect.getEffectType().toString().substring("Learn".length());
                ability = AbilityType.fromCode(Character.toLowerCase(name.charAt(0)) + name.substring(1));
            }
        }
    }

    /**
     * Adds rather than sets, so two effects on one parameter accumulate.
     */
    private void addParam(ItemEffectType up, int value) {
        switch (up) {
            case UpStr: paramStr += value; break;
            case UpVit: paramVit += value; break;
            case UpAgi: paramAgi += value; break;
            case UpLuk: paramLuk += value; break;
            case UpLife: paramMagicLvLife += value; break;
            case UpSoul: paramMagicLvSoul += value; break;
            case UpNature: paramMagicLvNature += value; break;
            case UpStar: paramMagicLvStar += value; break;
            case UpMoon: paramMagicLvMoon += value; break;
            case UpSun: paramMagicLvSun += value; break;
        }
    }

    /**
     * Never null: the empty id gives an ItemData with no id and no effects.
     */
    public ItemData getItemData() {
        return itemData;
    }

    public String getItemId() {
        return itemId;
    }

    /**
     * Null when the item teaches no ability.
     */
    public AbilityType getAbility() {
        return ability;
    }
}
