package com.melrorix.gmsdk.hfService;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melrorix.gmsdk.common.OkHttpUtils;
import com.melrorix.gmsdk.entity.GMJsonResult;
import com.melrorix.gmsdk.response.MobiResponse;
import com.melrorix.gmsdk.response.SealEnum;
import com.melrorix.hoofooCommonSdk.HFException;
import com.melrorix.hoofooCommonSdk.HoofooCommonSdk;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 服务器端SDK操作
 */
public class GomanServerSdk {
    /**
     * 申请印章制作
     *
     * @param userId     用户ID
     * @param systemId   服务器地址
     * @param context    应用上下文
     */
    public MobiResponse sealMake(String userId, String systemId, String pin, String applyNum, String signCert, String encCert, String encKeyPair, Context context) {
        String str = "sealMake:印章制作;userId=" + userId + ";systemId=" + systemId + ";pin=" + pin + ";applyNum=" + applyNum + ";signCert=" + signCert + ";encCert=" + encCert + ";encKeyPair=" + encKeyPair;
        if (isEmpty(userId) || isEmpty(systemId) || isEmpty(pin) || isEmpty(signCert) || isEmpty(applyNum) || isEmpty(encCert) || isEmpty(encKeyPair)) {
            return MobiResponse.error(SealEnum.SDK_SEALMAKE.getCode(), "缺少必要参数", null);
        }

        String dataSend = "";
        try {
            // Normalizing once lets both request paths and the container name be appended straight
            // after a single slash.
            if (!systemId.endsWith("/"))
                systemId = systemId + "/";

            // Init runs before any container call, on every invocation.
            HoofooCommonSdk sdk = HoofooCommonSdk.GetInstance();
            sdk.Init(context);

            // 申请印章制作
            List<Map<String, String>> sealCert = new ArrayList<Map<String, String>>();
            Map<String, String> seal = new HashMap<String, String>();
            seal.put("applyNum", applyNum);
            seal.put("encCert", encCert);
            seal.put("privateKey", encKeyPair);
            seal.put("signCert", signCert);
            sealCert.add(seal);

            dataSend = OkHttpUtils.builder()
                    .url(systemId + "pro-api/se/seal/sealMake")
                    .addParam("userId", userId)
                    .addParam("sealCertInfo", sealCert)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("timeStamp", new Date().getTime())
                    .post(true)
                    .sync();
            str = "sealMake=服务端-制作印章发送数据返回结果" + dataSend;
            GMJsonResult retData = JSON.parseObject(dataSend, GMJsonResult.class);
            // Any errorCode other than the string "0", including null, counts as failure. The
            // RuntimeException lands in the generic handler, which returns the raw response as
            // data.
            if (!"0".equals(retData.getErrorCode())) {
                throw new RuntimeException("调用服务端-印章制作系统失败");
            }
            List<Map<String, Object>> keypackList = new ArrayList<>();
            List<Map<String, String>> sealList = new ArrayList<>();

            // The request carried one certificate entry, but each item the server returns is
            // handled on its own. If the list is empty, the auth-pack request below still goes out
            // with an empty keypackList.
            for (Object obj : retData.getData()) {
                JSONObject jsonObject = JSON.parseObject(obj.toString());
                String retApplyNum = jsonObject.getString("applyNum");
                String retSealCode = jsonObject.getString("sealCode");
                String retSignFp = jsonObject.getString("signCertFingerprint");
                String retEncFp = jsonObject.getString("encCertFingerprint");
                String retSealData = jsonObject.getString("sealData");
                String containerName = systemId +  "hftest";
                sdk.RenameContainer(containerName, userId, pin, retApplyNum, retSealCode);

                String deviceSeal = retSealCode;
                // Each seal gets a fresh 32-character PIN, the 36-character UUID text minus its
                // four dashes. That PIN travels to the server in the keypack entry.
                String keyPin = UUID.randomUUID().toString().replaceAll("-", "");
                String mainStr = systemId + "hftest";
                String keyPack = sdk.CreateKeyAuth(mainStr, userId, pin, retSealCode, userId, keyPin, 0L, 0L, -1);
                // 导入加密密钥对失败时忽略
                try {
                    String encKey = jsonObject.getString("encKey");
                    mainStr = systemId + "hftest";
                    sdk.ImportEccKeyPair(mainStr, userId, pin, retSealCode, encKey);
                } catch (Exception ex) {
                }
                Map<String, Object> keypack = new HashMap<>();
                keypack.put("authType", 0);
                keypack.put("authorizerId", userId);
                keypack.put("keyPack", keyPack);
                keypack.put("licenseeId", userId);
                keypack.put("pin", keyPin);
                keypack.put("sealCode", deviceSeal);
                keypackList.add(keypack);

                Map<String, String> sealMap = new HashMap<>();
                sealMap.put("applyNum", retApplyNum);
                sealMap.put("sealId", retSealCode);
                sealMap.put("signCertFingerprint", retSignFp);
                sealMap.put("encCertFingerprint", retEncFp);
                sealMap.put("sealData", retSealData);
                sealList.add(sealMap);
            }

            String deviceName = sdk.GetDeviceName();
            String deviceFingerPrint = sdk.GetDeviceFingerPrint();
            str = "发送服务端自授权包和设备信息参数-deviceName: " + deviceName + "deviceFingerPrint:" + deviceFingerPrint;

            // 发送自授权包和设备信息
            dataSend = OkHttpUtils.builder()
                    .url(systemId + "pro-api/se/keypack/sealAuthPack")
                    .addParam("deviceId", deviceFingerPrint)
                    .addParam("deviceName", deviceName)
                    .addParam("keypackList", keypackList)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("timeStamp", new Date().getTime())
                    .post(true)
                    .sync();
            str = "sealMake=服务端-发送自授权包和设备信息返回结果" + dataSend;
            GMJsonResult retDt = JSON.parseObject(dataSend, GMJsonResult.class);
            if (!"0".equals(retDt.getErrorCode())) {
                throw new RuntimeException("发送自授权包和设备信息失败");
            }
            // Success is returned only after both server calls report "0". Containers renamed in
            // the loop stay renamed if the second call fails.
            return MobiResponse.success(sealList);
        } catch (HFException hfe) {
            str = "sealMake-H错误信息：" + hfe.getCode() + "," + hfe.getMessage();
            // HFException code 0xa00002e is reported as SDK_APP_PNULL with that enum's own
            // message. Every other HFException code is reported under SDK_SEALMAKE, with the code
            // and message in the text.
            if (hfe.getCode() == 0xa00002e) {
                SealEnum sealEnum = SealEnum.SDK_APP_PNULL;
                return MobiResponse.error(sealEnum.getCode(), sealEnum.getMessage(), null);
            }
            return MobiResponse.error(SealEnum.SDK_SEALMAKE.getCode(),
                    "H错误信息：" + hfe.getCode() + ";" + hfe.getMessage(), null);
        } catch (Exception hfe) {
            str = "sealMake-F错误信息：" + hfe.getMessage() + ";" + dataSend;
            return MobiResponse.error(SealEnum.SDK_SEALMAKE.getCode(),
                    "F错误信息：" + hfe.getMessage(), dataSend);
        }
    }

