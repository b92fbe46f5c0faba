package com.melrorix.gmsdk.hfService;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.melrorix.gmsdk.common.OkHttpUtils;
import com.melrorix.gmsdk.entity.GMJsonResult;
import com.melrorix.gmsdk.request.KeyAuth;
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

// This file shows part of the class GomanServerSdk: the methods that change seal managers,
// decrypt data with a seal and create seal tasks. The members below are declared elsewhere
// in the class and are used here:
// public static boolean isEmpty(Object object)
// public static boolean isEmptys(List... lists)
// public MobiResponse newCreateSealTask(Context context, String userId, String pin, String signRequestNum, String systemId, List<SignSeal> signSeals, String extra)
// public MobiResponse oldCreateSealTask(Context context, String userId, String pin, List<SignSeal> signSeals)
public class GomanServerSdk {
    /**
     * Changes the normal manager of a seal. The license, company, old and new licensee and legal
     * representative ids are all required.
     */
    public MobiResponse changeNormalSealManager(String userId, String systemId, String pin, String sealCode,
                                                String licenseeId, String oldLicenseeId, String companyId, Context context,String legalId, List<String> authUserIds) {
        // result lives outside the try so the generic catch can return the last server reply. It
        // stays empty if the failure came before the HTTP call.
        String result = "";
        String param = "changeNormalSealManager:变更普通印章管理员;userId=" + userId + ";systemId=" + systemId + ";pin=" + pin + ";sealCode="
                + sealCode + ";licenseeId=" + licenseeId + ";formerLicenseeId=" + oldLicenseeId + ";companyId=" + companyId+";legalId="+legalId;
        try {
            if (isEmpty(userId) || isEmpty(systemId) || isEmpty(pin) ||  isEmpty(sealCode)
                    ||isEmpty(licenseeId)||isEmpty(companyId)||isEmpty(oldLicenseeId)||isEmpty(legalId)){
                return MobiResponse.error(SealEnum.SDK_CHANGENORMALSEALMANAGER.getCode(), "缺少必要参数", null);
            }else {
                //服务接口地址
                if (!systemId.endsWith("/")) {
                    systemId = systemId+"/";
                }

                HoofooCommonSdk hoofooCommonSdk = HoofooCommonSdk.GetInstance();
                hoofooCommonSdk.Init(context);
                // The PIN check runs before any key operation. Its return value is ignored, so
                // only an exception from it stops the flow.
                hoofooCommonSdk.VerifyPin(userId, pin);

                KeyAttributes attribute = hoofooCommonSdk.GetKeyAttribute(systemId + "hftest", userId, pin, sealCode);
                String s = "changeNormalSealManager-获取容器时间:" + attribute.expiredNotBefore + "," + attribute.expiredNotAfter;
                // Every new authorization reuses the validity window read from the seal's key
                // attributes, so it carries the same expiredNotBefore and expiredNotAfter as the
                // seal key.
                long expiredNotBefore = attribute.expiredNotBefore;
                long expiredNotAfter = attribute.expiredNotAfter;
                // When the new manager is the legal representative, a key authorization is
                // re-issued under legalId for every user in authUserIds. Otherwise a single
                // authorization is issued for licenseeId, and authUserIds is passed to the server
                // unchanged.
                if (licenseeId.equals(legalId)){
                    //变更的管章权限是法代自己
                    List<KeyAuth> keyAuthList = new ArrayList<KeyAuth>();
                    // A null or empty authUserIds still reaches the server, with an empty
                    // sealAuthReqDtoList.
                    if (authUserIds!=null&&authUserIds.size()>0){
                        String s2 = "changeNormalSealManager-原管章人已授权的用户ID authUserIds="+authUserIds.size();
                        for (String authUserId : authUserIds) {
                            KeyAuth keyauth = new KeyAuth();
                            // The 36-character UUID minus its four hyphens leaves a
                            // 32-hex-character pin, fresh for each authorized user. The server
                            // receives it alongside the keyPack it unlocks.
                            String k = UUID.randomUUID().toString().replaceAll("-", "");
                            String keyPack = hoofooCommonSdk.CreateKeyAuth(systemId + "hftest", legalId, pin, sealCode, authUserId,
                                    k, expiredNotBefore, expiredNotAfter, -1);

                            keyauth.setKeyPack(keyPack);
                            keyauth.setPin(k);
                            keyauth.setLicenseeId(authUserId);
                            keyAuthList.add(keyauth);
                        }
                    }

                    result = OkHttpUtils.builder()
                            .url(systemId+ "pro-api/se/sealAuth/updateLegalRepresAuthSealMagSelf")
                            .addParam("oldLicenseeId", oldLicenseeId)
                            .addParam("userId", licenseeId)
                            .addParam("companyId", companyId)
                            .addParam("sealCode", sealCode)
                            .addParam("legalUserId", legalId)
                            .addParam("sealAuthReqDtoList", keyAuthList)
                            .addHeader("Content-Type", "application/json; charset=utf-8")
                            .addHeader("timeStamp", new Date().getTime())
                            .post(true)
                            .sync();
                    String s3 = "changeNormalSealManager-印章普通管理权限变更,变更的管章权限是法代自己-返回结果" + result;
                    // Success requires errorCode to be exactly the string "0". Any other value
                    // throws, and the generic catch turns that into an error response with the raw
                    // server body.
                    GMJsonResult gmRes = JSON.parseObject(result, GMJsonResult.class);
                    if ("0".equals(gmRes.getErrorCode())) {
                        return MobiResponse.success(null);
                    } else {
                        throw new RuntimeException("服务端返回申请结果失败");
                    }
                }else {
                    UUID uuid = UUID.randomUUID();
                    String pin2 = uuid.toString().replaceAll("-", "");

                    String keyPack = hoofooCommonSdk.CreateKeyAuth(systemId + "hftest", legalId, pin, sealCode, licenseeId,
                            pin2, expiredNotBefore, expiredNotAfter, -1);

                    result = OkHttpUtils.builder()
                            .url(systemId+ "pro-api/se/sealAuth/updateLegalRepresAuthSealMag")
                            .addParam("authId", legalId)
                            .addParam("sealCode", sealCode)
                            .addParam("oldLicenseeId", oldLicenseeId)
                            .addParam("companyId", companyId)
                            .addParam("pin", pin2)
                            .addParam("licenseeId", licenseeId)
                            .addParam("keyPack", keyPack)
                            .addParam("authUserIds", authUserIds)
                            .addHeader("Content-Type", "application/json; charset=utf-8")
                            .addHeader("timeStamp", new Date().getTime())
                            .post(true)
                            .sync();

                    String s2 = "changeNormalSealManager-印章普通管理权限变更-返回结果" + result;
                    GMJsonResult gmRes = JSON.parseObject(result, GMJsonResult.class);


                    if ("0".equals(gmRes.getErrorCode())) {
                        return MobiResponse.success(null);
                    } else {
                        throw new RuntimeException("服务端返回授权变更结果失败："+gmRes.getMessage());
                    }
                }
            }
        } catch (HFException hce) {
            String s = "changeNormalSealManager-H错误信息：" + hce.getCode()+","+hce.getMessage();
            // An HFException with code 167772206 is reported under SDK_APP_PNULL with that enum's
            // own message. Every other code is folded into the change-manager error, carrying the
            // raw code and message.
            if (hce.getCode() == 167772206) {
                return MobiResponse.error(SealEnum.SDK_APP_PNULL.getCode(), SealEnum.SDK_APP_PNULL.getMessage(), null);
            } else {
                return MobiResponse.error(SealEnum.SDK_CHANGENORMALSEALMANAGER.getCode(), "H错误信息：" + hce.getCode() + ";" + hce.getMessage(), null);
            }
        } catch (Exception e) {
            String s = "changeNormalSealManager-F错误信息：" + e.getMessage()+";"+ result;
            return MobiResponse.error(SealEnum.SDK_CHANGENORMALSEALMANAGER.getCode(), "F错误信息：" + e.getMessage(), result);
        }
    }
    /**
     * Requests a transfer of seal management from oldUserId to userId within companyId, after PIN
     * verification.
     */
    public MobiResponse changeSealManagement(String userId, String systemId, String pin, String companyId, String oldUserId, Context context) {
        String result = "";
        try {
            if (isEmpty(userId) || isEmpty(systemId) || isEmpty(pin)
                    || isEmpty(companyId) || isEmpty(oldUserId) || isEmpty(context)) {
                // This error overload carries no SealEnum code, unlike the other methods here.
                return MobiResponse.error( "缺少必要参数", null);
            } else {
                //服务接口地址
                if (!systemId.endsWith("/")) {
                    systemId = systemId+"/";
                }

                HoofooCommonSdk hoofooCommonSdk = HoofooCommonSdk.GetInstance();
                hoofooCommonSdk.Init(context);
                int pinResult = hoofooCommonSdk.VerifyPin(userId, pin);
                String s2 = "剩余验证次数=" + pinResult;


                // The reply body is not parsed. Success is returned whenever the POST completes
                // without an exception.
                result = OkHttpUtils.builder()
                        .url(systemId+"pro-api/se/seal/transferApply")
                        .addParam("companyId", companyId)
                        .addParam("userId", userId)
                        .addParam("oldUserId", oldUserId)
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .addHeader("timeStamp", new Date().getTime())
                        .post(true)
                        .sync();
                return MobiResponse.success("");
            }
        } catch (HFException e) {
            return MobiResponse.error(e.getCode(), "H错误信息:" + e.getMessage(), null);
        } catch (Exception e) {
            return MobiResponse.error("F错误信息：" + e.getMessage(), result);
        }
    }


