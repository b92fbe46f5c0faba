/*
 * Sends mobile-signing requests to a server as JSON and unwraps the replies. Each endpoint method
 * passes a request bean and a path to postJson. postJson prefixes the shared baseUrl, posts
 * through the shared OkHttpManager, parses the reply envelope and checks its code. It then parses
 * the envelope's string content a second time into the wanted type. setBaseUrl must be called on
 * the singleton before any request, or every call fails with an "address not set" error.
 */
package net.belrerix.pki.mobilesign.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.crypto.android.constant.MobileSignBusinessModel;
import net.belrerix.pki.crypto.android.exceptions.MobileSignException;
import net.belrerix.pki.crypto.android.mobilesign.bean.BaseMobileSignResponse;
import net.belrerix.pki.crypto.android.mobilesign.bean.request.AuthenticationRequest;
import net.belrerix.pki.crypto.android.mobilesign.bean.request.DataParamRequest;
import net.belrerix.pki.crypto.android.mobilesign.bean.request.GetBusinessDataParamRequest;
import net.belrerix.pki.crypto.android.mobilesign.bean.request.PollingBusinessDataRequest;
import net.belrerix.pki.crypto.android.mobilesign.bean.request.SubmitBusinessDataResultRequest;
import net.belrerix.pki.crypto.android.mobilesign.bean.request.UploadCertAndSealParamRequest;
import net.belrerix.pki.crypto.android.mobilesign.bean.response.StringMobileSignResponse;
import net.belrerix.pki.http.OkHttpManager;
import net.belrerix.pki.device.util.ErrorHelper;
import net.belrerix.pki.device.util.PkiLog;

/**
 * 移动签名事务管理类 - 服务端
 */
public class MobileSignManager {
    /**
     * Envelope code that marks success; any other code is turned into a MobileSignException.
     */
    private static final Integer SUCCESS_CODE = 200;
    private static MobileSignManager instance;
    public String baseUrl;
    public OkHttpManager httpClient = new OkHttpManager();

    /**
     * Lazily creates the single shared instance; synchronized so concurrent first calls get the
     * same object.
     */
    public static synchronized MobileSignManager getInstance() {
        if (instance == null)
            instance = new MobileSignManager();
        return instance;
    }

    /**
     * 向服务端发送post请求，并解析请求结果
     */
    public <S, R> S postJson(String url, R body, Class<S> classOfS) throws PkiException {
        if (TextUtils.isEmpty(baseUrl))
            throw ErrorHelper.exceptionWithMessage("地址未设置");

        // The reply body comes back as one string, so the call waits for the whole round trip
        // before parsing.
        String json = httpClient.postJson(baseUrl + url, JSON.toJSONString(body));
        BaseMobileSignResponse mobileSignResponse;
        try {
            // The envelope is always read as StringMobileSignResponse, whatever classOfS is; a
            // malformed body is rethrown as a generic server-data error.
            mobileSignResponse = JSON.parseObject(json, StringMobileSignResponse.class);
        } catch (JSONException e) {
            e.printStackTrace();
            throw ErrorHelper.exceptionWithMessage("服务器请求数据异常。");
        }
        // A non-success reply reports the server message and code joined by a colon, e.g. code 500
        // with message "busy" gives "busy:500".
        if (!SUCCESS_CODE.equals(mobileSignResponse.getCode())) {
            throw new MobileSignException(mobileSignResponse.getCode(),
                    mobileSignResponse.getMessage() + ":" + mobileSignResponse.getCode());
        }

        PkiLog.logDebug("MSSManager", (String) mobileSignResponse.getContent());
        // The content is itself a JSON string. For the void endpoints classOfS is String and the
        // result is dropped, so only the code check matters there.
        return JSON.parseObject((String) mobileSignResponse.getContent(), classOfS);
    }

    /**
     * 获取业务数据相关事务参数
     */
    public MobileSignBusinessModel getBusinessDataParams(GetBusinessDataParamRequest request)
            throws PkiException {
        return postJson("/belrerixMobiSign/mobile/request/getParams", request,
                MobileSignBusinessModel.class);
    }

    /**
     * 轮询业务数据
     */
    public MobileSignBusinessModel pollBusinessData(PollingBusinessDataRequest request) throws PkiException {
        return postJson("/belrerixMobiSign/mobile/request/getData", request,
                MobileSignBusinessModel.class);
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * 提交身份认证项目
     */
    public void submitAuthentication(AuthenticationRequest request) throws PkiException {
        postJson("/belrerixMobiSign/mobile/request/submitAuth", request, String.class);
    }

    /**
     * 提交业务参数
     */
    public void uploadDataParam(DataParamRequest request) throws PkiException {
        postJson("/netcaMobiSign/mobile/request/uploadFileBase64", request, String.class);
    }

    /**
     * 提交业务数据计算结果
     */
    public void submitBusinessDataResult(SubmitBusinessDataResultRequest request) throws PkiException {
        postJson("/belrerixMobiSign/mobile/request/acceptResult", request, String.class);
    }

    /**
     * 上传证书和印章信息
     */
    public void uploadCertAndSealParam(UploadCertAndSealParamRequest request) throws PkiException {
        postJson("/belrerixMobiSign/mobile/request/acceptCertSealResult", request, String.class);
    }
}
