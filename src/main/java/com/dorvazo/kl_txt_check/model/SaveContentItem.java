/*
 * Unit of a history record: one image's or document's id, path, text and check results, kept as a
 * list inside SaveDbData's content JSON.
 */
package com.dorvazo.kl_txt_check.model;

import com.dorvazo.kl_utils.bean.wucuobi.TxtCheckItem;

import java.util.List;

/**
 * 一张图片或一个文档的内容及其纠错结果（null 表示尚未检查）
 */
public class SaveContentItem {

    private String id;

    private String path;

    private String content;

    /**
     * Callers must tell null (not yet checked) apart from an empty list.
     */
    private List<TxtCheckItem> checkContents;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<TxtCheckItem> getCheckContents() {
        return checkContents;
    }

    public void setCheckContents(List<TxtCheckItem> checkContents) {
        this.checkContents = checkContents;
    }
}
