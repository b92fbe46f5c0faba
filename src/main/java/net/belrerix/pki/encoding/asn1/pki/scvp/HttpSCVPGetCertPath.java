/*
 * Asks an SCVP server over HTTP POST to build a certificate path for one certificate, and checks
 * the answer before handing it back. Chained setters on one instance record the target
 * certificate, nonce length, revocation wish, validation policy and response flags. getCertPath
 * then builds a CVRequest from that state, wraps and posts it, and decodes the CVResponse. It
 * checks the status, nonce, requestor text, request reference and the single reply, in that order.
 * It returns the paths it finds and keeps the revocation data and the server's policy in fields
 * that getRevInfo and getValidationPolicy read afterwards.
 */
package net.belrerix.pki.encoding.asn1.pki.scvp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.pki.Hashable;
import net.belrerix.pki.encoding.asn1.pki.IHttp;
import net.belrerix.pki.encoding.asn1.pki.JCEHasher;
import net.belrerix.pki.encoding.asn1.pki.JCESecureRandomGenerator;
import net.belrerix.pki.encoding.asn1.pki.SecureRandomGenerator;
import net.belrerix.pki.encoding.asn1.pki.SimpleHttp;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.asn1.pki.cms.ContentInfo;

/*!en
 * %Helper:
 * SCVPクライアントとして,HTTPのPOSTメソッドを使って,
 * SCVPサーバからcertPathを取得する。<br/>
 *
 * 使い方の例:<br/>
 * 1.通常で使う場合:<br/>
 * <blockquote><pre>
 * String url = "http://...scvp.../scvp";
 * X509Certificate userCert = ...(待検証証明書);
 * HttpSCVPGetCertPath client = new HttpSCVPGetCertPath();
 * client.setNonceLength(8)
 *             .setGetRevInfo(true)
 *             .setCert(userCert);
 * //cp=構築された証明書パス
 * ArrayList&lt;X509Certificate[]&gt; cp = client.getCertPath(url);
 * </pre></blockquote>
 *
 * 2.検証結果も得る場合:<br/>
 * <blockquote><pre>
 * String url = "http://...scvp.../scvp";
 * X509Certificate userCert = ...(待検証証明書);
 * HttpSCVPGetCertPath client = new HttpSCVPGetCertPath();
 * ValidationPolicy valPol = ...;                                  //検証ポリシーオブジェクト
 * client.setNonceLength(8)                                        //nonce長さを設定
 *  .setCert(userCert)                                             //待検証証明書を設定
 *  .setValidationPolicy(valPol)                                   //検証ポリシーを設定
 *  .setResponseValidationPolByRef(true)                           //SCVPレスポンス
 *  .setFullRequestInResponse(true);
 * //cp=構築された証明書パス
 * ArrayList&lt;X509Certificate[]&gt; cp = client.getCertPath(url);
 *
 * ValidationPolicy ret = client.getValidationPolicy();
 *
 * //if(ret.equals(...)){
 * //
 * // ...(SCVPサーバの検証結果の信用性を判定する)
 * //
 * //}
 * </pre></blockquote>
 * !ja%Helper:
 * SCVPクライアントとして,HTTPのPOSTメソッドを使って,
 * SCVPサーバからcertPathを取得する。<br/>
 *
 * 使い方の例:<br/>
 * 1.通常で使う場合:<br/>
 * <blockquote><pre>
 * String url = "http://.../scvp";
 * X509Certificate userCert = ...(待検証証明書);
 * HttpSCVPGetCertPath client = new HttpSCVPGetCertPath();
 * client.setNonceLength(8)                                  //nonce長さを設定
 *             .setGetRevInfo(true)                          //失効情報が欲しいことを
 *             .setCert(userCert);                           //待検証証明書を設定
 *
 * //cp=構築された証明書パス
 * ArrayList&lt;X509Certificate[]&gt; cp = client.getCertPath(url);
 * </pre></blockquote>
 *
 * 2.検証結果も得る場合:<br/>
 * <blockquote><pre>
 * String url = "http://.../scvp";
 *
 *
 * X509Certificate userCert = ...(待検証証明書);
 * HttpSCVPGetCertPath client = new HttpSCVPGetCertPath();
 * ValidationPolicy valPol = ...;                                  //検証ポリシーオブジェクト
 * client.setNonceLength(8)                                        //nonce長さを設定
 *  .setCert(userCert)                                             //待検証証明書を設定
 *  .setValidationPolicy(valPol)                                   //検証ポリシーを設定
 *  .setResponseValidationPolByRef(true)                           //SCVPレスポンス
 *  .setFullRequestInResponse(true);
 * //cp=構築された証明書パス
 * ArrayList&lt;X509Certificate[]&gt; cp = client.getCertPath(url);
 *
 * ValidationPolicy ret = client.getValidationPolicy();

 * //if(ret.equals(...)){
 * //
 * // ...(SCVPサーバの検証結果の信用性を判定する)
 * //
 * //}
 * </pre></blockquote>
 * !ja%!*/
