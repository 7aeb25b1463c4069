/*
 * One recognised handwritten line, of which OcrExec reads only the text.
 */
package com.dorvazo.kl_utils.utils.ocr.bean;

/**
 * 手写识别单行数据
 */
public class OcrItemYd {

    private String text;

    private String boundingBox;

    public String getText() {
        return text;
    }
}
