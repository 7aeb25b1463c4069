/*
 * Stores history records in the app's private SQLite file, which CfgDBUtils also uses, one row per
 * id holding a type, a date and a content JSON string. Each method opens the database, runs one
 * parameterised statement and closes it through try-with-resources, so no connection is held
 * between calls. createTable must run before any other call.
 */
package com.dorvazo.kl_txt_check.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvazo.kl_txt_check.model.SaveDbData;

/**
 * 历史记录（SQLite）
 */
public class DBUtils {

    private static final String DB_NAME = "kl_txt_check.db";

    /** 应用唯一的数据库，CfgDBUtils 共用 */
    static SQLiteDatabase open(Context context) {
        return context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    public static void createTable(Context context) {
        try (SQLiteDatabase db = open(context)) {
            db.execSQL("CREATE TABLE IF NOT EXISTS history (id TEXT PRIMARY KEY, type TEXT, date TEXT, content TEXT)");
        }
    }

    public static void insert(Context context, String id, String type, String date, String content) {
        try (SQLiteDatabase db = open(context)) {
            // This is a plain INSERT on the primary key, so inserting an id that already exists
            // throws a constraint exception instead of overwriting the row. Use update for
            // existing records.
            db.execSQL("INSERT INTO history (id, type, date, content) VALUES (?, ?, ?, ?)",
                    new Object[]{id, type, date, content});
        }
    }

    /** 没有该记录时返回空对象（id 为 null） */
    public static SaveDbData getById(Context context, String id) {
        SaveDbData saveDbData = new SaveDbData();
        // A null id cannot be bound as a query argument, so the empty object is returned early.
        if (id == null) {
            return saveDbData;
        }
        try (SQLiteDatabase db = open(context);
             Cursor cursor = db.rawQuery("SELECT id, type, date, content FROM history WHERE id = ?", new String[]{id})) {
            if (cursor.moveToFirst()) {
                saveDbData.setId(cursor.getString(0));
                saveDbData.setType(cursor.getString(1));
                saveDbData.setDate(cursor.getString(2));
                saveDbData.setContent(cursor.getString(3));
            }
        }
        return saveDbData;
    }

    public static void update(Context context, String id, String content) {
        try (SQLiteDatabase db = open(context)) {
            // Only content changes. An unknown id matches no row, and nothing is reported.
            db.execSQL("UPDATE history SET content = ? WHERE id = ?", new Object[]{content, id});
        }
    }
}
