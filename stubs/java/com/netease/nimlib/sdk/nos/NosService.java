// Stand-in for the NetEase IM SDK (NIM), which no registry serves: the members the chat code calls.
package com.netease.nimlib.sdk.nos;

import com.netease.nimlib.NimFuture;
import com.netease.nimlib.sdk.InvocationFuture;

public class NosService {

    /** The stand-in stores no short links: a url is its own origin. */
    public InvocationFuture<String> getOriginUrlFromShortUrl(String url) {
        return NimFuture.success(url);
    }
}
