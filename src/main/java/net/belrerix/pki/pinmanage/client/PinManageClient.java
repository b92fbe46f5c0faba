/*
 * An eagerly created singleton client for a PIN management service over HTTP. Each public method
 * fills a request bean, stamps it with a UTC time, joins selected fields in a fixed order and
 * signs that string with SM2. It then hands the bean to request. request posts it as JSON, checks
 * the JWS-wrapped reply, requires code 200 and parses the content field into the response type.
 * setServerUrl must be called first, because request refuses an empty URL. requestSoPin differs:
 * the caller supplies the request time and signature itself.
 */
package net.belrerix.pki.pinmanage.client;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.http.OkHttpManager;
import net.belrerix.pki.device.util.ErrorHelper;
import net.belrerix.pki.device.util.JwsUtils;
import net.belrerix.pki.device.util.PkiLog;
import net.belrerix.pki.device.util.Sm2Signer;
import net.belrerix.pki.crypto.android.pinmanagesystem.bean.SysResponse;
import net.belrerix.pki.crypto.android.pinmanagesystem.bean.request.DeviceRegSoPinRequest;
import net.belrerix.pki.crypto.android.pinmanagesystem.bean.request.DeviceRegUserRequest;
import net.belrerix.pki.crypto.android.pinmanagesystem.bean.request.GetSOPinRandomRequest;
import net.belrerix.pki.crypto.android.pinmanagesystem.bean.request.GetSOPinRequest;
import net.belrerix.pki.crypto.android.pinmanagesystem.bean.response.DeviceRegSoPinResponse;
import net.belrerix.pki.crypto.android.pinmanagesystem.bean.response.DeviceRegUserResponse;
import net.belrerix.pki.crypto.android.pinmanagesystem.bean.response.GetSOPinRandomResponse;
import net.belrerix.pki.crypto.android.pinmanagesystem.bean.response.GetSOPinResponse;

/**
 * 口令管理系统客户端
 */
public class PinManageClient {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static PinManageClient instance = new PinManageClient();
    /**
     * Boxed so that equals can compare it with the response code; a null code simply fails the
     * check.
     */
    private static final Integer SUCCESS_CODE = 200;
    public OkHttpManager httpClient;
    /**
     * Public and empty until setServerUrl is called. The API paths are appended to it directly, so
     * it should not end with a slash.
     */
    public String serverUrl ="";

    private PinManageClient(){
        httpClient = new OkHttpManager();
    }

    /**
     * The raw body first passes through JwsUtils.verifyJwsPayload, and only the string that call
     * returns is parsed. A non-200 code throws with the server's content text. Otherwise the
     * content string is parsed a second time as JSON into clazz.
     */
    private <S, R> S request(String apiPath, R req, Class<S> clazz) throws PkiException {
        if(TextUtils.isEmpty(serverUrl)){
            throw ErrorHelper.exceptionWithMessage("口令管理系统地址未设置");
        }
        String responseJson = httpClient.postJson(serverUrl + apiPath, JSON.toJSONString(req));
        responseJson = JwsUtils.verifyJwsPayload(responseJson);
        SysResponse sysResponse = null;
        try {
            sysResponse = JSON.parseObject(responseJson, SysResponse.class);
        } catch (JSONException e) {
            e.printStackTrace();
            throw ErrorHelper.exceptionWithMessage("服务器请求数据异常。");
        }
        if (!SUCCESS_CODE.equals(sysResponse.getCode())) {
            throw ErrorHelper.exceptionWithMessage("请求异常，服务器错误信息"+sysResponse.getContent());
        }
        String content = sysResponse.getContent();
        PkiLog.logDebug("PinManageSystem", content);
        return JSON.parseObject(content, clazz);
    }


    /**
     * Signs the string's bytes in the platform default encoding and returns the signature as
     * Base64 on one line.
     */
    private String signWithSM2PrivateKey(String dataToSign,String sm2PrivateKey) throws PkiException {
        PkiLog.logInfo("PinManageSystem","enter signWithSM2PrivateKey...");
        PkiLog.logInfo("PinManageSystem","dataToSign: " + dataToSign);
        byte[] dataToSignBytes = dataToSign.getBytes();
        byte[] signedData = Sm2Signer.signWithTempKey(sm2PrivateKey,dataToSignBytes);
        String signedDataBase64 = Base64.encodeToString(signedData, Base64.NO_WRAP);
        return signedDataBase64;
    }

    public static PinManageClient getInstance() {
        return instance;
    }

    /**
     * The calendar and the formatter are both set to UTC, so the literal Z matches the real zone.
     * The output is 14 date-time digits, a dot, three millisecond digits and Z.
     */
    public String createRequestTime(){
        //生成的日期后面是加Z的，标识0时区时间
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss.SSS'Z'");
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(c.getTime());
    }

