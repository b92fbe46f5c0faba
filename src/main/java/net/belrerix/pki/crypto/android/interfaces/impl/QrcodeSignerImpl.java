package net.belrerix.pki.crypto.android.interfaces.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import net.belrerix.pki.Base64;
import net.belrerix.pki.Certificate;
import net.belrerix.pki.Hash;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.crypto.android.bean.SignDataBean;
import net.belrerix.pki.crypto.android.bean.SignedDataBean;
import net.belrerix.pki.crypto.android.bean.SignedDataRespBean;
import net.belrerix.pki.crypto.android.exceptions.NetworkException;
import net.belrerix.pki.crypto.android.interfaces.QrcodeSignInterface;
import net.belrerix.pki.http.OkHttpManager;
import net.belrerix.pki.device.util.PkiLog;
import net.belrerix.pki.device.util.ScrambleUtils;
import net.belrerix.pki.encoding.Hex;

public class QrcodeSignerImpl implements QrcodeSignInterface{
    /**
     * Shared by the GET for the sign job and the JSON POST of the result.
     */
    public OkHttpManager httpClient;
    /**
     * Set only after a successful parse and used as the "init was called" marker.
     */
    public String qrcodeUrl;
    public String getDataUrl;
    public String getDataAuth;
    /**
     * True only when the getdataauth query value is exactly "1".
     */
    public boolean needAuthCode = false;

    /**
     * Holds the server's sign job; null until requestSignContent parses a response, and reset to
     * null by init.
     */
    public SignDataBean signData;
    public SignedDataBean signedData;
    public SignedDataRespBean submitResponse;

    /**
     * Matched exactly and case-sensitively against the job's signformat; index 0 selects a raw
     * signature, 1 detached CMS and 2 attached CMS.
     */
    public String[] signFormats = new String[]{
            "PKCS1",
            "PKCS7detached",
            "PKCS7attached"
    };
    /**
     * Indices 1 and 2 are compared with the job's lowercased algorithm names and are also reported
     * back as the algorithm used.
     */
    public String[] signAlgs = new String[]{
            "sha1withrsa",
            "sha256withrsa",
            "sm3withsm2"
    };

    public QrcodeSignerImpl(){
        httpClient = new OkHttpManager();
    }

    /**
     * Returns the algorithm id for the certificate's key type if the job offers a matching name,
     * else -1. For example, offered ["SHA256withRSA"] with an RSA certificate gives 4, and with an
     * SM2 certificate gives -1. The whole list is scanned, so the order of names and duplicates do
     * not matter.
     */
    private int selectSignAlgo(Certificate certificate, CertImpl certObj) throws PkiException {
        boolean isSm2 = certObj.isSm2(certificate);
        int signAlgo = -1;
        if(isSm2){
            for(String signalg : signData.getSignalgs()){
                if(signalg.toLowerCase().equals(signAlgs[2])){
                    signAlgo = 25;
                }
            }
        }else{
            for(String signalg : signData.getSignalgs()){
                if(signalg.toLowerCase().equals(signAlgs[1])){
                    signAlgo = 4;
                }
            }
        }
        return signAlgo;
    }

    /**
     * Signs the full buffer in one update; init with the certificate and password is required
     * before signUpdate.
     */
    private byte[] signWithSignatureAdapter(Certificate certificate, String password, SignatureAdapter signObj, int signAlgo, byte[] data) throws PkiException {
        signObj.init(signAlgo, certificate, password);
        signObj.signUpdate(data, 0, data.length);
        return signObj.sign();
    }

    /**
     * Signer slot 0 gets the algorithm; isDetached decides whether the content is left out of the
     * CMS output.
     */
    private byte[] signWithCmsSigner(Certificate certificate, String password, boolean isDetached, SignedDataSignImpl signObj, int signAlgo, byte[] data) throws PkiException {
        signObj.setSignAlgorithm(0, signAlgo);
        signObj.setDetached(isDetached);
        signObj.setSignCertificate(certificate);
        signObj.setIncludeCertOption(2);
        return signObj.sign(password, data, 0, data.length);
    }

