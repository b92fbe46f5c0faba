/*
 * Command object carrying one int, langueType, stored in Param as given with no check against any
 * set of values.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkGetTimeZoneList implements TsdkCmdBase {


    private int cmd = 68628;

    private String description = "tsdk_evvovex_get_time_zone_list";

    private Param param = new Param();

    public TsdkGetTimeZoneList(int langueType) {
        this.param.langueType = langueType;
    }

    public static class Param {
        private int langueType;

    }
}
