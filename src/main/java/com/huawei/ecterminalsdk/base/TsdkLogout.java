/*
 * Command object with fixed cmd and description and no parameters.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkLogout implements TsdkCmdBase {

    private int cmd = 66538;

    private String description = "tsdk_logout";
}