public class HttpSCVPGetCertPath 
{   
    /**
     * Passed to the request builder only when non-null; while it stays null the builder is never
     * told about a hash algorithm.
     */
    private String hashAlgorithm;
    /**
     * Only the length of this array matters between calls: setNonceLength fills it, and every
     * getSCVPReq replaces it with fresh random bytes of the same length before sending. It then
     * holds the nonce of the last request sent.
     */
    private byte[] nonce;
    private X509Certificate cert;    
    private ValidationPolicy validationPolicy;
    /**
     * Stays null until the first getCertPath succeeds, and is replaced only by a later successful
     * call.
     */
    private ArrayList<RevocationInfo> revInfoList;  //All the Revocation Infos of the certPath  
    private boolean getRevInfo = false;
    /**
     * Shared by checkRequestRef and the reply certificate match, so replacing it through
     * setHashImplement changes both comparisons.
     */
    private Hashable hasher = new JCEHasher();
	private IHttp http = new SimpleHttp();
	private SecureRandomGenerator randGenerator = JCESecureRandomGenerator.getInstance();
	private boolean fullRequestInResponse = false;
	private boolean responseValidationPolByRef = false;
	private boolean protectResponse = false;
	/**
	 * Defaults to true, unlike the other three response flags, which start false; getSCVPReq
	 * compares against these defaults when deciding whether to send flags.
	 */
	private boolean cachedResponse = true;
	/**
	 * The policy echoed by the server in the last successful response; this is what
	 * getValidationPolicy returns, not the policy set by setValidationPolicy.
	 */
	private ValidationPolicy respValidationPolicy;
    
    /**
     * Appends every entry of revInfos to certList in index order; despite its name, certList holds
     * revocation entries. With several revocation want-backs, their entries end up one after
     * another in a single list.
     */
    private void addRevocationInfo(ArrayList<RevocationInfo> certList,RevocationInfos revInfos) throws PkiException
    {
        int len = revInfos.size();
        RevocationInfo tmp;
        for(int i =0;i<len;i++)
        {
            tmp = revInfos.get(i);
            certList.add(tmp);
        }
    }
    /*!en
     * %Helper:
     * 証明書連鎖を証明書パスに変換する。<br/>
     * @return 証明書パス
     * @param cb 証明書連鎖
     * !ja%Helper:
     * 証明書連鎖を証明書パスに変換する。<br/>
     * @return 証明書パス
     * @param cb 証明書連鎖
     * !ja%!*/
    public static X509Certificate[] certBundle2CertPath(CertBundle cb) throws PkiException
    {
        // Copies the bundle in order, so index 0 of the bundle is index 0 of the path; an empty
        // bundle would give a zero-length array, but getCertPath rejects empty bundles before
        // calling this.
        int len = cb.size();
        X509Certificate[] cp = new X509Certificate[len];
        for(int i=0;i<len;i++)
        {
            cp[i] = cb.get(i);
        }
        return cp;
    }   

