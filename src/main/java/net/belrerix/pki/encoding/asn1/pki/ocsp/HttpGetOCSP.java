/*
 * Queries an OCSP responder over HTTP for the status of one certificate and keeps the validated
 * response for the getters. Callers first set the issuer, the target (a certificate or a serial
 * number) and the hash algorithm, then call getCertStatus. That method either reuses a Base64
 * request embedded as the URL's last path segment and fetches it by GET, or builds a new request
 * with a nonce and sends it by POST. The response then goes through a fixed chain of checks:
 * status, type, signature, responder certificate, nonce, producedAt time and a matching CertID.
 * These checks share the fields certId, nonce, hasNonce and now, which are set earlier in the same
 * call. Results are stored only after every check passes.
 */
package net.belrerix.pki.encoding.asn1.pki.ocsp;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.RevokeInfo;
import net.belrerix.pki.encoding.Base64;
import net.belrerix.pki.encoding.Hex;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.BasicConstraintsExtension;
import net.belrerix.pki.encoding.asn1.pki.Extension;
import net.belrerix.pki.encoding.asn1.pki.Extensions;
import net.belrerix.pki.encoding.asn1.pki.Hashable;
import net.belrerix.pki.encoding.asn1.pki.IHttp;
import net.belrerix.pki.encoding.asn1.pki.JCEHasher;
import net.belrerix.pki.encoding.asn1.pki.JCESecureRandomGenerator;
import net.belrerix.pki.encoding.asn1.pki.JCEVerifier;
import net.belrerix.pki.encoding.asn1.pki.OctetStringExtension;
import net.belrerix.pki.encoding.asn1.pki.SecureRandomGenerator;
import net.belrerix.pki.encoding.asn1.pki.SimpleHttp;
import net.belrerix.pki.encoding.asn1.pki.Verifible;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

/**
 * 使用http方式从ocsp服务器获取证书状态，即发送http请求，该请求包含ocsp请求数据，获取ocsp服务器返回的ocsp响应数据<br>
 * 用法：<br>
 * <pre><blockquote>
 * X509Certificate cert=new X509Certificate(certInput)
 * X509Certificate issuerCert=new X509Certificate(issuerCertInput)
 * HttpGetOCSP httpGetOCSP=new HttpGetOCSP();
 * httpGetOCSP.setCert(cert);
 * httpGetOCSP.setIssuerCert(issuerCert);
 * httpGetOCSP.setHashAlgorithm(hashAlgorithm);
 * int status=httpGetOCSP.getCertStatus("http://localhost/ocspserver");
 * 
 * //处理返回逻辑
 * switch(status){
 *  case 0://good
 *     Date producedAt=httpGetOCSP.getProducedAt();
 *     System.out.println(producedAt);
 *     break;
 *  case 1://revoked
 *     RevokeInfo revokeInfo=httpGetOCSP.getRevokeInfo();
 *     System.out.println(revokeInfo);
 *     break;
 *  default:// unknown
 *     break;
 * }
 * </pre></blockquote>
 */
public final class HttpGetOCSP {
    private SecureRandomGenerator randGenerator;
    private int nonceLength;
    private X509Certificate issuerCert;
    private X509Certificate cert;
    private byte[] serialNumber;
    private X509Certificate trustOCSPCert;
    private AlgorithmIdentifier hashAlgorithm;
    private Hashable hasher;
    private Verifible verifier;
    private IHttp http;
    
    /**
     * True when the request that was sent carries a nonce; checkNonce uses it to reject a response
     * nonce that was never asked for.
     */
    private boolean hasNonce;
    /**
     * CertID of the current query, set by createOCSPRequest or checkOCSPRequest and used to pick
     * the matching SingleResponse out of the response.
     */
    private CertID certId;
    private byte[] nonce;
    private X509Certificate ocspCert;
    /**
     * Time at which the response arrived, captured in getCertStatus; the time checks read it, so
     * it must be set before they run.
     */
    private Date now;
    private Date producedAt;
    /**
     * Tolerance in seconds, multiplied by 1000 wherever it is added to or subtracted from
     * millisecond timestamps.
     */
    private long timeTolerance;
    private SingleResponse singleResponse;
    private OCSPResponse resp;
    private boolean verifyTime;
    
