package com.huawei.ecterminalsdk.base;

/**
 * Marker of a command object that is sent to the native side as JSON (cmd, description, param).
 */
public interface TsdkCmdBase
{
}