    /*!en
     * %Helper:
     * NonceがSCVPリクエストに含まれている場合に、SCVPレスポンスにも含まれ、
     * リクエストのNonce値と一致することをチェックする。<br/>
     * リクエストにNonceが含まれず、レスポンスに含まれている場合もエラーとする。<br/>
     * チェックが成功しない場合に、エラーを投げる。<br/>
     * @param req リクエスト
     * @param resp レスポンス
     * !ja%Helper:
     * NonceがSCVPリクエストに含まれている場合に、SCVPレスポンスにも含まれ、
     * リクエストのNonce値と一致することをチェックする。<br/>
     * リクエストにNonceが含まれず、レスポンスに含まれている場合もエラーとする。<br/>
     * チェックが成功しない場合に、エラーを投げる。<br/>
     * @param req リクエスト
     * @param resp レスポンス
     * !ja%!*/
    private void checkNonce(CVRequest req,CVResponse resp) throws PkiException
    {
        byte[] reqNonce = req.getRequestNonce();
        byte[] respNonce = resp.getRespNonce();
        // The check is symmetric: a nonce on one side only is an error, and when both sides carry
        // one, the byte contents must be equal, not the array references.
        if(reqNonce != null)
        {
            if(respNonce == null)
            {
                throw new PkiException("request has nonce,but response has not");
            }
            if(!Arrays.equals(reqNonce, respNonce))
            {
                throw new PkiException("nonce mismatch");
            }
        }else{
            if(respNonce != null)
            {
                throw new PkiException("request has not nonce,but response has");
            }
        }
    }
    private void checkRequestRef(CVRequest req,CVResponse resp) throws PkiException
    {
        // The response's request reference is optional; when it is absent nothing is checked, and
        // when present, match compares it with the request using the current hasher.
        RequestReference reqRef = resp.getRequestRef();
        if(reqRef != null)
        {
            if(!reqRef.match(req,hasher))
            {
                throw new PkiException("RequestRef mismatch");
            }
        }
    }
    private void checkRequestorText(CVRequest req,CVResponse resp) throws PkiException
    {
        String reqText = req.getRequestorText();
        String respText = resp.getRequestorText();
        // When the request carries text and the response omits it, no error is raised; only
        // differing text, or text that appears only in the response, fails.
        if(reqText!= null)
        {
            if(respText != null)
            {
                if(!reqText.equals(respText))
                {
                    throw new PkiException("requestorText mismatch");
                }
            }
        }else{
            if(respText != null)
            {
                throw new PkiException("request has not requestorText,but response has");
            }        
        }   
    }
    private byte[] getHttpResp(String url,byte[] req) throws PkiException,IOException
    {
        // Posts the whole request array, offset 0 to its full length, under the SCVP request media
        // type.
        byte[] resp = http.postData(url,
                                      "application/scvp-cv-request",
                                      req,0,req.length);
        // The header value must equal the expected type exactly, so extra parameters after the
        // type, or a missing header, both fail; the literal is on the left so a null content type
        // gives false instead of an exception.
        if(!"application/scvp-cv-response".equals(http.getRespContentType()))
        {
            throw new PkiException("bad resp content type:"+http.getRespContentType());
        }
        return resp;
    }
    /*!en
     * %Helper:
     * 証明書パス構成または失効チェックの結果ことを示す定数から人が読めるの文字列を得る。<br>
     * @param statusCode 正常終了のときに、0
     * @return 失敗した場合は、理由を示す文字列
     * !ja%Helper:
     * 証明書パス構成または失効チェックの結果ことを示す定数から人が読めるの文字列を得る。<br>
     * @param statusCode 正常終了のときに、0
     * @return 失敗した場合は、理由を示す文字列
     * !ja%!*/
    public static String getReplyStatusString(int statusCode)
    {
        String str;
        switch(statusCode)
        {
     // Success (SCVPoriginated) 
        case 0:
            // Code 0 is the only value getCertPath accepts as a successful reply status.
            str = "success";break;

     //SCVPCertificate or ACReply failures
        case 1:
            str = "malformedPKC";break;
        case 2:
            str = "malformedAC";break;
    
     //Path processing result failures 
        case 3:
            str = "unavailableValidationTime";break;
        case 4:
            str = "referenceCertHashFail";break;
        case 5:
            str = "certPathConstructFail";break;
        case 6:
            str = "certPathNotValid";break;
        case 7:
            str = "certPathNotValidNow";break;
        case 8:
            str = "wantBackUnsatisfied";break;
        default:
            // Unknown codes fall back to their decimal form, so 9 becomes "9", which keeps error
            // messages usable for codes not listed here.
            str = ""+statusCode;
        }
        return str;
    }
    /*!en
     * %Helper:
     * リクエストの構成またはセキュリティに関する定数から人読めるの文字列を得る。<br/>
     * エラーの場合にのみ、呼ばれる。<br/>
     * @param statusCode エラーの場合には、0以外
     * @return リクエストの構成またはセキュリティに関する結果を示す文字列
     * !ja%Helper:
     * リクエストの構成またはセキュリティに関する定数から人読めるの文字列を得る。<br/>
     * エラーの場合にのみ、呼ばれる。<br/>
     * @param statusCode エラーの場合には、0以外
     * @return リクエストの構成またはセキュリティに関する結果を示す文字列
     * !ja%!*/
    public static String getResponseStatusString(int statusCode)
    {
        String str;
        switch(statusCode)
        {
       // successful 
            case ResponseStatus.OKAY:
                str = "okay";break;     
          case ResponseStatus.SKIP_UNRECOGNIZED_ITEMS:
            str = "skipUnrecognizedItems";break;

       // problems in the structure or version 
          case ResponseStatus.BAD_STRUCTURE:
            str = "badStructure";break;
          case ResponseStatus.UNSUPPORTED_VERSION:
              str = "unsupportedVersion";break;
          case ResponseStatus.ABORT_UNRECOGNIZED_ITEMS:
                str = "abortUnrecognizedItems";break;
          case ResponseStatus.UNRECOGNIZED_SIG_KEY:
                str = "unrecognizedSigKey";break;
          case ResponseStatus.BAD_SIGNATURE_OR_MAC:
                str = "badSignatureOrMAC";break;
          case ResponseStatus.UNABLE_TO_DECODE:
                str = "unableToDecode";break;
          case ResponseStatus.NOT_AUTHORIZED:
                str = "notAuthorized";break;
          case ResponseStatus.UNSUPPORTED_CHECKS:
                str = "unsupportedChecks";break;
          case ResponseStatus.UNSUPPORTED_WANT_BACKS:
                str = "unsupportedWantBacks";break;
          case ResponseStatus.UNSUPPORTED_SIGNATURE_OR_MAC:
                str = "unsupportedSignatureOrMAC";
                break;
          case ResponseStatus.INVALID_SIGNATURE_OR_MAC:
                str = "invalidSignatureOrMAC";break;
          case ResponseStatus.PROTECTED_RESPONSE_UNSUPPORTED:
                str = "protectedResponseUnsupported";break;
          case ResponseStatus.UNRECOGNIZED_RESPONDER_NAME:
                str = "unrecognizedResponderName";break;
     
        //problems with queries  
          case ResponseStatus.UNRECOGNIZED_VAL_POL:
                str = "unrecognizedValPol";break;
          case ResponseStatus.UNRECOGNIZED_VAL_ALG:
                str = "unrecognizedValAlg";break;
          case ResponseStatus.FULL_REQUEST_IN_RESPONSE_UNSUPPORTED:
                str = "fullRequestInResponseUnsupported";break;
          case ResponseStatus.FULL_POL_RESPONSE_UNSUPPORTED:
                str = "fullPolResponseUnsupported";break;
          case ResponseStatus.INHIBIT_POLICY_MAPPING_UNSUPPORTED:
                str = "inhibitPolicyMappingUnsupported";break;
          case ResponseStatus.REQUIRE_EXPLICIT_POLICY_UNSUPPORTED:
                str = "requireExplicitPolicyUnsupported";break;
          case ResponseStatus.INHIBIT_ANY_POLICY_UNSUPPORTED:
                str = "inhibitAnyPolicyUnsupported";break;
          case ResponseStatus.VALIDATION_TIME_UNSUPPORTED:
                str = "validationTimeUnsupported";break;
          case ResponseStatus.UNRECOGNIZED_CRIT_QUERY_EXT:
                str = "unrecognizedCritQueryExt";break;
          case ResponseStatus.UNRECOGNIZED_CRIT_REQUEST_EXT:
                str = "unrecognizedCritRequestExt";break;
     
         //server-side failures
          case ResponseStatus.TOO_BUSY:
                str = "tooBusy";break;
          case ResponseStatus.INVALID_REQUEST:
                str = "invalidRequest";break;
          case ResponseStatus.INTERNAL_ERROR:
                str = "internalError";break;
          case ResponseStatus.RELAYING_LOOP:
                str = "relayingLoop";break;   
            default:
                // As with reply codes, an unlisted value is shown as its number.
                str = ""+statusCode;
        }
        return str;
    }

