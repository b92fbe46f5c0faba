/*
 * Answers contact questions for the chat UI by reading the shared FriendDataCache singleton. Each
 * method is a direct lookup that keeps no state of its own.
 */
package com.bratetia.module.chat.uikit.impl.provider;

import android.text.TextUtils;

import com.bratetia.module.chat.uikit.api.model.contact.ContactProvider;
import com.bratetia.module.chat.uikit.impl.cache.FriendDataCache;
import com.netease.nimlib.sdk.friend.model.Friend;

import java.util.List;

public class DefaultContactProvider implements ContactProvider {

    @Override
    public String getAlias(String account) {
        // A friend whose alias is missing or empty returns null, as does an account that isn't a
        // friend, so callers need only one null check.
        Friend friend = FriendDataCache.getInstance().getFriendByAccount(account);
        if (friend != null && !TextUtils.isEmpty(friend.getAlias())) {
            return friend.getAlias();
        }
        return null;
    }

    @Override
    public int getMyFriendsCount() {
        return FriendDataCache.getInstance().getMyFriendCounts();
    }

    @Override
    public List<String> getUserInfoOfMyFriends() {
        return FriendDataCache.getInstance().getMyFriendAccounts();
    }

    @Override
    public boolean isMyFriend(String account) {
        return FriendDataCache.getInstance().isMyFriend(account);
    }
}