    /**
     * 创建一个HttpGetOCSP,此时有关变量定义如下：<br>
     * issuerCert=null,<br>
     * cert=null,<br>
     * serialNumber=null,<br>
     * nonceLength=32,<br>
     * trustOCSPCert=null,<br>
     * hashAlgorithm=null,<br>
     * hasher=JCEHasher,<br>
     * verifier=JCEVerifier,<br>
     * http=SimpleHttp,<br>
     * randGenerator=JCESecureRandomGenerator.<br>
     */
    public HttpGetOCSP() {
        randGenerator=JCESecureRandomGenerator.getInstance();
        nonceLength=32;
        issuerCert=null;
        cert=null;
        serialNumber=null;
        trustOCSPCert=null;
        hashAlgorithm=null;
        hasher=new JCEHasher();
        verifier=new JCEVerifier();
        http=new SimpleHttp();
        
        
        hasNonce=true;
        certId=null;
        ocspCert=null;
        now=null;
        producedAt=null;
        timeTolerance=600;
        singleResponse=null;
        resp=null;
        verifyTime=true;
    }
    /**
     * A response with no extensions, or with no nonce extension, is accepted as it is. Only a
     * nonce present in the response is checked, byte for byte, against the one createOCSPRequest
     * generated under the same OID.
     */
    private void checkNonce(BasicOCSPResponse basicOCSPResp) throws PkiException{
        Extensions exts=basicOCSPResp.getExtensions();
        if(exts==null){
            return;
        }
        Extension ext=exts.get("1.3.6.1.5.5.7.48.1.2"); //$NON-NLS-1$
        if(ext==null){
            return;
        }
        if(!hasNonce){
            throw new PkiException("ocsp req no nonce,but resp has nonce"); //$NON-NLS-1$
        }
        OctetStringExtension octs=(OctetStringExtension)ext.getExtensionObject();
        if(!Arrays.equals(nonce,octs.getValue())){
            throw new PkiException("ocsp nonce mismatch"); //$NON-NLS-1$
        }
    }
    private void checkOCSPCertValidity(X509Certificate cert) throws PkiException {
        if(!verifyTime){
            return ;
        }
        // Example: with now at 12:00:00 and the default 600 s, coldDate is 11:50:00 and hotDate is
        // 12:10:00, so a notBefore of 12:05:00 still passes and one of 12:15:00 does not.
        Date coldDate=new Date(now.getTime()-timeTolerance*1000);
        Date hotDate=new Date(now.getTime()+timeTolerance*1000);
        Date v=cert.getNotBefore();
        if(v.after(hotDate)){
            throw new PkiException("ocsp cert not yet valid"); //$NON-NLS-1$
        }
        v=cert.getNotAfter();
        // A null notAfter skips the expiry test.
        if(v!=null && v.before(coldDate)){
            throw new PkiException("ocsp cert expire"); //$NON-NLS-1$
        }
    }
    /**
     * A request taken from the URL must be unsigned, hold exactly one entry and carry no nonce.
     * Its CertID is recomputed from the configured issuer and target with the request's own hash
     * algorithm, so it matches only if the URL asks about the same certificate.
     */
    private void checkOCSPRequest(OCSPRequest req) throws PkiException{
        if(req.hasSignature()){
            throw new PkiException("ocsp req has signature"); //$NON-NLS-1$
        }
        RequestList list=req.getRequestList();
        if(list.size()!=1){
            throw new PkiException("ocsp req to much item"); //$NON-NLS-1$
        }
        CertID tmpCertId=list.get(0).getReqCert();
        if(!tmpCertId.match(createCertID(tmpCertId.getHashAlgorithm()))){
            throw new PkiException("ocsp req mismatch"); //$NON-NLS-1$
        }
        Extensions exts=req.getExtensions();
        if(exts!=null){
            if(exts.get("1.3.6.1.5.5.7.48.1.2")!=null){ //$NON-NLS-1$
                throw new PkiException("ocsp req has nonce"); //$NON-NLS-1$
            }
        }
        // The request's CertID and hash algorithm are adopted so that the response is matched
        // against what was actually sent. hashAlgorithm stays replaced for later calls on this
        // instance, and hasNonce is cleared so that a nonce in the response is rejected.
        certId=tmpCertId;
        hasNonce=false;
        hashAlgorithm=tmpCertId.getHashAlgorithm();
    }
    private void checkOCSPResponse(OCSPResponse resp) throws PkiException {
        int status=resp.getStatus();
        // Only responseStatus 0 is accepted; any other value stops processing before the response
        // body is read.
        if(status!=0){
            throw new PkiException("bad resp,status="+status); //$NON-NLS-1$
        }
        // The response type must be this OID; per the error text, this is the basic OCSP response,
        // the only form parsed further.
        if(!resp.getResponseType().equals("1.3.6.1.5.5.7.48.1.1")){ //$NON-NLS-1$
            throw new PkiException("bad resp,no ocsp basic"); //$NON-NLS-1$
        }
        BasicOCSPResponse basicOCSPResp=resp.getBasicOCSPResponse();
        // The signature is verified with the configured verifier and hasher, with trustOCSPCert
        // passed along as the trusted responder certificate.
        if(!basicOCSPResp.verifySignature(verifier,trustOCSPCert,hasher)){
            throw new PkiException("verify signature fail"); //$NON-NLS-1$
        }
        X509Certificate tmpOCSPCert=basicOCSPResp.getSignatureCert();
        // The signing certificate is then checked against the issuer and the trusted certificate,
        // and afterwards for validity at now within the tolerance.
        BasicOCSPResponse.checkOCSPCert(tmpOCSPCert,issuerCert,trustOCSPCert,verifier);
        checkOCSPCertValidity(tmpOCSPCert);

        checkNonce(basicOCSPResp);
        Date tmpProducedAt=basicOCSPResp.getProducedAt();
        checkProducedAt(tmpProducedAt);
        SingleResponse singleResp=basicOCSPResp.getSingleResponse(certId);
        if(singleResp==null){
            throw new PkiException("no certid match"); //$NON-NLS-1$
        }
        // The results are assigned only here, after every check has passed, so a failed query
        // leaves the earlier results in place.
        singleResponse=singleResp;
        ocspCert=tmpOCSPCert;
        producedAt=tmpProducedAt;
    }
    private void checkProducedAt(Date producedAt) throws PkiException{
        if(!verifyTime){
            return ;
        }
        // A producedAt older than now minus the tolerance is rejected: with the default 600 s and
        // now at 12:00:00, 11:49:59 fails and 11:50:00 passes. A producedAt in the future is not
        // limited here.
        long coldTime=now.getTime()-timeTolerance*1000;
        if(new Date(coldTime).after(producedAt)){
            throw new PkiException("producedAt too late"); //$NON-NLS-1$
        }
    }
    /**
     * Runs first in getCertStatus, so a missing collaborator or input is reported before any
     * network I/O. Either a certificate or a non-empty serial number is enough to identify the
     * target.
     */
    private void checkReqData() throws PkiException{
        if(hasher==null){
            throw new PkiException("no hasher"); //$NON-NLS-1$
        }
        if(http==null){
            throw new PkiException("no http implement"); //$NON-NLS-1$
        }
        if(verifier==null){
            throw new PkiException("no verifier"); //$NON-NLS-1$
        }
        if(randGenerator==null){
            throw new PkiException("no rand generator"); //$NON-NLS-1$
        }
        if(hashAlgorithm==null){
            throw new PkiException("no hash algorithm"); //$NON-NLS-1$
        }
        if(issuerCert==null){
            throw new PkiException("no issuer cert"); //$NON-NLS-1$
        }
        if(cert==null){
            if(serialNumber==null || serialNumber.length==0){
                throw new PkiException("no cert or serial number"); //$NON-NLS-1$
            }
        }
    }
    private CertID createCertID(AlgorithmIdentifier hashAlgorithm) throws PkiException{
        // A set certificate takes precedence over serialNumber.
        if(cert!=null){
            return CertID.CreateCertID(hasher,hashAlgorithm,issuerCert,cert);
        }
        return CertID.CreateCertID(hasher,hashAlgorithm,issuerCert,serialNumber);
    }
    private OCSPRequest createOCSPRequest() throws PkiException{
        OCSPRequestBuilder builder=new OCSPRequestBuilder();
        // Stored so that checkOCSPResponse can find the SingleResponse for this exact CertID.
        certId=createCertID(hashAlgorithm);
        SingleRequest sr=new SingleRequest(certId,null);
        RequestList list=new RequestList();
        list.add(sr);
        builder.setRequestList(list);
        Extensions exts=new Extensions();
        // A fresh nonce of nonceLength bytes is made for each request and kept for checkNonce to
        // compare.
        nonce=randGenerator.generate(nonceLength);
        OctetStringExtension octs=new OctetStringExtension(nonce);
        // The nonce extension is marked non-critical (false).
        Extension ext=new Extension("1.3.6.1.5.5.7.48.1.2",false,octs); //$NON-NLS-1$
        exts.add(ext);
        builder.setExtensions(exts);
        return builder.build();
    }
    /**
     * Any failure returns null: a non-HTTP URL, no slash, a bad percent escape, or invalid Base64
     * or DER. getCertStatus takes null as the signal to build and POST its own request instead.
     */
    private OCSPRequest getOCSPRequestFromUrl(String url) {
        try {
            if(!isHttp(url)){
                return null;
            }
            int index=url.lastIndexOf('/');
            if(index==-1){
                return null;
            }
            if(index==url.length()){
                return null;
            }
            String s=url.substring(index+1);
            s=urlDecode(s);
            if(s==null){
                return null;
            }
            return OCSPRequest.decode(Base64.decode(false, s));
        } catch (PkiException e) {
            return null;
        }
    }
    /**
     * A certificate that has extensions but no basic constraints counts as non-CA, and with basic
     * constraints its CA flag decides. A certificate with no extensions at all is accepted.
     */
    private boolean isCACert(X509Certificate cert) throws PkiException{
        Extensions exts=cert.getExtensions();
        if(exts==null){
            return true;
        }
        Extension ext=exts.get("2.5.29.19"); //$NON-NLS-1$
        if(ext==null){
            return false;
        }
        BasicConstraintsExtension basicExt=(BasicConstraintsExtension)ext
            .getExtensionObject();
        return basicExt.isCA();
    }
    private boolean isHttp(String url){
        if(url.regionMatches(true,0,"http://",0,7)){ //$NON-NLS-1$
            return true;
        }
        if(url.regionMatches(true,0,"https://",0,8)){ //$NON-NLS-1$
            return true;
        }
        return false;
    }
    /**
     * Copies characters through and replaces each %XX with the single character of that hex byte,
     * so "%2B" becomes '+'. It returns null on a truncated escape, on invalid hex, or on a byte of
     * 0x80 or above ("%C3" decodes to -61), so only ASCII escapes survive.
     */
    private String urlDecode(String s){
        try{
            char[] c=s.toCharArray();
            char[] temp=new char[c.length];
            int j=0;
            for(int i=0;i<c.length;i++){
                if(c[i]!='%'){
                    temp[j]=c[i];
                    j++;
                }else{
                    i++;
                    // a '%' must be followed by two hex digits
                    if(i+1>=c.length){
                        return null;
                    }
                    byte[] b=Hex.decode(new String(c,i,2));
                    // i now moves to the second hex digit, so the loop's own i++ continues just
                    // past the escape.
                    i++;
                    if(b[0]<0){
                        return null;
                    }
                    temp[j]=(char)b[0];
                    j++;
                }
            }
            return new String(temp,0,j);
        }catch(PkiException e){
            return null;
        }
    }
    