    private CVRequest getSCVPReq() throws PkiException
    {
        
        QueryBuilder qb = QueryBuilder.getInstance();
        // The DPD flag is 1 when revocation info is wanted and 0 otherwise; it is set on every
        // request, so turning getRevInfo off also clears it.
        int DPDFlag = 0;
        if(getRevInfo)
        {
            DPDFlag = 1;
        }
        qb.setPkcDPD(DPDFlag);
        // Without a policy of our own, the builder is left at its own default policy setting.
        if(this.validationPolicy != null)
        {
            qb.setValidationPolicy(this.validationPolicy);        
        }
        qb.addQueriedCert(cert);
        // Response flags are skipped only when the instance asks for exactly fullRequestInResponse
        // false, responseValidationPolByRef true, protectResponse true and cachedResponse true;
        // any other combination sends all four.
        if(this.fullRequestInResponse 
        		|| !this.responseValidationPolByRef 
        		|| !this.protectResponse 
        		|| !this.cachedResponse)
        {
        	qb.setResponseFlags(this.fullRequestInResponse, this.responseValidationPolByRef, this.protectResponse,
        			this.cachedResponse);
        }
        Query query = qb.build();
        CVRequestBuilder cb = CVRequestBuilder.getInstance();
        cb.setQuery(query);
        // A fresh nonce is drawn for each request so no two calls reuse one; if
        // setSecureRandomGenerator was called after setNonceLength, the nonce sent comes from the
        // new generator.
        if(nonce != null)
        {
            nonce = randGenerator.generate(nonce.length);
            cb.setRequestNonce(nonce);
        }
        if(hashAlgorithm != null)
        {
            cb.setHashAlg(hashAlgorithm);
        }
        CVRequest req = cb.build();
        return req;
    }
    private byte[] getSCVPReqEncode(CVRequest scvpReq) throws PkiException
    {
        // Wraps the request in a ContentInfo with a fixed content type identifier; getSCVPResp
        // expects its own fixed identifier back.
        ContentInfo ci = new ContentInfo("1.2.840.113549.1.9.16.1.10",scvpReq.getASN1Object());
        return ci.getASN1Object().encode();     
    }
    private CVResponse getSCVPResp(String url,byte[] reqB) throws PkiException,IOException
    {
        byte[] resp = getHttpResp(url, reqB);
        // The response must be a ContentInfo with the expected content type and non-empty content,
        // or decoding stops here with an exception.
        ContentInfo ci = ContentInfo.decode(resp);
        String ctype = ci.getContentType();
        if(!ctype.equals("1.2.840.113549.1.9.16.1.11"))
        {
            throw new PkiException("not CVResponse");
        }
        ASN1Object obj = ci.getContent();
        if(obj == null)
        {
            throw new PkiException("no CVResponse");
        }
        // Reinterprets the generic content as the CVResponse ASN.1 type and casts it to a
        // Sequence, which the CVResponse constructor takes.
        Sequence seq = (Sequence)obj.to(CVResponse.getASN1Type());
        CVResponse cvresp = new CVResponse(seq);
        return cvresp;
    }
    /*!en
     * %Helper:
     * 証明書パスを構築する。<br/>
     * @param url SCVPサーバのURL
     * @return 証明書パス(失効情報は、getRevInfo()で得る)
     * @see #getRevInfo()
     * !ja%Helper:
     * 証明書パスを構築する。<br/>
     * @param url SCVPサーバのURL
     * @return 証明書パス(失効情報は、getRevInfo()で得る)
     * @see #getRevInfo()
     * !ja%!*/
    public ArrayList<X509Certificate[]> getCertPath(String url) throws PkiException,IOException
    {
        // Builds the request from the current setter state, which also replaces the stored nonce,
        // so the nonce check below compares against this call's value.
        CVRequest scvpReq = getSCVPReq();
        byte[] reqEncode = getSCVPReqEncode(scvpReq);
        CVResponse cvresp = getSCVPResp(url,reqEncode);
        ResponseStatus status = cvresp.getResponseStatus();
        int statusCode = status.getStatusCode();
        // 0 = okay, 1 = skipUnrecognizedItems
        if((statusCode != ResponseStatus.OKAY)
                &&(statusCode != ResponseStatus.SKIP_UNRECOGNIZED_ITEMS))
        {
            String respStatuStr = "response fail,return statusCode:"
                        + HttpSCVPGetCertPath.getResponseStatusString(statusCode);
            String errorMsg = status.getErrorMessage();
            if(errorMsg != null)
            {
                respStatuStr += " errorMessage:"+errorMsg;
            }
            throw new PkiException(respStatuStr);
        }
        
        // Status is checked first so a server-side failure is reported with its own status string
        // before any field comparison runs.
        this.checkNonce(scvpReq, cvresp);
        this.checkRequestorText(scvpReq, cvresp);
        this.checkRequestRef(scvpReq, cvresp);
        
        ReplyObjects replyObjects = cvresp.getReplyObjects();
        if(replyObjects == null)
        {
            throw new PkiException("no replyObjects");
        }
        int len = replyObjects.size();
        // The request queries exactly one certificate, so exactly one reply is expected; zero or
        // several are both rejected.
        if(len != 1)
        {
            throw new PkiException("bad replyObject count:"+len);
        }
        CertReply reply = replyObjects.get(0);
        // The reply must name the same certificate that was queried, compared through the hasher,
        // before its status or data is trusted for use.
        if(!reply.getCert().match(cert,hasher))
        {
            throw new PkiException("no match cert");                
        }
        int replyStatus = reply.getReplyStatus();
        
        if(replyStatus != 0)
        {
            throw new PkiException("bad certReply replyStatus:"+HttpSCVPGetCertPath.
                    getReplyStatusString(replyStatus));
        }
        
        // Each want-back carries a type identifier and an encoded value; the loop below decodes
        // only the types it knows and skips the rest.
        ReplyWantBacks wb = reply.getReplyWantBacks();
        len = wb.size();
        if(len == 0)
        {
            throw new PkiException("no replyWantBacks");
        }
        ArrayList<X509Certificate[]> certPathList = new ArrayList<X509Certificate[]>();
        ArrayList<RevocationInfo> certList = new ArrayList<RevocationInfo>();
        ReplyWantBack rwb;
        String wbType;
        byte[] respValue;
        boolean foundCertPath = false;
        // Every best-cert-path want-back adds one array, so two such entries give a list of size
        // two; revocation want-backs are decoded only when getRevInfo is true and are otherwise
        // ignored.
        for(int i=0;i<len;i++)
        {
            rwb = wb.get(i);
            wbType = rwb.getWb();
            respValue = rwb.getValue();
            // id-swb-pkc-best-cert-path
            if(wbType.equals("1.3.6.1.5.5.7.18.1"))
            {
                //the swb-pkc-best-cert-path is for x509
                CertBundle cb = CertBundle.decode(respValue);
                int cbLen = cb.size();
                if(cbLen == 0)
                {
                    throw new PkiException("id-swb-pkc-best-cert-path:cert path is empty");
                }
                X509Certificate[] cp = certBundle2CertPath(cb);
                certPathList.add(cp);
                foundCertPath = true;
            // id-swb-pkc-revocation-info
            }else if ((this.getRevInfo)&& wbType.equals("1.3.6.1.5.5.7.18.2")){
                RevInfoWantBack revInfoWB  = RevInfoWantBack.decode(respValue);
                RevocationInfos revInfos = revInfoWB.getRevocationInfo();
                int infolen = revInfos.size();
                if(0==infolen)
                {
                    throw new PkiException("id-swb-pkc-revocation-info:revocationInfos is empty");
                }
                addRevocationInfo(certList,revInfos);
            }
        }
        // At least one certificate path is required; a reply carrying only revocation data or
        // unknown types fails here.
        if(!foundCertPath)
        {
                throw new PkiException("no replyWantBacks match");
        }
        // Results are stored only after every check has passed, so a failed call leaves the
        // previous call's revocation list and policy in place.
        this.revInfoList = certList;
        this.respValidationPolicy = cvresp.getRespValidationPolicy();
        return certPathList;
    }
    /*!en
     * %Helper:
     * 前回のgetCertPath()メソッドで構築された証明書パスの失効情報を得る。<br/>
     * このメソッドの前に getCertPath()を必ず呼ぶこと。<br/>
     * @return 失効情報(失効リストまたは,OCSPレスポンスなど)
     * !ja%Helper:
     * 前回のgetCertPath()メソッドで構築された証明書パスの失効情報を得る。<br/>
     * このメソッドの前に getCertPath()を必ず呼ぶこと。<br/>
     * @return 失効情報(失効リストまたは,OCSPレスポンスなど)
     * !ja%!*/
    public ArrayList<RevocationInfo> getRevInfo() throws PkiException
    {
        // Returns null before the first successful getCertPath, and an empty list when revocation
        // info was not requested or not returned.
        return this.revInfoList;
    }

