package com.melrorix.gmsdk.hfService;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melrorix.gmsdk.common.OkHttpUtils;
import com.melrorix.gmsdk.entity.GMJsonResult;
import com.melrorix.gmsdk.request.OldLegalAuthInfo;
import com.melrorix.gmsdk.request.TakeoverApplyNum;
import com.melrorix.gmsdk.response.MobiResponse;
import com.melrorix.gmsdk.response.SealEnum;
import com.melrorix.hoofooCommonSdk.HFException;
import com.melrorix.hoofooCommonSdk.HoofooCommonSdk;
import com.melrorix.hoofooCommonSdk.KeyAttributes;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GomanServerSdk {

    private static GomanServerSdk gomanServerSdk = null;

    public static GomanServerSdk GetInstance() {
        if (gomanServerSdk == null) {
            gomanServerSdk = new GomanServerSdk();
        }
        return gomanServerSdk;
    }

    /**
     * 判断对象是否为空
     */
    public static boolean isEmpty(Object obj) {
        // Only null and "" count as empty. Blank strings such as " " pass.
        return null == obj || "".equals(obj);
    }

    /**
     * 判断集合对象是否为空（只检查第一个集合）
     */
    public static boolean isEmptys(List... objs) {
        // Only objs[0] is checked. With no arguments this returns false, meaning "not empty".
        return objs.length > 0 && (objs[0] == null || objs[0].size() == 0);
    }

    /**
     * 修改PIN
     * @param userId 申请人ID
     * @param newPin 新PIN串
     * @param originalPin 原PIN串
     * @param context 上下文对象
     */
    public MobiResponse ModifyPin (String userId, String newPin, String originalPin, Context context) {
        String logString = "ModifyPin:修改pin;userId=" + userId + ";pin=" + newPin + ";originalPin=" + originalPin;
        if (isEmpty(userId) || isEmpty(newPin) || isEmpty(originalPin) || isEmpty(context)) {
            return MobiResponse.error(SealEnum.SDK_MODIFYPIN.getCode(), "缺少必要参数", null);
        }
        try {
            HoofooCommonSdk hoofooCommonSdk = HoofooCommonSdk.GetInstance();
            hoofooCommonSdk.Init(context);
            String logString2 = "ModifyPin-剩余验证次数=" + hoofooCommonSdk.ChangePIN(userId, originalPin, newPin);
            return MobiResponse.success("");
        }catch (HFException e) {
            String logString3 = "ModifyPin-H错误信息：" + e.getCode() + "," + e.getMessage();
            // This HF error code is reported as SDK_APP_PNULL rather than under this method's own
            // code.
            if (e.getCode() == 0x0A00002E) {
                return MobiResponse.error(SealEnum.SDK_APP_PNULL.getCode(), SealEnum.SDK_APP_PNULL.getMessage(), null);
            }
            return MobiResponse.error(SealEnum.SDK_MODIFYPIN.getCode(), "H错误信息：" + e.getCode() + ";" + e.getMessage(), null);
        }catch (Exception e) {
            String logString3 = "ModifyPin-F错误信息：" + e.getMessage();
            return MobiResponse.error(SealEnum.SDK_MODIFYPIN.getCode(), "F错误信息：" + e.getMessage(), null);
        }
    }

    public MobiResponse authTakeover(String userId, String systemId, String companyId, String pin, String legalSealMoudel, String legalName, List<TakeoverApplyNum> applyNumList, List<OldLegalAuthInfo> oldInfo, Context context) {
        String logString = "authTakeover:法代印章超级管理权限接管;userId=" + userId + ";systemId=" + systemId + ";companyId" + companyId + ";pin=" + pin;
        // Only these fields and the first list are required. legalSealMoudel, legalName and
        // oldInfo may be null; a null oldInfo just skips the takeover packs.
        if (isEmpty(userId) || isEmpty(systemId) || isEmpty(companyId) || isEmpty(pin) || isEmptys(applyNumList)) {
            return MobiResponse.error(SealEnum.SDK_AUTHTAKEOVER.getCode(), "缺少必要参数", null);
        }
        String response = "";
        try {
            // systemId is made to end in "/" so paths join, e.g. "abc" becomes "abc/" and the URL
            // "abc/pro-api/se/seal/transferSealMake".
            if (!systemId.endsWith("/")) {
                systemId = systemId + "/";
            }

            KeyAttributes keyAttributes = null;

            HoofooCommonSdk hoofooCommonSdk = HoofooCommonSdk.GetInstance();
            hoofooCommonSdk.Init(context);
            // The PIN is checked before any request is sent, so a wrong PIN raises HFException
            // with no server call made.
            hoofooCommonSdk.VerifyPin(userId, pin);
            List sealCertInfo = new ArrayList();
            for (TakeoverApplyNum takeoverApplyNum : applyNumList) {
                Map map = new HashMap();
                map.put("applyNum", takeoverApplyNum.getApplyNum());
                map.put("encCert", takeoverApplyNum.getEncCert());
                map.put("signCert", takeoverApplyNum.getSignCert());
                map.put("privateKey", takeoverApplyNum.getEnvKeyPair());
                sealCertInfo.add(map);
            }

            response = OkHttpUtils.builder()
                    .url(systemId + "pro-api/se/seal/transferSealMake")
                    .addParam("companyId", companyId)
                    .addParam("userId", userId)
                    .addParam("legalName", legalName)
                    .addParam("legalSealMoudel", legalSealMoudel)
                    .addParam("sealCertInfo", sealCertInfo)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("timeStamp", new Date().getTime())
                    .post(true)
                    .sync();
            String logString2 = "authTakeover-接管的印章制作（批量），服务端返回信息：" + response;
            GMJsonResult gMJsonResult = JSON.parseObject(response, GMJsonResult.class);
            // Any errorCode other than "0", including null, counts as failure. The raw server text
            // is passed back for diagnosis.
            if (!"0".equals(gMJsonResult.getErrorCode())) {
                return MobiResponse.error(SealEnum.SDK_AUTHTAKEOVER.getCode(), "接管的印章制作调用服务失败，地址/seal/transferSealMake", response);
            }
            // Only the first element of data is read, and its "sealInfo" array drives the loop
            // below. The same array is the success payload at the end.
            JSONArray sealInfo = JSON.parseObject(String.valueOf(gMJsonResult.getData().get(0))).getJSONArray("sealInfo");
            List applyNumInfoList = new ArrayList();

            for (Object resultSeal : sealInfo) {

                JSONObject jsonObj = JSON.parseObject(String.valueOf(resultSeal));
                Map map = new HashMap();
                String applyNum = jsonObj.getString("applyNum");
                String sealCode = jsonObj.getString("sealCode");
                String sealTypeCode = jsonObj.getString("sealTypeCode");
                String encKey = jsonObj.getString("encKey");

                // Later calls in this iteration address the container by sealCode, not applyNum,
                // so the rename must come first.
                hoofooCommonSdk.RenameContainer(systemId + "hftest", userId, pin, applyNum, sealCode);
                String licenseeId1 = userId;
                // Each grant gets a fresh PIN: a random UUID with its 4 dashes removed, which
                // leaves 32 hex characters.
                String pin1 = UUID.randomUUID().toString().replaceAll("-", "");
                // The self-grant passes 0L, 0L as validity bounds. The takeover grants below
                // instead copy the key's own expiredNotBefore and expiredNotAfter.
                String keyPack = hoofooCommonSdk.CreateKeyAuth(systemId + "hftest", userId, pin, sealCode, licenseeId1, pin1, 0L, 0L, -1);
                //组装keypack
                Map authInfoUser = new HashMap();
                authInfoUser.put("authType", 0);
                authInfoUser.put("authorizerId", userId);
                authInfoUser.put("keyPack", keyPack);
                authInfoUser.put("licenseeId", licenseeId1);
                authInfoUser.put("pin", pin1);
                authInfoUser.put("sealCode", sealCode);

                applyNumInfoList.add(authInfoUser);

                //5、取得接管人（仅限代办）权限
                keyAttributes = hoofooCommonSdk.GetKeyAttribute(systemId + "hftest", userId, pin, sealCode);
                long expiredNotBefore = keyAttributes.expiredNotBefore;
                long expiredNotAfter = keyAttributes.expiredNotAfter;

                //6、生成接管人（仅限代办）authPack
                if (oldInfo != null) {
                    for (OldLegalAuthInfo oldLegalAuthInfo : oldInfo) {
                        // Entries are matched on sealTypeCode, so one seal can yield several
                        // takeover packs, one per matching entry. A null sealTypeCode on an entry
                        // throws and ends the whole call in the generic catch.
                        if (oldLegalAuthInfo.getSealTypeCode().equals(sealTypeCode)) {
                            String licenseeId4 = oldLegalAuthInfo.getLicenseeId();
                            String pin4 = UUID.randomUUID().toString().replaceAll("-", "");
                            String keyPack4 = hoofooCommonSdk.CreateKeyAuth(systemId + "hftest", userId, pin, sealCode, licenseeId4, pin4, expiredNotBefore, expiredNotAfter, -1);

                            Map takeOverPack = new HashMap();
                            takeOverPack.put("authType", 1);
                            takeOverPack.put("authorizerId", userId);
                            // inheritType is added only for roleType "2"; for other roles the key
                            // is absent from the pack.
                            if (oldLegalAuthInfo.getRoleType().equals("2")) {
                                takeOverPack.put("inheritType", 2);
                            }
                            takeOverPack.put("keyPack", keyPack4);
                            takeOverPack.put("licenseeId", licenseeId4);
                            takeOverPack.put("pin", pin4);
                            takeOverPack.put("sealCode", sealCode);

                            applyNumInfoList.add(takeOverPack);
                        }
                    }
                }

                // An HFException here ends the call after earlier seals were already renamed and
                // granted. Nothing is undone.
                hoofooCommonSdk.ImportEccKeyPair(systemId + "hftest", userId, pin, sealCode, encKey);
            }

            //理印章制作成功后，发送新的授权包给云印章

            // 得到设备指纹：客户端调用接口获取
            String deviceId = hoofooCommonSdk.GetDeviceFingerPrint();
            //获取手机设备名称：客户端调用接口获取
            String deviceName = hoofooCommonSdk.GetDeviceName();
            // This runs once, after every seal is processed, so a failed response leaves all local
            // key changes in place.
            String authPackResponse = OkHttpUtils.builder()
                    .url(systemId + "pro-api/se/keypack/transferSealAuthPack")
                    .addParam("deviceId", deviceId)
                    .addParam("deviceName", deviceName)
                    .addParam("companyId", companyId)
                    .addParam("userId", userId)
                    .addParam("keypackList", applyNumInfoList)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("timeStamp", new Date().getTime())
                    .post(true)
                    .sync();

            String logString4 = "authTakeover-发送新的授权包（批量），服务端返回信息：" + authPackResponse;
            GMJsonResult gMJsonResults = JSON.parseObject(authPackResponse, GMJsonResult.class);
            if (!"0".equals(gMJsonResults.getErrorCode())) {
                return MobiResponse.error(SealEnum.SDK_AUTHTAKEOVER.getCode(), "印章超级管理权限接管印章保存授权包接口调用服务失败，地址/seal/transferSealMake", authPackResponse);
            }
            // This returns the server's sealInfo, not the locally built grant list.
            return MobiResponse.success(sealInfo);
        } catch (HFException e) {
            String logString3 = "authTakeover-H错误信息：" + e.getCode() + "," + e.getMessage();
            // Same HF code mapping as in ModifyPin.
            if (e.getCode() == 0x0A00002E) {
                return MobiResponse.error(SealEnum.SDK_APP_PNULL.getCode(), SealEnum.SDK_APP_PNULL.getMessage(), null);
            }
            return MobiResponse.error(SealEnum.SDK_AUTHTAKEOVER.getCode(), "H错误信息：" + e.getCode() + ";" + e.getMessage(), null);
        } catch (Exception e) {
            String logString3 = "authTakeover-F错误信息：" + e.getMessage() + ";" + response;
            return MobiResponse.error(SealEnum.SDK_AUTHTAKEOVER.getCode(), "F错误信息：" + e.getMessage(), response);
        }
    }


    public MobiResponse authTakeoverApply(String userId, String systemId, String companyId, String pin) {
        String logString = "authTakeoverApply:印章超级管理权限接管申请;userId=" + userId + ";systemId" + systemId + ";companyId=" + companyId + ";pin=" + pin;
        if (isEmpty(userId) || isEmpty(systemId) || isEmpty(companyId) || isEmpty(pin)) {
            return MobiResponse.error(SealEnum.SDK_AUTHTAKEOVERAPPLY.getCode(), "缺少必要参数", null);
        }
        String response = "";
        try {
            if (!systemId.endsWith("/")) {
                systemId = systemId + "/";
            }

            response = OkHttpUtils.builder()
                    .url(systemId + "pro-api/se/seal/sealNozzApply")
                    .addParam("companyId", companyId)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("timeStamp", new Date().getTime())
                    .post(true)
                    .sync();
            String logString2 = "authTakeoverApply:印章超级管理权限接管申请服务端返回数据：" + response;
            GMJsonResult gMJsonResult = JSON.parseObject(response, GMJsonResult.class);

            Map gMJsonMap = new HashMap();
            // A non-"0" errorCode still ends in success, with an empty map.
            if ("0".equals(gMJsonResult.getErrorCode())) {
                List sealList = new ArrayList();
                String sealSystemIp = null;

                for (Object obj : gMJsonResult.getData()) {
                    JSONObject jsonObj = JSON.parseObject(obj.toString());
                    // The value is overwritten on every element, so systemId comes from the last
                    // element. It stays null when data is empty.
                    sealSystemIp = jsonObj.getString("sealSystemIp");
                    Map map = new HashMap();
                    map.put("sealTypeCode", jsonObj.getString("sealTypeCode"));
                    map.put("sealTypeName", jsonObj.getString("sealTypeName"));
                    map.put("applyNum", jsonObj.getString("applyNum"));
                    sealList.add(map);
                }
                gMJsonMap.put("systemId", sealSystemIp);
                gMJsonMap.put("sealList", sealList);
            }

            return MobiResponse.success(gMJsonMap);
        } catch (Exception e) {
            String logString3 = "authTakeoverApply-F错误信息：" + e.getMessage() + "；" + response;
            return MobiResponse.error(SealEnum.SDK_AUTHTAKEOVERAPPLY.getCode(), "F错误信息：" + e.getMessage(), response);
        }
    }

    /**
     * 生成32位UUID
     */
    private String generateUUID() {
        // A UUID string is 36 characters; removing its 4 dashes leaves 32.
        String uuid = UUID.randomUUID().toString();
        return uuid.replaceAll("-", "");
    }
}
