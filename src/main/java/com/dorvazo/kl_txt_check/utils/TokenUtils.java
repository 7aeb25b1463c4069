/*
 * Gives the device a lasting random id. The first call stores a UUID in SharedPreferences, later
 * calls read it back, and every call also caches the id in the static token.
 */
package com.dorvazo.kl_txt_check.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 本机标识：首次生成后保存，之后一直使用
 */
public class TokenUtils {

    public static String token;

    public static String getToken(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("kl_txt_check", Context.MODE_PRIVATE);
        String value = sp.getString("token", null);
        if (value == null) {
            // Removing the dashes leaves the 32 hex characters of the UUID.
            value = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", value).commit();
        }
        token = value;
        return value;
    }
}