    /*!en
     * %Helper:
     * SCVPレスポンスの中に含まれたSCVPサーバの検証ポリシーを取得する。<br/>
     * 自分の従う検証ポリシーかスキップすべきかどうかを自分で決める(自由に判断してもよい)。<br/>
     * nullの場合、SCVPサーバは常に、自分の従う検証ポリシーを使う。<br/>
     * @return SCVPレスポンスの中に含まれたSCVPサーバの検証ポリシー
     * (nullの場合、SCVPサーバは常に、自分の従う検証ポリシーを使う)
     * !ja%Helper:
     * SCVPレスポンスの中に含まれたSCVPサーバの検証ポリシーを取得する。<br/>
     * 自分の従う検証ポリシーかスキップすべきかどうかを自分で決める(自由に判断してもよい)。<br/>
     * nullの場合、SCVPサーバは常に、自分の従う検証ポリシーを使う。<br/>
     * @return SCVPレスポンスの中に含まれたSCVPサーバの検証ポリシー
     * (nullの場合、SCVPサーバは常に、自分の従う検証ポリシーを使う)
     * !ja%!*/
    public ValidationPolicy getValidationPolicy()
    {
        // Null both before any successful getCertPath and when the last response carried no
        // policy.
        return respValidationPolicy;
    }
    
