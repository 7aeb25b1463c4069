/*
 * Text helpers for check results: one builds a SpannableString that colours each error range, and
 * the other tells whether an error message is only a hint.
 */
package com.dorvazo.kl_txt_check.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import com.dorvazo.kl_utils.bean.wucuobi.TxtCheckItem;

import java.util.List;

public class TxtUtils {

    /**
     * 错误处标色，focusId 对应的错误另加黄色背景
     */
    public static SpannableString makeSpannableStringByPoint(String text, List<TxtCheckItem> items, String color, String focusId) {
        SpannableString spannableString = new SpannableString(text == null ? "" : text);
        if (items == null) {
            return spannableString;
        }
        int length = spannableString.length();
        for (TxtCheckItem item : items) {
            Integer[] pos = item.getPos();
            // Ranges are end-exclusive. Any item whose bounds are missing, negative, reversed,
            // empty or past the end is skipped, so setSpan cannot throw. Example: for text of
            // length 5, pos [3,6] is skipped, and [1,3] colours characters 1 and 2.
            if (pos == null || pos.length < 2 || pos[0] == null || pos[1] == null
                    || pos[0] < 0 || pos[1] > length || pos[0] >= pos[1]) {
                continue;
            }
            // color must be a string that Color.parseColor accepts, such as "#FF0000"; an invalid
            // string throws IllegalArgumentException.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color)), pos[0], pos[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (focusId != null && focusId.equals(item.getId())) {
                spannableString.setSpan(new BackgroundColorSpan(Color.YELLOW), pos[0], pos[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /** 只有提示、没有修改建议的错误不能自动修改 */
    public static boolean checkNotUpdate(String altMsg) {
        return altMsg != null && altMsg.startsWith("提示");
    }
}
