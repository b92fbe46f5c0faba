/*
 * A single callback for an asynchronous result, carrying a success flag, the result value and an
 * int code together.
 */
package com.bratetia.module.chat.uikit.api.model;

/**
 * 通用回调：success 表示是否成功，code 为 SDK 返回码。
 */
public interface SimpleCallback<T> {

    void onResult(boolean success, T result, int code);
}
