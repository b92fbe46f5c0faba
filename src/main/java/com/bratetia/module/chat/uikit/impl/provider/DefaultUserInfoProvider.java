/*
 * Serves user profiles and parsed extension data for the chat UI. NIM profiles are read locally
 * through UserService, and remote fetches go through NimUserInfoCache and DGUserExtensionCache.
 * Synchronous methods return only what is already held locally, starting a remote fetch on a miss,
 * while async methods pass remote results to a SimpleCallback. Extension fetches stamp each
 * account's time in accountCountMap via handlerCache. List variants reuse the single-account
 * lookups and drop accounts that yield null.
 */
package com.bratetia.module.chat.uikit.impl.provider;

import com.bratetia.module.chat.bean.DGIMUserInfo;
import com.bratetia.module.chat.uikit.api.model.SimpleCallback;
import com.bratetia.module.chat.uikit.api.model.user.IUserInfoProvider;
import com.bratetia.module.chat.uikit.impl.cache.DGUserExtensionCache;
import com.bratetia.module.chat.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import chat.message.util.UserInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultUserInfoProvider implements IUserInfoProvider<NimUserInfo> {
    /**
     * Maps each account to the System.currentTimeMillis() value last stored by handlerCache.
     */
    private final Map<String, Long> accountCountMap = new HashMap<>();
    /**
     * Sixty seconds in milliseconds: 60 * 1000 = 60000.
     */
    private static final long TIME_INTERVAL = 60 * 1000;

    /**
     * Stores the current time only when the account has none or its stored time is more than
     * TIME_INTERVAL old; e.g. stamped at 0 ms, a call at 30000 ms keeps 0, a call at 61000 ms
     * replaces it.
     */
    private void handlerCache(String account) {
        Long lastTime = accountCountMap.get(account);
        if (lastTime == null || System.currentTimeMillis() - lastTime > TIME_INTERVAL) {
            accountCountMap.put(account, System.currentTimeMillis());
        }
    }

    @Override
    public DGIMUserInfo getUserExtension(String account) {
        return getUserExtension(account, false);
    }

    @Override
    public void getUserExtensionAsync(String account, SimpleCallback<DGIMUserInfo> callback) {
        DGUserExtensionCache.INSTANCE.getUserExtensionFormRemote(account, true, new RequestCallbackWrapper<DGIMUserInfo>() {
            @Override
            public void onResult(int code, DGIMUserInfo result, Throwable exception) {
                // Stamped on every result, failed ones included, before the caller is told.
                handlerCache(account);
                if (callback != null) {
                    // Success means the code equals RES_SUCCESS; the raw code is passed along so
                    // callers can tell failures apart.
                    callback.onResult(code == ResponseCode.RES_SUCCESS, result, code);
                }
            }
        });
    }

    @Override
    public void getUserInfoAsync(String account, SimpleCallback<NimUserInfo> callback) {
        NimUserInfoCache.getInstance().getUserInfoFromRemote(account, new RequestCallbackWrapper<NimUserInfo>() {
            @Override
            public void onResult(int code, NimUserInfo result, Throwable exception) {
                if (callback != null) {
                    callback.onResult(code == ResponseCode.RES_SUCCESS, result, code);
                }
            }
        });
    }

    @Override
    public DGIMUserInfo getUserExtension(String account, boolean refresh) {
        NimUserInfo userInfo = getUserInfo(account);
        // Extension data is parsed from the locally held NIM profile's extension map; when
        // getUserInfo finds no profile this returns null after it has started a remote fetch.
        return userInfo == null ? null : UserInfoUtil.parseUserInfo(userInfo.getExtensionMap());

    }

    @Override
    public void getUserExtensionAsync(List<String> accounts, SimpleCallback<List<DGIMUserInfo>> callback) {
        DGUserExtensionCache.INSTANCE.getUserExtensionFormRemote(accounts, false, new RequestCallbackWrapper<List<DGIMUserInfo>>() {
            @Override
            public void onResult(int code, List<DGIMUserInfo> result, Throwable exception) {
                // Every requested account is stamped, whatever the result list holds.
                for (String account : accounts) {
                    handlerCache(account);
                }
                if (callback != null) {
                    callback.onResult(code == ResponseCode.RES_SUCCESS, result, code);
                }
            }
        });
    }


    @Override
    public NimUserInfo getUserInfo(String account) {
        // Local lookup first; on a miss a remote fetch starts with no callback and this call still
        // returns null, so callers must ask again or use getUserInfoAsync to receive it.
        NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(account);
        if (user == null) {
            NimUserInfoCache.getInstance().getUserInfoFromRemote(account, null);
        }
        return user;
    }

    @Override
    public void getUserInfoAsync(List<String> account, SimpleCallback<List<NimUserInfo>> callback) {
        NimUserInfoCache.getInstance().getUserInfoFromRemote(account, new RequestCallbackWrapper<List<NimUserInfo>>() {
            @Override
            public void onResult(int code, List<NimUserInfo> result, Throwable exception) {

                if (callback != null) {
                    callback.onResult(code == ResponseCode.RES_SUCCESS, result, code);
                }
            }
        });
    }

    @Override
    public List<DGIMUserInfo> getUserExtension(List<String> accounts) {
        // A null list yields an empty result; accounts for which getUserExtension returns null are
        // left out, so the result can be shorter than the input and no longer line up with it by
        // position.
        List<DGIMUserInfo> userInfos = new ArrayList<>();
        if (accounts != null) {
            for (String account : accounts) {
                DGIMUserInfo userInfo = getUserExtension(account, false);
                if (userInfo != null) {
                    userInfos.add(userInfo);
                }
            }
        }
        return userInfos;
    }

    @Override
    public List<NimUserInfo> getUserInfo(List<String> accounts) {
        List<NimUserInfo> nimUserInfos = new ArrayList<>();

        // Each account goes through getUserInfo, so every miss starts its own remote fetch and is
        // left out of the returned list.
        for (String account : accounts) {
            NimUserInfo userInfo = getUserInfo(account);
            if (userInfo != null) {
                nimUserInfos.add(userInfo);
            }
        }
        return nimUserInfos;
    }
}
