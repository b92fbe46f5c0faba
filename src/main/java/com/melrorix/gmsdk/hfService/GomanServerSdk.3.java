package com.melrorix.gmsdk.hfService;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.melrorix.gmsdk.common.OkHttpUtils;
import com.melrorix.gmsdk.entity.GMJsonResult;
import com.melrorix.gmsdk.request.TakeoverSealP10;
import com.melrorix.gmsdk.response.MobiResponse;
import com.melrorix.gmsdk.response.SealEnum;
import com.melrorix.hoofooCommonSdk.Application;
import com.melrorix.hoofooCommonSdk.HFException;
import com.melrorix.hoofooCommonSdk.HoofooCommonSdk;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each public method calls Init with the given Context on the shared HoofooCommonSdk instance
 * before use, and reports any failure as a MobiResponse error carrying a SealEnum code.
 * HFException messages are prefixed "H" and include the SDK code; other exceptions are prefixed
 * "F".
 */
public class GomanServerSdk {


    /***
     * 枚举用户
     */
    public MobiResponse enumApplication(Context mContext) {
        try {
            HoofooCommonSdk sdk = HoofooCommonSdk.GetInstance();
            sdk.Init(mContext);
            Application[] application = sdk.EnumApplication();
            List<Object> data = new ArrayList<>();
            // Output shape is [{appName, containerNames: [{containerName}]}], one entry per
            // application.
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
        String logInfo = "genSealP10:生成印章p10;userId=" + userId + ";systemId=" + systemDir + ";pin=" + pin + ";dn=" + dn + ";applyNum=" + applyNum;
        // Each required argument is checked before the SDK is touched; an empty one returns an
        // error without calling the SDK.
        if (isEmpty(userId) || isEmpty(systemDir) || isEmpty(pin) || isEmpty(dn) || isEmpty(applyNum)) {
            return MobiResponse.error(SealEnum.SDK_GENSEALP10.getCode(), "缺少必要参数", null);
        }
        try {
            // With the slash appended, "/a/b" becomes "/a/b/hftest" rather than "/a/bhftest".
            if (!systemDir.endsWith("/")) systemDir += "/";
            HoofooCommonSdk instance = HoofooCommonSdk.GetInstance();
            instance.Init(mContext);

            //当前手机USBKEY 是否已插入该应用  判断是否需要初始化pin
            Application[] application = instance.EnumApplication();
            // The PIN is verified only when an application named userId already exists. Otherwise
            // the pin goes straight to CreateContainerAndGenP10.
            boolean flag=false;
            for (Application app : application) {
                if (app.appName.equals(userId)){
                    flag=true;
                }
            }
            if (flag){
                instance.VerifyPin(userId, pin);//使用pin 登录
            }

            String s1 = instance.CreateContainerAndGenP10(systemDir + "hftest", userId, pin, applyNum, dn);//创建容器 生成p10
            String logInfo2 = "genSealP10-创建容器：" + s1;
            return MobiResponse.success(s1);
        } catch (HFException e) {
            String logInfo1 = "genSealP10-H错误信息：" + e.getCode() + "," + e.getMessage();
            // This SDK code gets its own SealEnum entry, and the same mapping appears in the other
            // methods.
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
        String logInfo = "genTakeoverSealP10:法代印章超级管理权限接管，生成印章接管P10数据包;userId=" + userId + ";systemId=" + systemId + ";pin=" + pin;
        // The same check also requires a non-empty takeover list.
        if (isEmpty(userId) || isEmpty(systemId) || isEmptys(takeoverSealP10s) || isEmpty(pin)) {
            return MobiResponse.error(SealEnum.SDK_GENTAKEOVERSEALP10.getCode(), "缺少必要参数", null);
        }
        try {
            if (!systemId.endsWith("/")) systemId += "/";

            HoofooCommonSdk instance = HoofooCommonSdk.GetInstance();
            instance.Init(mContext);

            // Items are updated in place and the caller's own list is returned. If a later item
            // throws, earlier items keep their new P10 but the call returns an error.
            for (TakeoverSealP10 item : takeoverSealP10s) {
                String s1 = instance.CreateContainerAndGenP10(systemId + "hftest", userId, pin, item.getApplyNum(), item.getDn());//创建容器 生成p10
                String logInfo3 = "genTakeoverSealP10-p10=" + s1;
                item.setP10(s1);
                item.setApplyNum(item.getApplyNum());
            }
            return MobiResponse.success(takeoverSealP10s);

        } catch (HFException e) {
            String logInfo2 = "genTakeoverSealP10-H错误信息：" + e.getCode() + "," + e.getMessage();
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
        // Holds the most recent server reply so the generic catch can log it.
        String sync="";
        try {
            List<Object> data = new ArrayList<>();
            HoofooCommonSdk sdk = HoofooCommonSdk.GetInstance();
            sdk.Init(mContext);
            String deviceId = sdk.GetDeviceFingerPrint();
            // Servers are queried in array order and their data lists are concatenated. The first
            // reply whose errorCode is not "0" stops the loop and returns the raw body, discarding
            // data already gathered.
            for (String server :serverUrls) {
                if (!server.endsWith("/")) {
                    server += "/";
                }
                 // timeStamp is the current time in epoch milliseconds.
                 sync = OkHttpUtils.builder()
                        .url(server + "pro-api/se/seal/querySealCodeByDeviceId")//基础网址+接口
                        .addParam("deviceId",deviceId)
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .addHeader("timeStamp", new Date().getTime())
                        .post(true)
                        .sync();
                String logInfo = "getCurrentSealcodeAndPubkey-sync=" + sync;
                // A null or non-JSON reply throws here and is reported through the generic catch.
                GMJsonResult response = JSON.parseObject(sync, GMJsonResult.class);
                if (!"0".equals(response.getErrorCode())){
                    return MobiResponse.error("服务端请求失败", sync);
                }
                data.addAll(response.getData());
            }
            return MobiResponse.success(data);
        } catch (HFException e) {
            String logInfo = "getCurrentSealcodeAndPubkey-H错误信息：" + e.getMessage();
            return MobiResponse.error(SealEnum.SDK_GETCURRENTSEALCODEANDPUBKEY.getCode(), "H错误信息：" + e.getCode() + ";" + e.getMessage(), null);
        } catch (Exception e) {
            String logInfo = "getCurrentSealcodeAndPubkey-F错误信息：" + e.getMessage()+"；"+sync;
            return MobiResponse.error(SealEnum.SDK_GETCURRENTSEALCODEANDPUBKEY.getCode(), "F错误信息：" + e.getMessage(), "sync");
        }
    }

    /***
     * 获取 编码唯一识别
     */
    public MobiResponse getDeviceFingerPrint(Context mContext) {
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
        try {
            String logInfo = "getUserContainer:根据用户ID判断是否有当前用户应用;userId=" + userId;
            HoofooCommonSdk sdk = HoofooCommonSdk.GetInstance();
            sdk.Init(mContext);
            String deviceFingerPrint = sdk.GetDeviceFingerPrint();
            // The result is not used. The response depends only on whether this call throws, and
            // on success it echoes userId rather than any container data.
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
        String logInfo = "new createSealTask:创建签章任务;userId=" + userId + ";pin=" + pin + ";signRequestNum=" + signRequestNum + ";systemId=" + systemId + ",signatories=" + JSON.toJSONString(signatories);
        // localUrl and signRequestNum are optional; all other listed arguments are required.
        if (isEmpty(userId) || isEmpty(pin) || isEmptys(signatories) || isEmpty(systemId)) {
            return MobiResponse.error(SealEnum.SDK_CREATESEALTASK.getCode(), "缺少必要参数", null);
        }
        try {
            List<Object> data = new ArrayList<>();
            HoofooCommonSdk sdk = HoofooCommonSdk.GetInstance();
            sdk.Init(mContext);
            // A wrong PIN fails here as HFException, which never reaches the old-flow fallback.
            sdk.VerifyPin(userId, pin);//使用pin 登录
            // The same systemId is both the key directory prefix for "hftest" and the base URL of
            // the server call, and it is sent with the trailing slash as the systemId parameter.
            if (!systemId.endsWith("/")) systemId += "/";//目录补全 /
            List<Map<String, Object>> sealTaskList = new ArrayList<>();
            for (SignSeal item : signatories) {
                String logInfo2 = "createSealTask-systemId=" + systemId;
                // staySignData must be Base64; malformed input throws IllegalArgumentException,
                // which triggers the old-flow fallback. The signature is returned Base64 without
                // line breaks.
                String s3 = Base64.encodeToString(sdk.SignData(systemId + "hftest", userId, pin, item.getSealId(),
                        Base64.decode(item.getStaySignData(), Base64.NO_WRAP)), Base64.NO_WRAP);//签名值

                // The server receives sealCode, signValue and signDigest, while the caller
                // receives signRequestNum, signData, sealId and staySignData for the same item.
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
            // This throws on purpose so the generic catch runs the older flow. By this point every
            // item has already been signed by the key.
            if (!gmJsonResult.isSuccess()) {
                String logInfo3 = "createSealTask-创建签章任务失败服务端返回信息：" + sync;
                throw new RuntimeException("创建签章任务失败；服务端异常 向上兼容；跳过错误信息");
            }

            // localUrl is used exactly as given, so it must end with "/" to form a valid URL. It
            // can only equal systemId, which now ends in "/", if it also ends in "/"; otherwise
            // the same server is posted to twice.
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
            String nowLogInfo = "createSealTask-本地印章服务系统服务端返回信息：" + Nowsync;
            GMJsonResult nowGmJsonResult = JSON.parseObject(Nowsync, GMJsonResult.class);
            if (!nowGmJsonResult.isSuccess()) {
                String logInfo3 = "createSealTask-本地印章服务系统返回信息异常：" + Nowsync;
                throw new RuntimeException("创建签章任务失败；本地印章服务系统返回信息异常 向上兼容；跳过错误信息");
            }
            return MobiResponse.success(data);

        } catch (HFException e) {
            String logInfo2 = "createSealTask-H错误信息：" + e.getMessage();
            if (e.getCode() == 167772206){
                return MobiResponse.error(SealEnum.SDK_APP_PNULL.getCode(), SealEnum.SDK_APP_PNULL.getMessage(), null);
            }
            return MobiResponse.error(SealEnum.SDK_CREATESEALTASK.getCode(), "H错误信息：" + e.getCode() + ";" + e.getMessage(), null);
        } catch (Exception e) {
            String logInfo2 = "createSealTask-F错误信息：" + e.getMessage()+"; 开始向上兼容 执行旧版流程";
            for (SignSeal signatory : signatories) {
                signatory.setSignRequestNum(signRequestNum);
                signatory.setSystemId(systemId);
            }
            return oldCreateSealTask(mContext,userId, pin, signatories);
        }
    }


}
