/*
 * Response holder; installUrl has no setter, so only reflective JSON reading fills it.
 */
package com.bratetia.yst.common.network.resp;

/**
 * fir.im's answer to the latest-version lookup: where the build is installed from.
 */
public class FirVersionResp {

    private String installUrl;

    public String getInstallUrl() {
        return installUrl;
    }
}