    /**
     * Decrypts Base64 enveloped data with the user's seal key and returns the plaintext,
     * Base64-encoded, under "data".
     */
    public MobiResponse creatDecrypt(Context context, String userId, String sealCode, String text, String pin, String seviceId, String decryptOption) {
        try {
            String paramsStr = "sealCode=" + sealCode + ";systemId=" + seviceId + ";userId=" + userId + ";pin=" + pin + ";ciphertext=" + text;
            if (isEmpty(seviceId) || isEmpty(userId) || isEmpty(sealCode)||
                    isEmpty(text) || isEmpty(pin) || isEmpty(seviceId)) {
                return MobiResponse.error(SealEnum.SDK_NONEDEVICESIGN.getCode(), "缺少必要参数", null);
            } else {
                //服务接口地址
                if (!seviceId.endsWith("/")) {
                    seviceId = seviceId+"/";
                }
                HoofooCommonSdk hoofooCommonSdk = HoofooCommonSdk.GetInstance();
                hoofooCommonSdk.Init(context);
                hoofooCommonSdk.VerifyPin(userId, pin);
                // Input and output both use NO_WRAP Base64. Malformed input throws here and ends
                // in the generic catch.
                byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
                byte[] b = hoofooCommonSdk.P7DecEnvelopedData(seviceId + "hftest", userId, pin, sealCode, bytes, decryptOption);

                Map<String,Object> map = new HashMap<>();
                map.put("data", Base64.encodeToString(b, Base64.NO_WRAP));
                return MobiResponse.success(map);
            }
        } catch (HFException e) {
            String s = "creatDecrypt-H错误信息：" + e.getCode()+","+e.getMessage();
            if (e.getCode() == 167772206) {
                return MobiResponse.error(SealEnum.SDK_APP_PNULL.getCode(), SealEnum.SDK_APP_PNULL.getMessage(), null);
            } else {
                return MobiResponse.error(SealEnum.SDK_NONEDEVICESIGN.getCode(), "H错误信息" + e.getCode() + ";" + e.getMessage(), null);
            }
        } catch (Exception e) {
            String s = "creatDecrypt-F错误信息：" + e.getMessage();
            return MobiResponse.error(SealEnum.SDK_NONEDEVICESIGN.getCode(), "F错误信息：" + e.getMessage(), "");
        }
    }
    /**
     * Routes to the new-style task when the request-level ids are given, otherwise to the
     * per-signatory form.
     */
    public MobiResponse createSealTask(Context context, String userId, String pin, String signRequestNum, String systemId, List<SignSeal> signatories, String operatorDevId) {
        String param = "createSealTask:创建签章任务;userId=" + userId + ";pin=" + pin + ";signRequestNum=" + signRequestNum + ";systemId=" + systemId +
                ",signatories=" + JSON.toJSONString(signatories);
        // Both signRequestNum and systemId must be non-empty to take the new path. If either is
        // missing, the old path is used.
        if (!isEmpty(signRequestNum) && !isEmpty(systemId)){
            return newCreateSealTask(context,userId,pin,signRequestNum,systemId,signatories,operatorDevId);
        }else {
            if (isEmptys(signatories)){
                String result2 = "signatories为空="+signatories;
                return MobiResponse.error(SealEnum.SDK_CREATESEALTASK.getCode(), "缺少必要参数", null);

            }else {
                // A single signatory lacking its own signRequestNum or systemId rejects the whole
                // list before oldCreateSealTask runs.
                for (SignSeal signatory : signatories) {
                    if (isEmpty(signatory.getSignRequestNum())||isEmpty(signatory.getSystemId())){
                        String result2 = "signRequestNum/systemId为空="+signatory.getSignRequestNum()+"/"+signatory.getSystemId();
                        return MobiResponse.error(SealEnum.SDK_CREATESEALTASK.getCode(), "缺少必要参数", null);
                    }
                }
                return oldCreateSealTask(context,userId,pin,signatories);
            }
        }
    }
}
