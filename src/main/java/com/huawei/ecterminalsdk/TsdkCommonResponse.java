/*
 * Holds a reply's result code, which can be read and written through the accessor pair.
 */
package com.huawei.ecterminalsdk;

/**
 * Reads only the result code of a command's reply; 0 is success.
 */
public class TsdkCommonResponse {
    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
