/*
 * Holds three integer settings for a video control request, operation, object and isSync, which
 * are set through the constructor or the setters and read back unchanged.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkVideoCtrlInfo
{
    private int isSync;

    private int object;

    private int operation;

    public TsdkVideoCtrlInfo() {}

    /**
     * Parameters come in the order operation, object, isSync, the reverse of the field
     * declarations. The no-argument constructor leaves all three at 0.
     */
    public TsdkVideoCtrlInfo(int operation, int object, int isSync)
    {
        this.operation = operation;
        this.object = object;
        this.isSync = isSync;
    }

    public int getIsSync()
    {
        return this.isSync;
    }

    public int getObject()
    {
        return this.object;
    }

    public int getOperation()
    {
        return this.operation;
    }

    public void setIsSync(int isSync)
    {
        this.isSync = isSync;
    }

    public void setObject(int object)
    {
        this.object = object;
    }

    public void setOperation(int operation)
    {
        this.operation = operation;
    }

    public String toString()
    {
        return "TsdkVideoCtrlInfo{operation=" + this.operation + ", object=" + this.object + ", isSync=" + this.isSync + '}';
    }
}