    /*!en
     * %Helper:
     * もしSCVPサーバが、検証結果をキャッシュし、その結果を次に同じ(またはより限定的な検証ポリシーで)
     * 要求する場合に、もう一度検証することなく、結果を返してもよい。<br/>
     * @param isAllow trueの場合SCVPサーバがキャッシュを使うことを許す場合
     * @return 自身
     * !ja%Helper:
     * もしSCVPサーバが、検証結果をキャッシュし、その結果を次に同じ(またはより限定的な検証ポリシーで)
     * 要求する場合に、もう一度検証することなく、結果を返してもよい。<br/>
     * @param isAllow trueの場合SCVPサーバがキャッシュを使うことを許す場合
     * @return 自身
     * !ja%!*/
    public HttpSCVPGetCertPath setCachedResponse(boolean isAllow) throws PkiException
    {
    	// Takes effect at the next getCertPath, when getSCVPReq reads it into the response flags.
    	this.cachedResponse = isAllow;
        return this;
    }
    
    /*!en
     * %Helper:
     * 待検証証明書を設定する。<br/>
     * @param cert 待検証証明書
     * @return 自身
     * !ja%Helper:
     * 待検証証明書を設定する。<br/>
     * @param cert 待検証証明書
     * @return 自身
     * !ja%!*/
    public HttpSCVPGetCertPath setCert(X509Certificate cert) throws PkiException
    {
        // Must be set before getCertPath, which both queries this certificate and requires the
        // reply to match it.
        this.cert = cert;
        return this;
    }
    
