/*
 * Answers friend queries for the UI: a list of strings, their count, an alias and a membership
 * check, each keyed by an account string.
 */
package com.bratetia.module.chat.uikit.api.model.contact;

import java.util.List;

/**
 * 通讯录（好友）数据提供者
 */
public interface ContactProvider {

    List<String> getUserInfoOfMyFriends();

    int getMyFriendsCount();

    String getAlias(String account);

    boolean isMyFriend(String account);
}
