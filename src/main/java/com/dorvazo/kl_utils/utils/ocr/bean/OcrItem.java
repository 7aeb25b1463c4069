/*
 * Holds one recognized OCR line. It carries the text, the line's position as an ItemLocation, and
 * two flags: one marks the line as excerpted and one marks a paragraph break. All members are
 * plain accessors with no logic.
 */
package com.dorvazo.kl_utils.utils.ocr.bean;

/**
 * 单行数据信息
 */
public class OcrItem {
    /**
     * 摘录完成 标识
     */
    private boolean isTap;
    /** 段落信息 */
    private boolean isNewLine;
    //    文字坐标信息
    private ItemLocation location;
    /**
     * ocr 文字解析信息
     */
    private String words;

    public boolean isTap() {
        return isTap;
    }

    public void setTap(boolean tap) {
        isTap = tap;
    }

    public boolean isNewLine() {
        return isNewLine;
    }

    public void setNewLine(boolean newLine) {
        isNewLine = newLine;
    }

    public ItemLocation getLocation() {
        return location;
    }

    public void setLocation(ItemLocation location) {
        this.location = location;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }
}
