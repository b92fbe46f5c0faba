/*
 * Adds typed user-info lookups on top of the extension lookups, where T is any SDK UserInfo
 * subtype. Each lookup has a synchronous getter and a SimpleCallback variant, for one account or
 * many.
 */
package com.bratetia.module.chat.uikit.api.model.user;

import com.bratetia.module.chat.uikit.api.model.SimpleCallback;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.List;

public interface IUserInfoProvider<T extends UserInfo> extends IUserExtensionProvider {

    T getUserInfo(String account);

    void getUserInfoAsync(String account, SimpleCallback<T> callback);

    List<T> getUserInfo(List<String> ids);

    void getUserInfoAsync(List<String> ids, SimpleCallback<List<T>> callback);

}
