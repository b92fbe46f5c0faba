/*
 * Exposes seal-management operations for an Android client by combining calls to the
 * HoofooCommonSdk key store with JSON POST requests to one or more seal servers, and reports
 * outcomes as MobiResponse values. Most methods follow one order: check required arguments with
 * isEmpty or isEmptys, append a trailing slash to the server address, take the HoofooCommonSdk
 * singleton and call Init with the Context, verify the PIN, work on key containers addressed by
 * the server address plus hftest, then post results through OkHttpUtils and parse the reply into
 * GMJsonResult. Several methods, such as authTakeoverApply, queryDeviceList and
 * updateDeviceStatus, talk only to servers and never touch the key store. Key-store failures
 * arrive as HFException and are caught before other exceptions, so a method can map the code
 * 0x0A00002E to SDK_APP_PNULL and prefix other key-store messages with H, while remaining failures
 * get an F prefix.
 */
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
import android.util.Base64;
import com.melrorix.gmsdk.request.KeyAuth;
import com.melrorix.gmsdk.request.TakeoverSealP10;
import com.melrorix.hoofooCommonSdk.Application;
import com.melrorix.gmsdk.entity.ChildSeal;
import com.melrorix.gmsdk.entity.SynData;
import java.util.Arrays;

/**
 * Instance methods read no fields of their own; everything they use comes from arguments, the
 * HoofooCommonSdk singleton and server replies, so the single instance handed out by GetInstance
 * carries nothing from one call to the next.
 */
public class GomanServerSdk {

    /**
     * Filled on the first GetInstance call and never reassigned afterwards; no other code in the
     * class writes it.
     */
    private static GomanServerSdk gomanServerSdk = null;

