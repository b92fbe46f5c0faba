/*
 * Collects the parts of an SCVP query through chained add and set calls, each returning the same
 * builder, and keeps them in lists and plain fields until build() runs. build() first runs
 * checkCompleteness(), then turns each list into its ASN.1 wrapper (reference list, checks,
 * want-backs, certificate bundle, revocation infos) and passes the lot to Query's constructor,
 * with empty lists given as null so those optional fields are left out. The queried certificates
 * are either all public-key certificate references or all attribute certificate references.
 * setPkcDPD and setPkcDPV are presets that add a check OID, a default validation policy and, for
 * some types, want-back OIDs.
 */
package net.belrerix.pki.encoding.asn1.pki.scvp;

import java.util.ArrayList;
import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Extension;
import net.belrerix.pki.encoding.asn1.pki.Extensions;
import net.belrerix.pki.encoding.asn1.pki.Hashable;
import net.belrerix.pki.encoding.asn1.pki.X509CRL;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.asn1.pki.ocsp.OCSPResponse;
import net.belrerix.pki.encoding.asn1.pmi.AttributeCertificate;

/**
 * SCVP查询的创建类
 */
public final class QueryBuilder
{
    /**
     * SCVP DPD 类型
     */
    public static final int DPD_PKC_PATH = 0;
    public static final int DPD_PKC_PATH_AND_REVOCATION_INFO = 1;

    /**
     * SCVP DPV 类型
     */
    public static final int DPV_VALID_PKC_PATH = 2;
    public static final int DPV_STATUS_CHECKED_PKC_PATH = 3;
    public static final int DPV_STATUS_CHECKED_PKC_PATH_AND_GET_INFO = 4;
    public static final int DPV_VALID_PKC_PATH_AND_GET_INFO = 5;

    /**
     * Stays empty once an attribute certificate reference is added, because addQueriedCert refuses
     * to mix the two kinds.
     */
    private ArrayList<PKCReference> pkcRefList;
    /**
     * Null until the first attribute certificate reference is added; hasAc() treats null and empty
     * alike.
     */
    private ArrayList<ACReference> acRefList;
    /**
     * Held as dotted OID strings and turned into ObjectIdentifier values only in toCertChecks
     * during build().
     */
    private ArrayList<String> checks;
    private ArrayList<String> wantBack;
    private ArrayList<X509Certificate> intermediateCerts;
    private ArrayList<RevocationInfo> revInfos;
    /**
     * Each nullable field below is left out of the query when still null at build() time.
     */
    private Date producedAt;
    private Extensions queryExtensions;
    private ResponseFlags responseFlags;
    private byte[] serverContextInfo;
    private ValidationPolicy validationPolicy;
    private Date validationTime;

    /**
     * Private, so instances come only from getInstance(); every list except acRefList starts empty
     * rather than null.
     */
    private QueryBuilder()
    {
        pkcRefList = new ArrayList<PKCReference>();
        acRefList = null;
        checks = new ArrayList<String>();
        wantBack = new ArrayList<String>();
        intermediateCerts = new ArrayList<X509Certificate>();
        revInfos = new ArrayList<RevocationInfo>();
    }

    /**
     * Enforces the query's required fields (at least one queried certificate, at least one check,
     * a validation policy) and rejects repeated extension OIDs.
     */
    private void checkCompleteness() throws PkiException
    {
        if(!hasPkc() && !hasAc())
            throw new PkiException("no queriedCerts");

        if(checks.isEmpty())
            throw new PkiException("no checks");

        if(validationPolicy == null)
            throw new PkiException("no validationPolicy");

        // Extensions are optional, so a missing or empty set ends the check without error.
        if(queryExtensions == null)
            return;
        int size = queryExtensions.size();
        if(size == 0)
            return;
        // Compares every ordered pair of distinct positions; for OIDs A, B, A the pair i=0, j=2
        // matches and throws. The OID is appended to the message with no separator.
        for(int i = 0; i < size; i++)
        {
            String oid = queryExtensions.get(i).getOid();
            for(int j = 0; j < size; j++)
            {
                if(i != j && oid.equals(queryExtensions.get(j).getOid()))
                    throw new PkiException("has duplicate extension" + oid);
            }
        }
    }

