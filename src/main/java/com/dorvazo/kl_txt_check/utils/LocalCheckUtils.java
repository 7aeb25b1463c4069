/*
 * Counts checks per day in SharedPreferences, storing the date next to the count so that a count
 * saved on another day reads as zero. checkTimes tells whether today's count is below the limit,
 * addTimes records one more check, and anTime resets the stored pair when the day has changed.
 */
package com.dorvazo.kl_txt_check.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 非会员每日检查次数
 */
public class LocalCheckUtils {

    /** 1 会员，0 非会员 */
    public static Integer is_hy = 0;

    /**
     * Example: after ten addTimes calls today, getTimes returns 10 and checkTimes stays false
     * until the date changes.
     */
    private static final int MAX_TIMES = 10;

    private static final String SP_NAME = "kl_txt_check";

    private static final String KEY_DATE = "check_date";

    private static final String KEY_TIMES = "check_times";

    /** 今天还能检查 */
    public static boolean checkTimes(Context context) {
        return getTimes(context) < MAX_TIMES;
    }

    public static synchronized void addTimes(Context context) {
        int times = getTimes(context) + 1;
        // commit writes synchronously, so a checkTimes call that follows sees the new count.
        sp(context).edit().putString(KEY_DATE, today()).putInt(KEY_TIMES, times).commit();
    }

    /** 开始当天计数，不是今天的记录清零 */
    public static synchronized void anTime(Context context) {
        if (!today().equals(sp(context).getString(KEY_DATE, null))) {
            sp(context).edit().putString(KEY_DATE, today()).putInt(KEY_TIMES, 0).commit();
        }
    }

    private static int getTimes(Context context) {
        SharedPreferences sp = sp(context);
        return today().equals(sp.getString(KEY_DATE, null)) ? sp.getInt(KEY_TIMES, 0) : 0;
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
