/*
 * Command carrying a TsdkMobileAuidoRoute as its int index.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkSetMobileAudioRoute implements TsdkCmdBase{

    public static class Param {
        private int route;
    }
	
    private int cmd = 67561;

    private String description = "tsdk_set_mobile_audio_route";
  
    private Param param = new Param();
	
    public TsdkSetMobileAudioRoute(TsdkMobileAuidoRoute route) {
        // A null route is skipped, which leaves route at the int default 0.
        if (null != route) {
            param.route = route.getIndex();
        }
    }

}