    public static QueryBuilder getInstance()
    {
        return new QueryBuilder();
    }

    private boolean hasAc()
    {
        if(acRefList == null)
            return false;
        return !acRefList.isEmpty();
    }

    private boolean hasPkc()
    {
        return !pkcRefList.isEmpty();
    }

    private ACReferences toACReferences(ArrayList<ACReference> list) throws PkiException
    {
        // Each to* helper below builds a SequenceOf of the wrapper's own ASN.1 type, adds each
        // element's encoding in list order, and wraps it, so the wrapper's constructor type check
        // sees a matching sequence.
        SequenceOf seq = new SequenceOf(ACReferences.getASN1Type());
        for(ACReference o : list)
            seq.add(o.getASN1Object());
        return new ACReferences(seq);
    }

    private CertBundle toCertBundle(ArrayList<X509Certificate> list) throws PkiException
    {
        SequenceOf seq = new SequenceOf(CertBundle.getASN1Type());
        for(X509Certificate o : list)
            seq.add(o.getASN1Object());
        return new CertBundle(seq);
    }

    private CertChecks toCertChecks(ArrayList<String> list) throws PkiException
    {
        SequenceOf seq = new SequenceOf(CertChecks.getASN1Type());
        for(String o : list)
            seq.add(new ObjectIdentifier(o));
        return new CertChecks(seq);
    }

    /**
     * Picks the public-key list whenever it is non-empty; the attribute branch is reached only
     * after checkCompleteness() has proved acRefList is non-null and non-empty.
     */
    private CertReferences toCertReferences() throws PkiException
    {
        if(hasPkc())
            return CertReferences.NewPkcRefs(toPKCReferences(pkcRefList));
        else
            return CertReferences.NewACRefs(toACReferences(acRefList));
    }

    private PKCReferences toPKCReferences(ArrayList<PKCReference> list) throws PkiException
    {
        SequenceOf seq = new SequenceOf(PKCReferences.getASN1Type());
        for(PKCReference o : list)
            seq.add(o.getASN1Object());
        return new PKCReferences(seq);
    }

    private RevocationInfos toRevocationInfos(ArrayList<RevocationInfo> list) throws PkiException
    {
        SequenceOf seq = new SequenceOf(RevocationInfos.getASN1Type());
        for(RevocationInfo o : list)
            seq.add(o.getASN1Object());
        return new RevocationInfos(seq);
    }

    private WantBack toWantBack(ArrayList<String> list) throws PkiException
    {
        SequenceOf seq = new SequenceOf(WantBack.getASN1Type());
        for(String o : list)
            seq.add(new ObjectIdentifier(o));
        return new WantBack(seq);
    }

    /**
     * 添加crl
     */
    public QueryBuilder addCRL(X509CRL crl) throws PkiException
    {
        // Same result as addRevInfo(X509CRL); both wrap the list with RevocationInfo.NewCRL.
        return addRevInfo(RevocationInfo.NewCRL(crl));
    }

    /**
     * 设置检查类型，详见<a href ="http://www.ietf.org/rfc/rfc5055.txt">RFC5055 in <> 数字证书检查类型一节中的内容</a>
     *
     * @param check oid字符串
     * @throws PkiException
     * @return 调用的对象自身
     */
    public QueryBuilder addCheck(String check) throws PkiException
    {
        // The identifier is built and discarded; if its constructor throws, the string is never
        // stored, so build() does not meet a bad OID later.
        new ObjectIdentifier(check);
        // Duplicates are kept; adding the same check twice lists it twice in the query.
        checks.add(check);
        return this;
    }

    /**
     * 添加差分crl
     */
    public QueryBuilder addDeltaCRL(X509CRL deltaCrl) throws PkiException
    {
        return addRevInfo(RevocationInfo.NewDeltaCRL(deltaCrl));
    }

    /**
     * 添加中间证书
     *
     * @param cert 证书
     * @throws PkiException
     * @return 调用的对象自身
     */
    public QueryBuilder addIntermediateCert(X509Certificate cert) throws PkiException
    {
        intermediateCerts.add(cert);
        return this;
    }

