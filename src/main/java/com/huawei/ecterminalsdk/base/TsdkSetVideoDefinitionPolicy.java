/*
 * Command object pairing a fixed code and name with one video definition policy integer, which
 * only the constructor sets.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkSetVideoDefinitionPolicy {
    private int cmd = 67583;
    private String  description = "tsdk_set_video_definition_policy";
 
        public static class Param {
        private int videoDefinitionPolicy;
    }
    private Param param = new Param();
 
    public TsdkSetVideoDefinitionPolicy(int videoDefinitionPolicy) {
        param.videoDefinitionPolicy = videoDefinitionPolicy;
    }
 
}