    /*!en
     * %Helper:
     * もし設定すれば,SCVPレスポンスのなかの ResponseStatusにリクエストのフルコピーを含めることができる。<br/>
     * @param isFullRequestInResponse <p>SCVPサーバにフルコピーを含めることを強制する場合にtrue</p>
     * <p>SCVPサーバがフルコピーを含めるが,含めないことも許される場合はfalse</p>
     * @return 自身
     * !ja%Helper:
     * もし設定すれば,SCVPレスポンスのなかの ResponseStatusにリクエストのフルコピーを含めることができる。<br/>
     * @param isFullRequestInResponse <p>SCVPサーバにフルコピーを含めることを強制する場合にtrue</p>
     * <p>SCVPサーバがフルコピーを含めるが,含めないことも許される場合はfalse</p>
     * @return 自身
     * !ja%!*/
    public HttpSCVPGetCertPath setFullRequestInResponse(boolean isFullRequestInResponse) throws PkiException
    {
        // Read only when getSCVPReq builds the response flags.
        this.fullRequestInResponse = isFullRequestInResponse;
        return this;
    }
    
    /*!en
     * %Helper:
     * 失効情報を得たい場合、trueを設定する。<br/>
     * @param getRevInfo 失効情報を得たい場合にtrue
     * @return 自身
     * !ja%Helper:
     * 失効情報を得たい場合、trueを設定する。<br/>
     * @param getRevInfo 失効情報を得たい場合にtrue
     * @return 自身
     * !ja%!*/
    public HttpSCVPGetCertPath setGetRevInfo(boolean getRevInfo) throws PkiException
    {
        // Affects both the DPD flag in the request and whether revocation want-backs in the
        // response are decoded.
        this.getRevInfo = getRevInfo;
        return this;
    }
    /*!en
     * %Helper:
     * ハッシュアルゴリズムを設定することができる。<br/>
     * @param alg ハッシュアルゴリズム
     * @return 自身
     * !ja%Helper:
     * ハッシュアルゴリズムを設定することができる。<br/>
     * @param alg ハッシュアルゴリズム
     * @return 自身
     * !ja%!*/
    public HttpSCVPGetCertPath setHashAlgorithm(String alg) throws PkiException
    {
        this.hashAlgorithm = alg;
        return this;
    }
    /*!en
     * %Helper:
     * ハッシュオペレーションの実現を設定する。<br/>
     * @param hasher ユーザが独自実現したハッシュオペレーションの実現
     * @return 自身
     * !ja%Helper:
     * ハッシュオペレーションの実現を設定する。<br/>
     * @param hasher ユーザが独自実現したハッシュオペレーションの実現
     * @return 自身
     * !ja%!*/
    public HttpSCVPGetCertPath setHashImplement(Hashable hasher)
    {
        // Replaces the hasher used both for request reference checks and for matching the reply
        // certificate.
        this.hasher = hasher;
        return this;
    }
    /*!en
     * %Helper:
     * nonceを設定することができる。<br/>
     * サーバとの攻撃のRelay対処に使う。<br/>
     * @param nlen nonce長さを設定する。
     * @return 自身
     * !ja%Helper:
     * nonceを設定することができる。<br/>
     * サーバとの攻撃のRelay対処に使う。<br/>
     * @param nlen nonce長さを設定する。
     * @return 自身
     * !ja%!*/
    public HttpSCVPGetCertPath setNonceLength(int nlen) throws PkiException
    {     
        // Zero or negative lengths are rejected, so a nonce, once enabled, always has at least one
        // byte; for example 8 stores 8 random bytes, and each request then draws a new 8-byte
        // nonce.
        if(nlen <=0)
        {
            throw new PkiException("bad nonce length:"+nlen);
        }
        this.nonce = randGenerator.generate(nlen);
        return this;
    }
    /*!en
     * %Helper:
     * 自分のリクエストと一致することをSCVPサーバは確認することを要求する場合はtrueを設定する。<br/>
     * デフォルトは,false。<br/>
     * @param isRequireMatch 一致要求
     * @return 自身
     * !ja%Helper:
     * 自分のリクエストと一致することをSCVPサーバは確認することを要求する場合はtrueを設定する。<br/>
     * デフォルトは,false。<br/>
     * @param isRequireMatch 一致要求
     * @return 自身
     * !ja%!*/
    public HttpSCVPGetCertPath setResponseValidationPolByRef(boolean isRequireMatch) throws PkiException
    {
    	// Stored only as one of the four response flags sent by getSCVPReq.
    	this.responseValidationPolByRef = isRequireMatch;
        return this;
    }
    
    public HttpSCVPGetCertPath setSecureRandomGenerator(SecureRandomGenerator gen)
    {
    	// Used for every nonce generated after this call, including the regeneration done in
    	// getSCVPReq.
    	this.randGenerator = gen;
    	return this;
    }
    /*!en
     * %Helper:
     * 検証ポリシーを設定する。。<br/>
     * @param pol 検証ポリシー
     * @return 自身
     * !ja%Helper:
     * 検証ポリシーを設定する。。<br/>
     * @param pol 検証ポリシー
     * @return 自身
     * !ja%!*/
    public HttpSCVPGetCertPath setValidationPolicy(ValidationPolicy pol) throws PkiException
    {
        // Sent with the next request; a null value leaves the policy out of the query.
        this.validationPolicy = pol;
        return this;
    }
}
