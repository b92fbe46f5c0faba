// Stand-in for the NetEase IM SDK (NIM), which no registry serves: the members the chat code calls.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.NimFuture;
import com.netease.nimlib.sdk.InvocationFuture;

import java.util.ArrayList;
import java.util.List;

public class FriendService {

    public boolean isNeedMessageNotify(String account) {
        return NimCore.get().isNeedMessageNotify(account);
    }

    public InvocationFuture<Void> setMessageNotify(String account, boolean notify) {
        NimCore.get().setMessageNotify(account, notify);
        return NimFuture.success(null);
    }

    public List<String> getFriendAccounts() {
        // Always empty in this stub, where the SDK returns the friend accounts.
        return new ArrayList<>();
    }

    public boolean isMyFriend(String account) {
        return false;
    }
}