    /**
     * 添加被验证的证书，只能添加到同样类型的ArrayList中
     *
     * @param hashAlg 用于计算证书摘要的摘要算法标识
     * @param pkc 证书
     * @param pkcHash <code>pkc</code>计算出的摘要值
     * @throws PkiException
     * @return 调用的对象自身
     */
    public QueryBuilder addQueriedCert(AlgorithmIdentifier hashAlg, X509Certificate pkc, Hashable pkcHash) throws PkiException
    {
        // Wraps the certificate with its hash algorithm and hash value, then goes through the
        // PKCReference overload, so the mixing rule applies.
        return addQueriedCert(PKCReference.NewPkcRef(hashAlg, pkc, pkcHash));
    }

    /**
     * 添加被验证的证书，只能添加到同样类型的ArrayList中
     *
     * @param hashAlg 用于计算证书摘要的摘要算法标识
     * @param pkc 属性证书
     * @param pkcHash <code>pkc</code>计算出的摘要值
     * @throws PkiException
     * @return 调用的对象自身
     */
    public QueryBuilder addQueriedCert(AlgorithmIdentifier hashAlg, AttributeCertificate pkc, Hashable pkcHash) throws PkiException
    {
        return addQueriedCert(ACReference.NewACRef(hashAlg, pkc, pkcHash));
    }

    /**
     * 增加被验证的证书，只能添加到同样类型的ArrayList中
     *
     * @param pkc 证书
     * @throws PkiException
     * @return 调用的对象自身
     */
    public QueryBuilder addQueriedCert(X509Certificate pkc) throws PkiException
    {
        return addQueriedCert(PKCReference.NewCert(pkc));
    }

    /**
     * 添加被验证的证书，只能添加到同样类型的ArrayList中
     *
     * @param ac ACReference对象
     * @throws PkiException
     * @return 调用的对象自身
     */
    public QueryBuilder addQueriedCert(ACReference ac) throws PkiException
    {
        // Rejects an attribute certificate reference once any public-key reference exists; the
        // PKCReference overload keeps the mirror rule.
        if(hasPkc())
            throw new PkiException("has PKCReference");
        // Created lazily, which is why hasAc() must handle a null list.
        if(acRefList == null)
            acRefList = new java.util.ArrayList<ACReference>();
        acRefList.add(ac);
        return this;
    }

    /**
     * 添加被验证的证书，只能添加到同样类型的ArrayList中
     *
     * @param pkc PKCReference对象
     * @throws PkiException
     * @return 调用的对象自身
     */
    public QueryBuilder addQueriedCert(PKCReference pkc) throws PkiException
    {
        // Fails once any attribute certificate reference has been added.
        if(hasAc())
            throw new PkiException("has ACReference");
        pkcRefList.add(pkc);
        return this;
    }


    /**
     * 添加被验证的证书，只能添加到同样类型的ArrayList中
     *
     * @param ac 属性证书
     * @throws PkiException
     * @return 调用的对象自身
     */
    public QueryBuilder addQueriedCert(AttributeCertificate ac) throws PkiException
    {
        return addQueriedCert(ACReference.NewAttrCert(ac));
    }

    /**
     * 添加查询扩展
     * @param ext 扩展对象
     * @throws PkiException
     * @return 调用的对象自身
     */
    public QueryBuilder addQueryExtensions(Extension ext) throws PkiException
    {
        // A null extension is refused here, since the duplicate check in checkCompleteness() reads
        // each extension's OID.
        if( ext == null)
            throw new PkiException("ext is null");

        // The Extensions object is created on first use, so a builder that never adds one passes
        // null and the query omits the field.
        if(queryExtensions == null)
            queryExtensions = new Extensions();
        queryExtensions.add(ext);
        return this;
    }

    /**
     * 添加吊销信息
     *
     * @param crl 要添加的revInfo
     * @throws PkiException
     * @return 调用的对象自身
     */
    public QueryBuilder addRevInfo(X509CRL crl) throws PkiException
    {
        return addRevInfo(RevocationInfo.NewCRL(crl));
    }

