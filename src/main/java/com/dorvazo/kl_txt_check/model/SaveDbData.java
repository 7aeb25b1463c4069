/*
 * Plain carrier for one history row as DBUtils.getById fills it. type has a setter but no getter
 * here, so only id, date and content can be read back through this class.
 */
package com.dorvazo.kl_txt_check.model;

/**
 * 历史记录表的一行
 */
public class SaveDbData {

    private String id;

    private String type;

    private String date;

    /** SaveContentItem 列表的 JSON */
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
