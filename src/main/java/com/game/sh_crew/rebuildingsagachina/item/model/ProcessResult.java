/*
 * AdventureController.resolve returns OK when it handled the event code and NG otherwise.
 */
package com.game.sh_crew.rebuildingsagachina.item.model;

/**
 * 処理結果: what a resolver did with an event.
 */
public enum ProcessResult {
    OK,
    NG,
    ;
}
