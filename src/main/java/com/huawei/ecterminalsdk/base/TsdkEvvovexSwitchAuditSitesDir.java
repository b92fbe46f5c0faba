/*
 * Command object carrying a conference handle and a dir value. Both are copied by the constructor
 * into Param as given ints, with no range check on dir.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkEvvovexSwitchAuditSitesDir {


    private int cmd = 68626;

    private String description = "tsdk_evvovex_switch_audit_sites_dir";

    private Param param = new Param();

    public TsdkEvvovexSwitchAuditSitesDir(int confHandle,
        int dir) {
        this.param.confHandle = confHandle;
        this.param.dir = dir;
    }

    public static class Param {
        private int confHandle;

        private int dir;

    }

}