    /**
     * Creates the instance the first time it is asked for and returns that same object on every
     * later call.
     */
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
        // Counts only null and the exact empty string as empty, so a PIN of one space passes. For
        // non-String values such as a Context, a List or a String[], equals with "" is false, so
        // only null is caught; an empty String[] passed as serverUrls or systemIdList is therefore
        // not empty here.
        return null == obj || "".equals(obj);
    }

    /**
     * 判断集合对象是否为空（只检查第一个集合）
     */
    public static boolean isEmptys(List... objs) {
        // Returns false when called with no arguments, because objs.length is then 0;
        // isEmptys(list) returns true for a null list or a list of size 0, and any further lists
        // passed are not looked at.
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
        // Works only on the key store: it initialises the singleton with the context, then calls
        // ChangePIN with the original PIN before the new one, which is the reverse of this
        // method's parameter order. The int that ChangePIN returns only goes into a text string,
        // and success carries an empty-string payload, so the caller learns only success or
        // failure.
        String logString = "ModifyPin:修改pin;userId=" + userId + ";pin=" + newPin + ";originalPin=" + originalPin;
        // All four values are required, including context; because isEmpty compares with the empty
        // string only, a PIN made of spaces passes this check and reaches ChangePIN.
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
            // 0x0A00002E is the same value as the decimal 167772206 that later methods compare
            // against; this one key-store code is reported with SDK_APP_PNULL's own code and
            // message and no payload.
            if (e.getCode() == 0x0A00002E) {
                return MobiResponse.error(SealEnum.SDK_APP_PNULL.getCode(), SealEnum.SDK_APP_PNULL.getMessage(), null);
            }
            // Every other key-store code is reported under SDK_MODIFYPIN, with the numeric code
            // and the exception message joined by a semicolon after the H prefix.
            return MobiResponse.error(SealEnum.SDK_MODIFYPIN.getCode(), "H错误信息：" + e.getCode() + ";" + e.getMessage(), null);
        }catch (Exception e) {
            // Remaining exceptions, for example a runtime failure inside Init, share the
            // SDK_MODIFYPIN code but carry the F prefix and a null payload.
            String logString3 = "ModifyPin-F错误信息：" + e.getMessage();
            return MobiResponse.error(SealEnum.SDK_MODIFYPIN.getCode(), "F错误信息：" + e.getMessage(), null);
        }
    }

    /**
     * Takes over seals in four stages: verify the PIN, ask the server to make the listed seals
     * from their certificates, then for each returned seal rename its container from apply number
     * to seal code, create a self key-pack plus one key-pack per matching old holder and import
     * the encryption key pair, and finally post all key-packs with the device fingerprint and
     * name. Success returns the sealInfo array from the first reply. oldInfo may be null;
     * legalName, legalSealMoudel and context are sent or used without a check.
     */
    public MobiResponse authTakeover(String userId, String systemId, String companyId, String pin, String legalSealMoudel, String legalName, List<TakeoverApplyNum> applyNumList, List<OldLegalAuthInfo> oldInfo, Context context) {
        String logString = "authTakeover:法代印章超级管理权限接管;userId=" + userId + ";systemId=" + systemId + ";companyId" + companyId + ";pin=" + pin;
        // applyNumList needs at least one entry; context and oldInfo are not part of this check,
        // and neither are legalName and legalSealMoudel, which are sent to the server as given.
        if (isEmpty(userId) || isEmpty(systemId) || isEmpty(companyId) || isEmpty(pin) || isEmptys(applyNumList)) {
            return MobiResponse.error(SealEnum.SDK_AUTHTAKEOVER.getCode(), "缺少必要参数", null);
        }
        // Declared outside the try so the generic handler at the end can return the first server
        // reply next to the error message.
        String response = "";
        try {
            // Normalises the base address so fixed paths can be appended; for example a base of
            // "srv/api" becomes "srv/api/", giving the request URL
            // "srv/api/pro-api/se/seal/transferSealMake" and the container path "srv/api/hftest".
            if (!systemId.endsWith("/")) {
                systemId = systemId + "/";
            }

            // Overwritten on each seal of the loop below; only the current seal's validity window
            // is copied into that seal's takeover key-packs.
            KeyAttributes keyAttributes = null;

            HoofooCommonSdk hoofooCommonSdk = HoofooCommonSdk.GetInstance();
            hoofooCommonSdk.Init(context);
            // The PIN is checked before any network request, so a key-store failure here returns
            // through the HFException handler without the server having been contacted.
            hoofooCommonSdk.VerifyPin(userId, pin);
            // Each entry copies one TakeoverApplyNum into the keys applyNum, encCert, signCert and
            // privateKey; the value sent as privateKey comes from getEnvKeyPair.
            List sealCertInfo = new ArrayList();
            for (TakeoverApplyNum takeoverApplyNum : applyNumList) {
                Map map = new HashMap();
                map.put("applyNum", takeoverApplyNum.getApplyNum());
                map.put("encCert", takeoverApplyNum.getEncCert());
                map.put("signCert", takeoverApplyNum.getSignCert());
                map.put("privateKey", takeoverApplyNum.getEnvKeyPair());
                sealCertInfo.add(map);
            }

            // Synchronous POST of a JSON body; the timeStamp header carries the current time in
            // epoch milliseconds, and the reply text is kept in response for the error paths.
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
            // Only the string "0" counts as success; a missing errorCode also fails, because the
            // comparison is written as "0".equals, so a null never matches.
            if (!"0".equals(gMJsonResult.getErrorCode())) {
                return MobiResponse.error(SealEnum.SDK_AUTHTAKEOVER.getCode(), "接管的印章制作调用服务失败，地址/seal/transferSealMake", response);
            }
            // Only the first element of data is read, and it must be an object holding a sealInfo
            // array; an empty data list makes get(0) throw, which the generic handler reports
            // together with the reply.
            JSONArray sealInfo = JSON.parseObject(String.valueOf(gMJsonResult.getData().get(0))).getJSONArray("sealInfo");
            List applyNumInfoList = new ArrayList();

            // Order inside each pass matters: the container is renamed from the apply number to
            // the seal code first, because every later key-store call in the pass addresses the
            // container by sealCode.
            for (Object resultSeal : sealInfo) {

                JSONObject jsonObj = JSON.parseObject(String.valueOf(resultSeal));
                Map map = new HashMap();
                String applyNum = jsonObj.getString("applyNum");
                String sealCode = jsonObj.getString("sealCode");
                String sealTypeCode = jsonObj.getString("sealTypeCode");
                String encKey = jsonObj.getString("encKey");

                // Renames under the same systemId plus hftest path used for all key-store calls in
                // this method; the apply number here must match the name the container was created
                // with by genTakeoverSealP10.
                hoofooCommonSdk.RenameContainer(systemId + "hftest", userId, pin, applyNum, sealCode);
                String licenseeId1 = userId;
                // Each key-pack gets its own 32-character hex PIN, made by dropping the four
                // dashes from a random UUID, and that PIN travels to the server next to the pack.
                String pin1 = UUID.randomUUID().toString().replaceAll("-", "");
                // Self key-pack: licensee and authorizer are both userId, and 0L, 0L and -1 are
                // passed as the window and count arguments, while the takeover packs below copy
                // the key's own expiredNotBefore and expiredNotAfter instead.
                String keyPack = hoofooCommonSdk.CreateKeyAuth(systemId + "hftest", userId, pin, sealCode, licenseeId1, pin1, 0L, 0L, -1);
                //组装keypack
                Map authInfoUser = new HashMap();
                // authType 0 goes with the self pack whose licensee is userId; takeover packs
                // built below carry authType 1.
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
                        if (oldLegalAuthInfo.getSealTypeCode().equals(sealTypeCode)) {
                            String licenseeId4 = oldLegalAuthInfo.getLicenseeId();
                            String pin4 = UUID.randomUUID().toString().replaceAll("-", "");
                            // Copies expiredNotBefore and expiredNotAfter from the seal's key
                            // attributes, so a handed-over pack carries the same validity window
                            // as the seal key itself.
                            String keyPack4 = hoofooCommonSdk.CreateKeyAuth(systemId + "hftest", userId, pin, sealCode, licenseeId4, pin4, expiredNotBefore, expiredNotAfter, -1);

                            Map takeOverPack = new HashMap();
                            takeOverPack.put("authType", 1);
                            takeOverPack.put("authorizerId", userId);
                            // inheritType 2 is added only when roleType is "2"; for any other role
                            // the key is absent from the map rather than set to a default value.
                            if (oldLegalAuthInfo.getRoleType().equals("2")) {
                                takeOverPack.put("inheritType", 2);
                            }
                            takeOverPack.put("keyPack", keyPack4);
                            takeOverPack.put("licenseeId", licenseeId4);
                            takeOverPack.put("pin", pin4);
                            takeOverPack.put("sealCode", sealCode);

                            // Takeover packs join the same list as the self packs, so the final
                            // request carries all seals' packs mixed in loop order.
                            applyNumInfoList.add(takeOverPack);
                        }
                    }
                }

                // The encryption key pair from the server reply is imported last in each pass; if
                // it fails, the HFException handler returns and the key-packs gathered so far are
                // never posted, while containers already renamed stay renamed.
                hoofooCommonSdk.ImportEccKeyPair(systemId + "hftest", userId, pin, sealCode, encKey);
            }

            //理印章制作成功后，发送新的授权包给云印章

            // 得到设备指纹：客户端调用接口获取
            String deviceId = hoofooCommonSdk.GetDeviceFingerPrint();
            //获取手机设备名称：客户端调用接口获取
            String deviceName = hoofooCommonSdk.GetDeviceName();
            // Device fingerprint and name are read once after all seals are processed, and they
            // are sent with the whole key-pack list in this single request.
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
            // A failure here comes after containers were renamed and keys imported locally; the
            // method returns the error with this second reply, and those local changes are left as
            // they are.
            if (!"0".equals(gMJsonResults.getErrorCode())) {
                return MobiResponse.error(SealEnum.SDK_AUTHTAKEOVER.getCode(), "印章超级管理权限接管印章保存授权包接口调用服务失败，地址/seal/transferSealMake", authPackResponse);
            }
            // Returns the sealInfo JSONArray from the first reply, not the key-pack list, so the
            // PINs generated above are not handed back to the caller.
            return MobiResponse.success(sealInfo);
        } catch (HFException e) {
            String logString3 = "authTakeover-H错误信息：" + e.getCode() + "," + e.getMessage();
            // Same mapping as in ModifyPin: this key-store code becomes SDK_APP_PNULL with no
            // payload.
            if (e.getCode() == 0x0A00002E) {
                return MobiResponse.error(SealEnum.SDK_APP_PNULL.getCode(), SealEnum.SDK_APP_PNULL.getMessage(), null);
            }
            return MobiResponse.error(SealEnum.SDK_AUTHTAKEOVER.getCode(), "H错误信息：" + e.getCode() + ";" + e.getMessage(), null);
        } catch (Exception e) {
            // Non key-store failures, such as a JSON parse error or a network exception, return
            // the first server reply held in response; the second reply is not part of this
            // payload.
            String logString3 = "authTakeover-F错误信息：" + e.getMessage() + ";" + response;
            return MobiResponse.error(SealEnum.SDK_AUTHTAKEOVER.getCode(), "F错误信息：" + e.getMessage(), response);
        }
    }


    /**
     * Asks the server which seals of a company can be taken over, with no key-store access, so
     * only the generic handler exists. On success the payload is a map with systemId and sealList,
     * where each sealList entry keeps sealTypeCode, sealTypeName and applyNum. userId and pin are
     * required here although only companyId is sent.
     */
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

            // Sends only companyId; the reply's data list is expected to hold one object per seal
            // that can be taken over.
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
            // A non-"0" errorCode returns an error carrying the raw server reply.
            if ("0".equals(gMJsonResult.getErrorCode())) {
                List sealList = new ArrayList();
                // Overwritten for each entry, so the last entry decides: entries with sealSystemIp
                // "A" then "B" give systemId "B", and an empty data list gives systemId null with
                // an empty sealList.
                String sealSystemIp = null;

                for (Object obj : gMJsonResult.getData()) {
                    // Each element is turned back into text and re-parsed, so elements may arrive
                    // as maps or as JSON strings; a missing field becomes null in the map.
                    JSONObject jsonObj = JSON.parseObject(obj.toString());
                    sealSystemIp = jsonObj.getString("sealSystemIp");
                    Map map = new HashMap();
                    map.put("sealTypeCode", jsonObj.getString("sealTypeCode"));
                    map.put("sealTypeName", jsonObj.getString("sealTypeName"));
                    map.put("applyNum", jsonObj.getString("applyNum"));
                    sealList.add(map);
                }
                gMJsonMap.put("systemId", sealSystemIp);
                gMJsonMap.put("sealList", sealList);
            } else {
                return MobiResponse.error(SealEnum.SDK_AUTHTAKEOVERAPPLY.getCode(), "印章超级管理权限接管申请调用服务失败，地址/seal/sealNozzApply", response);
            }

            // The map is the only payload; the apply numbers in sealList are what
            // genTakeoverSealP10 and authTakeover later use as container names.
            return MobiResponse.success(gMJsonMap);
        } catch (Exception e) {
            // Any exception, including a reply that is not JSON, returns the raw reply text
            // together with the exception message.
            String logString3 = "authTakeoverApply-F错误信息：" + e.getMessage() + "；" + response;
            return MobiResponse.error(SealEnum.SDK_AUTHTAKEOVERAPPLY.getCode(), "F错误信息：" + e.getMessage(), response);
        }
    }

    /**
     * 生成32位UUID
     */
    private String generateUUID() {
        // UUID text has 36 characters with four dashes; removing them leaves 32 hex characters,
        // the same form the key-pack PINs in this class use.
        String uuid = UUID.randomUUID().toString();
        return uuid.replaceAll("-", "");
    }
    /**
     * Changes who manages an ordinary seal, signing every key-pack with legalId as authorizer
     * while the PIN is verified for userId. If the new manager licenseeId equals legalId, a fresh
     * pack is made for each user in authUserIds and the list goes to
     * updateLegalRepresAuthSealMagSelf; otherwise one pack is made for licenseeId and sent with
     * authUserIds to updateLegalRepresAuthSealMag. Both paths first read the seal key's validity
     * window and copy it into every pack they create.
     */
    public MobiResponse changeNormalSealManager(String userId, String systemId, String pin, String sealCode,
                                                String licenseeId, String oldLicenseeId, String companyId, Context context,String legalId, List<String> authUserIds) {
        String result = "";
        String param = "changeNormalSealManager:变更普通印章管理员;userId=" + userId + ";systemId=" + systemId + ";pin=" + pin + ";sealCode="
                + sealCode + ";licenseeId=" + licenseeId + ";formerLicenseeId=" + oldLicenseeId + ";companyId=" + companyId+";legalId="+legalId;
        try {
            // The checks run inside the try; context and authUserIds are left out, and authUserIds
            // may be null or empty on both paths.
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
                // VerifyPin uses userId while CreateKeyAuth below passes legalId as the authorizer
                // with the same PIN, so the two ids name different roles in the calls.
                hoofooCommonSdk.VerifyPin(userId, pin);

                // Read once and reused for every pack on either path; the two values become the
                // notBefore and notAfter arguments of CreateKeyAuth.
                KeyAttributes attribute = hoofooCommonSdk.GetKeyAttribute(systemId + "hftest", userId, pin, sealCode);
                String s = "changeNormalSealManager-获取容器时间:" + attribute.expiredNotBefore + "," + attribute.expiredNotAfter;
                long expiredNotBefore = attribute.expiredNotBefore;
                long expiredNotAfter = attribute.expiredNotAfter;
                // Case-sensitive equality on the two ids; this single test picks the self path or
                // the delegate path.
                if (licenseeId.equals(legalId)){
                    //变更的管章权限是法代自己
                    List<KeyAuth> keyAuthList = new ArrayList<KeyAuth>();
                    // With null or empty authUserIds no packs are built, yet the request below is
                    // still sent, carrying an empty sealAuthReqDtoList.
                    if (authUserIds!=null&&authUserIds.size()>0){
                        String s2 = "changeNormalSealManager-原管章人已授权的用户ID authUserIds="+authUserIds.size();
                        for (String authUserId : authUserIds) {
                            KeyAuth keyauth = new KeyAuth();
                            String k = UUID.randomUUID().toString().replaceAll("-", "");
                            // Each previous grantee gets a new pack and a new 32-hex PIN, issued
                            // under legalId with the seal's own validity window.
                            String keyPack = hoofooCommonSdk.CreateKeyAuth(systemId + "hftest", legalId, pin, sealCode, authUserId,
                                    k, expiredNotBefore, expiredNotAfter, -1);

                            keyauth.setKeyPack(keyPack);
                            keyauth.setPin(k);
                            keyauth.setLicenseeId(authUserId);
                            keyAuthList.add(keyauth);
                        }
                    }

                    // The userId field of this request carries licenseeId, the new manager, not
                    // the caller's userId; legalUserId carries legalId.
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
                    GMJsonResult gmRes = JSON.parseObject(result, GMJsonResult.class);
                    if ("0".equals(gmRes.getErrorCode())) {
                        return MobiResponse.success(null);
                    } else {
                        // A non-"0" reply is turned into a RuntimeException so the generic handler
                        // returns its message together with the raw reply held in result.
                        throw new RuntimeException("服务端返回申请结果失败");
                    }
                }else {
                    UUID uuid = UUID.randomUUID();
                    String pin2 = uuid.toString().replaceAll("-", "");

                    // One pack for the new licensee with a fresh PIN; authUserIds is forwarded to
                    // the server as a plain id list, without packs of its own on this path.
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
                        // The server's message is appended to the exception text, which then
                        // appears after the F prefix in the returned message.
                        throw new RuntimeException("服务端返回授权变更结果失败："+gmRes.getMessage());
                    }
                }
            }
        } catch (HFException hce) {
            String s = "changeNormalSealManager-H错误信息：" + hce.getCode()+","+hce.getMessage();
            // 167772206 is the decimal form of 0x0A00002E, the code the earlier methods write in
            // hex; it maps to SDK_APP_PNULL here as well.
            if (hce.getCode() == 167772206) {
                return MobiResponse.error(SealEnum.SDK_APP_PNULL.getCode(), SealEnum.SDK_APP_PNULL.getMessage(), null);
            } else {
                return MobiResponse.error(SealEnum.SDK_CHANGENORMALSEALMANAGER.getCode(), "H错误信息：" + hce.getCode() + ";" + hce.getMessage(), null);
            }
        } catch (Exception e) {
            // result still holds the latest server reply, or "" when the failure came before any
            // request, and it is returned as the payload.
            String s = "changeNormalSealManager-F错误信息：" + e.getMessage()+";"+ result;
            return MobiResponse.error(SealEnum.SDK_CHANGENORMALSEALMANAGER.getCode(), "F错误信息：" + e.getMessage(), result);
        }
    }
    /**
     * Asks the server to move seal management from oldUserId to userId. The PIN is verified first,
     * so a PIN failure never reaches the server; no key-pack is created and no container is
     * changed.
     */
    public MobiResponse changeSealManagement(String userId, String systemId, String pin, String companyId, String oldUserId, Context context) {
        String result = "";
        try {
            // context is part of this check, unlike several other methods; the error uses the
            // two-argument MobiResponse.error, so it carries no SDK code.
            if (isEmpty(userId) || isEmpty(systemId) || isEmpty(pin)
                    || isEmpty(companyId) || isEmpty(oldUserId) || isEmpty(context)) {
                return MobiResponse.error( "缺少必要参数", null);
            } else {
                //服务接口地址
                if (!systemId.endsWith("/")) {
                    systemId = systemId+"/";
                }

                HoofooCommonSdk hoofooCommonSdk = HoofooCommonSdk.GetInstance();
                hoofooCommonSdk.Init(context);
                // The remaining-attempts count returned by VerifyPin goes only into a text string
                // and is not part of the response.
                int pinResult = hoofooCommonSdk.VerifyPin(userId, pin);
                String s2 = "剩余验证次数=" + pinResult;


                // The reply body is parsed. Success is returned only when its errorCode is "0".
                result = OkHttpUtils.builder()
                        .url(systemId+"pro-api/se/seal/transferApply")
                        .addParam("companyId", companyId)
                        .addParam("userId", userId)
                        .addParam("oldUserId", oldUserId)
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .addHeader("timeStamp", new Date().getTime())
                        .post(true)
                        .sync();
                GMJsonResult gMJsonResult = JSON.parseObject(result, GMJsonResult.class);
                if (!"0".equals(gMJsonResult.getErrorCode())) {
                    // On a non-"0" errorCode the raw reply is the payload of the error.
                    return MobiResponse.error("调用服务端申请转移失败", result);
                }
                return MobiResponse.success("");
            }
        } catch (HFException e) {
            // The raw HFException code is used as the response code itself, and 0x0A00002E gets no
            // special mapping in this method.
            return MobiResponse.error(e.getCode(), "H错误信息:" + e.getMessage(), null);
        } catch (Exception e) {
            // result is "" when the failure happened before the request, otherwise it holds the
            // reply text.
            return MobiResponse.error("F错误信息：" + e.getMessage(), result);
        }
    }


    /**
     * Decrypts with a local key: the Base64 text is decoded, passed with decryptOption to
     * P7DecEnvelopedData on the sealCode container under seviceId plus hftest, and the returned
     * bytes go back Base64-encoded under the key data. decryptOption and context are used without
     * a check, and no server is contacted.
     */
    public MobiResponse creatDecrypt(Context context, String userId, String sealCode, String text, String pin, String seviceId, String decryptOption) {
        try {
            String paramsStr = "sealCode=" + sealCode + ";systemId=" + seviceId + ";userId=" + userId + ";pin=" + pin + ";ciphertext=" + text;
            // seviceId appears twice in this check; the other required values are userId,
            // sealCode, text and pin.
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
                // The PIN is verified before decoding, so a wrong PIN is reported through the
                // HFException handler even when the text is not valid Base64.
                hoofooCommonSdk.VerifyPin(userId, pin);
                // A malformed Base64 string throws IllegalArgumentException here, which the
                // generic handler reports under SDK_NONEDEVICESIGN with an empty-string payload.
                byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
                byte[] b = hoofooCommonSdk.P7DecEnvelopedData(seviceId + "hftest", userId, pin, sealCode, bytes, decryptOption);

                Map<String,Object> map = new HashMap<>();
                // NO_WRAP keeps the output on one line, matching how the input was decoded.
                map.put("data", Base64.encodeToString(b, Base64.NO_WRAP));
                return MobiResponse.success(map);
            }
        } catch (HFException e) {
            String s = "creatDecrypt-H错误信息：" + e.getCode()+","+e.getMessage();
            // Same decimal code as elsewhere; everything else is reported under
            // SDK_NONEDEVICESIGN.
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
     * Chooses the signing flow: when both signRequestNum and systemId are given, the whole list
     * goes to newCreateSealTask, which itself falls back to the per-item flow on a non key-store
     * failure. Otherwise each signatory must carry its own signRequestNum and systemId, and the
     * list goes to oldCreateSealTask. operatorDevId is passed on as newCreateSealTask's localUrl.
     */
    public MobiResponse createSealTask(Context context, String userId, String pin, String signRequestNum, String systemId, List<SignSeal> signatories, String operatorDevId) {
        String param = "createSealTask:创建签章任务;userId=" + userId + ";pin=" + pin + ";signRequestNum=" + signRequestNum + ";systemId=" + systemId +
                ",signatories=" + JSON.toJSONString(signatories);
        // Example: signRequestNum "R1" with systemId "" takes the else branch, so every SignSeal
        // must then carry its own values and "R1" is not used.
        if (!isEmpty(signRequestNum) && !isEmpty(systemId)){
            return newCreateSealTask(context,userId,pin,signRequestNum,systemId,signatories,operatorDevId);
        }else {
            // Only reached when one of the two top-level values is missing; a null or empty list
            // ends the call here.
            if (isEmptys(signatories)){
                String result2 = "signatories为空="+signatories;
                return MobiResponse.error(SealEnum.SDK_CREATESEALTASK.getCode(), "缺少必要参数", null);

            }else {
                // All items are checked before any is signed; the first one missing signRequestNum
                // or systemId ends the call with an error and nothing is signed.
                for (SignSeal signatory : signatories) {
                    if (isEmpty(signatory.getSignRequestNum())||isEmpty(signatory.getSystemId())){
                        String result2 = "signRequestNum/systemId为空="+signatory.getSignRequestNum()+"/"+signatory.getSystemId();
                        return MobiResponse.error(SealEnum.SDK_CREATESEALTASK.getCode(), "缺少必要参数", null);
                    }
                }
                // userId and pin are checked inside oldCreateSealTask, not here.
                return oldCreateSealTask(context,userId,pin,signatories);
            }
        }
    }


    /***
     * 枚举用户
     */
    public MobiResponse enumApplication(Context mContext) {
        // Lists each application on the key store with its container names, as maps with appName
        // and containerNames, where every container becomes a map with the single key
        // containerName. No PIN is needed and no server is contacted.
        try {
            HoofooCommonSdk sdk = HoofooCommonSdk.GetInstance();
            sdk.Init(mContext);
            Application[] application = sdk.EnumApplication();
            List<Object> data = new ArrayList<>();
            // Output order follows the order in which EnumApplication returns the applications and
            // their containers.
            for (Application app : application) {
                Map<String, Object> map = new HashMap<>();
                List<Object> cons = new ArrayList<>();
                for (String con : app.containerNames) {
                    HashMap<String, String> mp = new HashMap<>();
                    mp.put("containerName", con);
                    cons.add(mp);
                }
                map.put("appName", app.appName);
                map.put("containerNames", cons);
                data.add(map);
            }
            return MobiResponse.success(data);
        } catch (HFException e) {
            String logInfo = "enumApplication-H错误信息：" + e.getMessage();
            // This method does not map 0x0A00002E; every key-store code is reported under
            // SDK_ENUMAPPLICATION.
            return MobiResponse.error(SealEnum.SDK_ENUMAPPLICATION.getCode(), "H错误信息：" + e.getCode() + ";" + e.getMessage(), null);
        } catch (Exception e) {
            String logInfo = "enumApplication-F错误信息：" + e.getMessage();
            return MobiResponse.error(SealEnum.SDK_ENUMAPPLICATION.getCode(), "F错误信息：" + e.getMessage(), null);
        }
    }


    /***
     * 生成P10
     */
    public MobiResponse genSealP10(String userId, String systemDir, String pin, String dn, String applyNum, Context mContext) {
        // Creates a container named by applyNum under systemDir plus hftest and returns the string
        // from CreateContainerAndGenP10 as the payload. The PIN is verified only when an
        // application named userId already exists; when none exists, CreateContainerAndGenP10 is
        // called without a prior VerifyPin. mContext is not checked.
        String logInfo = "genSealP10:生成印章p10;userId=" + userId + ";systemId=" + systemDir + ";pin=" + pin + ";dn=" + dn + ";applyNum=" + applyNum;
        if (isEmpty(userId) || isEmpty(systemDir) || isEmpty(pin) || isEmpty(dn) || isEmpty(applyNum)) {
            return MobiResponse.error(SealEnum.SDK_GENSEALP10.getCode(), "缺少必要参数", null);
        }
        try {
            if (!systemDir.endsWith("/")) systemDir += "/";
            HoofooCommonSdk instance = HoofooCommonSdk.GetInstance();
            instance.Init(mContext);

            //当前手机USBKEY 是否已插入该应用  判断是否需要初始化pin
            Application[] application = instance.EnumApplication();
            // Scans every application without stopping early; any appName equal to userId sets the
            // flag, and a second match changes nothing.
            boolean flag=false;
            for (Application app : application) {
                if (app.appName.equals(userId)){
                    flag=true;
                }
            }
            if (flag){
                instance.VerifyPin(userId, pin);//使用pin 登录
            }

            // applyNum becomes the container name; later methods such as sealMake rename it to the
            // seal code the server assigns.
            String s1 = instance.CreateContainerAndGenP10(systemDir + "hftest", userId, pin, applyNum, dn);//创建容器 生成p10
            String logInfo2 = "genSealP10-创建容器：" + s1;
            return MobiResponse.success(s1);
        } catch (HFException e) {
            String logInfo1 = "genSealP10-H错误信息：" + e.getCode() + "," + e.getMessage();
            // This key-store code maps to SDK_APP_PNULL; every other code is reported under
            // SDK_GENSEALP10.
            if (e.getCode() == 167772206){
                return MobiResponse.error(SealEnum.SDK_APP_PNULL.getCode(), SealEnum.SDK_APP_PNULL.getMessage(), null);
            }
            return MobiResponse.error(SealEnum.SDK_GENSEALP10.getCode(), "H错误信息：" + e.getCode() + "," + e.getMessage(), null);
        } catch (Exception e) {
            String logInfo1 = "genSealP10-F错误信息：" + e.getMessage();
            return MobiResponse.error(SealEnum.SDK_GENSEALP10.getCode(), "H错误信息：" + e.getMessage(), null);
        }
    }

    /***
     * 法人印章-生成P10
     */
    public MobiResponse genTakeoverSealP10(Context mContext,String userId, String systemId, String pin, List<TakeoverSealP10> takeoverSealP10s) {
        // Generates one P10 per TakeoverSealP10 entry, writes each result back into its entry with
        // setP10 and returns the same list object. The PIN is not verified first; it goes straight
        // to CreateContainerAndGenP10. If the third entry fails, the first two already have
        // containers and P10 values set, yet the call returns an error with no payload.
        String logInfo = "genTakeoverSealP10:法代印章超级管理权限接管，生成印章接管P10数据包;userId=" + userId + ";systemId=" + systemId + ";pin=" + pin;
        // The list must hold at least one entry; the check covers the list only, not each entry's
        // applyNum or dn.
        if (isEmpty(userId) || isEmpty(systemId) || isEmptys(takeoverSealP10s) || isEmpty(pin)) {
            return MobiResponse.error(SealEnum.SDK_GENTAKEOVERSEALP10.getCode(), "缺少必要参数", null);
        }
        try {
            if (!systemId.endsWith("/")) systemId += "/";

            HoofooCommonSdk instance = HoofooCommonSdk.GetInstance();
            instance.Init(mContext);

            // All containers go under the same systemId plus hftest path, one per apply number;
            // authTakeover later renames them to seal codes.
            for (TakeoverSealP10 item : takeoverSealP10s) {
                String s1 = instance.CreateContainerAndGenP10(systemId + "hftest", userId, pin, item.getApplyNum(), item.getDn());//创建容器 生成p10
                String logInfo3 = "genTakeoverSealP10-p10=" + s1;
                item.setP10(s1);
                // Sets applyNum to its own current value, so the entry's applyNum does not change.
                item.setApplyNum(item.getApplyNum());
            }
            // The caller's list is returned with its entries changed in place.
            return MobiResponse.success(takeoverSealP10s);

        } catch (HFException e) {
            String logInfo2 = "genTakeoverSealP10-H错误信息：" + e.getCode() + "," + e.getMessage();
            // Same decimal code as elsewhere, mapped to SDK_APP_PNULL.
            if (e.getCode() == 167772206){
                return MobiResponse.error(SealEnum.SDK_APP_PNULL.getCode(), SealEnum.SDK_APP_PNULL.getMessage(), null);
            }
            return MobiResponse.error(SealEnum.SDK_GENTAKEOVERSEALP10.getCode(), "H错误信息：" + e.getCode() + ";" + e.getMessage(), null);
        } catch (Exception e) {
            String logInfo2 = "genTakeoverSealP10-F错误信息：" + e.getMessage();
            return MobiResponse.error(SealEnum.SDK_GENTAKEOVERSEALP10.getCode(), "F错误信息：" + e.getMessage(), null);
        }
    }


    /**
     * 根据 硬件特征码 获取sealCode 和证书公钥
     *
     * @param serverUrls 服务端地址
     */
    public MobiResponse getCurrentSealcodeAndPubkey(Context mContext,String[] serverUrls) {
        // Asks each server in turn for seals registered to this device's fingerprint and
        // concatenates every data list in server order. The first server whose errorCode is not
        // "0" ends the call with that reply, and data gathered from earlier servers is dropped; an
        // empty serverUrls array returns success with an empty list.
        String sync="";
        try {
            List<Object> data = new ArrayList<>();
            HoofooCommonSdk sdk = HoofooCommonSdk.GetInstance();
            sdk.Init(mContext);
            // The fingerprint is read once and sent to every server, so all servers are queried
            // with the same deviceId.
            String deviceId = sdk.GetDeviceFingerPrint();
            for (String server :serverUrls) {
                // server is the loop variable, so appending the slash leaves the caller's array
                // unchanged.
                if (!server.endsWith("/")) {
                    server += "/";
                }
                 // sync keeps only the latest reply; each server overwrites it.
                 sync = OkHttpUtils.builder()
                        .url(server + "pro-api/se/seal/querySealCodeByDeviceId")//基础网址+接口
                        .addParam("deviceId",deviceId)
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .addHeader("timeStamp", new Date().getTime())
                        .post(true)
                        .sync();
                String logInfo = "getCurrentSealcodeAndPubkey-sync=" + sync;
                GMJsonResult response = JSON.parseObject(sync, GMJsonResult.class);
                if (!"0".equals(response.getErrorCode())){
                    return MobiResponse.error("服务端请求失败", sync);
                }
                // addAll keeps duplicates, so a seal reported by two servers appears twice in the
                // result.
                data.addAll(response.getData());
            }
            return MobiResponse.success(data);
        } catch (HFException e) {
            String logInfo = "getCurrentSealcodeAndPubkey-H错误信息：" + e.getMessage();
            return MobiResponse.error(SealEnum.SDK_GETCURRENTSEALCODEANDPUBKEY.getCode(), "H错误信息：" + e.getCode() + ";" + e.getMessage(), null);
        } catch (Exception e) {
            String logInfo = "getCurrentSealcodeAndPubkey-F错误信息：" + e.getMessage()+"；"+sync;
            // The payload here is the literal text "sync", not the reply held in the variable of
            // that name.
            return MobiResponse.error(SealEnum.SDK_GETCURRENTSEALCODEANDPUBKEY.getCode(), "F错误信息：" + e.getMessage(), "sync");
        }
    }

    /***
     * 获取 编码唯一识别
     */
    public MobiResponse getDeviceFingerPrint(Context mContext) {
        // Returns the key-store device fingerprint as the payload; the same value is sent as
        // deviceId by authTakeover, sealMake and getCurrentSealcodeAndPubkey, and synStatus
        // compares it with synData codes.
        try {
            HoofooCommonSdk sdk = HoofooCommonSdk.GetInstance();
            sdk.Init(mContext);
            return MobiResponse.success(sdk.GetDeviceFingerPrint());
        } catch (HFException e) {
            String logInfo2 = "getDeviceFingerPrint-H错误信息：" + e.getCode() + "," + e.getMessage();
            return MobiResponse.error(SealEnum.SDK_GETDEVICEFINGERPRINT.getCode(), "H错误信息：" + e.getCode() + ";" + e.getMessage(), null);
        } catch (Exception e) {
            String logInfo2 = "getDeviceFingerPrint-F错误信息：" + e.getMessage();
            return MobiResponse.error(SealEnum.SDK_GETDEVICEFINGERPRINT.getCode(), "F错误信息：" + e.getMessage(), null);
        }
    }


    /***
     * 判断当前用户是否含有用户应用
     * @param userId
     */
    public MobiResponse getUserContainer(Context mContext,String userId) {
        // Probes for the user's application by calling EnumContainer with an empty path and userId
        // and ignoring its result; if no exception is thrown, success is returned with the device
        // fingerprint and userId under appName. A key-store error with code 0x0A00002E maps to
        // SDK_APP_PNULL. Neither mContext nor userId is checked first.
        try {
            String logInfo = "getUserContainer:根据用户ID判断是否有当前用户应用;userId=" + userId;
            HoofooCommonSdk sdk = HoofooCommonSdk.GetInstance();
            sdk.Init(mContext);
            String deviceFingerPrint = sdk.GetDeviceFingerPrint();
            // The returned container names are discarded; only whether the call throws matters to
            // the outcome.
            sdk.EnumContainer("", userId);
            Map<String, Object> data = new HashMap<>();
            data.put("deviceId", deviceFingerPrint);
            data.put("appName", userId);
            return MobiResponse.success(data);
        } catch (HFException e) {
            String logInfo2 = "getUserContainer-获取应用：" + e.getCode() + "," + e.getMessage();
            if (e.getCode() == 167772206){
                return MobiResponse.error(SealEnum.SDK_APP_PNULL.getCode(), SealEnum.SDK_APP_PNULL.getMessage(), null);
            }
            return MobiResponse.error(SealEnum.SDK_GETUSERCONTAINER.getCode(), "H错误信息：" + e.getCode() + ";" + e.getMessage(), null);
        } catch (Exception e) {
            String logInfo3 = "getUserContainer-F获取应用：" + e.getMessage();
            return MobiResponse.error(SealEnum.SDK_GETUSERCONTAINER.getCode(), "f错误信息：" + e.getMessage(), null);
        }
    }


    /**
     * 创建盖章任务 - 新 【向上兼容】
     *
     * @param userId              应用名称（当前手机插入的usbkey 中存在的appname）
     * @param pin
     * @param signRequestNum      签章主单号
     * @param systemId            系统目录
     * @param signatories         签章数据数组
     * @param localUrl            本地印章服务系统地址
     * @return 每个签章数据对应的签名值
     */
    public MobiResponse newCreateSealTask(Context mContext,String userId, String pin, String signRequestNum, String systemId,
                                          List<SignSeal> signatories, String localUrl) {
        // Signs every signatory's staySignData with its sealId container, posts all signatures in
        // one saveSignValue call to systemId and, when localUrl is given and differs from the
        // normalised systemId, posts the same list to localUrl. The result list has one entry per
        // signatory with signRequestNum, signData, sealId and staySignData. Any failure other than
        // HFException, including either server rejecting, reruns the whole job through
        // oldCreateSealTask, so items are signed a second time.
        String logInfo = "new createSealTask:创建签章任务;userId=" + userId + ";pin=" + pin + ";signRequestNum=" + signRequestNum + ";systemId=" + systemId + ",signatories=" + JSON.toJSONString(signatories);
        // signRequestNum and localUrl are not checked here; createSealTask has already required a
        // non-empty signRequestNum.
        if (isEmpty(userId) || isEmpty(pin) || isEmptys(signatories) || isEmpty(systemId)) {
            return MobiResponse.error(SealEnum.SDK_CREATESEALTASK.getCode(), "缺少必要参数", null);
        }
        try {
            List<Object> data = new ArrayList<>();
            HoofooCommonSdk sdk = HoofooCommonSdk.GetInstance();
            sdk.Init(mContext);
            // The PIN is verified once for the whole list, before the address is normalised.
            sdk.VerifyPin(userId, pin);//使用pin 登录
            // systemId is normalised before it is compared with localUrl at the end; for example
            // systemId "srv" and localUrl "srv/" are equal after this step, so only one post is
            // made.
            if (!systemId.endsWith("/")) systemId += "/";//目录补全 /
            List<Map<String, Object>> sealTaskList = new ArrayList<>();
            for (SignSeal item : signatories) {
                String logInfo2 = "createSealTask-systemId=" + systemId;
                // staySignData is Base64 text; it is decoded with NO_WRAP for signing and sent
                // back unchanged as signDigest, while the signature is re-encoded the same way.
                String s3 = Base64.encodeToString(sdk.SignData(systemId + "hftest", userId, pin, item.getSealId(),
                        Base64.decode(item.getStaySignData(), Base64.NO_WRAP)), Base64.NO_WRAP);//签名值

                // Two views of the same signature are built per item: this map goes into the
                // server's sealTaskList, and mp below goes back to the caller.
                Map<String, Object> Map1 = new HashMap<>();
                Map1.put("sealCode", item.getSealId());
                Map1.put("signValue", s3);//签名值
                Map1.put("signDigest", item.getStaySignData());//待签名数据
                sealTaskList.add(Map1);

                Map<String, Object> mp = new HashMap<>();
                mp.put("signRequestNum", signRequestNum);
                mp.put("signData", s3);
                mp.put("sealId", item.getSealId());
                mp.put("staySignData", item.getStaySignData());

                data.add(mp);
            }
            // One request carries every item; the slash-terminated systemId is also sent as the
            // systemId field.
            String sync = OkHttpUtils.builder()
                    .url(systemId + "pro-api/mg/sign/saveSignValue")//基础网址+接口
                    .addParam("userId", userId)
                    .addParam("applyNum", signRequestNum)
                    .addParam("systemId", systemId)
                    .addParam("sealTaskList", sealTaskList)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("timeStamp", new Date().getTime())
                    .post(true)
                    .sync();

            String logInfo2 = "createSealTask-服务端返回信息：" + sync;
            GMJsonResult gmJsonResult = JSON.parseObject(sync, GMJsonResult.class);
            // isSuccess decides here rather than errorCode "0", so success is whatever
            // GMJsonResult reports for the reply.
            if (!gmJsonResult.isSuccess()) {
                String logInfo3 = "createSealTask-创建签章任务失败服务端返回信息：" + sync;
                // Thrown rather than returned, so the generic handler below runs the per-item
                // fallback.
                throw new RuntimeException("创建签章任务失败；服务端异常 向上兼容；跳过错误信息");
            }

            // With no localUrl, or one equal to the normalised systemId, only the first server is
            // written to and the call ends here.
            if(isEmpty(localUrl)||systemId.equals(localUrl)){
                return MobiResponse.success(data);
            }

            //流程~本地印章服务器
            String Nowsync = OkHttpUtils.builder()
                    .url(localUrl + "pro-api/mg/sign/saveSignValue")//基础网址+接口
                    .addParam("userId", userId)
                    .addParam("applyNum", signRequestNum)
                    .addParam("systemId", localUrl)
                    .addParam("sealTaskList", sealTaskList)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("timeStamp", new Date().getTime())
                    .post(true)
                    .sync();
            // localUrl is used as given, without a slash added, so it must already end with a
            // slash for the path to join correctly.
            String nowLogInfo = "createSealTask-本地印章服务系统服务端返回信息：" + Nowsync;
            GMJsonResult nowGmJsonResult = JSON.parseObject(Nowsync, GMJsonResult.class);
            // A rejection here comes after the first server accepted the same signatures; the
            // exception sends the job to the fallback as well.
            if (!nowGmJsonResult.isSuccess()) {
                String logInfo3 = "createSealTask-本地印章服务系统返回信息异常：" + Nowsync;
                throw new RuntimeException("创建签章任务失败；本地印章服务系统返回信息异常 向上兼容；跳过错误信息");
            }
            return MobiResponse.success(data);

        } catch (HFException e) {
            String logInfo2 = "createSealTask-H错误信息：" + e.getMessage();
            // Key-store errors end the call here and do not trigger the fallback below.
            if (e.getCode() == 167772206){
                return MobiResponse.error(SealEnum.SDK_APP_PNULL.getCode(), SealEnum.SDK_APP_PNULL.getMessage(), null);
            }
            return MobiResponse.error(SealEnum.SDK_CREATESEALTASK.getCode(), "H错误信息：" + e.getCode() + ";" + e.getMessage(), null);
        } catch (Exception e) {
            // The fallback writes signRequestNum and the current systemId into every SignSeal,
            // changing the caller's list, then signs each item again through oldCreateSealTask;
            // signatures already sent to the first server are not withdrawn.
            String logInfo2 = "createSealTask-F错误信息：" + e.getMessage()+"; 开始向上兼容 执行旧版流程";
            for (SignSeal signatory : signatories) {
                signatory.setSignRequestNum(signRequestNum);
                signatory.setSystemId(systemId);
            }
            return oldCreateSealTask(mContext,userId, pin, signatories);
        }
    }


    /**
     * 印章授权
     *
     * @param authorizerId     授权人用户id
     * @param serverAddr       服务地址
     * @param pin              签名PIN码
     * @param sealCodes        印章编码
     * @param authorizer_phone 被授权人id
     * @param authorizerName   企业id
     * @param cptCode          授权类型（1 或 2）
     * @param context          上下文环境
     * @return 请求结果
     */
    public MobiResponse newSelfAuthpack(String authorizerId, String serverAddr, String pin,
                                        String sealCodes, String authorizer_phone, String authorizerName,
                                        String cptCode, Context context) {
        // Grants seal rights from authorizerId to another user. The javadoc names do not match the
        // request keys: authorizer_phone is sent as licenseeId and authorizerName as companyId.
        // cptCode "1" pre-checks with judgeSealAuth and posts to legalRepresAuthSealMag with
        // companyId; "2" pre-checks with checkPermission and posts to authorize without companyId.
        // Each branch makes one key-pack with a fresh PIN and the seal key's validity window; any
        // other cptCode verifies the PIN and returns success with no request.
        String result = "";
        //日志
        String buff = "newSelfAuthpack:印章授权" +
                "" + ";userId=" + authorizerId +
                ";systemId=" + serverAddr +
                ";pin" + pin +
                ";sealCode=" + sealCodes +
                ";licenseeId" + authorizer_phone +
                ";companyId=" + authorizerName +
                ";authType=" + cptCode;
        // The checks run inside the try, and context is not among them.
        try {
            //入参非空判断
            if (isEmpty(authorizerId) || isEmpty(serverAddr) || isEmpty(pin) || isEmpty(sealCodes) || isEmpty(authorizer_phone)
                    || isEmpty(authorizerName) || isEmpty(cptCode)) {
                return MobiResponse.error(SealEnum.SDK_NEWSELFAUTHPACK.getCode(), "缺少必要参数", null);
            }
            //非/链接改为/
            String ssystemid = serverAddr;
            if (!ssystemid.endsWith("/")) {
                ssystemid = ssystemid + "/";
            }
            //sdk初始化
            HoofooCommonSdk hoofoo = HoofooCommonSdk.GetInstance();
            // Init and VerifyPin run for every cptCode, including values that match neither
            // branch.
            hoofoo.Init(context);
            //验证PIN码
            hoofoo.VerifyPin(authorizerId, pin);
            //判断哪种授权
            // 印章普通管理权限授权
            if ("1".equals(cptCode)) {
                // Pre-check: the server must answer "0" before any key-pack is created for this
                // branch.
                String s1 = OkHttpUtils.builder().url(ssystemid + "pro-api/se/sealAuth/judgeSealAuth")
                        .addParam("authId", authorizerId)//授权人账号
                        .addParam("sealCode", sealCodes)//印章编码
                        .addParam("companyId", authorizerName)//企业id
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .addHeader("timeStamp", new Date().getTime()).post(true).sync();
                result = s1;
                String s2 = "newSelfAuthpack-印章普通管理权限授权申请-返回结果" + result;
                GMJsonResult gmJsonResult = JSON.parseObject(result, GMJsonResult.class);
                String errorCode = gmJsonResult.getErrorCode();
                // A failed pre-check is turned into an exception, so the generic handler returns
                // its message with the reply held in result.
                if (!"0".equals(errorCode)) throw new RuntimeException("调用服务端-查看申请结果失败");
                // Read after the pre-check; expiredNotBefore and expiredNotAfter become the pack's
                // notBefore and notAfter.
                KeyAttributes atrule = hoofoo.GetKeyAttribute(ssystemid + "hftest", authorizerId, pin, sealCodes);
                long nbf = atrule.expiredNotBefore;
                long naf = atrule.expiredNotAfter;
                // Fresh 32-hex PIN for this pack, sent to the server next to it under the key pin.
                String licensepin = UUID.randomUUID().toString().replaceAll("-", "");
                int sumauthcount = -1;
                String keypack = hoofoo.CreateKeyAuth(ssystemid + "hftest", authorizerId, pin,
                        sealCodes, authorizer_phone, licensepin, nbf, naf, sumauthcount);
                //调用服务端
                String s3 = OkHttpUtils.builder().url(ssystemid + "pro-api/se/sealAuth/legalRepresAuthSealMag")
                        .addParam("authId", authorizerId)//授权人账号
                        .addParam("licenseeId", authorizer_phone)//被授权人id
                        .addParam("sealCode", sealCodes)//印章编码
                        .addParam("companyId", authorizerName)//企业id
                        .addParam("pin", licensepin)//授权码
                        .addParam("keyPack", keypack)//授权包
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .addHeader("timeStamp", new Date().getTime()).post(true).sync();
                // result now holds the second reply, replacing the pre-check reply, so error
                // payloads from here on carry this one.
                result = s3;

                String s2_2 = "newSelfAuthpack-印章普通管理权限授权-返回结果" + result;
                GMJsonResult gmJsonResult_2 = JSON.parseObject(result, GMJsonResult.class);
                String errorCode_2 = gmJsonResult_2.getErrorCode();
                if (!"0".equals(errorCode_2)) throw new RuntimeException("服务端-印章普通管理权限授权失败");
            }
            // 印章盖章员授权
            else if ("2".equals(cptCode)) {
                // Branch 2 sends authorizerId, not authId, and leaves out companyId in both of its
                // requests.
                String s1 = OkHttpUtils.builder().url(ssystemid + "pro-api/se/sealAuth/checkPermission")
                        .addParam("authorizerId", authorizerId)//授权人账号
                        .addParam("sealCode", sealCodes)//印章编码
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .addHeader("timeStamp", new Date().getTime()).post(true).sync();
                result = s1;
                String s2 = "newSelfAuthpack-印章盖章员授权申请-返回结果" + result;
                GMJsonResult gmJsonResult = JSON.parseObject(result, GMJsonResult.class);
                String errorCode = gmJsonResult.getErrorCode();
                // Same rule as branch 1: a non-"0" pre-check stops before any pack is made.
                if (!"0".equals(errorCode)) throw new RuntimeException("调用服务端-查看申请结果失败");
                KeyAttributes atrule = hoofoo.GetKeyAttribute(ssystemid + "hftest", authorizerId, pin, sealCodes);
                long nbf = atrule.expiredNotBefore;
                long naf = atrule.expiredNotAfter;
                String licensepin = UUID.randomUUID().toString().replaceAll("-", "");
                int sumauthcount = -1;
                String keypack = hoofoo.CreateKeyAuth(ssystemid + "hftest", authorizerId, pin,
                        sealCodes, authorizer_phone, licensepin, nbf, naf, sumauthcount);
                //调用服务端
                String s3 = OkHttpUtils.builder().url(ssystemid + "pro-api/se/sealAuth/authorize")
                        .addParam("authorizerId", authorizerId)//授权人账号
                        .addParam("licenseeId", authorizer_phone)//被授权人id
                        .addParam("sealCode", sealCodes)//印章编码
                        .addParam("pin", licensepin)//授权码
                        .addParam("keyPack", keypack)//授权包
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .addHeader("timeStamp", new Date().getTime()).post(true).sync();
                result = s3;
                String s2_1 = "newSelfAuthpack-印章盖章员授权-返回结果" + result;
                GMJsonResult gmJsonResult_1 = JSON.parseObject(result, GMJsonResult.class);
                String errorCode_1 = gmJsonResult_1.getErrorCode();
                if (!"0".equals(errorCode_1)) throw new RuntimeException("服务端-印章普通管理权限授权失败");
            }

            // Reached by branch 1, branch 2 and any other cptCode; the last case made no server
            // call.
            return MobiResponse.success(null);


        } catch (HFException e) {
            String buff1 = "newSelfAuthpack-H错误信息：" + e.getCode() + "," + e.getMessage();
            // Same decimal code as elsewhere, mapped to SDK_APP_PNULL.
            if (167772206 == e.getCode()) {

                return MobiResponse.error(SealEnum.SDK_APP_PNULL.getCode(), SealEnum.SDK_APP_PNULL.getMessage(), null);
            }
            return MobiResponse.error(SealEnum.SDK_NEWSELFAUTHPACK.getCode(), "H错误信息：" + e.getCode() + ";" + e.getMessage(), null);

        } catch (Exception e) {
            // result holds whichever reply was received last, or "" if none was.
            String buff1 = "newSelfAuthpack-F错误信息：" + e.getMessage() + ";" + result;
            return MobiResponse.error(SealEnum.SDK_NEWSELFAUTHPACK.getCode(), "F错误信息：" + e.getMessage(), result);

        }
    }


    /**
     * 无驱签章
     *
     * @param context
     * @param sealCodes       印章编码
     * @param serverAddr      签名服务地址
     * @param signType        签章方式
     * @param signRequestNum  签署请求编号
     * @param userId          用户id
     * @param pin             签名pin
     * @param file            文件名称
     * @param thirdSystemId   第三方系统代码
     * @param localSystemId   业务类型
     * @param thirdSystemAddr 第三方系统地址
     * @param companyId       企业账号
     * @param companyName     企业名字
     * @param operationType   使用场景
     * @param sealType        印章类型
     * @param sealData        印章data数据
     * @param serverUrl       本地印章系统地址
     * @return 成功状态
     */
    public MobiResponse noneDeviceSign(Context context, String sealCodes, String serverAddr, String signType,
                                       String signRequestNum, String userId, String pin, String file,
                                       String thirdSystemId, String localSystemId, String thirdSystemAddr,
                                       String companyId, String companyName, String operationType,
                                       String sealType, String sealData, String serverUrl) {

        // Runs a sign job in stages against the local seal system serverUrl while signing with the
        // container under serverAddr: noneDriverSaveSignTask creates the task and returns digests,
        // each digest is signed with the sealCodes container, noneDriverFileSign merges the
        // signatures, and noneDriverPushSignResult pushes the result. Each stage needs a
        // successful reply, and the first two also need non-empty data, before the next runs; a
        // failing stage returns its own reply. localSystemId is sent as businessType.
        try {
            //日志
            String buff1 = "sealCode=" + sealCodes +
                    ";systemId=" + serverAddr +
                    ";signType=" + signType +
                    ";signRequestNum=" + signRequestNum +
                    ";userId=" + userId +
                    ";pin=" + pin +
                    ";fileName=" + file +
                    ";thirdSystemId=" + thirdSystemId +
                    ";businessType=" + localSystemId +
                    ";thirdSystemAddress=" + thirdSystemAddr +
                    ";companyId=" + companyId +
                    ";companyName=" + companyName +
                    ";operationType=" + operationType +
                    ";sealType=" + sealType +
                    ";sealData=" + sealData +
                    ";localSystemId=" + serverUrl;

            //入参非空判断
            if (isEmpty(serverAddr) || isEmpty(signType) || isEmpty(signRequestNum) || isEmpty(userId) || isEmpty(pin)
                    || isEmpty(file) || isEmpty(thirdSystemId) || isEmpty(thirdSystemAddr) || isEmpty(companyId)
                    || isEmpty(companyName) || isEmpty(operationType) || isEmpty(sealType) || isEmpty(sealData)
                    || isEmpty(serverUrl)|| isEmpty(sealCodes)) {
                // All fifteen string inputs are required; context is not checked.
                return MobiResponse.error(SealEnum.SDK_NONEDEVICESIGN.getCode(), "缺少必要参数", null);
            }

            //sdk初始化
            HoofooCommonSdk hoofoo = HoofooCommonSdk.GetInstance();
            hoofoo.Init(context);
            //验证PIN码
            hoofoo.VerifyPin(userId, pin);

            //非/链接改为/
            String ssystemid = serverUrl;
            // Requests go to serverUrl after normalising; serverAddr is normalised separately
            // below because it only feeds the container path.
            if (!ssystemid.endsWith("/")) {
                ssystemid = ssystemid + "/";
            }
            //非/链接改为/
            String sessystemid = serverAddr;
            // sessystemid plus hftest is the container path passed to SignData.
            if (!sessystemid.endsWith("/")) {
                sessystemid = sessystemid + "/";
            }
            //无驱请求创建签章任务
            String result = OkHttpUtils.builder().url(ssystemid + "pro-api/mg/sign/noneDriverSaveSignTask")
                    .addParam("userId", userId)//用户id
                    .addParam("companyId", companyId)//企业账号
                    .addParam("fileName", file)//原文件名称
                    .addParam("sealCode", sealCodes)//印章编码
                    .addParam("applyNum", signRequestNum)//签署请求编号
                    .addParam("thirdSystemId", thirdSystemId)//第三方系统标识
                    .addParam("thirdSystemAddress", thirdSystemAddr)//第三方系统地址
                    .addParam("operateType", operationType)//操作类型
                    .addParam("companyName", companyName)//企业名字
                    .addParam("businessType", localSystemId)//业务类型
                    .addParam("signType", signType)//签章类型
                    .addParam("sealData", sealData)//印章data数据
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("timeStamp", new Date().getTime()).post(true).sync();
            //转换对象
            GMJsonResult gmJsonResult = JSON.parseObject(result, GMJsonResult.class);
            // data is read before success is checked; on a successful reply it must not be null,
            // because size() is called on it next.
            List data = gmJsonResult.getData();
            boolean success = gmJsonResult.isSuccess();
            String message = gmJsonResult.getMessage();
            String errorCode = gmJsonResult.getErrorCode();

            if (success) {
                // A successful reply with an empty data list is reported as
                // SDK_SERVER_DATA_EXCEPTION with the reply, and nothing is signed.
                if (data.size() != 0) {
                    Map data1 = (Map) data.get(0);
                    // staySignData arrives as a JSON array in text form; String.valueOf and
                    // parseArray turn it into a list of strings, so ["d1","d2"] yields two digests
                    // and two signatures.
                    List ss = JSON.parseArray(String.valueOf(data1.get("staySignData")), String.class);
                    // The server's signRequestNum is used as applyNum for the merge request, while
                    // the task creation and the push send the caller's signRequestNum.
                    String sss = String.valueOf(data1.get("signRequestNum"));
                    //赋值印章信息
                    List sealTaskList = new ArrayList();
                    // Digests are signed in list order; an HFException midway ends the call with
                    // no further request, leaving the task on the server unsigned.
                    for (Object o : ss) {
                        String a = (String) o;
                        String signValue = Base64.encodeToString(hoofoo.SignData(sessystemid + "hftest", userId, pin, sealCodes, Base64.decode(a, Base64.NO_WRAP)), Base64.NO_WRAP);
                        //组装印章信息
                        Map d1 = new HashMap();
                        // Every entry uses the same sealCodes value, and signDigest keeps the
                        // digest text exactly as received.
                        d1.put("sealCode", sealCodes);//印章编码
                        d1.put("signValue", signValue);//印章签名值
                        d1.put("signDigest", a);//印章摘要值	Base64
                        sealTaskList.add(d1);
                    }
                    //签章
                    String result3 = OkHttpUtils.builder().url(ssystemid + "pro-api/mg/sign/noneDriverFileSign")
                            .addParam("applyNum", sss)//签署请求编号
                            .addParam("thirdSystemId", thirdSystemId)//第三方代码
                            .addParam("thirdSystemAddress", thirdSystemAddr)//第三方地址
                            .addParam("sealTaskList", sealTaskList)//印章列表数据
                            .addHeader("Content-Type", "application/json; charset=utf-8")
                            .addHeader("timeStamp", new Date().getTime()).post(true).sync();
                    //转换对象
                    gmJsonResult = JSON.parseObject(result3, GMJsonResult.class);
                    // The merge reply replaces gmJsonResult, data, message and errorCode, so later
                    // error paths report the merge's values.
                    data = gmJsonResult.getData();
                    boolean success1 = gmJsonResult.isSuccess();
                    message = gmJsonResult.getMessage();
                    errorCode = gmJsonResult.getErrorCode();

                    if (success1) {
                        if (data.size() != 0) {
                            Map data1_ = (Map) data.get(0);
                            // signResult and signTime must be present in the first data element; a
                            // missing key makes toString throw, which the generic handler reports
                            // with an empty payload.
                            String a = data1_.get("signResult").toString();
                            String signTime = data1_.get("signTime").toString();
                            //推送结果
                            String result2 = OkHttpUtils.builder().url(ssystemid + "pro-api/mg/sign/noneDriverPushSignResult")
                                    .addParam("userId", userId)//用户id
                                    .addParam("companyId", companyId)//企业账号
                                    .addParam("fileName", file)//原文件名称
                                    .addParam("applyNum", signRequestNum)//签署请求编号
                                    .addParam("thirdSystemId", thirdSystemId)//第三方代码
                                    .addParam("thirdSystemAddress", thirdSystemAddr)//第三方地址
                                    .addParam("operateType", operationType)//操作类型
                                    .addParam("companyName", companyName)//企业名字
                                    .addParam("businessType", localSystemId)//业务类型
                                    .addParam("signTime", signTime)//签章时间
                                    .addParam("signResult", a)//签章结果
                                    .addParam("sealTaskList", sealTaskList)//印章列表数据
                                    .addHeader("Content-Type", "application/json; charset=utf-8")
                                    .addHeader("timeStamp", new Date().getTime()).post(true).sync();
                            //转换对象
                            gmJsonResult = JSON.parseObject(result2, GMJsonResult.class);
                            // The push reply's success decides the final outcome; the merge result
                            // is returned only after the push succeeds.
                            boolean success2 = gmJsonResult.isSuccess();
                            message = gmJsonResult.getMessage();
                            errorCode = gmJsonResult.getErrorCode();
                            // The returned map carries the caller's signRequestNum and the
                            // signResult from the merge stage.
                            if (success2) {
                                Map sd_1 = new HashMap();
                                sd_1.put("signRequestNum", signRequestNum);
                                //返回签章结果
                                sd_1.put("signResult", a);
                                return MobiResponse.success(sd_1);
                            } else {
                                // Error codes on these paths come from the server reply's
                                // errorCode, while the message text starts with a SealEnum
                                // message.
                                return MobiResponse.error(errorCode, SealEnum.SDK_SIGN_VALUE_EXCEPTION.getMessage() + message, result2);
                            }

                        } else {
                            return MobiResponse.error(SealEnum.SDK_SERVER_DATA_EXCEPTION.getCode(), SealEnum.SDK_SERVER_DATA_EXCEPTION.getMessage() + message, result3);

                        }

                    } else {
                        return MobiResponse.error(errorCode, SealEnum.SDK_SIGN_FILE_EXCEPTION.getMessage() + message, result3);
                    }
                } else {
                    // An empty data list from task creation gets a SealEnum code, unlike the
                    // failed-reply path below, which passes the server's errorCode.
                    return MobiResponse.error(SealEnum.SDK_SERVER_DATA_EXCEPTION.getCode(), SealEnum.SDK_SERVER_DATA_EXCEPTION.getMessage() + message, result);

                }
            } else {
                return MobiResponse.error(errorCode, SealEnum.SDK_SAVE_SIGN_EXCEPTION.getMessage() + message, result);
            }
        } catch (HFException e) {
            if (167772206 == e.getCode()) {
                return MobiResponse.error(SealEnum.SDK_APP_PNULL.getCode(), SealEnum.SDK_APP_PNULL.getMessage(), null);
            }
            return MobiResponse.error(SealEnum.SDK_NONEDEVICESIGN.getCode(), "H错误信息" + e.getCode() + ";" + e.getMessage(), null);
        } catch (Exception e) {
            // Non key-store failures return an empty-string payload, so the server reply is not
            // passed back here.
            return MobiResponse.error(SealEnum.SDK_NONEDEVICESIGN.getCode(), "F错误信息：" + e.getMessage(), "");
        }

    }
    /**
     * 无设备签章服务接口
     *
     * @param context            上下文
     * @param sealCode           印章编码
     * @param sealType           印章类型
     * @param userId             用户id
     * @param pin                口令
     * @param signRequestNum     签章申请编号
     * @param companyId          单位id
     * @param companyName        单位名称
     * @param fileName           文件名称
     * @param systemId           印章系统id
     * @param localSystemId      本地印章系统地址
     * @param thirdSystemId      第三方系统id
     * @param businessType       业务类型
     * @param operationType      操作类型
     * @param hashData           待签名摘要（base64）
     * @param thirdSystemAddress 第三方系统地址
     * @return 响应对象
     */
    public MobiResponse noneDeviceSignNoInterface(Context context, String sealCode, String sealType, String userId, String pin,
                                                  String signRequestNum, String companyId, String companyName,
                                                  String fileName, String systemId, String localSystemId, String thirdSystemId,
                                                  String businessType, String operationType, String hashData, String thirdSystemAddress) {
        // Signs one caller-supplied Base64 digest with the sealCode container under systemId, then
        // asks the local seal system at localSystemId for the file merge, and returns
        // signRequestNum with the merge's signResult. There is no task-creation or push request;
        // the caller supplies hashData directly. Requests go only to localSystemId, while systemId
        // only forms the container path.
        String paramsJson = "sealCode=" + sealCode
                + ";systemId=" + systemId
                + ";signRequestNum=" + signRequestNum
                + ";userId=" + userId
                + ";pin=" + pin
                + ";fileName=" + fileName
                + ";thirdSystemId=" + thirdSystemId
                + ";businessType=" + businessType
                + ";companyId=" + companyId
                + ";companyName=" + companyName
                + ";operationType=" + operationType
                + ";sealType=" + sealType
                + ";hashData=" + hashData
                + ";localSystemId=" + localSystemId
                + ";thirdSystemAddress=" + thirdSystemAddress;

        try {
            // businessType and context are not part of this check.
            if (isEmpty(systemId) || isEmpty(signRequestNum) || isEmpty(userId) || isEmpty(pin)
                    || isEmpty(fileName) || isEmpty(thirdSystemId)
                    || isEmpty(companyId) || isEmpty(companyName) || isEmpty(operationType)
                    || isEmpty(sealType) || isEmpty(hashData) || isEmpty(localSystemId)
                    || isEmpty(sealCode) || isEmpty(thirdSystemAddress) ) {
                return MobiResponse.error(SealEnum.SDK_NONEDEVICESIGN.getCode(), "缺少必要参数", null);
            }
            //初始化sdk
            HoofooCommonSdk sdk = HoofooCommonSdk.GetInstance();
            sdk.Init(context);
            //验证口令
            sdk.VerifyPin(userId, pin);

            //地址补全结尾斜杠
            if (!localSystemId.endsWith("/")) {
                // localSystemId is reassigned with the slash; systemId is normalised inline below
                // without changing the variable.
                localSystemId = localSystemId + "/";
            }
            //调用签名接口
            byte[] signdata = sdk.SignData((systemId.endsWith("/") ? systemId : (systemId + "/")) + "hftest", userId, pin, sealCode, Base64.decode(hashData, Base64.NO_WRAP));
            //签名结果Base64编码
            String signvalue = Base64.encodeToString(signdata, Base64.NO_WRAP);

            //签章任务集合
            List<Map<String,String>> sealTaskList = new ArrayList<>();
            // One task entry with the seal code, the Base64 signature and the original digest text
            // as signDigest.
            Map<String,String> sealTaskMap = new HashMap<>();
            sealTaskMap.put("sealCode",sealCode);
            sealTaskMap.put("signValue",signvalue);
            sealTaskMap.put("signDigest",hashData);
            sealTaskList.add(sealTaskMap);


            //无设备签章文件合成
            String sync = OkHttpUtils.builder().url(localSystemId + "pro-api/mg/sign/noneDriverFileSign")
                    .addParam("applyNum", signRequestNum)
                    .addParam("thirdSystemId", thirdSystemId)
                    .addParam("thirdSystemAddress", thirdSystemAddress)
                    .addParam("sealTaskList", sealTaskList)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("timeStamp", (new Date()).getTime())
                    .post(true)
                    .sync();
            String sss="noneDeviceSign-向本地印章系统请求签章文件合成返回结果："+sync;
            GMJsonResult gmJsonResult = JSON.parseObject(sync, GMJsonResult.class);
            List data = gmJsonResult.getData();
            boolean success = gmJsonResult.isSuccess();
            String message = gmJsonResult.getMessage();
            String errorCode = gmJsonResult.getErrorCode();
            // A failed reply returns the server's errorCode with the SealEnum file-merge message
            // followed by the server message.
            if (!success){
                sss="noneDeviceSign-向本地印章系统请求签章文件合成失败："+errorCode+","+message;
                return MobiResponse.error(errorCode, SealEnum.SDK_SIGN_FILE_EXCEPTION.getMessage()+message,sync);
            }
            // A successful reply with no data is still an error, reported under
            // SDK_SERVER_DATA_EXCEPTION with the reply.
            if (data.size() == 0) {//文件合成失败
                sss="noneDeviceSign-向本地印章系统请求签章文件合成数据为空："+errorCode+","+message;
                return MobiResponse.error(SealEnum.SDK_SERVER_DATA_EXCEPTION.getCode(), SealEnum.SDK_SERVER_DATA_EXCEPTION.getMessage() + message,sync);

            }
            //获取合成文件
            Map mapResult = (Map) data.get(0);
            String resultAddr = mapResult.get("signResult").toString();
            Map<String, String> signInfo = new HashMap<>();
            signInfo.put("signRequestNum", signRequestNum);
            signInfo.put("signResult", resultAddr);
            return MobiResponse.success(signInfo);
        } catch (HFException e) {
            String sss="noneDeviceSign-H错误信息："+e.getCode()+","+e.getMessage();
            if(e.getCode()==167772206) {
                return MobiResponse.error(SealEnum.SDK_APP_PNULL.getCode(), SealEnum.SDK_APP_PNULL.getMessage(), null);
            }
            return MobiResponse.error(SealEnum.SDK_NONEDEVICESIGN.getCode(), "H错误信息"+e.getCode()+";"+e.getMessage(), null);
        } catch (Exception e) {
            String sss="noneDeviceSign-F错误信息："+e.getMessage();
            return MobiResponse.error(SealEnum.SDK_NONEDEVICESIGN.getCode(), "F错误信息：" + e.getMessage(), "");
        }
    }

    /**
     * 创建签章任务（旧接口）
     *
     *
     * @param context          上下文
     * @param userId           用户id
     * @param pin              口令
     * @param list             签章信息集合
     * @return 响应对象
     */
    public MobiResponse oldCreateSealTask(Context context, String userId, String pin,
                                                          List<SignSeal> list) {
        // Signs and saves each SignSeal on its own: for every item it normalises the item's
        // systemId, verifies the PIN, signs the decoded staySignData and posts one saveSignValue
        // request carrying a single signValue. Items are handled in list order, and the first
        // server rejection returns an error with earlier items already saved. createSealTask calls
        // it directly, and newCreateSealTask uses it as its fallback.
        String paramsJson = "old createSealTask2:创建签章任务;userId=" + userId + ";pin=" + pin+",signatories="+ JSON.toJSONString(list);
        try {
            if (isEmpty(userId) || isEmpty(pin) || isEmptys(list)) {
                return MobiResponse.error(SealEnum.SDK_CREATESEALTASK.getCode(), "缺少必要参数",null);
            }
            // Collects one result per item in input order; it is returned only when every item
            // succeeded.
            List<Map<String,String>> tempList=new ArrayList();
            //初始化sdk
            HoofooCommonSdk sdk = HoofooCommonSdk.GetInstance();
            sdk.Init(context);
            for (SignSeal signSeal : list) {
                //调用Sdk签名逻辑-----begin
                String systemId = signSeal.getSystemId();
                // Each item must carry a systemId; createSealTask checks this before calling, and
                // newCreateSealTask's fallback assigns it first.
                if (!systemId.endsWith("/")) {
                    systemId = systemId + "/";
                }
                // VerifyPin runs once per item inside the loop, so a list of three items verifies
                // the PIN three times.
                String sss2="createSealTask2-systemId="+systemId;

                //验证口令
                sdk.VerifyPin(userId, pin);
                //调用签名接口
                byte[] signdata = sdk.SignData(systemId + "hftest", userId, pin, signSeal.getSealId(), Base64.decode(signSeal.getStaySignData(), Base64.NO_WRAP));
                //签名结果Base64编码

                String signvalue = Base64.encodeToString(signdata, Base64.NO_WRAP);
                //调用Sdk签名逻辑-----end

                //通过pro-api/mg/sign/saveSignValue接口传递签名信息

                //旧接口地址
                String url = systemId + "pro-api/mg/sign/saveSignValue";
                //调用接口
                String sync = OkHttpUtils.builder().url(url)
                        .addParam("userId", userId)
                        .addParam("signValue", signvalue)
                        .addParam("sealCode", signSeal.getSealId())
                        .addParam("applyNum", signSeal.getSignRequestNum())
                        .addParam("systemId", signSeal.getSystemId())
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .addHeader("timeStamp", (new Date()).getTime())
                        .post(true)
                        .sync();
                // The request above sends the item's own systemId unchanged in the body, while its
                // URL uses the slash-terminated copy.
                String sss="createSealTask2-服务端返回信息："+sync;

                GMJsonResult gMJsonResult = JSON.parseObject(sync, GMJsonResult.class);


                //服务端返回失败时直接返回异常
                boolean success = gMJsonResult.isSuccess();
                if (!success){
                    // Two-argument error with no SDK code; the whole reply is embedded in the
                    // message and the payload is null.
                    return MobiResponse.error("服务端返回异常："+sync,null);
                }
                Map<String, String> stringStringMap = new HashMap<>();
                stringStringMap.put("signRequestNum", signSeal.getSignRequestNum());
                stringStringMap.put("signData", signvalue);
                // Each result entry pairs the item's signRequestNum with its Base64 signature.
                tempList.add(stringStringMap);
            }
            return MobiResponse.success(tempList);

        } catch (HFException e) {
            String sss="createSealTask2-H错误信息："+e.getMessage();
            if(e.getCode()==167772206) {
                return MobiResponse.error(SealEnum.SDK_APP_PNULL.getCode(), SealEnum.SDK_APP_PNULL.getMessage(), null);
            }
            return MobiResponse.error(SealEnum.SDK_CREATESEALTASK.getCode(), "H错误信息："+e.getCode()+";"+e.getMessage(), null);
        } catch (Exception e) {
            String sss="createSealTask2-F错误信息："+e.getMessage();
            // The payload here is the literal text "sync"; no reply text is returned.
            return MobiResponse.error(SealEnum.SDK_CREATESEALTASK.getCode(), "F错误信息："+e.getMessage(), "sync");
        }
    }

    /**
     * P7签名接口
     *
     * @param context      上下文
     * @param userId       用户id
     * @param pin          口令
     * @param signData     待签名原文
     * @param sealCode     印章id
     * @param systemId     印章系统id
     * @param signType     签名类型 1 表示 pkcs1;7表示pkcs7
     * @param authImgBase64     签名证书 pkcs7时使用
     * @param attach     是否附带原文 默认true pkcs7时使用
     * @return 响应对象
     */
    public MobiResponse p7Sign(Context context, String userId, String pin, String signData, String sealCode, String systemId, String signType, String authImgBase64,Boolean attach) {
        // Signs a Base64 message with the sealCode container and returns the Base64 signature.
        // signType "1" calls P1SignData; "7" requires authImgBase64, passed as the certificate
        // argument, and calls P7SignData with attach, which becomes true when null. No VerifyPin
        // call is made; the PIN goes straight to the signing call, and no server is contacted.
        String paramsJson = "p7Sign:P7签名接口;userId=" + userId + ";pin=" + pin+";signData="+signData+";sealId="+sealCode+";systemId="+systemId;
        try {
            // signType, authImgBase64, attach and context are not part of this check.
            if (isEmpty(userId) || isEmpty(pin) || isEmpty(signData) || isEmpty(sealCode)|| isEmpty(systemId)) {
                return MobiResponse.error(SealEnum.SDK_P7SIGN.getCode(), "缺少必要参数",null);
            }
            //地址补全结尾斜杠
            if (!systemId.endsWith("/")) {
                systemId = systemId + "/";
            }
            //初始化sdk
            HoofooCommonSdk sdk = HoofooCommonSdk.GetInstance();
            sdk.Init(context);

            // A null signType makes the string switch below throw NullPointerException, which the
            // generic handler reports; any other value, such as "2", reaches the default branch
            // and its RuntimeException.
            byte[] signdata=null;
            //调用Sdk签名逻辑 PKCS1/P7-----begin
            //APP端需传递signType 1 P1,7 P7签名
            switch (signType) {
                case "1" : //P1签名-P1:cert 是空的    sealCode:sealid
                    signdata = sdk.P1SignData(systemId + "hftest", userId, pin, sealCode, Base64.decode(signData, Base64.NO_WRAP));

                    break;
                case "7" : //P7签名-P7:cert 是证书   sealid:sealid
                    // The certificate is required only for "7"; for "1" it is not looked at.
                    if (isEmpty(authImgBase64)) {
                        return MobiResponse.error(SealEnum.SDK_P7SIGN.getCode(), "p7签名缺少签名证书",null);
                    }
                    // A null attach is replaced before use, so callers may omit it and still get
                    // the attached form.
                    if(attach==null) {attach=true;}
                    //APP端需传递attach 参数是否用于附带原文 也就是传入原文就填true
                    signdata = sdk.P7SignData(systemId + "hftest", userId, pin, sealCode, Base64.decode(signData, Base64.NO_WRAP), authImgBase64, attach);
                    break;
                default: throw new RuntimeException( "签名类型错误：" + signType);
            }
            //签名结果Base64编码
            String signvalue = Base64.encodeToString(signdata, Base64.NO_WRAP);
        //调用Sdk签名逻辑 PKCS1/P7-----end
            return MobiResponse.success( signvalue );

        } catch (HFException e) {
            String sss="p7Sign-H错误信息："+e.getMessage();
            if(e.getCode()==167772206) {
                return MobiResponse.error(SealEnum.SDK_APP_PNULL.getCode(), SealEnum.SDK_APP_PNULL.getMessage(), null);
            }
            return MobiResponse.error(SealEnum.SDK_P7SIGN.getCode(), "H错误信息："+e.getCode()+";"+e.getMessage(), null);
        } catch (Exception e) {
            String sss="p7Sign-F错误信息："+e.getMessage();
            return MobiResponse.error(SealEnum.SDK_P7SIGN.getCode(), "F错误信息："+e.getMessage(), null);
        }
    }


    /**
     * 获取用户Mysign设备列表
     *
     * @param userId 用户id
     * @param systemIdList 印章系统地址集合
     * @return 响应对象
     */
    public MobiResponse queryDeviceList(String userId, String[] systemIdList) {

        // Queries servers in order and returns the device list from the first one whose errorCode
        // is "0"; later servers are not contacted. Each device becomes a map of deviceId,
        // deviceName, userId and status, all read as strings. If every server answers with a
        // failure, a plain error is returned; an exception on any server, such as an unreachable
        // one, ends the loop at once.
        String paramsJson = "queryDeviceList:获取设备列表;userId=" + userId;
        // isEmpty catches only a null array; an empty array skips the loop and returns the failure
        // message below.
        if (isEmpty(userId) || isEmpty(systemIdList)) {
            return MobiResponse.error("缺少必要参数",null);
        }

        String sync = "";
        try {
            //遍历请求服务端地址获取设备列表，返回第一个成功的结果
            for (String onesystemId : systemIdList) {
                // The loop variable is reassigned, so the caller's array keeps its original
                // addresses.
                if (!onesystemId.endsWith("/")){
                    onesystemId = onesystemId + "/";
                }
                sync = OkHttpUtils.builder().url(onesystemId + "pro-api/se/userSeal/findDevice")
                        .addParam("userId", userId)
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .addHeader("timeStamp", (new Date()).getTime())
                        .post(true)
                        .sync();

                String sss="queryDeviceList-sync="+sync;
                GMJsonResult gmJsonResult = JSON.parseObject(sync, GMJsonResult.class);
                String success = gmJsonResult.getErrorCode();
                if ("0".equals(success )) {
                    List data = gmJsonResult.getData();
                    List<Map> mappingList = new ArrayList<>();
                    // Each element is re-parsed from its text form, so a missing field becomes
                    // null in the map.
                    for (Object object : data) {
                        JSONObject jsonObject = JSON.parseObject(object.toString());
                        Map result = new HashMap<String, String>();
                        String deviceId = jsonObject.getString("deviceId");
                        String deviceName = jsonObject.getString("deviceName");
                        String userIds = jsonObject.getString("userId");
                        String status = jsonObject.getString("status");

                        result.put("deviceId", deviceId);
                        result.put("deviceName", deviceName);
                        result.put("userId", userIds);
                        result.put("status", status);
                        mappingList.add(result);
                    }
                    return MobiResponse.success(mappingList);
                }
            }
            // Reached only when every server answered with a non-"0" errorCode; the replies are
            // not included.
            return MobiResponse.error("调用服务端获取设备列表失败",null);
        } catch (Exception e) {
            String sss="queryDeviceList-F错误信息-获取设备列表失败："+e.getMessage()+"；"+sync;
            // The reply text is not passed back on this path.
            return MobiResponse.error("F错误信息,获取设备列表失败："+e.getMessage(),null);
        }
    }

    /**
     * 获取用户印章列表
     *
     * @param userId 用户id
     * @param systemId 印章系统id
     * @return 响应对象
     */
    public MobiResponse querySealInfoList(String userId,String systemId) {

        // Fetches the user's seals from one server and maps each to authType, taken from roleType,
        // plus sealCode, sealData, sealName and systemId. A non-"0" errorCode becomes an exception
        // whose message alone is returned; the raw reply is not part of any error here.
        try {
            if (isEmpty(userId) || isEmpty(systemId)) {
                return MobiResponse.error("缺少必要参数",null);
            }

                //地址补全结尾斜杠
                if (!systemId.endsWith("/")) {
                    systemId = systemId + "/";
                }
                String sync = OkHttpUtils.builder().url(systemId + "pro-api/se/seal/querySealInfoListByUserId")
                        .addParam("userId", userId)
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .addHeader("timeStamp", (new Date()).getTime())
                        .post(true)
                        .sync();
                String sss="sync="+sync;

                GMJsonResult gmJsonResult = JSON.parseObject(sync, GMJsonResult.class);
                String success = gmJsonResult.getErrorCode();
                if ("0".equals(success)) {
                    List data = gmJsonResult.getData();
                    List<Map> mappingList = new ArrayList<>();
                    for (Object object : data) {
                        JSONObject jsonObject = JSON.parseObject(object.toString());
                        String applyNum = jsonObject.getString("applyNum");//工作流
                        Map result = new HashMap<String, String>();
                        // The server field roleType is exposed to the caller under the name
                        // authType.
                        String authType = jsonObject.getString("roleType");
                        String sealCode = jsonObject.getString("sealCode");
                        String sealData = jsonObject.getString("sealData");//自解析
                        String sealName = jsonObject.getString("sealName");
                        String systemIds = jsonObject.getString("systemId");

                        result.put("authType", authType);
                        result.put("sealCode", sealCode);
                        result.put("sealData", sealData);
                        result.put("sealName", sealName);
                        result.put("systemId", systemIds);
                        mappingList.add(result);
                    }

                    return MobiResponse.success(mappingList);
                }
                // Thrown inside the try so the generic handler turns it into the F-prefixed error.
                throw new RuntimeException("调用服务端获取印章列表失败");


        } catch (Exception e) {
            return MobiResponse.error("F错误信息："+e.getMessage(),null);
        }
    }


    /**
     * 给当前登录的用户重置PIN
     *
     * @param userId      用户ID
     * @param pin  用户PIN
     * @param context 上下文
     * @return 响应对象
     */
    public MobiResponse resetPin(String userId, String pin, Context context) {

        // Calls UnblockPIN with userId and pin after Init, working only on the key store; no
        // server is contacted and no old PIN is asked for.
        String paramsJson = "resetPin:重置pin;userId="+userId+";pin"+pin;
        try {
            // context is not checked.
            if (isEmpty(userId) || isEmpty(pin)) {
                return MobiResponse.error(SealEnum.SDK_RESETPIN.getCode(), "缺少必要参数",null);
            }
            //初始化sdk
            HoofooCommonSdk sdk = HoofooCommonSdk.GetInstance();
            sdk.Init(context);
            //解锁和重置密码 是第一个参数是用户名 第二个是密码
            sdk.UnblockPIN(userId, pin);
            // Success carries an empty-string payload.
            return MobiResponse.success("");
        } catch (HFException e) {
            String sss="resetPin-H错误信息："+e.getCode()+","+e.getMessage();

            if(e.getCode()==167772206) {
                return MobiResponse.error(SealEnum.SDK_APP_PNULL.getCode(), SealEnum.SDK_APP_PNULL.getMessage(), null);
            }
            return MobiResponse.error(SealEnum.SDK_RESETPIN.getCode(), "H错误信息："+e.getCode()+";"+e.getMessage(),null);
        } catch (Exception e) {
            String sss="resetPin-F错误信息："+e.getMessage();
            return MobiResponse.error(SealEnum.SDK_RESETPIN.getCode(), "F错误信息："+e.getMessage(),null);
        }
    }
    /**
     * 申请印章制作
     *
     * @param userId     用户ID
     * @param systemId   服务器地址
     * @param context    应用上下文
     */
    public MobiResponse sealMake(String userId, String systemId, String pin, String applyNum, String signCert, String encCert, String encKeyPair, Context context) {
        // Makes one seal from the given certificates: posts a single sealCertInfo entry to
        // sealMake, then for each seal in the reply renames the container from applyNum to the
        // seal code, creates a self key-pack and tries to import the encryption key pair, and
        // finally posts all packs with the device fingerprint and name to sealAuthPack. Returns a
        // list with applyNum, sealId, signCertFingerprint, encCertFingerprint and sealData per
        // seal. No VerifyPin call is made; the PIN goes directly to the container calls.
        String logMessage = "sealMake:印章制作;userId=" + userId + ";systemId=" + systemId + ";pin=" + pin + ";applyNum=" + applyNum + ";signCert=" + signCert + ";encCert=" + encCert + ";encKeyPair=" + encKeyPair;
        // context is not checked; every string argument is required.
        if (isEmpty(userId) || isEmpty(systemId) || isEmpty(pin) || isEmpty(signCert) || isEmpty(applyNum) || isEmpty(encCert) || isEmpty(encKeyPair)) {
            return MobiResponse.error(SealEnum.SDK_SEALMAKE.getCode(), "缺少必要参数", null);
        }

        String dataSend = "";
        try {
            if (!systemId.endsWith("/"))
                systemId = systemId + "/";

            HoofooCommonSdk sdk = HoofooCommonSdk.GetInstance();
            sdk.Init(context);

            // 申请印章制作
            List<Map<String, String>> sealCert = new ArrayList<Map<String, String>>();
            // The envelope key pair is sent under the key privateKey, matching the field names
            // authTakeover uses for its batch request.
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
            logMessage = "sealMake=服务端-制作印章发送数据返回结果" + dataSend;
            GMJsonResult retData = JSON.parseObject(dataSend, GMJsonResult.class);
            // A non-"0" reply becomes an exception, and the generic handler returns it with
            // dataSend as payload.
            if (!"0".equals(retData.getErrorCode())) {
                throw new RuntimeException("调用服务端-印章制作系统失败");
            }
            List<Map<String, Object>> keypackList = new ArrayList<>();
            List<Map<String, String>> sealList = new ArrayList<>();

            // The reply may list more than one seal; each entry is processed fully before the
            // next.
            for (Object obj : retData.getData()) {
                JSONObject jsonObject = JSON.parseObject(obj.toString());
                String retApplyNum = jsonObject.getString("applyNum");
                String retSealCode = jsonObject.getString("sealCode");
                String retSignFp = jsonObject.getString("signCertFingerprint");
                String retEncFp = jsonObject.getString("encCertFingerprint");
                String retSealData = jsonObject.getString("sealData");
                String containerName = systemId +  "hftest";
                // Must run before CreateKeyAuth and the key import, which address the container by
                // the new seal code.
                sdk.RenameContainer(containerName, userId, pin, retApplyNum, retSealCode);

                String deviceSeal = retSealCode;
                String keyPin = UUID.randomUUID().toString().replaceAll("-", "");
                String mainStr = systemId + "hftest";
                // Self pack with licensee equal to userId and a fresh 32-hex PIN; the same 0L, 0L
                // and -1 arguments are used as for authTakeover's self pack.
                String keyPack = sdk.CreateKeyAuth(mainStr, userId, pin, retSealCode, userId, keyPin, 0L, 0L, -1);
                // 导入加密密钥对失败时忽略
                try {
                    String encKey = jsonObject.getString("encKey");
                    mainStr = systemId + "hftest";
                    // Because the catch is empty, a failed import, including a missing encKey,
                    // still leaves the seal in sealList and its pack in keypackList.
                    sdk.ImportEccKeyPair(mainStr, userId, pin, retSealCode, encKey);
                } catch (Exception ex) {
                }
                Map<String, Object> keypack = new HashMap<>();
                // authType 0 with authorizer and licensee both userId, the same shape authTakeover
                // builds for its self packs.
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

            // Read once after all seals are processed and sent with the whole pack list.
            String deviceName = sdk.GetDeviceName();
            String deviceFingerPrint = sdk.GetDeviceFingerPrint();
            logMessage = "发送服务端自授权包和设备信息参数-deviceName: " + deviceName + "deviceFingerPrint:" + deviceFingerPrint;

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
            // dataSend now holds the second reply, so the generic handler returns this one on
            // later failures.
            logMessage = "sealMake=服务端-发送自授权包和设备信息返回结果" + dataSend;
            GMJsonResult retDt = JSON.parseObject(dataSend, GMJsonResult.class);
            if (!"0".equals(retDt.getErrorCode())) {
                throw new RuntimeException("发送自授权包和设备信息失败");
            }
            // Success returns the seal list built from the first reply, not the pack list or its
            // PINs.
            return MobiResponse.success(sealList);
        } catch (HFException hfe) {
            logMessage = "sealMake-H错误信息：" + hfe.getCode() + "," + hfe.getMessage();
            // 0xa00002e is the same value as the 0x0A00002E and 167772206 used elsewhere.
            if (hfe.getCode() == 0xa00002e) {
                SealEnum sealEnum = SealEnum.SDK_APP_PNULL;
                return MobiResponse.error(sealEnum.getCode(), sealEnum.getMessage(), null);
            }
            return MobiResponse.error(SealEnum.SDK_SEALMAKE.getCode(),
                    "H错误信息：" + hfe.getCode() + ";" + hfe.getMessage(), null);
        } catch (Exception hfe) {
            logMessage = "sealMake-F错误信息：" + hfe.getMessage() + ";" + dataSend;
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
        // Creates an application named userId with the given PIN under systemId plus hftest. No
        // server request is made; the address only forms the path passed to CreateApplication.
        // context is not checked, and every key-store code, including 0x0A00002E, is reported
        // under SDK_SETPINANDCREATEAPPLICATION.
        String logMessage = "setPinAndCreateApplication:设置pin并创建应用;userId=" + userId + ";pin=" + pin + ";systemId=" + systemId;
        if (isEmpty(userId) || isEmpty(pin) || isEmpty(systemId))
            return MobiResponse.error("缺少必要参数", null);
        try {
            if (!systemId.endsWith("/")) {
                systemId = systemId + "/";
            }
            HoofooCommonSdk.GetInstance().Init(context);
            // 创建应用
            HoofooCommonSdk.GetInstance().CreateApplication(systemId + "hftest", userId, pin);
            // Success carries an empty-string payload.
            return MobiResponse.success("");
        } catch (HFException hfe) {
            logMessage = "setPinAndCreateApplication-H错误信息：" + hfe.getCode() + "," + hfe.getMessage();
            return MobiResponse.error(SealEnum.SDK_SETPINANDCREATEAPPLICATION.getCode(),
                    "H错误信息：" + hfe.getCode() + ";" + hfe.getMessage(), null);
        } catch (Exception hfe) {
            logMessage = "setPinAndCreateApplication-F错误信息：" + hfe.getMessage();
            return MobiResponse.error(SealEnum.SDK_SETPINANDCREATEAPPLICATION.getCode(),
                    "F错误信息：" + hfe.getMessage(), null);
        }
    }

    /**
     * 提交扫描二维码结果
     */
    public MobiResponse submitScanQrcodeResult(String userId, String systemId, String thirdSystemId, String applyNum) {
        //调用服务端提交二维码扫描结果
        String logMessage = "submitScanQrcodeResult:提交二维码扫描结果;userId=" + userId + ";systemId=" + systemId + ";thirdSystemId=" + thirdSystemId + ";signRequestNum=" + applyNum;
        // Tells the server that userId scanned the code for applyNum. The slash-terminated address
        // is sent in the body as systemId, and a non-"0" reply becomes an exception whose message
        // is returned without the reply text.
        if (isEmpty(userId) || isEmpty(systemId) || isEmpty(thirdSystemId) || isEmpty(applyNum)) {
            return MobiResponse.error(SealEnum.SDK_SUBMITSCANQRCODERESULT.getCode(), "缺少必要参数", null);
        }
        String dataret = "";
        try {
            // workUrl is a copy, so systemId keeps its original value while the URL and the
            // systemId field use the slash-terminated form.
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
            logMessage = "调用服务端提交二维码扫描返回结果=" + dataret;
            GMJsonResult retDt = JSON.parseObject(dataret, GMJsonResult.class);
            // Only errorCode "0" counts as success.
            if (!"0".equals(retDt.getErrorCode())) {
                throw new RuntimeException("调用服务端提交二维码扫描结果失败");
            }
            return MobiResponse.success(null);
        } catch (Exception e) {
            logMessage = "submitScanQrcodeResult-F错误信息-调用服务端提交二维码扫描结果失败：" + e.getMessage() + "；" + dataret;
            // dataret is not passed back; the payload is null on every failure.
            return MobiResponse.error(SealEnum.SDK_SUBMITSCANQRCODERESULT.getCode(),
                    "F错误信息提交二维码扫描结果失败：" + e.getMessage(), null);
        }
    }

  /**
   * Synchronises device, seal and authorisation state for one user across several seal systems.
   * First it finds the first synType "0" entry whose code equals this device's fingerprint and
   * freezes or unfreezes the user's application in every system by its status. Unless that status
   * is "1", each system then processes synType "2" entries by pulling and importing key-packs and
   * restoring a missing key pair, gathers synType "1" entries as seal states, and posts both lists
   * to stateSynAll or stateSynNotAll; with allData set, local containers are deleted as the reply
   * directs.
   */
  public MobiResponse synStatus(
      Context context, String userId, String pin, List<ChildSeal> childSealList) {
    try {
      String startLog = "synStatus:状态同步;userId=" + userId + ";pin=" + pin;
      // 参数验证
      if (isEmpty(userId) || isEmptys(childSealList)) {
        return MobiResponse.error(SealEnum.SDK_SYNSTATUS.getCode(), "缺少必要参数", null);
      }
      // 判断应用是否存在
      HoofooCommonSdk hoofooCommonSdk = HoofooCommonSdk.GetInstance();
      hoofooCommonSdk.Init(context);
      // The user's application must already exist on the key store; without an appName equal to
      // userId nothing is synchronised and SDK_APP_PNULL is returned.
      Application[] app = hoofooCommonSdk.EnumApplication();
      boolean flag = false;
      for (Application app_name : app) {
        if (app_name.appName.equals(userId)) {
          flag = true;
        }
      }
      if (flag == false) {
        SealEnum se = SealEnum.SDK_APP_PNULL;
        return MobiResponse.error(se.getCode(), se.getMessage(), null);
      }
      // 获取设备指纹
      String resultStatus = hoofooCommonSdk.GetDeviceFingerPrint();
      // Stays "" when no matching device entry exists, and "" is not "1", so the second phase
      // still runs.
      String deviceStatus = "";
      String et = "synStatus-虎符端获取设备编码：" + resultStatus;
      // The labelled loop lets the first matching device entry end both loops at once; device
      // entries after it, even in other systems, are not looked at.
      deviceLoop:
      for (ChildSeal childSeal : childSealList) {
        // 参数验证
        if (isEmptys(childSeal.getSynDataList()) || isEmpty(childSeal.getSystemId())) {
          // These checks run system by system during the search, so a later invalid system is
          // caught here only if no match was found earlier; the second phase checks every system
          // again.
          return MobiResponse.error("缺少必要参数", null);
        }
        // 管控地址拼接
        if (!childSeal.getSystemId().endsWith("/")) {
          // setSystemId writes the slash back into the caller's ChildSeal, so later passes and the
          // second phase see the normalised address.
          childSeal.setSystemId(childSeal.getSystemId() + "/");
        }
        // 查找本设备的状态数据，找到第一条后按其状态冻结或解冻
        for (SynData synData : childSeal.getSynDataList()) {
          String synType = synData.getSynType();
          // Only synType "0" entries describe devices; their code is compared with the fingerprint
          // read above.
          if (synType.equals("0")) {
            // 是否为本地设备的状态数据
            if (synData.getCode().equals(resultStatus)) {
              String cd = "synStatus-已找到该本地设备状态：" + synData.getCode();
              String param = "synStatus-请求入参中设备状态为：" + synData.getStatus();
              String sub = "synStatus-开始重置设备状态：" + synData.getStatus();
              deviceStatus = synData.getStatus();
              if (isEmpty(deviceStatus)) {
                String e2 = "synStatus-当前设备状态错误：" + synData.getStatus();
                return MobiResponse.error("当前设备状态错误：" + synData.getStatus(), null);
              }
              // The freeze or unfreeze applies to every system in the list, not only the one
              // holding the matching entry.
              for (ChildSeal childSeal2 : childSealList) {
                String systemId = childSeal2.getSystemId();
                if (!systemId.endsWith("/")) {
                  systemId = systemId + "/";
                }
                // Status is parsed as an integer each time: "0" unfreezes, "1" freezes, another
                // number such as "3" changes nothing but still becomes deviceStatus, and a
                // non-numeric value throws NumberFormatException into the generic handler.
                if (Integer.parseInt(synData.getStatus()) == 0) {
                  // 解冻
                  hoofooCommonSdk.UnfreezeApplication(systemId + "hftest", userId);
                } else if (Integer.parseInt(synData.getStatus()) == 1) {
                  // 冻结
                  hoofooCommonSdk.FreezeApplication(systemId + "hftest", userId);
                }
              }
              // Ends both loops after the first match, so duplicate entries for the same device
              // are ignored.
              break deviceLoop;
            }
          }
        }
      }
      // 判断是否已冻结，冻结不再执行后续方法
      if (!deviceStatus.equals("1")) {
        // Runs only when deviceStatus is not exactly "1"; with status "1" the applications were
        // frozen above and SDK_DEVICE_FROZEN is returned at the end.
        for (ChildSeal childSeal2 : childSealList) {
          // 验证参数
          if (isEmptys(childSeal2.getSynDataList()) || isEmpty(childSeal2.getSystemId())) {
            return MobiResponse.error("缺少必要参数", null);
          }
          // 管控地址拼接
          if (!childSeal2.getSystemId().endsWith("/")) {
            childSeal2.setSystemId(childSeal2.getSystemId() + "/");
          }
          // 印章状态数据
          List<Map> sealStateList = new ArrayList<>();
          // 授权状态
          List<Map> sealAuthList = new ArrayList<>();
          // 同步过得印章
          List<String> sealCodeList = new ArrayList<>();
          // 获取本地所有印章
          String[] num = hoofooCommonSdk.EnumContainer(childSeal2.getSystemId() + "hftest", userId);
          // Local containers for this system; a null from EnumContainer leaves an empty list, and
          // the three lists above are rebuilt per system so nothing leaks from one system to
          // another.
          List<String> allSeal = new ArrayList<>();
          if (num != null) {
            allSeal = Arrays.asList(num);
          }
          for (SynData synData : childSeal2.getSynDataList()) {
            // Only synType "2" entries are processed here; each is recorded in sealAuthList and
            // sealCodeList before any request, so entries skipped below still count as
            // synchronised.
            if (synData.getSynType().equals("2")) {
              String et2 =
                  "synStatus-授权状态同步 sealCode="
                      + synData.getCode()
                      + ",roleType="
                      + synData.getUserType()
                      + ",authStatus="
                      + synData.getStatus();
              Map authStateMap = new HashMap();
              authStateMap.put("sealCode", synData.getCode());
              // userType and status must be integer strings; "1" becomes 1, while "" throws
              // NumberFormatException and ends the whole call through the generic handler.
              authStateMap.put("roleType", Integer.parseInt(synData.getUserType()));
              authStateMap.put("authStatus", Integer.parseInt(synData.getStatus()));
              sealAuthList.add(authStateMap);
              // 放入同步的印章
              sealCodeList.add(synData.getCode());
              // Status "2" entries stay in both lists but skip the key-pack pull and the key-pair
              // check.
              if (synData.getStatus().equals("2")) {
                String fz = "synStatus-印章=" + synData.getCode() + ",授权状态：" + synData.getStatus() + "|冻结跳过";
                continue;
              }
              // 从服务端拉取接口，更新本地容器
              String url =
                  OkHttpUtils.builder()
                      .url(
                          childSeal2.getSystemId()
                              + "pro-api/se/sealAuth/queryKeypackBySealCodeAndLicenseeId")
                      .addParam("userId", userId)
                      .addParam("sealCode", synData.getCode())
                      .addHeader("Content-Type", "application/json; charset=utf-8")
                      .addHeader("timeStamp", new Date().getTime())
                      .post(true)
                      .sync();
              String getLog = "从服务端拉取授权包地址：" + childSeal2.getSystemId() + "pro-api/se/sealAuth/queryKeypackBySealCodeAndLicenseeId";
              String gl = "synStatus-sealCode:" + synData.getCode() + "从服务端拉取授权包返回结果：" + url;
              // url holds the reply body of queryKeypackBySealCodeAndLicenseeId, not an address.
              GMJsonResult urljson =
                  JSON.parseObject(url, GMJsonResult.class);
              List<Map> data = urljson.getData();
              boolean success = urljson.isSuccess();
              String message = urljson.getMessage();
              String errorCode = urljson.getErrorCode();
              String urljsonlog = "synStatus-从服务端拉取授权包返回结果-success：" + success;
              // Three outcomes: success with data imports the first pack; success without data
              // falls back to the user's own packs only when no local container for the seal
              // exists; a failed reply returns an error unless errorCode is "201147".
              if (success) {
                // When the seal's container already exists locally and the server has no pack,
                // nothing is imported and the flow goes straight to the key-pair check.
                if (data.size() == 0) {
                  // 本地不存在该印章时，查询自己的授权包
                  if (!allSeal.contains(synData.getCode())) {
                    // pin is required from here on because ImportAuthKey and CreateKeyAuth both
                    // take it.
                    if (isEmpty(pin)) {
                      SealEnum se = SealEnum.SDK_PIN_PNULL;
                      return MobiResponse.error(se.getCode(), se.getMessage(),null);
                    }
                    String data2 =
                        OkHttpUtils.builder()
                            .url(
                                childSeal2.getSystemId()
                                    + "pro-api/se/sealAuth/querySelfKeyPackSealCodeAndLicenseeId")
                            .addParam("userId", userId)
                            .addParam("sealCode", synData.getCode())
                            .addHeader("Content-Type", "application/json; charset=utf-8")
                            .addHeader("timeStamp", new Date().getTime())
                            .post(true)
                            .sync();
                    String selLog = "从服务端拉取自授权包：" + childSeal2.getSystemId() + "pro-api/se/sealAuth/querySelfKeyPackSealCodeAndLicenseeId";
                    String slog = "synStatus-sealCode:" + synData.getCode() + "从服务端拉取自授权包返回数据结果：" + data2;
                    GMJsonResult data2json =
                        JSON.parseObject(data2, GMJsonResult.class);
                    List<Map> data21 = data2json.getData();
                    boolean success2 = data2json.isSuccess();
                    String message2 = data2json.getMessage();
                    String errorCode2 = data2json.getErrorCode();
                    if (success2) {
                      List<Map> selfKeyList = new ArrayList<>();
                      Map map = new HashMap();
                      for (Map sanMap : data21) {
                        String keyPackStr = String.valueOf(sanMap.get("keyPack"));
                        String pinStr = String.valueOf(sanMap.get("pin"));
                        // Each server pack is imported under the seal code with its own PIN before
                        // a new self pack is issued from the same container with a fresh PIN.
                        hoofooCommonSdk.ImportAuthKey(
                            childSeal2.getSystemId() + "hftest",
                            userId,
                            pin,
                            synData.getCode(),
                            pinStr,
                            keyPackStr);
                        String uuid = UUID.randomUUID().toString();
                        uuid = uuid.replaceAll("-", "");
                        // 生成自授权包
                        String selfKeyPack =
                            hoofooCommonSdk.CreateKeyAuth(
                                childSeal2.getSystemId() + "hftest",
                                userId,
                                pin,
                                synData.getCode(),
                                userId,
                                uuid,
                                (long) 0,
                                (long) 0,
                                -1);
                        map.put("authorizerId", userId);
                        map.put("licenseeId", userId);
                        map.put("sealCode", synData.getCode());
                        map.put("selfKeyPack", selfKeyPack);
                        map.put("selfPin", uuid);
                        map.put("companyId", childSeal2.getCompanyId());
                        selfKeyList.add(map);
                      }
                      // The self packs for this seal go to updateKeyPack in one request; a
                      // rejection ends the whole call with that reply.
                      String data4 =
                          OkHttpUtils.builder()
                              .url(childSeal2.getSystemId() + "pro-api/se/sealAuth/updateKeyPack")
                              .addParam("dtos", selfKeyList)
                              .addHeader("Content-Type", "application/json; charset=utf-8")
                              .addHeader("timeStamp", new Date().getTime())
                              .post(true)
                              .sync();
                      String fb = "向服务端发送授权包数据：" + childSeal2.getSystemId() + "pro-api/se/sealAuth/updateKeyPack";
                      String fbl = "synStatus-sealCode:" + synData.getCode() + "向服务端发送授权包数据返回结果：" + data4;
                      GMJsonResult json4 =
                          JSON.parseObject(data4, GMJsonResult.class);
                      boolean success4 = json4.isSuccess();
                      String message4 = json4.getMessage();
                      String errorCode4 = json4.getErrorCode();
                      if (!success4) {
                        String flog = "向服务端发送授权包数据返回结果-success：" + success4 + ",message=" + message4;
                        return MobiResponse.error(
                            errorCode4,
                            SealEnum.SDK_SERVICE_EXCEPTION.getMessage() + message4 ,data4);
                      }
                    } else {
                      // A failed self-pack query ends the whole call, leaving systems and entries
                      // not yet processed untouched.
                      String flog = "synStatus-从服务端拉取自授权包返回数据结果-success：" + success2 + ",message=" + message2;
                      return MobiResponse.error(
                          errorCode2,
                          SealEnum.SDK_SERVICE_EXCEPTION.getMessage() + message2,data2);
                    }
                  }
                } else {
                  // 导入授权包
                  if (isEmpty(pin)) {
                    SealEnum se = SealEnum.SDK_PIN_PNULL;
                    return MobiResponse.error(se.getCode(), se.getMessage(),null);
                  }
                  // Only the first entry of data is imported; any further entries are not used.
                  Map map = data.get(0);
                  String keyPackStr = String.valueOf(map.get("keyPack"));
                  String pinStr = String.valueOf(map.get("pin"));
                  // Stays null when the server omits inheritType, and null is then sent as it is
                  // to inheritOldUser.
                  Integer inheritType = null;
                  if (map.get("inheritType") != null) {
                    inheritType = Integer.parseInt(String.valueOf(map.get("inheritType")));
                  }
                  // The pack is imported with the PIN the server stored for it, then a new self
                  // pack is created under a new PIN.
                  hoofooCommonSdk.ImportAuthKey(
                      childSeal2.getSystemId() + "hftest",
                      userId,
                      pin,
                      synData.getCode(),
                      pinStr,
                      keyPackStr);
                  String uuid = UUID.randomUUID().toString();
                  uuid = uuid.replaceAll("-", "");
                  // 生成自授权包
                  String selfKeyPack =
                      hoofooCommonSdk.CreateKeyAuth(
                          childSeal2.getSystemId() + "hftest",
                          userId,
                          pin,
                          synData.getCode(),
                          userId,
                          uuid,
                          (long) 0,
                          (long) 0,
                          -1);
                  List<Map> selfKeyList = new ArrayList<>();
                  Map selfKeyMap = new HashMap();
                  selfKeyMap.put("authorizerId", userId);
                  selfKeyMap.put("licenseeId", userId);
                  selfKeyMap.put("sealCode", synData.getCode());
                  selfKeyMap.put("selfKeyPack", selfKeyPack);
                  selfKeyMap.put("selfPin", uuid);
                  selfKeyMap.put("companyId", childSeal2.getCompanyId());
                  selfKeyList.add(selfKeyMap);
                  // userType "1" adds one pack for each licenseeId that inheritOldUser returns;
                  // other user types send only the self pack. Each inherited entry repeats the
                  // self pack and self PIN next to its own keyPack and pin.
                  if (synData.getUserType().equals("1")) {
                    // 从服务端拉取继承性授权包
                    String data2_2 =
                        OkHttpUtils.builder()
                            .url(
                                childSeal2.getSystemId()
                                    + "pro-api/se/sealAuth/inheritOldUser")
                            .addParam("userId", userId)
                            .addParam("sealCode", synData.getCode())
                            .addParam("companyId", childSeal2.getCompanyId())
                            .addParam("inheritType", inheritType)
                            .addHeader("Content-Type", "application/json; charset=utf-8")
                            .addHeader("timeStamp", new Date().getTime())
                            .post(true)
                            .sync();
                    String telog =
                        "向服务端拉取继承性授权包：" + childSeal2.getSystemId() + "pro-api/se/sealAuth/inheritOldUser";
                    String telog2 =
                        "synStatus-sealCode:"
                            + synData.getCode()
                            + "向服务端拉取继承性授权包返回结果："
                            + data2_2;
                    GMJsonResult datajson2 =
                        JSON.parseObject(data2_2, GMJsonResult.class);
                    List<Map> data22_2 = datajson2.getData();
                    boolean success22 = datajson2.isSuccess();
                    String message22 = datajson2.getMessage();
                    String errorCode22 = datajson2.getErrorCode();
                    if (success22) {
                      for (Map sanMap : data22_2) {
                        String data004 = String.valueOf(sanMap.get("licenseeId"));
                        UUID uuid2 = UUID.randomUUID();
                        // tlog is the 32-hex PIN for the inherited pack, sent under the key pin.
                        String tlog =
                            uuid2.toString().replaceAll("-", ""); // pin
                        // 生成授权包
                        String selfKeyPack2 =
                            hoofooCommonSdk.CreateKeyAuth(
                                childSeal2.getSystemId() + "hftest",
                                userId,
                                pin,
                                synData.getCode(),
                                data004,
                                tlog,
                                (long) 0,
                                (long) 0,
                                -1);
                        Map selfKeyMap2 = new HashMap();
                        selfKeyMap2.put("authorizerId", userId);
                        selfKeyMap2.put("licenseeId", data004);
                        selfKeyMap2.put("sealCode", synData.getCode());
                        selfKeyMap2.put("selfKeyPack", selfKeyPack);
                        selfKeyMap2.put("keyPack", selfKeyPack2);
                        selfKeyMap2.put("selfPin", uuid);
                        selfKeyMap2.put("pin", tlog);
                        selfKeyMap2.put("companyId", childSeal2.getCompanyId());
                        selfKeyList.add(selfKeyMap2);
                      }
                    } else {
                      String olog = "synStatus-向服务端拉取继承性授权包返回结果-success：" + success22 + ",message=" + message22;
                      return MobiResponse.error(
                          errorCode22,
                          SealEnum.SDK_SERVICE_EXCEPTION.getMessage() + message22,data2_2);
                    }
                  }
                  // The self pack and any inherited packs for this seal go out together in one
                  // updateKeyPack request.
                  String data4 =
                      OkHttpUtils.builder()
                          .url(childSeal2.getSystemId() + "pro-api/se/sealAuth/updateKeyPack")
                          .addParam("dtos", selfKeyList)
                          .addHeader("Content-Type", "application/json; charset=utf-8")
                          .addHeader("timeStamp", new Date().getTime())
                          .post(true)
                          .sync();
                  String ulog = "向服务端发送授权包：" + childSeal2.getSystemId() + "pro-api/se/sealAuth/updateKeyPack";
                  String ulog2 = "synStatus-sealCode:" + synData.getCode() +"向服务端发送授权包数据返回结果："  + data4;
                  GMJsonResult json4 =
                      JSON.parseObject(data4, GMJsonResult.class);
                  boolean success4 = json4.isSuccess();
                  String message4 = json4.getMessage();
                  String errorCode4 = json4.getErrorCode();
                  if (!success4) {
                    String clog = "synStatus-向服务端发送授权包数据返回结果-success：" + success4 + ",message=" + message4;
                    return MobiResponse.error(
                        errorCode4,
                        SealEnum.SDK_SERVICE_EXCEPTION.getMessage() + message4,data4);
                  }
                }
                // 检查本地是否存在密钥对
                try {
                  // A public key of one or more bytes means the key pair is present and the entry
                  // is done; an empty array falls through to fetch the key pair, and an
                  // HFException goes to the outer handler below.
                  if (hoofooCommonSdk.ExportPublicKey(
                          childSeal2.getSystemId() + "hftest",
                          userId,
                          synData.getCode(),
                          Boolean.FALSE).length > 0) {
                    continue;
                  }
                  // 从服务端重新拉取密钥对
                  try {
                    // Uses zsync rather than sync; the reply text "404" is treated as not found
                    // and becomes an exception that the inner catch absorbs, so the entry ends
                    // without a key pair and the loop continues.
                    String data5 =
                        OkHttpUtils.builder()
                            .url(
                                childSeal2.getSystemId()
                                    + "pro-api/se/seal/queryEncKeyBySealCode")
                            .addParam("sealCode", synData.getCode())
                            .addHeader("Content-Type", "application/json; charset=utf-8")
                            .addHeader("timeStamp", new Date().getTime())
                            .post(true)
                            .zsync();
                    String slog = "服务端获取密钥对：" + childSeal2.getSystemId() + "pro-api/se/seal/queryEncKeyBySealCode";
                    String slog2 = "服务端获取密钥对返回结果：" + data5;
                    if ("404".equals(data5)) {
                      String mlog = "服务端获取密钥对失败:404 跳过不处理-" + data5;
                      throw new RuntimeException("服务端获取密钥对失败:404 跳过不处理");
                    }
                    GMJsonResult json5 =
                        JSON.parseObject(data5, GMJsonResult.class);
                    List<String> data52 = json5.getData();
                    boolean success5 = json5.isSuccess();
                    String message5 = json5.getMessage();
                    String errorCode5 = json5.getErrorCode();
                    // On success the first data element is the key pair text imported below; a
                    // failed reply ends the whole call with SDK_SERVICE_SECRET_KEY's message and
                    // the reply.
                    if (success5) {
                      String eccKeyPack = data52.get(0);
                      // 导入密钥对
                      if (isEmpty(pin)) {
                        SealEnum se = SealEnum.SDK_PIN_PNULL;
                        return MobiResponse.error(se.getCode(), se.getMessage(),null);
                      }
                      hoofooCommonSdk.ImportEccKeyPair(
                          childSeal2.getSystemId() + "hftest",
                          userId,
                          pin,
                          synData.getCode(),
                          eccKeyPack);
                    } else {
                      String klog = "synStatus-从服务端拉取密钥对返回数据结果-success：" + success5 + ",message=" + message5;
                      return MobiResponse.error(
                          errorCode5,
                          SealEnum.SDK_SERVICE_SECRET_KEY.getMessage() + message5,data5);
                    }
                  } catch (Exception ex) {
                    String eg = "服务端拉去密钥对返回失败；开始跳过:" + ex.getMessage();
                  }
                } catch (HFException e) {
                  // 判断是否存在椭圆私钥
                  int code = e.getCode();
                  // The code is rendered as hex and compared as text: for 0x0A00001B, toHexString
                  // gives "a00001b", upper-casing gives "A00001B", and the "0x0" prefix makes
                  // "0x0A00001B", which matches.
                  String hexString = Integer.toHexString(code);
                  hexString = "0x0" + hexString.toUpperCase();
                  // This one code triggers the same key-pair fetch as the empty-key case; any
                  // other key-store code ends the call with SDK_IMPORT_SECRET_ERROR.
                  if (hexString.equals("0x0A00001B")) {
                    String nlog = e.getCode() + "|synStatus-密钥不存在";
                    // 从服务端重新拉取密钥对
                    try {
                      String data5 =
                          OkHttpUtils.builder()
                              .url(
                                  childSeal2.getSystemId()
                                      + "pro-api/se/seal/queryEncKeyBySealCode")
                              .addParam("sealCode", synData.getCode())
                              .addHeader("Content-Type", "application/json; charset=utf-8")
                              .addHeader("timeStamp", new Date().getTime())
                              .post(true)
                              .zsync();
                      String sealLog = "服务端获取密钥对：" + childSeal2.getSystemId() + "pro-api/se/seal/queryEncKeyBySealCode";
                      String aslog = "服务端获取密钥对返回结果：" + data5;
                      if ("404".equals(data5)) {
                        String aalog = "服务端获取密钥对失败:404 跳过不处理-" + data5;
                        throw new RuntimeException("服务端获取密钥对失败:404 跳过不处理");
                      }
                      GMJsonResult json5 =
                          JSON.parseObject(data5, GMJsonResult.class);
                      List<String> data52 = json5.getData();
                      boolean success5 = json5.isSuccess();
                      String message5 = json5.getMessage();
                      String errorCode5 = json5.getErrorCode();
                      if (success5) {
                        String eccKeyPack = data52.get(0);
                        // 导入密钥对
                        if (isEmpty(pin)) {
                          SealEnum se = SealEnum.SDK_PIN_PNULL;
                          return MobiResponse.error(se.getCode(), se.getMessage(),null);
                        }
                        hoofooCommonSdk.ImportEccKeyPair(
                            childSeal2.getSystemId() + "hftest",
                            userId,
                            pin,
                            synData.getCode(),
                            eccKeyPack);
                      } else {
                        String jog = "synStatus-从服务端拉取密钥对返回数据结果-success：" + success5 + ",message=" + message5;
                        return MobiResponse.error(
                            errorCode5,
                            SealEnum.SDK_SERVICE_SECRET_KEY.getMessage() + message5,data5);
                      }
                    } catch (Exception ex) {
                      String fmsg = "服务端拉去密钥对返回失败；开始跳过:" + e.getMessage();
                    }
                  } else {
                    return MobiResponse.error(
                        SealEnum.SDK_IMPORT_SECRET_ERROR.getCode(),
                        "H错误信息：" + e.getCode() + ";" + e.getMessage(), null);
                  }
                }
                // Every handled synType "2" entry ends here and moves on to the next entry of this
                // system.
                continue;
              } else {
                // errorCode "201147" skips the entry without an error; any other failed reply ends
                // the whole call with the server's code and reply.
                if (errorCode.equals("201147")) {
                  String sql = "synStatus-印章=" + synData.getCode() + ",已注销或其他状态：" + errorCode + "|跳过";
                  continue;
                }
                String et4 = "synStatus-从服务端拉取授权包返回结果-success：" + success + ",message=" + message;
                return MobiResponse.error(
                    errorCode,
                    SealEnum.SDK_SERVICE_EXCEPTION.getMessage() + message,url);
              }
            }
          }

          // 存放印章状态
          for (SynData synData : childSeal2.getSynDataList()) {
            // Seal states are gathered in a second pass over the same list after all authorisation
            // entries are done, so an early return above means no state is sent for this system.
            if (synData.getSynType().equals("1")) {
              Map sealStateMap = new HashMap();
              sealStateMap.put("sealCode", synData.getCode());
              sealStateMap.put("sealStatus", synData.getStatus());
              sealStateList.add(sealStateMap);
            }
          }

          // 向服务端同步印章状态和授权状态
          if (childSeal2.isAllData()) {
            // Only stateSynAll's reply drives local deletions; stateSynNotAll's reply below is
            // checked for success only.
            String stateData =
                OkHttpUtils.builder()
                    .url(childSeal2.getSystemId() + "pro-api/se/sealAuth/stateSynAll")
                    .addParam("userId", userId)
                    .addParam("companyId", childSeal2.getCompanyId())
                    .addParam("sealStateList", sealStateList)
                    .addParam("sealAuthList", sealAuthList)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("timeStamp", new Date().getTime())
                    .post(true)
                    .sync();
            String stLog = "向服务端发送数据同步状态：" + childSeal2.getSystemId() + "pro-api/se/sealAuth/stateSynAll";
            String stLog2 = "synStatus-向服务端发送数据同步状态返回结果：" + stateData;
            GMJsonResult stateJson =
                JSON.parseObject(stateData, GMJsonResult.class);
            List<Map> stateList = stateJson.getData();
            boolean stateSuccess = stateJson.isSuccess();
            String stateMessage = stateJson.getMessage();
            String stateErrorCode = stateJson.getErrorCode();
            if (!stateSuccess) {
              String stLog3 = "synStatus-向服务端发送数据同步状态返回结果-success：" + stateSuccess + ",message=" + stateMessage;
              return MobiResponse.error(
                  stateErrorCode,
                  SealEnum.SDK_SERVICE_EXCEPTION.getMessage() + stateMessage, stateData);
            }
            // The first data element carries two JSON arrays, userSealList and sealCodeList, which
            // are parsed from their text form into string lists.
            if (stateList != null && stateList.size() != 0) {
              Map stateMap = stateList.get(0);
              Object userSeal = stateMap.get("userSealList");
              Object delSeal = stateMap.get("sealCodeList");
              List<String> userSealList = JSON.parseArray(String.valueOf(userSeal), String.class);
              List<String> delSealList = JSON.parseArray(String.valueOf(delSeal), String.class);
              // pin is demanded only when either list has entries; with both empty nothing is
              // deleted.
              if (!isEmptys(userSealList) || !isEmptys(delSealList)) {
                if (isEmpty(pin)) {
                  SealEnum se = SealEnum.SDK_PIN_PNULL;
                  return MobiResponse.error(se.getCode(), se.getMessage(), null);
                }
                // 删除服务端返回的印章容器
                for (String delCode : delSealList) {
                  // Every code in sealCodeList has its local container deleted, with no server
                  // call for these.
                  hoofooCommonSdk.DeleteContainer(
                      childSeal2.getSystemId() + "hftest", userId, pin, delCode);
                }
                // 本次未同步的印章：删除本地容器并通知服务端取消授权
                for (String userSealCode : userSealList) {
                  // Example: userSealList [A, B] with synType "2" entries for A only deletes B's
                  // container and then reports B through deleteKeyPack.
                  if (!sealCodeList.contains(userSealCode)) {
                    String dlog = "待取消印章 在入参中不包含 进行删除" + userSealCode;
                    hoofooCommonSdk.DeleteContainer(
                        childSeal2.getSystemId() + "hftest", userId, pin, userSealCode);
                    String dlog2 = "向服务端发起已取消授权：" + userSealCode;
                    String delData =
                        OkHttpUtils.builder()
                            .url(childSeal2.getSystemId() + "pro-api/se/sealAuth/deleteKeyPack")
                            .addParam("userId", userId)
                            .addParam("companyId", childSeal2.getCompanyId())
                            .addParam("sealCode", userSealCode)
                            .addHeader("Content-Type", "application/json; charset=utf-8")
                            .addHeader("timeStamp", new Date().getTime())
                            .post(true)
                            .sync();
                    String dlog3 = "向服务端发起已取消授权接口：" + childSeal2.getSystemId() + "pro-api/se/sealAuth/deleteKeyPack";
                    String dlog4 = "向服务端发起已取消授权接口返回数据：" + delData;
                    GMJsonResult delJson =
                        JSON.parseObject(delData, GMJsonResult.class);
                    boolean delSuccess = delJson.isSuccess();
                    String delMessage = delJson.getMessage();
                    String delErrorCode = delJson.getErrorCode();
                    // A rejected deleteKeyPack ends the call after the container was already
                    // deleted locally.
                    if (!delSuccess) {
                      String dlog5 = "synStatus-向服务端发起已取消授权接口返回数据-success：" + delSuccess + ",message=" + delMessage;
                      return MobiResponse.error(
                          delErrorCode,
                          SealEnum.SDK_SERVICE_EXCEPTION.getMessage() + delMessage, delData);
                    }
                  }
                }
              }
            }
          } else {
            String stateData =
                OkHttpUtils.builder()
                    .url(childSeal2.getSystemId() + "pro-api/se/sealAuth/stateSynNotAll")
                    .addParam("userId", userId)
                    .addParam("companyId", childSeal2.getCompanyId())
                    .addParam("sealStateList", sealStateList)
                    .addParam("sealAuthList", sealAuthList)
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("timeStamp", new Date().getTime())
                    .post(true)
                    .sync();
            String stLog = "否向服务端发送数据同步状态：" + childSeal2.getSystemId() + "pro-api/se/sealAuth/stateSynNotAll";
            String stLog2 = "synStatus-否向服务端发送数据同步状态返回结果：" + stateData;
            GMJsonResult stateJson =
                JSON.parseObject(stateData, GMJsonResult.class);
            boolean stateSuccess = stateJson.isSuccess();
            String stateMessage = stateJson.getMessage();
            String stateErrorCode = stateJson.getErrorCode();
            // A failed reply for one system ends the call; systems after it are not processed.
            if (!stateSuccess) {
              String stLog3 = "synStatus-向服务端发送数据同步状态返回结果-success：" + stateSuccess + ",message=" + stateMessage;
              return MobiResponse.error(
                  stateErrorCode,
                  SealEnum.SDK_SERVICE_EXCEPTION.getMessage() + stateMessage, stateData);
            }
          }
        }
      } else {
        SealEnum se = SealEnum.SDK_DEVICE_FROZEN;
        return MobiResponse.error(se.getCode(), se.getMessage(),null);
      }
    } catch (HFException e) {
      String log = "synStatus-H错误信息" + e.getMessage();
      if (e.getCode() == 167772206) {
        SealEnum se = SealEnum.SDK_APP_PNULL;
        return MobiResponse.error(se.getCode(), se.getMessage(),null);
      } else {
        return MobiResponse.error(
            SealEnum.SDK_SYNSTATUS.getCode(), "H错误信息：" + e.getCode() + ";" + e.getMessage(),null);
      }
    } catch (Exception ex) {
      String expLog = "synStatus-F错误信息：" + ex.getMessage();
      return MobiResponse.error(
          SealEnum.SDK_SYNSTATUS.getCode(), "F错误信息：" + ex.getMessage(), "");
    }
    // Reached only when every system finished its second phase without an early return.
    return MobiResponse.success("");
  }

    /**
     * 服务端设备状态变更
     */
    public MobiResponse updateDeviceStatus(String userId, String deviceId, String status, String[] serverUrls) {
        // Sets a device's status on every server and, only if all of them answer "0", pushes the
        // change once through the first server's pushResult. Status "1" and "0" run the same steps
        // and differ only in messages; any other status returns an error naming it without a
        // request. Failed servers are collected as single-entry maps from URL to message.
        if (isEmpty(userId) || isEmpty(deviceId) || isEmpty(status) || isEmpty(serverUrls)) return MobiResponse.error("缺少必要参数", null);
        try {
            if("1".equals(status)) {
                boolean statusOk = true;
                List<Map<String, String>> reList = new ArrayList<>();
                // Every server is called even after one fails, so the returned list names every
                // server that refused; an exception on one server stops the loop and returns a
                // generic error.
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
                    String resultMsg = "服务端冻结设备返回结果=" + json;
                    GMJsonResult getResult = JSON.parseObject(json, GMJsonResult.class);
                    // Only errorCode "0" counts; the server message is kept under the
                    // slash-terminated URL.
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
                    // Only this final push decides success once every update was accepted.
                    if("0".equals(getResult2.getErrorCode())) return MobiResponse.success(null);
                    return MobiResponse.error("服务端推送设备状态变更结果失败：" + getResult2.getMessage(), json2);
                } else {
                    // The payload is the list of per-server failures, one map per refusing server.
                    return MobiResponse.error("调用服务端冻结设备失败", reList);
                }
            } else if("0".equals(status)) {
                boolean statusOk = true;
                List<Map<String, String>> reList = new ArrayList<>();
                // Same steps as the "1" branch, with the status "0" sent to every server.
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
                    return MobiResponse.error("服务端推送设备状态变更结果失败：" + getResult2.getMessage(), json2);
                } else {
                    // Same shape as the freeze failure: the payload lists each server that
                    // refused.
                    return MobiResponse.error("调用服务端解冻设备失败", reList);
                }
            }
        } catch (Exception e) {
            // A thrown exception returns only its message; the per-server list and any reply are
            // not included.
            return MobiResponse.error("设备状态变更失败：" + e.getMessage(), null);
        }
        // Reached only when status is neither "1" nor "0"; status "2", for example, returns an
        // error quoting it without any request.
        return MobiResponse.error("设备状态错误：" + status, null);
    }
}
