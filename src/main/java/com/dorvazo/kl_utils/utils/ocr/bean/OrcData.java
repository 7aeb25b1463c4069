/*
 * Carries an OCR response as the list of recognized segments in words_result, with one OcrItem per
 * segment.
 */
package com.dorvazo.kl_utils.utils.ocr.bean;

import java.util.List;

/**
 * OCR 返回内容
 */
public class OrcData {

    /**
     * 文档内容分段集合
     * 有很对内容的文本，识别后，需要分为N段
     */
    private List<OcrItem> words_result;

    public List<OcrItem> getWords_result() {
        return words_result;
    }

    public void setWords_result(List<OcrItem> words_result) {
        this.words_result = words_result;
    }
}
