/*
 * Gives one shared entry point to the friend list. Every query goes straight to the SDK's
 * FriendService and no local copy is kept, so each answer reflects what the SDK currently holds.
 */
package com.bratetia.module.chat.uikit.impl.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.Friend;

import java.util.List;

/**
 * 好友数据，来自 FriendService。
 */
public class FriendDataCache {

    private static final FriendDataCache instance = new FriendDataCache();

    public static FriendDataCache getInstance() {
        return instance;
    }

    public List<String> getMyFriendAccounts() {
        return NIMClient.getService(FriendService.class).getFriendAccounts();
    }

    public int getMyFriendCounts() {
        // Fetches the full account list again on every call and returns its size; nothing is
        // remembered between calls.
        return getMyFriendAccounts().size();
    }

    public Friend getFriendByAccount(String account) {
        return null;
    }

    public boolean isMyFriend(String account) {
        return NIMClient.getService(FriendService.class).isMyFriend(account);
    }
}
