package com.melrorix.gmsdk.hfService;

import android.content.Context;
import android.util.Base64;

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

/**
 * 功能描述 ：SDK框架对应服务器调用方式
 *
 */
public class GomanServerSdk {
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
            // Every parameter is required. Any null or empty value returns before the SDK is
            // initialised or anything is signed.
            if (isEmpty(systemId) || isEmpty(signRequestNum) || isEmpty(userId) || isEmpty(pin)
                    || isEmpty(fileName) || isEmpty(thirdSystemId)
                    || isEmpty(companyId) || isEmpty(companyName) || isEmpty(operationType)
                    || isEmpty(sealType) || isEmpty(hashData) || isEmpty(localSystemId)
                    || isEmpty(sealCode) || isEmpty(thirdSystemAddress) ) {
                return MobiResponse.error(SealEnum.SDK_NONEDEVICESIGN.getCode(), "缺少必要参数", null);
            }
            //初始化sdk
            HoofooCommonSdk sdk = HoofooCommonSdk.GetInstance();
            // Init must run before VerifyPin and SignData. An HFException from any of them goes to
            // the first catch.
            sdk.Init(context);
            //验证口令
            sdk.VerifyPin(userId, pin);

            //地址补全结尾斜杠
            if (!localSystemId.endsWith("/")) {
                localSystemId = localSystemId + "/";
            }
            //调用签名接口
            byte[] signdata = sdk.SignData((systemId.endsWith("/") ? systemId : (systemId + "/")) + "hftest", userId, pin, sealCode, Base64.decode(hashData, Base64.NO_WRAP));
            //签名结果Base64编码
            String signvalue = Base64.encodeToString(signdata, Base64.NO_WRAP);