    /**
     * 从指定的url获取证书的状态，该方法<br>
     * <li>若url最后一段路径为Base64编码的ocsp请求，则使用HttpGET方式获取ocsp响应；</li>
     * <li>否则创建一个带随机数（长度为nonceLength）的ocsp请求，使用HttpPOST方式发送给ocsp服务器；</li>
     * <li>使用verifier实现来验证ocsp响应数据中的签名，使用hasher实现来生成必要的hash数据；</li>
     * <li>验证ocsp响应数据有关要素：<ol><li>响应状态；</li><li>签名及ocsp证书；</li>
     * <li>CertId是否与指定匹配；</li><li>随机数是否匹配；</li><li>时间是否在容忍范围内。</li></ol></li>
     * <li>POST方式使用application/ocsp-request作为请求内容类型，并要求响应内容类型为application/ocsp-response。</li>
     * <p>注意：执行该方法之前必须设置有关属性，否则执行该方法会抛异常；通信异常也将以PkiException抛出。
     * <p>返回的证书状态：0表示good，1表示revoked，其他表示unknown。
     * @param url ocsp服务器的url
     * @return 返回证书的状态
     * @throws PkiException
     */
    public int getCertStatus(String url) throws PkiException{
        try{
            checkReqData();
            OCSPRequest req=getOCSPRequestFromUrl(url);
            byte[] respData=null;
            // A request decoded from the URL is checked first and then fetched by GET from that
            // same URL; otherwise a new request is built and POSTed.
            if(req!=null){
                checkOCSPRequest(req);
                respData=http.getData(url);
            }else{
                byte[] data=createOCSPRequest().derEncode();
                respData=http.postData(url,"application/ocsp-request", //$NON-NLS-1$
                    data,0,data.length);
                String s=http.getRespContentType();
                // The content type must match exactly; a value carrying an added parameter such as
                // a charset is rejected.
                if(!"application/ocsp-response".equals(s)){ //$NON-NLS-1$
                    throw new PkiException("bad resp content-type:"+s); //$NON-NLS-1$
                }
            }
            // now is taken after the response has arrived and before any time check reads it.
            now=new Date();
            OCSPResponse tmpResp=new OCSPResponse(respData);
            checkOCSPResponse(tmpResp);
            resp=tmpResp;
        }catch(IOException e){
            // Only IOException is wrapped; a PkiException from the checks propagates unchanged.
            throw new PkiException("io error",e); //$NON-NLS-1$
        }
        // Per the class documentation, 0 means good, 1 means revoked, and any other value means
        // unknown.
        return singleResponse.getCertStatus().getType();
    }
    
