/*
 * Wraps an OCSP request ASN.1 structure, built from an already decoded Sequence or from DER, and
 * exposes its parts. Every accessor reads from one ASN1Data using dotted paths, where a ".value"
 * step enters the content of an explicit tag. An absent optional part yields null or an exception,
 * depending on the accessor. verifySignature combines the requestor name, signature algorithm,
 * tbsRequest bytes and signature bits, picks a certificate whose subject equals the requestor
 * name, and records the certificate that verified for getSignatureCert.
 */
package net.belrerix.pki.encoding.asn1.pki.ocsp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Data;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Extensions;
import net.belrerix.pki.encoding.asn1.pki.GeneralName;
import net.belrerix.pki.encoding.asn1.pki.Verifible;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

/**
 * 用来表示一个ocsp请求数据的类
 * <p><blockquote><pre>
 * OCSPRequest ::= SEQUENCE {
 *     tbsRequest                  TBSRequest,
 *     optionalSignature   [0]     EXPLICIT Signature OPTIONAL}
 * TBSRequest ::= SEQUENCE {
 *     version             [0]     EXPLICIT Version DEFAULT v1,
 *     requestorName       [1]     EXPLICIT GeneralName OPTIONAL,
 *     requestList                 SEQUENCE OF Request,
 *     requestExtensions   [2]     EXPLICIT Extensions OPTIONAL }
 *
 * Signature ::= SEQUENCE {
 *     signatureAlgorithm      AlgorithmIdentifier,
 *     signature               BIT STRING,
 *     certs               [0] EXPLICIT SEQUENCE OF Certificate OPTIONAL}
 *
 * Version ::=  INTEGER  {  v1(0) }
 * </pre></blockquote>
 */
public final class OCSPRequest {
	private static final SequenceType type;
	
    private ASN1Data req;
    /**
     * Set only by a successful verifySignature; null until then.
     */
    private X509Certificate cert;
    
    /**
     * 版本号
     */
    public static final int V1 = 0;
    
    static {
    	type = (SequenceType)ASN1TypeManager.getInstance().get("OCSPRequest"); //$NON-NLS-1$
	}
    
    /**
     * 根据Sequence构造一个OCSPRequest对象
     * @param seq Sequence表示的OCSPRequest
     * @throws PkiException
     */
    public OCSPRequest(Sequence seq) throws PkiException {
        cert=null;
        // The given Sequence must already conform to the schema; a mismatch is rejected here
        // rather than at the first accessor call.
        if(!type.match(seq)){
            throw new PkiException("not OCSPRequest"); //$NON-NLS-1$
        }
        req=new ASN1Data("OCSPRequest",seq); //$NON-NLS-1$
    }
    
    /**
     * 用DER编码数据构造一个OCSPRequest对象
     * @param der DER编码的OCSPRequest
     * @throws PkiException
     */
    public OCSPRequest(byte[] der) throws PkiException{
        this(der,0,der.length);
    }
    
    /**
     * 用DER编码数据构造一个OCSPRequest对象
     * @param der DER编码数据
     * @param offset 偏移位置
     * @param len 长度
     * @throws PkiException
     */
    public OCSPRequest(byte[] der, int offset, int len) throws PkiException {
        cert=null;
        ASN1Object obj=ASN1Object.decode(der,offset,len,type);
        // A null result from decoding against the schema is treated as input that is not an OCSP
        // request.
        if(obj==null){
            throw new PkiException("not OCSPRequest"); //$NON-NLS-1$
        }
        req=new ASN1Data("OCSPRequest",obj); //$NON-NLS-1$
    }

    /**
     * 用DER编码数据解码出一个OCSPRequest
     * @param der DER编码数据
     * @return OCSPRequest
     * @throws PkiException
     */
    public static OCSPRequest decode(byte[] der) throws PkiException{
        return new OCSPRequest(der);
    }

    /**
     * 返回OCSPRequest的ASN1Type
     * @return OCSPRequest的ASN1Type
     */
    public static SequenceType getASN1Type(){
    	return type;
    }

