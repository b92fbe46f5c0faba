// Stand-in for the NetEase IM SDK (NIM), which no registry serves: the members the chat code calls.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

public class AuthServiceObserver {

    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        NimCore.get().onlineStatus.register(observer, register);
    }
}