    public Date getNextUpdate() throws PkiException{
        // Throws until a query has succeeded, whereas getProducedAt, getOCSPCert and
        // getSingleResponse return null in that case.
        if(singleResponse==null){
            throw new PkiException("no ocsp resp"); //$NON-NLS-1$
        }
        return singleResponse.getNextUpdate();
    }
    
    /**
     * 获取签名ocsp响应的ocspCert
     * @return ocspCert	
     * @throws PkiException
     */
    public X509Certificate getOCSPCert() throws PkiException{
    	return ocspCert;
    }
    
    /**
     * 获取OCSP端返回的OCSPResponse
     * @return OCSPResponse	
     * @throws PkiException
     */
    public OCSPResponse getOCSPResponse()throws PkiException{
    	return resp;
    }
    
    public Date getProducedAt() throws PkiException{
        // Null until a getCertStatus call has succeeded.
        return producedAt;
    }
    
    /**
     * 获取被吊销的信息
     * @return 返回证书被吊销的信息
     * @throws PkiException 若指定的证书未被吊销则抛异常
     */
    public RevokeInfo getRevokeInfo() throws PkiException {
        if(singleResponse==null){
            throw new PkiException("no ocsp resp"); //$NON-NLS-1$
        }
        CertStatus certStatus=singleResponse.getCertStatus();
        // Only status type 1 (revoked) carries RevokedInfo; any other status is reported as an
        // exception.
        if(certStatus.getType()!=1){
            throw new PkiException("not revoke"); //$NON-NLS-1$
        }
        RevokedInfo revokedInfo=certStatus.getRevoked();
        return new RevokeInfo(revokedInfo.getRevocationTime(),
                revokedInfo.getRevocationReason());
    }
    
