/*
 * Stand-in for the NBZxing scan library (com.ailiwean, JitPack only, not served): a decoded code,
 * its text and its format.
 */
package com.ailiwean.core;

import com.ailiwean.core.zxing.core.BarcodeFormat;

public class Result {

    private final String text;
    private final BarcodeFormat format;

    public Result(String text, BarcodeFormat format) {
        this.text = text;
        this.format = format;
    }

    public String getText() {
        return text;
    }

    public BarcodeFormat getFormat() {
        return format;
    }
}