    /**
     * Compares the DER encoding of the name's directoryName with the certificate subject byte for
     * byte, so two names that differ only in encoding do not match. A length difference returns
     * false before the loop runs.
     */
    private boolean matchGeneralName(X509Certificate cert,GeneralName name) throws PkiException{
        // only a directoryName can match the certificate subject
        if(name.getType()!=4){
            return false;
        }
        byte[] nameDir=name.getDirectoryName().getASN1Object().encode();
        byte[] subjectDir=cert.getSubject().getASN1Object().encode();
        if(nameDir.length!=subjectDir.length){
            return false;
        }
        for(int i=0;i<nameDir.length;i++){
            if(nameDir[i]!=subjectDir[i]){
                return false;
            }
        }
        return true;
    }

    /**
     * 将OCSPRequest数据实体编码成DER编码数据。
     * @return DER编码数据
     * @throws PkiException
     */
    public byte[] derEncode()throws PkiException{
        return req.encode();
    }
    
    /**
     * 返回OCSPRequest对应的ASN1对象
     * @return OCSPRequest对应的ASN1对象
     */
    public ASN1Object getASN1Object(){
    	return req.getValue();
    }
    
    /**
     * 获取请求扩展，该方法：
     * <li>若有请求扩展则返回之，否则返回null。</li>
     * @return 返回请求扩展。
     * @throws PkiException
     */
    public Extensions getExtensions() throws PkiException{
        // The path reaches the Extensions sequence inside the [2] tag; a request without
        // extensions yields null.
        ASN1Object obj=req.getValue("tbsRequest.requestExtensions.value");
        if(obj==null){
            return null;
        }
        return new Extensions((SequenceOf)obj);
    }

    /**
     * 获取第i个可选的用来验证ocsp请求中签名的证书，该方法：
     * <li>若i不合理则抛异常；</li>
     * <li>若无可选签名证书则抛异常。</li>
     * @param i 从0开始计数
     * @return 返回一个签名证书
     * @throws PkiException
     */
    public X509Certificate getOptionalSignCert(int i) throws PkiException {
        // Throws when the signature has no certs field; i is passed straight to SequenceOf.get
        // with no range check here.
        ASN1Object obj=req.getValue("optionalSignature.value.certs.value");
        if(obj==null){
            throw new PkiException("get Optional Sign Cert fail");
        }
        return new X509Certificate((Sequence)
            ((SequenceOf)obj).get(i));
    }

    /**
     * 获取请求体中可选签名证书集的证书数量
     * @return 可选签名证书数量
     * @throws PkiException
     */
    public int getOptionalSignCertCount() throws PkiException {
        ASN1Object obj=req.getValue("optionalSignature.value.certs.value");
        if(obj==null){
            throw new PkiException("get Optional Sign Cert Count fail");
        }
        // Counts the entries in certs, and throws rather than returning 0 when that field is
        // absent.
        return ((SequenceOf)obj).size();
    }

    /**
     * 获取被查询证书信息列表
     * @return 被查询证书信息列表
     * @throws PkiException
     */
    public RequestList getRequestList() throws PkiException{
        ASN1Object obj=req.getValue("tbsRequest.requestList");
        // requestList is mandatory in TBSRequest, so its absence is treated as an error.
        if(obj==null){
            throw new PkiException("get requestList fail");
        }
        return new RequestList((SequenceOf)obj);
    }

    /**
     * 获取发起请求者名称，可选，该方法：
     * <li>若有发起请求者名称则返回之，否则返回null</li>
     * @return 若名称存在则返回之，否则返回null。
     * @throws PkiException
     * @see net.belrerix.pki.encoding.asn1.pki.GeneralName
     */
    public GeneralName getRequestorName() throws PkiException{
        ASN1Object obj=req.getValue("tbsRequest.requestorName.value");
        if(obj==null){
            return null;
        }
        return new GeneralName((TaggedValue)obj);
    }

    /**
     * 获取请求签名，若无签名则抛异常。
     * @return 返回请求签名
     * @throws PkiException
     */
    public byte[] getSignature() throws PkiException{
        ASN1Object obj=req.getValue("optionalSignature.value.signature");
        if(obj==null){
            throw new PkiException("get signature fail");
        }
        BitString bs=(BitString)obj;
        // A signature must consist of whole bytes, so a BIT STRING with any unused bits is
        // rejected.
        if(bs.getUnusedBits()!=0){
            throw new PkiException("signature's unusedBits is not zeor "+bs.getUnusedBits());
        }
        return bs.getValue();
    }

