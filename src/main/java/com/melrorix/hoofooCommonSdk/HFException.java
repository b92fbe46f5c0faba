/*
 * A checked exception carrying a numeric code with its text. getMessage returns the description
 * given to the constructor, since nothing is passed to the superclass.
 */
package com.melrorix.hoofooCommonSdk;

public class HFException extends Exception {
    private int mCode;
    private String mDesc;

    public HFException(int code, String desc) {
        mCode = code;
        mDesc = desc;
    }

    @Override
    public String getMessage() {
        return mDesc;
    }

    public int getCode() {
        return mCode;
    }
}
