/*
 * Contract that turns a click event into a ProcessResult for an item.
 */
package com.game.sh_crew.rebuildingsagachina.state;

import com.game.sh_crew.rebuildingsagachina.item.model.ProcessResult;

/**
 * アイテムの内容を解決
 *
 */
public interface ItemResolver {

    public abstract ProcessResult resolve(ClickEvent clickEvent);
}
