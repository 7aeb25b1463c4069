/*
 * Gson model of the response data: an error code, which reads as 0 when absent, and its alerts.
 */
package com.dorvazo.kl_utils.bean.xzcat;

import java.util.List;

/**
 * 纠错接口的 data
 */
public class Data {

    private int errCode;

    private List<Alert> alerts;

    public int getErrCode() {
        return errCode;
    }

    public List<Alert> getAlerts() {
        return alerts;
    }
}
