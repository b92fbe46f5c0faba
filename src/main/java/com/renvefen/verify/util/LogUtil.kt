/*
 * Offers logging helpers that discard their input, plus one-line text forms of WebView objects for
 * such logs; the request, error and response forms check the API level before reading fields older
 * releases lack.
 */
package com.renvefen.verify.util

import android.os.Build
import android.webkit.ConsoleMessage
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

fun Any.logd(msg: String?) {
    // The tag is the receiver's simple class name, which is empty for anonymous classes.
    logd(this.javaClass.simpleName, msg)
}

fun Any.logd(tag: String, msg: String?) {
    // 不输出日志
}

fun WebView.toSimpleString(): String {
    return "url=$url;originalUrl=$originalUrl"
}

fun WebResourceRequest.toSimpleString(): String {
    var s = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        "uri=$url;isForMainFrame=$isForMainFrame;hasGesture=${hasGesture()};method=$method;headers=$requestHeaders"
    } else {
        "版本不支持"
    }
    // On N and above isRedirect is added straight after the headers text, giving for example
    // ...headers={...}isRedirect=false;
    s = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        s + "isRedirect=$isRedirect;"
    } else {
        s
    }
    return s
}

fun ConsoleMessage.toSimpleString(): String {
    return "${System.currentTimeMillis()}: ${messageLevel()}:${message()}"
}

fun WebResourceError.toSimpleString(): String {
    // Below M the error fields cannot be read, so an empty string is returned instead of a fixed
    // notice.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        "errorCode=$errorCode;description=$description"
    } else {
        ""
    }
}

fun WebResourceResponse.toSimpleString(): String {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        "statusCode=$statusCode;reason=$reasonPhrase;responseHeaders=$responseHeaders"
    } else {
        "版本不支持"
    }
}
