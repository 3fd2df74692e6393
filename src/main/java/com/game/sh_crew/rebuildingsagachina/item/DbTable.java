/*
 * Pairs a table name with its column names; both stay null until set.
 */
package com.game.sh_crew.rebuildingsagachina.item;

/**
 * A master table: its name and its columns.
 */
public class DbTable {

    protected String tableName = null;

    protected String[] columns = null;
}
