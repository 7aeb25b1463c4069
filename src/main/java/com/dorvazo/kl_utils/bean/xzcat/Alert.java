/*
 * Gson model of one alert: its start and inclusive end index, the source and replacement texts, a
 * type and a message. Example: start 2 and end 3 cover two characters, so end-exclusive code uses
 * end + 1.
 */
package com.dorvazo.kl_utils.bean.xzcat;

/**
 * 纠错提示，end 为最后一个字符的下标（包含）
 */
public class Alert {

    private Integer start;

    private Integer end;

    private String sourceText;

    private String replaceText;

    private Integer alertType;

    private String alertMessage;

    public Integer getStart() {
        return start;
    }

    public Integer getEnd() {
        return end;
    }

    public String getSourceText() {
        return sourceText;
    }

    public String getReplaceText() {
        return replaceText;
    }

    public Integer getAlertType() {
        return alertType;
    }

    public String getAlertMessage() {
        return alertMessage;
    }
}