    /**
     * 设置pin并创建应用
     *
     * @param userId    用户ID
     * @param pin       用户pin
     * @param systemId  附章系统URL
     * @param context   应用上下文
     */
    public MobiResponse setPinAndCreateApplication(String userId, String pin, String systemId, Context context) {
        String str = "setPinAndCreateApplication:设置pin并创建应用;userId=" + userId + ";pin=" + pin + ";systemId=" + systemId;
        // This error response carries no SealEnum code, unlike the other argument checks.
        if (isEmpty(userId) || isEmpty(pin) || isEmpty(systemId))
            return MobiResponse.error("缺少必要参数", null);
        try {
            if (!systemId.endsWith("/")) {
                systemId = systemId + "/";
            }
            HoofooCommonSdk.GetInstance().Init(context);
            // 创建应用
            HoofooCommonSdk.GetInstance().CreateApplication(systemId + "hftest", userId, pin);
            return MobiResponse.success("");
        } catch (HFException hfe) {
            str = "setPinAndCreateApplication-H错误信息：" + hfe.getCode() + "," + hfe.getMessage();
            return MobiResponse.error(SealEnum.SDK_SETPINANDCREATEAPPLICATION.getCode(),
                    "H错误信息：" + hfe.getCode() + ";" + hfe.getMessage(), null);
        } catch (Exception hfe) {
            str = "setPinAndCreateApplication-F错误信息：" + hfe.getMessage();
            return MobiResponse.error(SealEnum.SDK_SETPINANDCREATEAPPLICATION.getCode(),
                    "F错误信息：" + hfe.getMessage(), null);
        }
    }

    /**
     * 提交扫描二维码结果
     */
    public MobiResponse submitScanQrcodeResult(String userId, String systemId, String thirdSystemId, String applyNum) {
        //调用服务端提交二维码扫描结果
        String str = "submitScanQrcodeResult:提交二维码扫描结果;userId=" + userId + ";systemId=" + systemId + ";thirdSystemId=" + thirdSystemId + ";signRequestNum=" + applyNum;
        if (isEmpty(userId) || isEmpty(systemId) || isEmpty(thirdSystemId) || isEmpty(applyNum)) {
            return MobiResponse.error(SealEnum.SDK_SUBMITSCANQRCODERESULT.getCode(), "缺少必要参数", null);
        }
        String dataret = "";
        try {
            // Here systemId itself is left as passed. The normalized workUrl is used both for the
            // request URL and for the systemId body field.
            String workUrl = systemId;
            if (!systemId.endsWith("/"))
                workUrl = systemId + "/";

            dataret = OkHttpUtils.builder()
                    .url(workUrl + "pro-api/mg/sign/scanQrCode")
                    .addParam("userId", userId)
                    .addParam("systemId", workUrl)
                    .addParam("applyNum", applyNum)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("timeStamp", new Date().getTime())
                    .post(true)
                    .sync();
            str = "调用服务端提交二维码扫描返回结果=" + dataret;
            GMJsonResult retDt = JSON.parseObject(dataret, GMJsonResult.class);
            if (!"0".equals(retDt.getErrorCode())) {
                throw new RuntimeException("调用服务端提交二维码扫描结果失败");
            }
            return MobiResponse.success(null);
        } catch (Exception e) {
            str = "submitScanQrcodeResult-F错误信息-调用服务端提交二维码扫描结果失败：" + e.getMessage() + "；" + dataret;
            return MobiResponse.error(SealEnum.SDK_SUBMITSCANQRCODERESULT.getCode(),
                    "F错误信息提交二维码扫描结果失败：" + e.getMessage(), null);
        }
    }
}
