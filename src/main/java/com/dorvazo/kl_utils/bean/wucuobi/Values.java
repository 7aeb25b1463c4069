/*
 * Gson model holding one suggested replacement string.
 */
package com.dorvazo.kl_utils.bean.wucuobi;

/**
 * 建议值
 */
public class Values {

    private String value;

    public String getValue() {
        return value;
    }
}