    /**
     * 添加OCSP，添加的OCSP内容没有检查
     *
     * @param ocspRes 要添加的revInfo
     * @throws PkiException
     * @return 调用的对象自身
     */
    public QueryBuilder addRevInfo(OCSPResponse ocspRes) throws PkiException
    {
        return addRevInfo(RevocationInfo.NewOcsp(ocspRes));
    }

    /**
     * 添加吊销信息
     *
     * @param revInfo 要添加的revInfo
     * @throws PkiException
     * @return 调用的对象自身
     */
    public QueryBuilder addRevInfo(RevocationInfo revInfo) throws PkiException
    {
        // Kept in insertion order; build() passes null instead of an empty bundle when nothing was
        // added.
        revInfos.add(revInfo);
        return this;
    }

    /**
     * 添加WantBack，详见<a href ="http://www.ietf.org/rfc/rfc5055.txt">RFC5055 in <> WantBack一节中的内容</a>
     *
     * @param wantBackOID wantBack对属性的ID
     * @throws PkiException
     * @return 调用的对象自身
     */
    public QueryBuilder addWantBack(String wantBackOID) throws PkiException
    {
        // Checked the same way as addCheck: the discarded identifier's constructor must not throw
        // before the string is stored.
        new ObjectIdentifier(wantBackOID);
        wantBack.add(wantBackOID);
        return this;
    }

    /**
     * 生成创建好的Query
     *
     * @throws PkiException
     * @return 创建好的Query
     */
    public Query build() throws PkiException {
        // Must run first: toCertReferences() relies on at least one reference list being
        // non-empty, and on acRefList being non-null when the attribute branch is taken.
        checkCompleteness();
        // The builder's state is not cleared, so later calls keep adding to the same lists and a
        // second build() includes them.
        Query query = new Query(toCertReferences(),
                                toCertChecks(checks),
                                wantBack.isEmpty() ? null : toWantBack(wantBack),
                                validationPolicy,
                                responseFlags,
                                serverContextInfo,
                                validationTime,
                                intermediateCerts.isEmpty() ? null : toCertBundle(intermediateCerts),
                                revInfos.isEmpty() ? null : toRevocationInfos(revInfos),
                                producedAt,
                                queryExtensions);
        return query;
    }

    /**
     * 设置SCVP DPD类型
     * @param type SCVP类型
     * @throws PkiException
     * @return 调用的对象自身
     */
    public QueryBuilder setPkcDPD(int type) throws PkiException {
        // Only codes 0 and 1 are accepted; anything else throws before any state changes.
        if(type != DPD_PKC_PATH && type != DPD_PKC_PATH_AND_REVOCATION_INFO)
            throw new PkiException("bad DPD type");
        // Appends a check OID and replaces any validation policy already set with one built from
        // the default policy reference. Calling this preset twice lists the check twice.
        addCheck("1.3.6.1.5.5.7.17.1").setValidationPolicy(ValidationPolicyBuilder.getInstance().setValidationPolRef(ValidationPolRef.newDefaultValPolicy()).build());
        // Code 0 adds one want-back OID; code 1 adds that same OID plus a second.
        if(type == DPD_PKC_PATH)
        {
            addWantBack("1.3.6.1.5.5.7.18.1");

        }
        else
        {
            addWantBack("1.3.6.1.5.5.7.18.1").addWantBack("1.3.6.1.5.5.7.18.2");
        }
        return this;
    }