    /**
     * 获取请求签名算法，若无签名则抛异常。
     * @return 返回请求签名算法
     * @throws PkiException
     * @see net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier
     */
    public AlgorithmIdentifier getSignatureAlgorithmIdentifier() throws PkiException {
        ASN1Object obj=req.getValue("optionalSignature.value.signatureAlgorithm");
        if(obj==null){
            throw new PkiException("get signature algorithm fail");
        }
        return new AlgorithmIdentifier((Sequence)obj);
    }

    /**
     * 获取用来验证ocsp请求中的签名的证书，该证书由verifySignature方法保存
     * @return 返回用来验证ocsp请求中的签名的证书，该证书由verifySignature方法保存
     * @throws PkiException
     */
    public X509Certificate getSignatureCert() throws PkiException {
        return cert;
    }

    /**
     * 获取被签名到的数据 
     * @return 返回被签名到的数据 
     * @throws PkiException
     */
    public byte[] getTbs() throws PkiException {
        ASN1Object tmp=req.getValue("tbsRequest");
        if(tmp==null){
            throw new PkiException("get tbsRequest fail");
        }
        // The tbsRequest part is re-encoded, giving exactly the bytes that the signature covers.
        return tmp.encode();
    }

    /**
     * 获取请求的版本号
     * @return 返回请求的版本号
     * @throws PkiException
     */
    public int getVersion() throws PkiException {
        ASN1Object obj=req.getValue("tbsRequest.version.value");
        // Throws when the version field is absent from the decoded structure.
        if(obj==null){
            throw new PkiException("get version fail");
        }
        return ((net.belrerix.pki.encoding.asn1.Integer)obj).getIntegerValue();
    }

    /**
     * 判断该ocsp请求是否被签名
     * @return 该ocsp请求被签名，则返回true，否则返回false
     */
    public boolean hasSignature(){
        // Only the presence of optionalSignature is tested; its contents are not examined.
        return req.getValue("optionalSignature")!=null;
    }
    
    /**
     * 验证该ocsp请求中的签名，该方法利用可选签名证书集中匹配发起请求者名称的证书来验证签名
     * @param verify 验证接口
     * @return 若验证成功则返回true，否则返回false
     * @throws PkiException
     */
    public boolean verifySignature(Verifible verify) throws PkiException {
        return verifySignature(verify,null);
    }

    /**
     * 验证该ocsp请求中的签名，该方法利用指定的签名证书，如果指定的证书匹配发起请求者名称则验证之
     * 否则将利用可选签名证书集中匹配发起请求者名称的证书来验证签名，若此集中没匹配证书则将返回false
     * @param verify 验证接口
     * @param signCert 一个用来验证的证书
     * @return 若验证成功则返回true，否则返回false
     * @throws PkiException
     */
    public boolean verifySignature(Verifible verify,X509Certificate signCert) throws PkiException {
        if(!hasSignature()){
            throw new PkiException("no signature");
        }
        boolean match;
        GeneralName name=getRequestorName();
        AlgorithmIdentifier sigAlg=getSignatureAlgorithmIdentifier();
        byte[] tbs=getTbs();
        byte[] sig=getSignature();
        // signCert is tried only if its subject matches the requestor name. If it matches but its
        // verification fails, false is returned without trying the embedded certificates.
        if(signCert!=null){
            if(matchGeneralName(signCert,name)){
                match=verify.verify(signCert.getSubjectPublicKeyInfo().getPublicKey(),
                    sigAlg,tbs,0,tbs.length,sig);
                if(match){
                    cert=signCert;
                }
                return match;
            }
        }
        // Falls back to the embedded certificates, and only the first one whose subject matches is
        // verified. When the request has no certs field, getOptionalSignCertCount throws instead
        // of yielding zero.
        int count=getOptionalSignCertCount();
        for(int i=0;i<count;i++){
            X509Certificate tmpCert=getOptionalSignCert(i);
            if(matchGeneralName(tmpCert,name)){
                match=verify.verify(tmpCert.getSubjectPublicKeyInfo().getPublicKey(),
                    sigAlg,tbs,0,tbs.length,sig);
                if(match){
                    cert=tmpCert;
                }
                return match;
            }
        }
        // Reached when no embedded certificate's subject matches the requestor name.
        return false;
    }
}
