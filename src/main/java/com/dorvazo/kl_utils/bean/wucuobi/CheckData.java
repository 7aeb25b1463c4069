/*
 * Gson model of one error from the check response: the flagged words, their positions and the data
 * that holds the suggested replacements.
 */
package com.dorvazo.kl_utils.bean.wucuobi;

import java.util.List;

/**
 * 单个错误
 */
public class CheckData {

    private String words;

    private List<Pos> pos;

    private DataItem data_item;

    public String getWords() {
        return words;
    }

    public List<Pos> getPos() {
        return pos;
    }

    public DataItem getData_item() {
        return data_item;
    }
}
