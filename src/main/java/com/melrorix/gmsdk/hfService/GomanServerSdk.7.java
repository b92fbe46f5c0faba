package com.melrorix.gmsdk.hfService;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.melrorix.gmsdk.common.OkHttpUtils;
import com.melrorix.gmsdk.entity.ChildSeal;
import com.melrorix.gmsdk.entity.GMJsonResult;
import com.melrorix.gmsdk.entity.SynData;
import com.melrorix.gmsdk.response.MobiResponse;
import com.melrorix.gmsdk.response.SealEnum;
import com.melrorix.hoofooCommonSdk.Application;
import com.melrorix.hoofooCommonSdk.HFException;
import com.melrorix.hoofooCommonSdk.HoofooCommonSdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GomanServerSdk {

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
      String deviceStatus = "";
      String et = "synStatus-虎符端获取设备编码：" + resultStatus;
      deviceLoop:
      for (ChildSeal childSeal : childSealList) {
        // 参数验证
        if (isEmptys(childSeal.getSynDataList()) || isEmpty(childSeal.getSystemId())) {
          return MobiResponse.error("缺少必要参数", null);
        }
        // 管控地址拼接
        if (!childSeal.getSystemId().endsWith("/")) {
          childSeal.setSystemId(childSeal.getSystemId() + "/");
        }
        // 查找本设备的状态数据，找到第一条后按其状态冻结或解冻
        for (SynData synData : childSeal.getSynDataList()) {
          String synType = synData.getSynType();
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
              for (ChildSeal childSeal2 : childSealList) {
                String systemId = childSeal2.getSystemId();
                if (!systemId.endsWith("/")) {
                  systemId = systemId + "/";
                }
                if (Integer.parseInt(synData.getStatus()) == 0) {
                  // 解冻
                  hoofooCommonSdk.UnfreezeApplication(systemId + "hftest", userId);
                } else if (Integer.parseInt(synData.getStatus()) == 1) {
                  // 冻结
                  hoofooCommonSdk.FreezeApplication(systemId + "hftest", userId);
                }
              }
              break deviceLoop;
            }
          }
        }
      }
      // 判断是否已冻结，冻结不再执行后续方法
      if (!deviceStatus.equals("1")) {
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
          List<String> allSeal = new ArrayList<>();
          if (num != null) {
            allSeal = Arrays.asList(num);
          }
          for (SynData synData : childSeal2.getSynDataList()) {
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
              authStateMap.put("roleType", Integer.parseInt(synData.getUserType()));
              authStateMap.put("authStatus", Integer.parseInt(synData.getStatus()));
              sealAuthList.add(authStateMap);
              // 放入同步的印章
              sealCodeList.add(synData.getCode());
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
              GMJsonResult urljson =
                  JSON.parseObject(url, GMJsonResult.class);
              List<Map> data = urljson.getData();
              boolean success = urljson.isSuccess();
              String message = urljson.getMessage();
              String errorCode = urljson.getErrorCode();
              String urljsonlog = "synStatus-从服务端拉取授权包返回结果-success：" + success;
              if (success) {
                if (data.size() == 0) {
                  // 本地不存在该印章时，查询自己的授权包
                  if (!allSeal.contains(synData.getCode())) {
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
                  Map map = data.get(0);
                  String keyPackStr = String.valueOf(map.get("keyPack"));
                  String pinStr = String.valueOf(map.get("pin"));
                  Integer inheritType = null;
                  if (map.get("inheritType") != null) {
                    inheritType = Integer.parseInt(String.valueOf(map.get("inheritType")));
                  }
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
                  if (hoofooCommonSdk.ExportPublicKey(
                          childSeal2.getSystemId() + "hftest",
                          userId,
                          synData.getCode(),
                          Boolean.FALSE).length > 0) {
                    continue;
                  }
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
                  String hexString = Integer.toHexString(code);
                  hexString = "0x0" + hexString.toUpperCase();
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
                continue;
              } else {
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
            if (synData.getSynType().equals("1")) {
              Map sealStateMap = new HashMap();
              sealStateMap.put("sealCode", synData.getCode());
              sealStateMap.put("sealStatus", synData.getStatus());
              sealStateList.add(sealStateMap);
            }
          }

          // 向服务端同步印章状态和授权状态
          if (childSeal2.isAllData()) {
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
            if (stateList != null && stateList.size() != 0) {
              Map stateMap = stateList.get(0);
              Object userSeal = stateMap.get("userSealList");
              Object delSeal = stateMap.get("sealCodeList");
              List<String> userSealList = JSON.parseArray(String.valueOf(userSeal), String.class);
              List<String> delSealList = JSON.parseArray(String.valueOf(delSeal), String.class);
              if (!isEmptys(userSealList) || !isEmptys(delSealList)) {
                if (isEmpty(pin)) {
                  SealEnum se = SealEnum.SDK_PIN_PNULL;
                  return MobiResponse.error(se.getCode(), se.getMessage(), null);
                }
                // 删除服务端返回的印章容器
                for (String delCode : delSealList) {
                  hoofooCommonSdk.DeleteContainer(
                      childSeal2.getSystemId() + "hftest", userId, pin, delCode);
                }
                // 本次未同步的印章：删除本地容器并通知服务端取消授权
                for (String userSealCode : userSealList) {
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
    return MobiResponse.success("");
  }
}
