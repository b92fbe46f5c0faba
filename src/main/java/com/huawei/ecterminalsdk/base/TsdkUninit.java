/*
 * Native uninit command object: a fixed command code and name, no parameters.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkUninit implements TsdkCmdBase {

    private int cmd = 65539;

    private String description = "tsdk_uninit";
}
