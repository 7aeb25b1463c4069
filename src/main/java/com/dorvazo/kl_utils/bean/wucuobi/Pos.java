/*
 * Gson model of one error span. For example, begin 2 and end 4 cover three characters.
 */
package com.dorvazo.kl_utils.bean.wucuobi;

/**
 * 错误位置，结束下标包含在内
 */
public class Pos {

    private Integer index_begin;

    private Integer index_end;

    public Integer getIndex_begin() {
        return index_begin;
    }

    public Integer getIndex_end() {
        return index_end;
    }
}
