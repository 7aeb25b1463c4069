/*
 * Callback contract with one method through which an implementer receives a single String message.
 */
package com.dorvazo.kl_txt_check.utils;

/**
 * 请求完成回调
 */
public interface HttpRequestBack {

    void rollBack(String message);
}
