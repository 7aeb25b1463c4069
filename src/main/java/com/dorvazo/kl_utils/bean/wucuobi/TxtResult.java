/*
 * Outcome of a check request: an int code, a message and the resulting TxtCheckItem list. code is
 * a primitive, so a code missing from the JSON reads as 0, which is not the success value.
 */
package com.dorvazo.kl_utils.bean.wucuobi;

import java.util.List;

/**
 * 纠错结果，code 10000 为成功
 */
public class TxtResult {

    private int code;

    private String msg;

    private List<TxtCheckItem> txtCheckItems;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<TxtCheckItem> getTxtCheckItems() {
        return txtCheckItems;
    }

    public void setTxtCheckItems(List<TxtCheckItem> txtCheckItems) {
        this.txtCheckItems = txtCheckItems;
    }
}
