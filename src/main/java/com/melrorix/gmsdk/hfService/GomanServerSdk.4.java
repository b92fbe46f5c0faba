package com.melrorix.gmsdk.hfService;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.melrorix.gmsdk.common.OkHttpUtils;
import com.melrorix.gmsdk.entity.GMJsonResult;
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

/**
 * Runs two seal operations against the seal server through HoofooCommonSdk. Both methods report
 * every outcome, including exceptions, as a MobiResponse and never throw to the caller.
 */
public class GomanServerSdk {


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
        // Declared outside the try so the generic handler can return the last server response
        // body. It stays "" if the failure comes before any request.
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
        try {
            //入参非空判断
            if (isEmpty(authorizerId) || isEmpty(serverAddr) || isEmpty(pin) || isEmpty(sealCodes) || isEmpty(authorizer_phone)
                    || isEmpty(authorizerName) || isEmpty(cptCode)) {
                // Every argument is checked before SDK init, PIN check or any network call, so
                // missing input never reaches the server.
                return MobiResponse.error(SealEnum.SDK_NEWSELFAUTHPACK.getCode(), "缺少必要参数", null);
            }
            //非/链接改为/
            String ssystemid = serverAddr;
            // Ensures exactly one separator before the relative paths, so both "x" and "x/" become
            // "x/pro-api/...".
            if (!ssystemid.endsWith("/")) {
                ssystemid = ssystemid + "/";
            }
            //sdk初始化
            HoofooCommonSdk hoofoo = HoofooCommonSdk.GetInstance();
            // Init must precede VerifyPin and the key calls. Any HFException from here on is
            // mapped by the first catch below.
            hoofoo.Init(context);
            //验证PIN码
            hoofoo.VerifyPin(authorizerId, pin);
            //判断哪种授权
            // 印章普通管理权限授权
            if ("1".equals(cptCode)) {
                // This pre-check must pass before a key pack is created, so no authorization
                // package exists unless the server first accepts it.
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
                // Only the exact string "0" counts as success; a null errorCode also aborts. The
                // thrown message and the stored result reach the generic handler.
                if (!"0".equals(errorCode)) throw new RuntimeException("调用服务端-查看申请结果失败");
                // The new authorization reuses the authorizer key's validity window, passing
                // expiredNotBefore and expiredNotAfter unchanged to CreateKeyAuth.
                KeyAttributes atrule = hoofoo.GetKeyAttribute(ssystemid + "hftest", authorizerId, pin, sealCodes);
                long nbf = atrule.expiredNotBefore;
                long naf = atrule.expiredNotAfter;
                // A 36-character UUID string minus its four hyphens gives a 32-character hex code.
                // It is sent to the server as "pin" together with the key pack it protects.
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
                // Overwritten so the error path reports the response of the step that failed.
                result = s3;

                String s2_2 = "newSelfAuthpack-印章普通管理权限授权-返回结果" + result;
                GMJsonResult gmJsonResult_2 = JSON.parseObject(result, GMJsonResult.class);
                String errorCode_2 = gmJsonResult_2.getErrorCode();
                if (!"0".equals(errorCode_2)) throw new RuntimeException("服务端-印章普通管理权限授权失败");
            }
            // 印章盖章员授权
            else if ("2".equals(cptCode)) {
                // This branch uses other endpoints and names the authorizer parameter
                // "authorizerId" instead of "authId", and sends no companyId. Keep each branch
                // matched to its own endpoint.
                String s1 = OkHttpUtils.builder().url(ssystemid + "pro-api/se/sealAuth/checkPermission")
                        .addParam("authorizerId", authorizerId)//授权人账号
                        .addParam("sealCode", sealCodes)//印章编码
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .addHeader("timeStamp", new Date().getTime()).post(true).sync();
                result = s1;
                String s2 = "newSelfAuthpack-印章盖章员授权申请-返回结果" + result;
                GMJsonResult gmJsonResult = JSON.parseObject(result, GMJsonResult.class);
                String errorCode = gmJsonResult.getErrorCode();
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

            // Also reached when cptCode is neither "1" nor "2", in which case no request is made.
            return MobiResponse.success(null);


        } catch (HFException e) {
            String buff1 = "newSelfAuthpack-H错误信息：" + e.getCode() + "," + e.getMessage();
            // This one HFException code is reported as SDK_APP_PNULL. All other codes return the
            // SDK code together with the raw code and message.
            if (167772206 == e.getCode()) {

                return MobiResponse.error(SealEnum.SDK_APP_PNULL.getCode(), SealEnum.SDK_APP_PNULL.getMessage(), null);
            }
            return MobiResponse.error(SealEnum.SDK_NEWSELFAUTHPACK.getCode(), "H错误信息：" + e.getCode() + ";" + e.getMessage(), null);

        } catch (Exception e) {
            String buff1 = "newSelfAuthpack-F错误信息：" + e.getMessage() + ";" + result;
            // Carries the last server body as data so the caller can see the server's own error
            // detail.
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

        // The flow runs in order: create a sign task, sign each pending digest locally, submit the
        // signatures, then push the result. Any non-success step returns at once.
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
                return MobiResponse.error(SealEnum.SDK_NONEDEVICESIGN.getCode(), "缺少必要参数", null);
            }

            //sdk初始化
            HoofooCommonSdk hoofoo = HoofooCommonSdk.GetInstance();
            // Init and PIN check come after the empty-argument check, as in newSelfAuthpack.
            hoofoo.Init(context);
            //验证PIN码
            hoofoo.VerifyPin(userId, pin);

            //非/链接改为/
            String ssystemid = serverUrl;
            if (!ssystemid.endsWith("/")) {
                ssystemid = ssystemid + "/";
            }
            //非/链接改为/
            String sessystemid = serverAddr;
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
            List data = gmJsonResult.getData();
            boolean success = gmJsonResult.isSuccess();
            String message = gmJsonResult.getMessage();
            String errorCode = gmJsonResult.getErrorCode();

            if (success) {
                // A success flag with an empty data list is reported as a server data error, not
                // as success.
                if (data.size() != 0) {
                    // Only the first data element is read. staySignData is parsed as a JSON array
                    // of Base64 digest strings.
                    Map data1 = (Map) data.get(0);
                    List ss = JSON.parseArray(String.valueOf(data1.get("staySignData")), String.class);
                    // The server-issued request number drives the sign call, while the push step
                    // sends the caller's signRequestNum.
                    String sss = String.valueOf(data1.get("signRequestNum"));
                    //赋值印章信息
                    List sealTaskList = new ArrayList();
                    for (Object o : ss) {
                        String a = (String) o;
                        // The digest is decoded, signed with the user's key and encoded again,
                        // both without line wraps. The original Base64 digest goes back unchanged
                        // as signDigest so each signature stays paired with its digest. The list
                        // keeps the order of staySignData, and an empty array yields an empty
                        // list.
                        String signValue = Base64.encodeToString(hoofoo.SignData(sessystemid + "hftest", userId, pin, sealCodes, Base64.decode(a, Base64.NO_WRAP)), Base64.NO_WRAP);
                        //组装印章信息
                        Map d1 = new HashMap();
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
                    data = gmJsonResult.getData();
                    boolean success1 = gmJsonResult.isSuccess();
                    message = gmJsonResult.getMessage();
                    errorCode = gmJsonResult.getErrorCode();

                    if (success1) {
                        if (data.size() != 0) {
                            Map data1_ = (Map) data.get(0);
                            // Both keys must be present; a missing one throws and ends in the
                            // generic handler with empty data.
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
                            boolean success2 = gmJsonResult.isSuccess();
                            message = gmJsonResult.getMessage();
                            errorCode = gmJsonResult.getErrorCode();
                            if (success2) {
                                Map sd_1 = new HashMap();
                                sd_1.put("signRequestNum", signRequestNum);
                                //返回签章结果
                                sd_1.put("signResult", a);
                                // The caller's own signRequestNum is returned, not the
                                // server-issued one.
                                return MobiResponse.success(sd_1);
                            } else {
                                // Server-side failures pass the server's errorCode through instead
                                // of an SDK code, with the raw response as data.
                                return MobiResponse.error(errorCode, SealEnum.SDK_SIGN_VALUE_EXCEPTION.getMessage() + message, result2);
                            }

                        } else {
                            return MobiResponse.error(SealEnum.SDK_SERVER_DATA_EXCEPTION.getCode(), SealEnum.SDK_SERVER_DATA_EXCEPTION.getMessage() + message, result3);

                        }

                    } else {
                        return MobiResponse.error(errorCode, SealEnum.SDK_SIGN_FILE_EXCEPTION.getMessage() + message, result3);
                    }
                } else {
                    return MobiResponse.error(SealEnum.SDK_SERVER_DATA_EXCEPTION.getCode(), SealEnum.SDK_SERVER_DATA_EXCEPTION.getMessage() + message, result);

                }
            } else {
                return MobiResponse.error(errorCode, SealEnum.SDK_SAVE_SIGN_EXCEPTION.getMessage() + message, result);
            }
        } catch (HFException e) {
            // Same code mapping as in newSelfAuthpack.
            if (167772206 == e.getCode()) {
                return MobiResponse.error(SealEnum.SDK_APP_PNULL.getCode(), SealEnum.SDK_APP_PNULL.getMessage(), null);
            }
            return MobiResponse.error(SealEnum.SDK_NONEDEVICESIGN.getCode(), "H错误信息" + e.getCode() + ";" + e.getMessage(), null);
        } catch (Exception e) {
            // Unlike newSelfAuthpack, no server body is attached here; data is always "".
            return MobiResponse.error(SealEnum.SDK_NONEDEVICESIGN.getCode(), "F错误信息：" + e.getMessage(), "");
        }

    }


}
