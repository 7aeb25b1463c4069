/*
 * Holds a recognised text box's left, top, width and height, with no accessors.
 */
package com.dorvazo.kl_utils.utils.ocr.bean;

/**
 * 文字坐标信息
 */
public class ItemLocation {

    private int left;

    private int top;

    private int width;

    private int height;
}
