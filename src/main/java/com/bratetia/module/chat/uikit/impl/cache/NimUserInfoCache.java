/*
 * Fetches user profiles from the SDK's UserService. When a reply succeeds and is not empty, it
 * first tells the UIKit user-info observable which accounts changed and then hands the result to
 * the caller. The single-account method wraps the list method, so both share the same notification
 * step and differ only in how the result reaches the callback. A caller may pass a null callback
 * when it only wants observers refreshed.
 */
package com.bratetia.module.chat.uikit.impl.cache;

import com.bratetia.module.chat.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 向 SDK 拉取用户资料，拉到后通知用户资料观察者。
 */
public class NimUserInfoCache {

    private static final NimUserInfoCache instance = new NimUserInfoCache();

    public static NimUserInfoCache getInstance() {
        return instance;
    }

    public void getUserInfoFromRemote(final String account, final RequestCallback<NimUserInfo> callback) {
        // Sends the list request with a one-element list and unwraps the reply. An exception goes
        // to onException, the success code goes to onSuccess, and any other code goes to onFailed.
        getUserInfoFromRemote(Collections.singletonList(account), new RequestCallbackWrapper<List<NimUserInfo>>() {
            @Override
            public void onResult(int code, List<NimUserInfo> result, Throwable exception) {
                if (callback == null) {
                    return;
                }
                if (exception != null) {
                    callback.onException(exception);
                } else if (code == ResponseCode.RES_SUCCESS) {
                    // A successful reply that carries no profile gives onSuccess(null) rather than
                    // a failure, so callers must handle a null user.
                    callback.onSuccess(result == null || result.isEmpty() ? null : result.get(0));
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }

    public void getUserInfoFromRemote(final List<String> accounts, final RequestCallback<List<NimUserInfo>> callback) {
        NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
            @Override
            public void onResult(int code, List<NimUserInfo> result, Throwable exception) {
                // Observers are notified before the callback, and only when the request succeeded
                // with at least one profile. For example, a reply with users a and b sends the
                // changed list [a, b].
                if (code == ResponseCode.RES_SUCCESS && result != null && !result.isEmpty()) {
                    List<String> changed = new ArrayList<>();
                    for (NimUserInfo user : result) {
                        changed.add(user.getAccount());
                    }
                    NimUIKitImpl.getUserInfoObservable().notifyUserInfoChanged(changed);
                }
                // A null callback stops here, after the notification, so a refresh that nobody
                // waits on still updates observers.
                if (callback == null) {
                    return;
                }
                if (exception != null) {
                    callback.onException(exception);
                } else if (code == ResponseCode.RES_SUCCESS) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }
}
