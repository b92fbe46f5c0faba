/*
 * Holds one bridge argument, set once in the constructor; param may be null since nothing checks
 * it.
 */
package com.bratetia.yst.webcontainer.common;

import androidx.annotation.Keep;

/**
 * A page's bridge call with its argument, read into the handler's parameter type.
 */
@Keep
public class DGBridgeCall<T> {

    private final T param;

    public DGBridgeCall(T param) {
        this.param = param;
    }

    public T getParam() {
        return param;
    }
}
