/*
 * isBlank scans the characters and returns false at the first non-whitespace one. For example, " a
 * " gives false and "\t" gives true.
 */
package com.dorvazo.kl_txt_check.utils;

public class StringUtils {

    /** null、空串或只有空白字符 */
    public static boolean isBlank(CharSequence cs) {
        if (cs == null) {
            return true;
        }
        for (int i = 0; i < cs.length(); i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
