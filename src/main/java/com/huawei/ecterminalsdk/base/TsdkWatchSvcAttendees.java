/*
 * A mutable holder of one attendee's watch request, with a getter and setter per field and a
 * toString that prints all four. Values are stored as given, without range checks.
 */
package com.huawei.ecterminalsdk.base;

/**
 * One SVC attendee to watch: the attendee's user id, the label of the video stream and the wanted
 * picture size.
 */
public class TsdkWatchSvcAttendees
{
    private int userId;

    private int lableId;

    private int width;

    private int height;

    public int getUserId()
    {
        return userId;
    }

    public void setUserId(int userId)
    {
        this.userId = userId;
    }

    public int getLableId()
    {
        return lableId;
    }

    public void setLableId(int lableId)
    {
        this.lableId = lableId;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public String toString()
    {
        return "TsdkWatchSvcAttendees{userId=" + userId + ", lableId=" + lableId + ", width=" + width + ", height=" + height + '}';
    }
}
