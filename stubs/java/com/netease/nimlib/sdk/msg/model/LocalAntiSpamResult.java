// Stand-in for the NetEase IM SDK (NIM), which no registry serves: the members the chat code calls.
package com.netease.nimlib.sdk.msg.model;

public class LocalAntiSpamResult {

    private final int operator;
    private final String content;

    public LocalAntiSpamResult(int operator, String content) {
        this.operator = operator;
        this.content = content;
    }

    /** 0 no hit, 1 replaced, 2 blocked, 3 marked as client anti-spam. */
    public int getOperator() {
        return operator;
    }

    public String getContent() {
        return content;
    }
}
