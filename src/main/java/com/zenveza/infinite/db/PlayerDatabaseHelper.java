package com.zenveza.infinite.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One row per player in Player_Info; the high score starts at 0, since the name entry inserts the
 * name alone.
 */
public class PlayerDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "infinite.db";
    private static final int DATABASE_VERSION = 1;

    public PlayerDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Player_Info (player_name TEXT, player_high_score INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists, so there is nothing to migrate.
    }
}