    public SingleResponse getSingleResponse() throws PkiException{
        return singleResponse;
    }
    
    public Date getThisUpdate() throws PkiException{
        if(singleResponse==null){
            throw new PkiException("no ocsp resp"); //$NON-NLS-1$
        }
        return singleResponse.getThisUpdate();
    }
    
    /**
     * 设置被查询证书
     * @param cert 被查询证书
     * @throws PkiException
     */
    public void setCert(X509Certificate cert) throws PkiException{
        this.cert=cert;
    }
    
    /**
     * 设置所使用的Hash算法
     * @param hash 所使用的Hash算法
     * @throws PkiException
     */
    public void setHashAlgorithm(AlgorithmIdentifier hash) throws PkiException{
        hashAlgorithm=hash;
    }
    
    /**
     * 设置使用的哈希算法接口，该方法使用此接口计算所需的hash值
     * @param hash 所使用的Hash算法接口
     */
    public void setHashImplement(Hashable hash){
        hasher=hash;
    }
    
    /**
     * 设置http客户端接口,该方法将利用此接口从ocsp服务器获取ocsp响应
     * @param http http客户端接口
     */
    public void setHttpImplement(IHttp http) {
        this.http=http;
    }
    
    /**
     * 设置颁发者证书
     * @param issuerCert 颁发者证书
     * @throws PkiException
     */
    public void setIssuerCert(X509Certificate issuerCert) throws PkiException{
        // The certificate is validated at once, and a rejected certificate leaves the previous
        // issuerCert in place.
        if(!isCACert(issuerCert)){
            throw new PkiException("not ca cert"); //$NON-NLS-1$
        }
        this.issuerCert=issuerCert;
    }
    
