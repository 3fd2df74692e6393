/*
 * Holds one owned item as an ID, a held count and an equipped count. The counts change one step at
 * a time through the increment and decrement methods, or the equip count is set directly.
 */
package com.game.sh_crew.rebuildingsagachina.state;

/**
 * 所持アイテムを表現するモデルクラスです。
 *
 */
public class Item {

    /** アイテムIDです。  */
    private String id = null;

    /** 所持数です。  */
    private int count = 0;

    /** 装備数です。 */
    private int equip = 0;

    public Item(String id, int count, int equip) {
        this.id = id;
        this.count = count;
        this.equip = equip;
    }

    /**
     * アイテムIDを取得します。
     *
     */
    public String getId() {
        return id;
    }

    public void setEquip(int equip) {
        this.equip = equip;
    }

    /**
     * 所持数を取得します。
     *
     */
    public int getCount() {
        return count;
    }

    /**
     * 装備数を取得します。
     *
     */
    public int getEquip() {
        return equip;
    }

    /**
     * 所持数を加算します。
     */
    public void incrementCount() {
        count++;
    }

    /**
     * 装備数を加算します。
     */
    public void incrementEquip() {
        equip++;
    }

    /**
     * 装備数を減算します。
     */
    public void decrementEquip() {
        // Nothing here keeps equip between 0 and count; decrementing from 0 gives -1, and
        // incrementEquip can pass count.
        equip--;
    }

    /**
     * 持ち数を減算します。
     */
    public void decrementCount() {
        count--;
    }
}
