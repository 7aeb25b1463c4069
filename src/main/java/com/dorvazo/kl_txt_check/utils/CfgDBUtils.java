/*
 * Keeps the app settings as a single JSON row in the setting table of the database that
 * DBUtils.open shares. createTable must run before get or insert, and every call opens and closes
 * its own connection.
 */
package com.dorvazo.kl_txt_check.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvazo.kl_txt_check.model.SettingCfg;
import com.dorvazo.kl_utils.utils.GsonUtil;

/**
 * 设置（SQLite，只保存一行 JSON）
 */
public class CfgDBUtils {

    /**
     * Because the key is fixed, insert replaces the one row instead of adding more rows.
     */
    private static final String ROW_ID = "1";

    public static void createTable(Context context) {
        try (SQLiteDatabase db = DBUtils.open(context)) {
            db.execSQL("CREATE TABLE IF NOT EXISTS setting (id TEXT PRIMARY KEY, json TEXT)");
        }
    }

    /** 没有设置时返回 null */
    public static SettingCfg get(Context context) {
        try (SQLiteDatabase db = DBUtils.open(context);
             Cursor cursor = db.rawQuery("SELECT json FROM setting WHERE id = ?", new String[]{ROW_ID})) {
            if (cursor.moveToFirst()) {
                // A null stored json also yields null from Gson.
                return GsonUtil.stringToBean(cursor.getString(0), SettingCfg.class);
            }
        }
        return null;
    }

    public static void insert(Context context, String json) {
        try (SQLiteDatabase db = DBUtils.open(context)) {
            db.execSQL("INSERT OR REPLACE INTO setting (id, json) VALUES (?, ?)", new Object[]{ROW_ID, json});
        }
    }
}
