// Stand-in for the NetEase IM SDK (NIM), which no registry serves: the members the chat code calls.
package com.netease.nimlib.sdk.uinfo.model;

public interface UserInfo extends java.io.Serializable {

    String getAccount();

    String getName();

    String getAvatar();
}
