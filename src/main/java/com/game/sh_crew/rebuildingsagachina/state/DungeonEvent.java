package com.game.sh_crew.rebuildingsagachina.state;

/**
 * A story flag of the saved game. Its presence under a story id is what counts.
 */
public class DungeonEvent {
}
