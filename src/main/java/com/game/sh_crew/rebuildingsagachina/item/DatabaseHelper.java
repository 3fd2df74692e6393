/*
 * Opens one SQLite database and, when its file is first created, fills it by running the asset
 * script. getInstance keeps a single helper bound to the application context, and every loader
 * reaches the database through it. An IOException while reading the script becomes an
 * IllegalStateException, so creation stops there.
 */
package com.game.sh_crew.rebuildingsagachina.item;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The master database, built from assets/master.sql when it is first opened. The file holds one
 * statement per line ending in ";".
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "master.db";

    /**
     * onUpgrade does nothing, so raising this number would keep an existing database's rows as
     * they are.
     */
    private static final int DB_VERSION = 1;

    private static final String SQL_FILE = "master.sql";

    private static DatabaseHelper instance = null;

    private Context context = null;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * One instance per application.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        Context application = context.getApplicationContext();
        // Any activity's context gives the same application context, so the helper is reused; a
        // new one is made only when that context differs.
        if (instance == null || instance.context != application) {
            instance = new DatabaseHelper(application);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(SQL_FILE), StandardCharsets.UTF_8))) {
            StringBuilder statement = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                statement.append(line).append('\n');
                // A statement may span lines; e.g. "create table t (" then "a int);" run as one
                // execSQL. Text after the last semicolon is never run.
                if (line.trim().endsWith(";")) {
                    db.execSQL(statement.toString());
                    statement.setLength(0);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + SQL_FILE, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The master data has a single version.
    }
}
