/*
 * Pairs an integer user id with an integer lableId, both 0 until set.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkWatchList
{
    private int lableId;

    private int userId;

    public TsdkWatchList() {}

    public int getLableId()
    {
        return this.lableId;
    }

    public int getUserId()
    {
        return this.userId;
    }

    public void setLableId(int lableId)
    {
        this.lableId = lableId;
    }

    public void setUserId(int userId)
    {
        this.userId = userId;
    }

    public String toString()
    {
        // userId is wrapped in quotes even though it is an int, while lableId is written without
        // them.
        return "TsdkWatchList{userId='" + this.userId + "', lableId=" + this.lableId + '}';
    }
}
