package com.dorvazo.kl_txt_check.model;

/**
 * 列表项数据
 */
public class ListItemData {
}
