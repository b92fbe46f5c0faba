// Stand-in for the NetEase IM SDK (NIM), which no registry serves: the members the chat code calls.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.NimFuture;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.ResponseCode;

public class AuthService {

    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        int code = NimCore.get().login(info);
        return code == ResponseCode.RES_SUCCESS ? NimFuture.success(info) : NimFuture.failed(code);
    }

    public void logout() {
        NimCore.get().logout();
    }
}
