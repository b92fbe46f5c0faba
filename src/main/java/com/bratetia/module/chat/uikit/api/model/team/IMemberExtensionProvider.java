/*
 * Lookup contract for a member's DGIMUserInfo within a session, keyed by session id, user id and
 * session type. Single-user and list lookups each have a synchronous form that returns the data
 * and an asynchronous form that delivers it to a SimpleCallback. A further single-user overload
 * adds an isFromContact flag.
 */
package com.bratetia.module.chat.uikit.api.model.team;

import com.bratetia.module.chat.bean.DGIMUserInfo;
import com.bratetia.module.chat.uikit.api.model.SimpleCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.List;

public interface IMemberExtensionProvider {
    DGIMUserInfo getUserExtension(String sessionId, String userId, SessionTypeEnum sessionType);

    void getUserExtensionAsync(String sessionId, String userId, SessionTypeEnum sessionType, SimpleCallback<DGIMUserInfo> callback);

    DGIMUserInfo getUserExtension(String sessionId, String userId, SessionTypeEnum sessionType,boolean isFromContact);

    List<DGIMUserInfo> getUserExtension(List<String> ids,String sessionId,SessionTypeEnum sessionType);

    void getUserExtensionAsync(List<String> ids, String sessionId, SessionTypeEnum sessionType, SimpleCallback<List<DGIMUserInfo>> callback);
}
