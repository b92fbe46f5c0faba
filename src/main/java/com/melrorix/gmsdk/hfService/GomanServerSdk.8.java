package com.melrorix.gmsdk.hfService;

import com.alibaba.fastjson.JSON;
import com.melrorix.gmsdk.common.OkHttpUtils;
import com.melrorix.gmsdk.entity.GMJsonResult;
import com.melrorix.gmsdk.response.MobiResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends a device status change to every given server, then reports the result once through the
 * first server.
 */
public class GomanServerSdk {

    /**
     * 服务端设备状态变更
     */
    public MobiResponse updateDeviceStatus(String userId, String deviceId, String status, String[] serverUrls) {
        // Any missing required argument returns an error before any server is contacted.
        if (isEmpty(userId) || isEmpty(deviceId) || isEmpty(status) || isEmpty(serverUrls)) return MobiResponse.error("缺少必要参数", null);
        try {
            if("1".equals(status)) {
                boolean statusOk = true;
                List<Map<String, String>> reList = new ArrayList<>();
                // Every server is called even after one fails, so the error list names each
                // failing server rather than only the first.
                for (String url : serverUrls) {
                    // Adds a trailing slash so the path joins cleanly, e.g. "base" becomes
                    // "base/pro-api/se/userSeal/updateDeviceStatus".
                    if(!url.endsWith("/")) url += "/";
                    String json = OkHttpUtils.builder()
                            .url(url +  "pro-api/se/userSeal/updateDeviceStatus")
                            .addParam("deviceId", deviceId).addParam("status", status)
                            .addHeader("Content-Type", "application/json; charset=utf-8")
                            .addHeader("timeStamp", new Date().getTime())
                            .post(true)
                            .sync();
                    // Each failure gets its own one-entry map keyed by the slash-normalized URL.
                    Map<String, String> reMap = new HashMap<>();
                    String resultMsg = "服务端冻结设备返回结果=" + json;
                    GMJsonResult getResult = JSON.parseObject(json, GMJsonResult.class);
                    // Only errorCode "0" counts as success; any other code marks the whole change
                    // as failed.
                    if(!"0".equals(getResult.getErrorCode())) {
                        statusOk = false;
                        reMap.put(url, "服务端调用失败：" + getResult.getMessage());
                        reList.add(reMap);
                    }
                }
                if(statusOk) {
                    // 所有服务端更新成功后，通过第一个服务端推送状态变更结果
                    String baseUrl = serverUrls[0].endsWith("/") ? serverUrls[0] : serverUrls[0] + "/";
                    // The push goes out once, and only after every server accepted the update.
                    String json2 = OkHttpUtils.builder().url(baseUrl + "pro-api/se/userSeal/pushResult")
                            .addParam("userId", userId).addParam("deviceId", deviceId).addParam("status", status)
                            .addHeader("Content-Type", "application/json; charset=utf-8")
                            .addHeader("timeStamp", new Date().getTime())
                            .post(true)
                            .sync();
                    String pushMsg = "服务端推送设备状态变更结果返回信息=" + json2;
                    GMJsonResult getResult2 = JSON.parseObject(json2, GMJsonResult.class);
                    if("0".equals(getResult2.getErrorCode())) return MobiResponse.success(null);
                } else {
                    return MobiResponse.error("调用服务端冻结设备失败", reList);
                }
            } else if("0".equals(status)) {
                // Same flow as status "1"; only the log text and the error message differ.
                boolean statusOk = true;
                List<Map<String, String>> reList = new ArrayList<>();
                for (String url : serverUrls) {
                    if(!url.endsWith("/")) url += "/";
                    String json = OkHttpUtils.builder()
                            .url(url +  "pro-api/se/userSeal/updateDeviceStatus")
                            .addParam("deviceId", deviceId).addParam("status", status)
                            .addHeader("Content-Type", "application/json; charset=utf-8")
                            .addHeader("timeStamp", new Date().getTime())
                            .post(true)
                            .sync();
                    Map<String, String> reMap = new HashMap<>();
                    String resultMsg = "服务端解冻设备(第一次)返回结果=" + json;
                    GMJsonResult getResult = JSON.parseObject(json, GMJsonResult.class);
                    if(!"0".equals(getResult.getErrorCode())) {
                        statusOk = false;
                        reMap.put(url, "服务端调用失败：" + getResult.getMessage());
                        reList.add(reMap);
                    }
                }
                if(statusOk) {
                    // 所有服务端更新成功后，通过第一个服务端推送状态变更结果
                    String baseUrl = serverUrls[0].endsWith("/") ? serverUrls[0] : serverUrls[0] + "/";
                    String json2 = OkHttpUtils.builder().url(baseUrl + "pro-api/se/userSeal/pushResult")
                            .addParam("userId", userId).addParam("deviceId", deviceId).addParam("status", status)
                            .addHeader("Content-Type", "application/json; charset=utf-8")
                            .addHeader("timeStamp", new Date().getTime())
                            .post(true)
                            .sync();
                    String pushMsg = "服务端推送设备状态变更结果返回信息=" + json2;
                    GMJsonResult getResult2 = JSON.parseObject(json2, GMJsonResult.class);
                    if("0".equals(getResult2.getErrorCode())) return MobiResponse.success(null);
                } else {
                    return MobiResponse.error("调用服务端解冻设备失败", reList);
                }
            }
        } catch (Exception e) {
            // HTTP and JSON parsing exceptions become an error response carrying the exception
            // message.
            return MobiResponse.error("设备状态变更失败：" + e.getMessage(), null);
        }
        return MobiResponse.success(null);
    }

}
