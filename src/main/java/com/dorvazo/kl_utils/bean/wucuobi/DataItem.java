/*
 * Gson model that wraps the list of suggested Values for an error.
 */
package com.dorvazo.kl_utils.bean.wucuobi;

import java.util.List;

/**
 * 建议修改项
 */
public class DataItem {

    private List<Values> values;

    public List<Values> getValues() {
        return values;
    }
}
