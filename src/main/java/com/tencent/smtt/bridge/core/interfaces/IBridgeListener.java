/*
 * Generic one-method callback that receives a single result value of type T.
 */
package com.tencent.smtt.bridge.core.interfaces;

public interface IBridgeListener<T> {
    void onResult(T value);
}