    /**
     * Returns 0 on success because any nonzero errcode is thrown as a PkiException carrying the
     * server's errinfo. Network failures are rethrown as PkiException with the same message.
     */
    public int submitSignedData() throws PkiException {
        if(signedData == null){
            throw new PkiException("call signContent first");
        }
        try {
            String resp = httpClient.postJson(signData.getSignsubmiturl(), JSON.toJSONString(signedData));
            submitResponse = JSON.parseObject(resp, SignedDataRespBean.class);
            if(submitResponse == null){
                throw new PkiException("请求数据异常");
            } else if(submitResponse.getErrcode()!=0){
                throw new PkiException(submitResponse.getErrinfo());
            } else {
                return submitResponse.getErrcode();
            }
        } catch (NetworkException e) {
            e.printStackTrace();
            throw new PkiException(e.getMessage());
        }
    }

    /**
     * A null uri is a no-op, so the three fields keep their old values; otherwise both getdataurl
     * and getdataauth must be present or it throws.
     */
    public void parseUri(Uri uri) throws UnsupportedEncodingException, PkiException {
        PkiLog.logInfo("QrcodeSignImpl", "enter parseUri...");
        if(uri != null) {
            PkiLog.logInfo("QrcodeSignImpl", "uri_scheme: " + uri.getScheme());
            PkiLog.logInfo("QrcodeSignImpl", "uri_path: " + uri.getPath());
            PkiLog.logInfo("QrcodeSignImpl", "uri_authority: " + uri.getAuthority());
            PkiLog.logInfo("QrcodeSignImpl", "uri_host: " + uri.getHost());
            PkiLog.logInfo("QrcodeSignImpl", "uri_port: " + uri.getPort());
        }

        if (uri != null) {
            // Cleared first so that values from an earlier QR code cannot survive a parse that
            // fails partway.
            getDataUrl = null;
            getDataAuth = null;
            needAuthCode = false;
            if(!TextUtils.isEmpty(uri.getQueryParameter("getdataurl"))) {
                // Only getdataurl is URL-decoded; getdataauth is stored as given.
                getDataUrl = URLDecoder.decode(uri.getQueryParameter("getdataurl"), "utf8");
            }

            if(!TextUtils.isEmpty(uri.getQueryParameter("apperrurl"))) {
                String apperrurl = URLDecoder.decode(uri.getQueryParameter("apperrurl"), "utf8");
            }

            if(!TextUtils.isEmpty(uri.getQueryParameter("getdataauth"))) {
                getDataAuth = uri.getQueryParameter("getdataauth");
            }

            if(TextUtils.isEmpty(getDataUrl)){
                throw new PkiException("getdataurl is empty");
            }

            if(TextUtils.isEmpty(getDataAuth)){
                throw new PkiException("getdataauth is empty");
            }

            if("1".equals(getDataAuth)){
                needAuthCode = true;
            }
        }
    }

    /**
     * 初始化签名器
     * @param url 二维码内容的URL
     * @throws PkiException 发生错误时抛出
     */
    @Override
    public void init(String url) throws PkiException {
        PkiLog.logInfo("QrcodeSignImpl", "enter init...");
        PkiLog.logInfo("QrcodeSignImpl", "url: " + url);
        if(TextUtils.isEmpty(url)){
            throw new PkiException("url is empty");
        }
        // The prefix check is case-sensitive and runs before Uri parsing.
        if(!url.startsWith("BelrerixSignedForm://")){
            throw new PkiException("url is not start with BelrerixSignedForm://");
        }
        Uri uri = Uri.parse(url);
        try {
            // The session fields are reset only after parseUri succeeds; any failure, including an
            // unknown charset, comes back as a PkiException.
            parseUri(uri);
            qrcodeUrl = url;
            signedData = null;
            signData = null;
        } catch (Exception e) {
            e.printStackTrace();
            throw new PkiException(e.getMessage());
        }
    }

    @Override
    public boolean isNeedAuthCode() throws PkiException {
        PkiLog.logInfo("QrcodeSignImpl", "enter isNeedAuthCode...");
        if(TextUtils.isEmpty(qrcodeUrl)){
            throw new PkiException("call init first");
        }
        return needAuthCode;
    }

