/*
 * Top-level Gson model of the check response, holding its list of CheckData errors.
 */
package com.dorvazo.kl_utils.bean.wucuobi;

import java.util.List;

/**
 * 查错误接口返回
 */
public class WuCuoWuResult {

    private List<CheckData> check_data;

    public List<CheckData> getCheck_data() {
        return check_data;
    }
}
