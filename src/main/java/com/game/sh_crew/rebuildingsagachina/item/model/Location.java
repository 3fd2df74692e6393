/*
 * Lists where the party can be, each with a dungeon flag fixed at construction; isDungeon is true
 * only for the last three constants.
 */
package com.game.sh_crew.rebuildingsagachina.item.model;

/**
 * Where the party is. The forest monument, the imperial capital and the sealed cave (deep) are
 * dungeons.
 */
public enum Location {
    location_default(false),
    location_battle(false),
    location_forest_monument(true),
    location_imperial_capital(true),
    location_deep(true),
    ;

    private boolean dungeon = false;

    private Location(boolean dungeon) {
        this.dungeon = dungeon;
    }

    public boolean isDungeon() {
        return dungeon;
    }
}