    /**
     * 获取待签名内容
     * @param authCode 授权码
     * @throws PkiException 发生错误时抛出
     */
    @Override
    public String requestSignContent(String authCode) throws PkiException {
        PkiLog.logInfo("QrcodeSignImpl", "enter requestSignContent...");
        PkiLog.logInfo("QrcodeSignImpl", "authCode: " + authCode);
        if(TextUtils.isEmpty(qrcodeUrl)){
            throw new PkiException("call init first");
        }
        String reqUrl = getDataUrl;
        if(needAuthCode){
            if(TextUtils.isEmpty(authCode)){
                throw new PkiException("need authCode but authCode is empty");
            }else{
                // Appends the code with "?" or "&" depending on the URL: "base" becomes
                // "base?getdataauthcode=1234", and "base?x=1" becomes
                // "base?x=1&getdataauthcode=1234". The code is inserted without escaping.
                if(!getDataUrl.contains("?")) {
                    reqUrl = String.format("%s?getdataauthcode=%s", getDataUrl, authCode);
                }else{
                    reqUrl = String.format("%s&getdataauthcode=%s", getDataUrl, authCode);
                }
            }
        }
        try {
            String signDataResp = httpClient.get2(reqUrl);
            // signData is assigned before the errcode check, so a job that reports an error still
            // replaces the previous one; signContent rejects it afterwards.
            signData = JSON.parseObject(signDataResp, SignDataBean.class);
            if(signData == null){
                throw new PkiException("数据请求异常");
            }
            //处理错误码
            if (signData.getErrcode() != 0) {
                throw new PkiException(signData.getErrinfo());
            }
            // 解码content
            return new String(Hex.decode(signData.getContent()), signData.getContentcharset());
        } catch (IOException e) {
            throw new PkiException(e.getMessage());
        }
    }

    /**
     * 对内容进行签名
     * @param signCert 签名证书
     * @param strPassword 签名私钥访问口令
     * @throws PkiException 发生错误时抛出
     */
    @Override
    public int signContent(Certificate signCert, String strPassword) throws PkiException {
        PkiLog.logInfo("QrcodeSignImpl", "enter signContent...");
        if (signCert != null) {
            PkiLog.logInfo("QrcodeSignImpl", "cert[pemEncode]: " + signCert.pemEncode());
        }
        PkiLog.logInfo("QrcodeSignImpl", "pin: " + ScrambleUtils.interleaveRandomChars(strPassword));

        SignedDataSignImpl signImpl = new SignedDataSignImpl();
        SignatureAdapter signAdapterImpl = new SignatureAdapter();
        CertImpl certImpl = new CertImpl();

        // Both a missing job and a job carrying an error code block signing.
        if(signData == null || signData.getErrcode() != 0){
            throw new PkiException("call requestSignContent first");
        }

        int signAlgo = selectSignAlgo(signCert, certImpl);
        if(signAlgo == -1){
            throw new PkiException("选择证书与算法不匹配");
        }

        byte[] signatureValue;
        // These decoded bytes are signed and hashed, so contentsha256 describes exactly the data
        // that was signed.
        byte[] contentToSign = Hex.decode(signData.getContent());
        if(signFormats[0].equals(signData.getSignformat())){
            signatureValue = signWithSignatureAdapter(signCert, strPassword, signAdapterImpl, signAlgo, contentToSign);
        }else if(signFormats[1].equals(signData.getSignformat())){
            signatureValue = signWithCmsSigner(signCert, strPassword, true, signImpl, signAlgo, contentToSign);
        }else if(signFormats[2].equals(signData.getSignformat())){
            signatureValue = signWithCmsSigner(signCert, strPassword, false, signImpl, signAlgo, contentToSign);
        }else{
            throw new PkiException("不支持该签名" + signData.getSignformat());
        }
        signedData = new SignedDataBean();
        signedData.setSignatureid(signData.getSignatureid());
        signedData.setSignatureB64(Base64.encode(0, signatureValue));
        // The digest is hex-encoded; the false argument to Hex.encode is passed as given.
        signedData.setContentsha256(Hex.encode(false, Hash.computeHash(16384, contentToSign)));
        // The reported algorithm follows the key type alone, matching the choice made in
        // selectSignAlgo.
        if (certImpl.isSm2(signCert)) {
            signedData.setSignalg(signAlgs[2]);
        }else{
            signedData.setSignalg(signAlgs[1]);
        }
        // Signing and submission happen in one call, so a submit failure throws even though
        // signedData is already set and can be resent with submitSignedData.
        return submitSignedData();
    }
}
