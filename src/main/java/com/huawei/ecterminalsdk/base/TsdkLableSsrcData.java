/*
 * Holds a single int SSRC value for a label, with a setter, a getter and a toString that prints
 * the value unmasked.
 */
package com.huawei.ecterminalsdk.base;

/**
 * 标签应用的SSRC信息
 * */
public class TsdkLableSsrcData {
    private int lableSsrcData;

    public int getLableSsrcData() {
        return lableSsrcData;
    }

    public void setLableSsrcData(int lableSsrcData) {
        this.lableSsrcData = lableSsrcData;
    }

    @Override
    public String toString() {
        return "TsdkLableSsrcData{" +
                "lableSsrcData=" + lableSsrcData +
                '}';
    }
}