    /**
     * 注册so口令
     * @param deviceType 设备类型
     * @param deviceSn 设备唯一标识
     * @param encSoPin 密文的so口令
     * @param sm2Key 随机数
     */
    public DeviceRegSoPinResponse requestRegSoPin(Integer deviceType,String deviceSn,String encSoPin,String sm2Key) throws PkiException {
        DeviceRegSoPinRequest req = new DeviceRegSoPinRequest();
        req.setDeviceType(deviceType);
        req.setDeviceSN(deviceSn);
        req.setEncryptedSoPin(encSoPin);
        req.setRand(sm2Key);
        req.setRequestTime(createRequestTime());
        // The signed text is a plain concatenation with no separators, in the order type, SN,
        // encrypted PIN, random value, time. Reordering or adding fields changes the signature. A
        // null field is appended as the text "null".
        StringBuilder sb= new StringBuilder();
        sb.append(req.getDeviceType());
        sb.append(req.getDeviceSN());
        sb.append(req.getEncryptedSoPin());
        sb.append(req.getRand());
        sb.append(req.getRequestTime());
        PkiLog.logDebug("PinManageSystem","requestRegSoPin 信息" + sb.toString());
        req.setSignature(signWithSM2PrivateKey(sb.toString(),"SM2_PRIVATE_KEY_PLACEHOLDER"));
        DeviceRegSoPinResponse res = request("/api/regsopin",req, DeviceRegSoPinResponse.class);
        return res;
    }

    /**
     * 注册用户
     * @param appId 应用标识
     * @param phone 手机号
     * @param deviceType 设备类型
     * @param deviceSn 设备唯一标识
     */
    public DeviceRegUserResponse requestRegUser(String appId,String phone,Integer deviceType,String deviceSn) throws PkiException {
        DeviceRegUserRequest req = new DeviceRegUserRequest();
        req.setAppId(appId);
        req.setDeviceSN(deviceSn);
        req.setPhone(phone);
        req.setDeviceType(deviceType);
        req.setRequestTime(createRequestTime());
        StringBuilder sb= new StringBuilder();
        sb.append(appId);
        // A null phone is signed as an empty string, while the request bean keeps the null set
        // above.
        if(phone == null){
            phone = "";
        }
        sb.append(phone);
        sb.append(req.getDeviceType());
        sb.append(req.getDeviceSN());
        sb.append(req.getRequestTime());
        PkiLog.logDebug("PinManageSystem","requestRegUser 信息" + sb.toString());
        req.setSignature(signWithSM2PrivateKey(sb.toString(),"SM2_PRIVATE_KEY_PLACEHOLDER"));
        DeviceRegUserResponse res = request("/api/reguser_v2",req, DeviceRegUserResponse.class);
        // On top of request's checks, a reply missing the encrypted certificate or the random
        // value is rejected.
        if(res == null || TextUtils.isEmpty(res.getEncCert()) || TextUtils.isEmpty(res.getRand())){
            throw ErrorHelper.exceptionWithMessage("响应数据格式有误");
        }
        return res;
    }

    /**
     * 用于so获取口令前请求随机数
     */
    public GetSOPinRandomResponse requestSoPinRandom(Integer deviceType,String deviceSn) throws PkiException {
        GetSOPinRandomRequest req = new GetSOPinRandomRequest();
        req.setDeviceSN(deviceSn);
        req.setDeviceType(deviceType);
        req.setRequestTime(createRequestTime());
        StringBuilder sb= new StringBuilder();
        // Only type, SN and time are signed here, in that order.
        sb.append(req.getDeviceType());
        sb.append(req.getDeviceSN());
        sb.append(req.getRequestTime());
        req.setSignature(signWithSM2PrivateKey(sb.toString(),"SM2_PRIVATE_KEY_PLACEHOLDER"));
        GetSOPinRandomResponse res = request("/api/auth",req, GetSOPinRandomResponse.class);
        // A reply without a random value is rejected rather than returned.
        if(res == null || TextUtils.isEmpty(res.getRand())){
            throw ErrorHelper.exceptionWithMessage("响应数据格式有误");
        }
        return res;
    }

    /**
     * so获取口令
     * @param deviceType 设备类型
     * @param deviceSn 设备唯一标识
     * @param pubKey 公钥
     * @param rand 随机数
     * @param requestTime 请求时间
     * @param isHash 是否哈希
     * @param salt 盐值
     * @param signature 签名
     */
    public GetSOPinResponse requestSoPin(Integer deviceType,String deviceSn,String pubKey,String rand,String requestTime,boolean isHash, String salt,String signature) throws PkiException {
        // Nothing is signed or validated here. The caller's time and signature are sent as given,
        // with isHash turned into 1 or 0.
        GetSOPinRequest req = new GetSOPinRequest();
        req.setDeviceType(deviceType);
        req.setDeviceSN(deviceSn);
        req.setPubkey(pubKey);
        req.setIsHash(isHash ? 1 : 0);
        req.setSalt(salt);
        req.setRand(rand);
        req.setRequestTime(requestTime);
        req.setSignature(signature);
        GetSOPinResponse res = request("/api/getsopin_v2",req, GetSOPinResponse.class);
        return res;
    }

    /**
     * Stored as given with no check; an empty value makes every later request throw.
     */
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