            //签章任务集合
            List<Map<String,String>> sealTaskList = new ArrayList<>();
            // One task per call. signDigest carries the caller's base64 digest unchanged, and
            // signValue carries the signature re-encoded with NO_WRAP.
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
            // A reply that is not valid JSON throws and ends in the generic Exception branch, with
            // "F错误信息" in the message.
            GMJsonResult gmJsonResult = JSON.parseObject(sync, GMJsonResult.class);
            List data = gmJsonResult.getData();
            boolean success = gmJsonResult.isSuccess();
            String message = gmJsonResult.getMessage();
            String errorCode = gmJsonResult.getErrorCode();
            // Checked before data, so the server's own errorCode becomes the response code and the
            // raw reply is returned as data.
            if (!success){
                sss="noneDeviceSign-向本地印章系统请求签章文件合成失败："+errorCode+","+message;
                return MobiResponse.error(errorCode, SealEnum.SDK_SIGN_FILE_EXCEPTION.getMessage()+message,sync);
            }
            // An empty list means no file was produced, even though the server reported success.
            if (data.size() == 0) {//文件合成失败
                sss="noneDeviceSign-向本地印章系统请求签章文件合成数据为空："+errorCode+","+message;
                return MobiResponse.error(SealEnum.SDK_SERVER_DATA_EXCEPTION.getCode(), SealEnum.SDK_SERVER_DATA_EXCEPTION.getMessage() + message,sync);

            }
            //获取合成文件
            Map mapResult = (Map) data.get(0);
            // Only the first element is read. A missing "signResult" key throws on toString() and
            // ends in the generic Exception branch.
            String resultAddr = mapResult.get("signResult").toString();
            Map<String, String> signInfo = new HashMap<>();
            signInfo.put("signRequestNum", signRequestNum);
            signInfo.put("signResult", resultAddr);
            return MobiResponse.success(signInfo);
        } catch (HFException e) {
            String sss="noneDeviceSign-H错误信息："+e.getCode()+","+e.getMessage();
            // Only this one HFException code gets its own SealEnum response. Every other code is
            // reported with its code and message inside the text.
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
        String paramsJson = "old createSealTask2:创建签章任务;userId=" + userId + ";pin=" + pin+",signatories="+ JSON.toJSONString(list);
        try {
            if (isEmpty(userId) || isEmpty(pin) || isEmptys(list)) {
                return MobiResponse.error(SealEnum.SDK_CREATESEALTASK.getCode(), "缺少必要参数",null);
            }
            List<Map<String,String>> tempList=new ArrayList();
            //初始化sdk
            HoofooCommonSdk sdk = HoofooCommonSdk.GetInstance();
            sdk.Init(context);
            // Seals are signed and saved one at a time. The first server failure returns an error
            // at once, so earlier seals in the list stay saved on their servers while their
            // results are dropped from the response.
            for (SignSeal signSeal : list) {
                //调用Sdk签名逻辑-----begin
                String systemId = signSeal.getSystemId();
                // The normalised address is used only for SignData and the request URL. The
                // "systemId" request parameter still sends the seal's original getSystemId()
                // value.
                if (!systemId.endsWith("/")) {
                    systemId = systemId + "/";
                }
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
                String sss="createSealTask2-服务端返回信息："+sync;

                GMJsonResult gMJsonResult = JSON.parseObject(sync, GMJsonResult.class);


                //服务端返回失败时直接返回异常
                boolean success = gMJsonResult.isSuccess();
                if (!success){
                    // This error carries no SealEnum code. The raw server reply is embedded in the
                    // message.
                    return MobiResponse.error("服务端返回异常："+sync,null);
                }
                // One entry per seal, in input order. signData holds the base64 signature, not the
                // original data.
                Map<String, String> stringStringMap = new HashMap<>();
                stringStringMap.put("signRequestNum", signSeal.getSignRequestNum());
                stringStringMap.put("signData", signvalue);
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
        String paramsJson = "p7Sign:P7签名接口;userId=" + userId + ";pin=" + pin+";signData="+signData+";sealId="+sealCode+";systemId="+systemId;
        try {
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

            byte[] signdata=null;
            //调用Sdk签名逻辑 PKCS1/P7-----begin
            //APP端需传递signType 1 P1,7 P7签名
            switch (signType) {
                // A null signType makes the switch throw NullPointerException, which the generic
                // catch turns into an SDK_P7SIGN error.
                case "1" : //P1签名-P1:cert 是空的    sealCode:sealid
                    signdata = sdk.P1SignData(systemId + "hftest", userId, pin, sealCode, Base64.decode(signData, Base64.NO_WRAP));

                    break;
                case "7" : //P7签名-P7:cert 是证书   sealid:sealid
                    // The certificate is required only for type "7". Type "1" ignores both
                    // authImgBase64 and attach.
                    if (isEmpty(authImgBase64)) {
                        return MobiResponse.error(SealEnum.SDK_P7SIGN.getCode(), "p7签名缺少签名证书",null);
                    }
                    // A null attach defaults to true, meaning the original data is attached.
                    if(attach==null) {attach=true;}
                    //APP端需传递attach 参数是否用于附带原文 也就是传入原文就填true
                    signdata = sdk.P7SignData(systemId + "hftest", userId, pin, sealCode, Base64.decode(signData, Base64.NO_WRAP), authImgBase64, attach);
                    break;
                // Any value other than "1" or "7" ends here, so signdata is never null when it is
                // encoded below.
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

        String paramsJson = "queryDeviceList:获取设备列表;userId=" + userId;
        // Checked before the try, so these two early returns carry no SealEnum code.
        if (isEmpty(userId) || isEmpty(systemIdList)) {
            return MobiResponse.error("缺少必要参数",null);
        }

        // Declared outside the try so the catch can include the last response received.
        String sync = "";
        try {
            //遍历请求服务端地址获取设备列表，返回第一个成功的结果
            for (String onesystemId : systemIdList) {
                // Each address is normalised on its own, so the list may mix entries with and
                // without a trailing slash.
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
                // Success here is judged by errorCode "0", not isSuccess(). Any other code moves
                // on to the next address. An exception from any address (network or parse) leaves
                // the loop and skips the remaining addresses.
                if ("0".equals(success )) {
                    List data = gmJsonResult.getData();
                    List<Map> mappingList = new ArrayList<>();
                    for (Object object : data) {
                        // Each element is re-parsed from its string form. Only four fields are
                        // copied, and any that are absent become null.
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
            // Reached when no address answered "0", including when the array has no entries.
            return MobiResponse.error("调用服务端获取设备列表失败",null);
        } catch (Exception e) {
            String sss="queryDeviceList-F错误信息-获取设备列表失败："+e.getMessage()+"；"+sync;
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
                // A non-"0" code throws below. The catch then returns "F错误信息：调用服务端获取印章列表失败" with
                // no code.
                if ("0".equals(success)) {
                    List data = gmJsonResult.getData();
                    List<Map> mappingList = new ArrayList<>();
                    for (Object object : data) {
                        JSONObject jsonObject = JSON.parseObject(object.toString());
                        String applyNum = jsonObject.getString("applyNum");//工作流
                        Map result = new HashMap<String, String>();
                        // The server's roleType is returned under the key "authType".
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

        String paramsJson = "resetPin:重置pin;userId="+userId+";pin"+pin;
        try {
            if (isEmpty(userId) || isEmpty(pin)) {
                return MobiResponse.error(SealEnum.SDK_RESETPIN.getCode(), "缺少必要参数",null);
            }
            //初始化sdk
            HoofooCommonSdk sdk = HoofooCommonSdk.GetInstance();
            sdk.Init(context);
            //解锁和重置密码 是第一个参数是用户名 第二个是密码
            sdk.UnblockPIN(userId, pin);
            // Success carries an empty string as data.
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

}
