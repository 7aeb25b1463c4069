/*
 * Holds an OCR response made of an error code string and a list of OcrItemYd lines. Both stay null
 * until they are set.
 */
package com.dorvazo.kl_utils.utils.ocr.bean;

import java.util.List;

/**
 * OCR 返回内容
 *
 */
public class OrcDataYD {
    private String errorCode;
    private List<OcrItemYd> lines;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public List<OcrItemYd> getLines() {
        return lines;
    }

    public void setLines(List<OcrItemYd> lines) {
        this.lines = lines;
    }
}
