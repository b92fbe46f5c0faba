/*
 * Command object with a fixed code, a name and an empty Param, so it carries no arguments.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkGetCaInfo {


    private int cmd = 69542;

    private String description = "tsdk_get_ca_info";

    private Param param = new Param();

    public TsdkGetCaInfo() {
    }

    public static class Param {
    }
}
