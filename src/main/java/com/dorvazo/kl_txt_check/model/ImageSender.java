/*
 * Mutable holder for one picked image as it moves through recognition: the original, cut and
 * compressed file paths, the recognised text, a status code and the check results. In this class
 * the results list has a getter but no setter.
 */
package com.dorvazo.kl_txt_check.model;

import com.dorvazo.kl_utils.bean.wucuobi.TxtCheckItem;

import java.util.List;

/**
 * 待识别的图片，status 2 识别中，1 已完成
 */
public class ImageSender {

    private String id;

    private String path;

    private String cutPath;

    private String compressPath;

    private String content;

    /**
     * Boxed, so it is null before any status is set, and unboxing it then would throw.
     */
    private Integer status;

    private List<TxtCheckItem> txtCheckItems;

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

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<TxtCheckItem> getTxtCheckItems() {
        return txtCheckItems;
    }

    /** 识别时显示的图片：裁剪后的图，没有则用原图 */
    public String getShowExecPath() {
        // Example: with cutPath null and path "/a.jpg" this returns "/a.jpg". Once cutPath is set
        // it always wins, and no check is made that its file exists.
        return cutPath != null ? cutPath : path;
    }
}
