/*
 * Callback receiving the account ids whose user info changed.
 */
package com.bratetia.module.chat.uikit.api.model.user;

import java.util.List;

public interface UserInfoObserver {
    void onUserInfoChanged(List<String> accounts);
}
