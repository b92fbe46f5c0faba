/*
 * Base request bean that holds the function name each request subclass carries beside its params.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean;

public class BaseKeyReqModel {
    public String function;

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }
}