    /**
     * 设置随机数的长度
     * @param len 随机数的长度
     * @throws PkiException
     */
    public void setNonceLength(int len) throws PkiException{
        // Zero and negative lengths are rejected; the new value takes effect at the next
        // createOCSPRequest.
        if(len<=0){
            throw new PkiException("bad nonce length:"+len); //$NON-NLS-1$
        }
        nonceLength=len;
    }
    
    
    /**
     * 设置SecureRandomGenerator接口，该方法使用此接口生成随机数
     * @param rand SecureRandomGenerator接口
     */
    public void setSecureRandomGenerator(SecureRandomGenerator rand){
        randGenerator=rand;
    }
    
    /**
     * 设置被查询证书的序列号，若已设置cert属性，则优先使用cert属性
     * @param serialNumber 证书的序列号
     * @throws PkiException
     */
    public void setSerialNumber(byte[] serialNumber) throws PkiException{
        // Used only when cert is null; the array is stored as given.
        this.serialNumber=serialNumber;
    }                                                                   

    /**
     * 设置时间验证的最大容忍范围，秒做单位，默认为600
     * @param second 时间验证的最大容忍范围，秒做单位
     * @throws PkiException
     */
    public void setTimeTolerance(long second) throws PkiException{
        // Zero is allowed and means no time slack at all.
        if(second<0){
            throw new PkiException("timeTolerance<0"); //$NON-NLS-1$
        }
        timeTolerance=second;
    }

    /**
     * 设置受信任的OCSP证书，该证书将在验证ocsp响应时使用
     * @param trustOCSPCert 受信任的OCSP证书
     * @throws PkiException
     */
    public void setTrustOCSPCert(X509Certificate trustOCSPCert) throws PkiException{
        this.trustOCSPCert=trustOCSPCert;
    }
    
    /**
     * 设置Verifible接口，该接口将被用来验证ocsp响应中的签名
     * @param verify Verifible接口
     */
    public void setVerifyImplement(Verifible verify){
        verifier=verify;
    }
    
    /**
     * 设置是否验证时间
     * @param verifyTime
     */
    public void setVerifyTime(boolean verifyTime){
        // false skips both the responder certificate validity check and the producedAt check.
        this.verifyTime=verifyTime;
    }
}
