// Stand-in for the NetEase IM SDK (NIM), which no registry serves: the members the chat code calls.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.NimFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.user.NimUserInfoImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserService {

    public NimUserInfo getUserInfo(String account) {
        return NimCore.get().findUser(account);
    }

    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        // Unlike the SDK, which asks the server, this stub only returns the accounts NimCore
        // already holds, drops unknown ones without error, and completes at once.
        List<NimUserInfo> result = new ArrayList<>();
        if (accounts != null) {
            for (String account : accounts) {
                NimUserInfo user = NimCore.get().findUser(account);
                if (user != null) {
                    result.add(user);
                }
            }
        }
        return NimFuture.success(result);
    }

    public InvocationFuture<List<NimUserInfo>> searchUserInfosByKeyword(String keyword) {
        return NimFuture.success(NimCore.get().searchUsers(keyword));
    }

    /** Updates fields of the logged-in account. */
    public InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        NimUserInfoImpl user = NimCore.get().user(NimCore.get().account());
        if (user == null) {
            return NimFuture.failed(ResponseCode.RES_EUNAUTHORIZED);
        }
        if (fields != null) {
            for (Map.Entry<UserInfoFieldEnum, Object> e : fields.entrySet()) {
                user.update(e.getKey(), e.getValue());
            }
        }
        return NimFuture.success(null);
    }
}