    /**
     * 设置SCVP DPV类型
     * @param type SCVP类型
     * @throws PkiException
     * @return 调用的对象自身
     */
    public QueryBuilder setPkcDPV(int type) throws PkiException
    {
        // Only codes 2 to 5 are accepted; anything else throws before the policy or checks change.
        if(type != DPV_VALID_PKC_PATH && type != DPV_STATUS_CHECKED_PKC_PATH && type != DPV_STATUS_CHECKED_PKC_PATH_AND_GET_INFO && type != DPV_VALID_PKC_PATH_AND_GET_INFO)
            throw new PkiException("bad DPV type");

        // Replaces any validation policy set earlier with one built from the default policy
        // reference.
        setValidationPolicy(ValidationPolicyBuilder.getInstance().setValidationPolRef(ValidationPolRef.newDefaultValPolicy()).build());

        // Codes 2 and 5 add the check ending in 17.2; codes 3 and 4 add the one ending in 17.3.
        addCheck(type == DPV_VALID_PKC_PATH || type == DPV_VALID_PKC_PATH_AND_GET_INFO ? "1.3.6.1.5.5.7.17.2" : "1.3.6.1.5.5.7.17.3");

        // Want-backs depend on the code: 4 adds two OIDs, 5 adds one, and 2 and 3 add none.
        if(type == DPV_STATUS_CHECKED_PKC_PATH_AND_GET_INFO)
            addWantBack("1.3.6.1.5.5.7.18.1").addWantBack("1.3.6.1.5.5.7.18.2");

        if(type == DPV_VALID_PKC_PATH_AND_GET_INFO)
            addWantBack("1.3.6.1.5.5.7.18.1");

        return this;
    }

    /**
    * 设置SCVP produceAt字段，详见<a href ="http://www.ietf.org/rfc/rfc5055.txt">RFC5055 in <> ProducedAt 一节中的内容</a>
    *
    * @param producedAt 设置的生成时间
    * @throws PkiException
    * @return 调用的对象自身
    */
    public QueryBuilder setProducedAt(Date producedAt) throws PkiException
    {
        this.producedAt = producedAt;
        return this;
    }


    /**
     * 设置响应标志，若取值为缺省值（False、True、True、True）则不设置ResponseFlags
     * <p>详见rfc5055中的内容</p>
     * @param b0 第一个标志，缺省False
     * @param b1 第二个标志，缺省True
     * @param b2 第三个标志，缺省True
     * @param b3 第四个标志，缺省True
     */
    public QueryBuilder setResponseFlags(boolean b0, boolean b1, boolean b2, boolean b3) throws PkiException
    {
        // The combination false, true, true, true clears the field instead of storing it, so the
        // query leaves responseFlags out; for example (false, true, true, true) stores null, while
        // (true, true, true, true) builds a ResponseFlags object.
        if((!b0) && b1 && b2 && b3)
        {
            this.responseFlags = null;
            return this;
        }
        return setResponseFlags(new ResponseFlags(b0, b1 , b2, b3));
    }


    /**
     * 设置 ResponseFlags，详见<a href ="http://www.ietf.org/rfc/rfc5055.txt">RFC5055 in <> ResponseFlags一节中的内容</a>
     *
     * @param bb ResponseFlags对象
     * @return 调用的对象自身
     */
    public QueryBuilder setResponseFlags(ResponseFlags bb) throws PkiException
    {
        // Stored as given; a null here also leaves responseFlags out of the query.
        this.responseFlags = bb;
        return this;
    }

    /**
     * 设置服务器上下文信息
     *
     * @param serverContextInfo 信息的字节数组
     * @throws PkiException
     * @return 调用的对象自身
     */
    public QueryBuilder setServerContextInfo(byte[] serverContextInfo) throws PkiException
    {
        // The array is stored as given rather than copied; Query wraps it in an OctetString under
        // context tag 2 only when it is non-null.
        this.serverContextInfo = serverContextInfo;
        return this;
    }


    /**
     * 设置验证策略，详见<a href ="http://www.ietf.org/rfc/rfc5055.txt">RFC5055 in <> 验证策略一节中的内容</a>
     *
     * @param validationPolicy 被设置的验证策略对象
     * @throws PkiException
     * @return 调用的对象自身
     */
    public QueryBuilder setValidationPolicy(ValidationPolicy validationPolicy) throws PkiException
    {
        // Required by checkCompleteness(); a null here makes build() throw.
        this.validationPolicy = validationPolicy;
        return this;
    }

    /**
     * 设置验证时间
     *
     * @param validationTime 被设置的验证时间
     * @throws PkiException
     * @return 调用的对象自身
     */
    public QueryBuilder setValidationTime(Date validationTime) throws PkiException
    {
        // Passed to Query as a Date; Query turns a non-null value into a GeneralizedTime under
        // context tag 3.
        this.validationTime = validationTime;
        return this;
    }

}
