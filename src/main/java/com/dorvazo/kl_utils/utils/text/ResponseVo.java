/*
 * Generic server reply envelope with a code, a message and typed data. A missing code reads as 0.
 */
package com.dorvazo.kl_utils.utils.text;

/**
 * 服务端统一返回结构
 */
public class ResponseVo<T> {

    private int code;

    private String msg;

    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
