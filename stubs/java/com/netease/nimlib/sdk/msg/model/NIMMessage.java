// Stand-in for the NetEase IM SDK (NIM), which no registry serves: the members the chat code calls.
package com.netease.nimlib.sdk.msg.model;

public interface NIMMessage extends java.io.Serializable {
    String getUuid();
}
