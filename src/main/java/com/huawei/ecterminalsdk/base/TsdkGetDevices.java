/*
 * Command for listing devices of one type. The constructor stores the type's index, and Response
 * describes the reply as a result code plus a list of TsdkDeviceInfo with a separate count num.
 */
package com.huawei.ecterminalsdk.base;

import java.util.List;

public class TsdkGetDevices implements TsdkCmdBase {


    private int cmd = 67550;

    private String description = "tsdk_get_devices";

    private Param param = new Param();

    public TsdkGetDevices(TsdkDeviceType deviceType) {
        // With a null type, deviceType keeps its default 0, which is the index of
        // TSDK_E_DEVICE_MIC, so a null request names microphones.
        if (deviceType != null) {
            this.param.deviceType = deviceType.getIndex();
        }
    }

    public static class Param {
        private int deviceType;

    }

    public class Response {
        public int result;

        public RspParam param;

        public class RspParam {
            public List<TsdkDeviceInfo> deviceInfo;

            public int num;
        }
    }

}
