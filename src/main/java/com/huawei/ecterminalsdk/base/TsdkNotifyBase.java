/*
 * Holds a notification's message type code and description, readable through getters. The class
 * has no setter or argument-taking constructor of its own, so a new instance returns 0 and null.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkNotifyBase
{
    /**
     * 消息类型。
     */
    private int notify;

    /**
     * 消息描述。
     */
    private String description;

    /**
     * getNotify .
     *
     * @return int
     */
    public int getNotify()
    {
        return notify;
    }

    /**
     * getDescription .
     *
     * @return String
     */
    public String getDescription()
    {
        return description;
    }

}
