/*
 * Depth of the party's progress, starting at floor 0.
 */
package com.game.sh_crew.rebuildingsagachina.state;

/**
 * How deep the party has gone into the sealed cave.
 */
public class DeepProgress {

    private int floor = 0;

    public int getFloor() {
        return floor;
    }
}
