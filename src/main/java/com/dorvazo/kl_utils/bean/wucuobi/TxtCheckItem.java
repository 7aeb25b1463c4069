/*
 * Per-error record that TxtUtils reads and that is stored inside the history JSON. It holds an id
 * used for focusing, an end-exclusive position, the old and new words with copies, a message and
 * an alert type. old, newWordCopy and alertType have setters but no getters in this class.
 */
package com.dorvazo.kl_utils.bean.wucuobi;

/**
 * 单个纠错结果
 */
public class TxtCheckItem {

    private String id;

    /** 错误位置 [开始, 结束) */
    private Integer[] pos;

    private String old;

    private String newWord;

    private String oldCopy;

    private String newWordCopy;

    /**
     * A message that begins with "提示" is one that TxtUtils.checkNotUpdate treats as not fixable
     * automatically.
     */
    private String altMsg;

    private Integer alertType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the stored array itself, so changing the array changes this item.
     */
    public Integer[] getPos() {
        return pos;
    }

    public void setPos(Integer[] pos) {
        this.pos = pos;
    }

    public void setOld(String old) {
        this.old = old;
    }

    public String getNewWord() {
        return newWord;
    }

    public void setNewWord(String newWord) {
        this.newWord = newWord;
    }

    public String getOldCopy() {
        return oldCopy;
    }

    public void setOldCopy(String oldCopy) {
        this.oldCopy = oldCopy;
    }

    public void setNewWordCopy(String newWordCopy) {
        this.newWordCopy = newWordCopy;
    }

    public String getAltMsg() {
        return altMsg;
    }

    public void setAltMsg(String altMsg) {
        this.altMsg = altMsg;
    }

    public void setAlertType(Integer alertType) {
        this.alertType = alertType;
    }
}
