/*
 * Contract for fetching DGIMUserInfo extension data by account, for one account or a list of ids.
 * Synchronous getters return the data directly, while the Async variants deliver it through a
 * SimpleCallback. One overload adds an isFromContact flag.
 */
package com.bratetia.module.chat.uikit.api.model.user;

import com.bratetia.module.chat.bean.DGIMUserInfo;
import com.bratetia.module.chat.uikit.api.model.SimpleCallback;

import java.util.List;

public interface IUserExtensionProvider {

    DGIMUserInfo getUserExtension(String account);

    void getUserExtensionAsync(String account, SimpleCallback<DGIMUserInfo> callback);

    DGIMUserInfo getUserExtension(String account, boolean isFromContact);

    List<DGIMUserInfo> getUserExtension(List<String> ids);

    void getUserExtensionAsync(List<String> ids, SimpleCallback<List<DGIMUserInfo>> callback);
}
