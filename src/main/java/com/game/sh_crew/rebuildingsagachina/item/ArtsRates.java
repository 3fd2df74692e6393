/*
 * A plain holder filled by ArtsRateTable.load, with rows in the query's rank order.
 */
package com.game.sh_crew.rebuildingsagachina.item;

import java.util.ArrayList;
import java.util.List;

/**
 * The chances in percent of a skill's arts of levels 1 to 5, one row for each rank from 0 to 9.
 */
public class ArtsRates {

    public List<List<Integer>> rates = new ArrayList<>();
}
