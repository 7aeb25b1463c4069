/*
 * Settings object that CfgDBUtils stores as one JSON row. Each flag is a String rather than a
 * boolean, so a field missing from the JSON reads as null, not "0".
 */
package com.dorvazo.kl_txt_check.model;

/**
 * 设置项，"1" 开启 "0" 关闭
 */
public class SettingCfg {

    /** 忽略中英文符号 */
    private String hlzywfh;

    private String bzdbc;

    /** 图片不裁剪 */
    private String tpbcj;

    public String getHlzywfh() {
        return hlzywfh;
    }

    public void setHlzywfh(String hlzywfh) {
        this.hlzywfh = hlzywfh;
    }

    public String getBzdbc() {
        return bzdbc;
    }

    public void setBzdbc(String bzdbc) {
        this.bzdbc = bzdbc;
    }

    public String getTpbcj() {
        return tpbcj;
    }

    public void setTpbcj(String tpbcj) {
        this.tpbcj = tpbcj;
    }
}
