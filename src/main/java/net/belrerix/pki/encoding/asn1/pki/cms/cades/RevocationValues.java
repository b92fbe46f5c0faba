/*
 * Holds revocation data as an ASN.1 sequence of up to three tagged, optional fields named crlVals,
 * ocspVals and otherRevVals: CRLs, basic OCSP responses and one other-values entry. An instance
 * can be assembled from lists, taken from a checked Sequence, or decoded, and the getters rebuild
 * typed objects from the stored sequence on each call. match compares these values with a
 * CompleteRevocationRefs. Every referenced CRL and OCSP ID must find a matching value through the
 * private contain helpers, and the number of IDs must equal the number of values held.
 */
package net.belrerix.pki.encoding.asn1.pki.cms.cades;

import java.util.ArrayList;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.Hashable;
import net.belrerix.pki.encoding.asn1.pki.X509CRL;
import net.belrerix.pki.encoding.asn1.pki.ocsp.BasicOCSPResponse;

public class RevocationValues
{
    private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("RevocationValues");

    private Sequence seq;

    /**
     * 创建 RevocationValues 对象
     * 
     * @param certLists
     *            证书撤销列表列表
     * @param ocspResponses
     *            OCSP 验证响应列表
     * @param otherRevVals
     *            其它撤销信息
     * @throws PkiException
     */
    public RevocationValues(ArrayList<X509CRL> certLists, ArrayList<BasicOCSPResponse> ocspResponses,
            OtherRevVals otherRevVals) throws PkiException
    {
        this.seq = new Sequence(RevocationValues.type);

        // A null list leaves the field out, but an empty non-null list still adds a tagged, empty
        // SequenceOf; getCrlVals then returns an empty list rather than null.
        if (certLists != null)
        {
            SequenceOfType sot = new SequenceOfType(
                    (SequenceType)ASN1TypeManager.getInstance().get("CertificateList"));
            SequenceOf so = new SequenceOf(sot);
            for (X509CRL x509CRL : certLists)
                so.add(x509CRL.getASN1Object());
            // Wrapped in a TaggedValue with second argument 0; the OCSP list uses 1 and other
            // values use 2. Fields are added in that order.
            this.seq.add(new TaggedValue(128, 0, false, so));
        }

        if (ocspResponses != null)
        {
            SequenceOfType sot = new SequenceOfType(
                    (SequenceType)ASN1TypeManager.getInstance().get("BasicOCSPResponse"));
            SequenceOf so = new SequenceOf(sot);
            for (BasicOCSPResponse basicOCSPResponse : ocspResponses)
                so.add(basicOCSPResponse.getASN1Object());
            this.seq.add(new TaggedValue(128, 1, false, so));
        }

        // Unlike the two lists, this is a single OtherRevVals sequence, which getOtherRevVals
        // reads back.
        if (otherRevVals != null)
            this.seq.add(
                    new TaggedValue(128, 2, false, otherRevVals.getASN1Object()));
    }

    /**
     * 从 ASN.1 编码创建 RevocationValues 对象。
     * 
     * @param seq
     *            ASN.1 编码
     * @throws PkiException
     */
    public RevocationValues(Sequence seq) throws PkiException
    {
        if (!RevocationValues.type.match(seq))
            throw new PkiException("not RevocationValues");

        this.seq = seq;
    }

    private RevocationValues(byte[] encoded) throws PkiException
    {
        this.seq = (Sequence)ASN1Object.decode(encoded, RevocationValues.type);
    }

    /**
     * 检查证书撤销列表中是否包含指定ID列表中的成员
     * 
     * @param crls
     *            证书撤销列表
     * @param crlValidatedID
     *            CRL 证书吊销列表校验 ID 对象
     * @param hashable
     *            校验指纹计算算法
     * @return 是否包含指定成员 
     * @throws PkiException
     */
    private boolean contain(ArrayList<X509CRL> crls, CrlValidatedID crlValidatedID, Hashable hashable)
            throws PkiException
    {
        // An absent list contains nothing, so any referenced ID then makes match fail.
        if (crls == null)
            return false;

        for (X509CRL crl : crls)
        {
            // A linear scan that stops at the first CRL that crlValidatedID.match accepts with the
            // given hashable.
            if (crlValidatedID.match(crl, hashable))
                return true;
        }

        return false;
    }

    /**
     * 检查 OCSP 响应列表中是否包含指定ID列表中的成员
     * 
     * @param ocspResponses
     *            OCSP 响应列表
     * @param ocspResponsesID
     *            OCSP 验证响应的 ID 对象
     * @param hashable
     *            校验指纹计算算法
     * @return 是否包含指定成员
     * @throws PkiException
     */
    private boolean contain(ArrayList<BasicOCSPResponse> ocspResponses, OcspResponsesID ocspResponsesID,
            Hashable hashable) throws PkiException
    {
        if (ocspResponses == null)
            return false;

        for (BasicOCSPResponse basicOCSPResponse : ocspResponses)
        {
            // The same scan for OCSP responses: the first response that ocspResponsesID.match
            // accepts ends it.
            if (ocspResponsesID.match(basicOCSPResponse, hashable))
                return true;
        }

        return false;
    }

    public static RevocationValues decode(byte[] data) throws PkiException
    {
        return new RevocationValues(data);
    }

    public static SequenceType getASN1Type()
    {
        return RevocationValues.type;
    }

    public ASN1Object getASN1Object()
    {
        return this.seq;
    }

    /**
     * 获取证书撤销列表列表
     * 
     * @return 证书撤销列表列表
     */
    public ArrayList<X509CRL> getCrlVals() throws PkiException
    {
        // The field is looked up by its name in the registered type; null means it was absent.
        ASN1Object obj = this.seq.get("crlVals");
        if (obj == null)
            return null;

        // Each element is cast to Sequence and wrapped in a new X509CRL, so each call builds fresh
        // objects from the stored sequence.
        SequenceOf array = (SequenceOf)((TaggedValue)obj).getInnerValue();

        ArrayList<X509CRL> list = new ArrayList<X509CRL>();
        int n = array.size();
        for (int i = 0; i < n; i++)
            list.add(new X509CRL((Sequence)array.get(i)));

        return list;
    }

    /**
     * 获取OCSP 响应列表
     * 
     * @return OCSP 响应列表
     */
    public ArrayList<BasicOCSPResponse> getOcspVals() throws PkiException
    {
        ASN1Object obj = this.seq.get("ocspVals");
        if (obj == null)
            return null;

        SequenceOf array = (SequenceOf)((TaggedValue)obj).getInnerValue();

        ArrayList<BasicOCSPResponse> list = new ArrayList<BasicOCSPResponse>();
        int n = array.size();
        for (int i = 0; i < n; i++)
            list.add(new BasicOCSPResponse((Sequence)array.get(i)));

        return list;
    }

    /**
     * 获取其它撤销信息
     * 
     * @return 其它撤销信息
     */
    public OtherRevVals getOtherRevVals() throws PkiException
    {
        ASN1Object obj = this.seq.get("otherRevVals");
        if (obj == null)
            return null;

        // The tagged field's inner value is cast to Sequence, and the OtherRevVals constructor
        // checks its structure.
        return new OtherRevVals((Sequence)((TaggedValue)obj).getInnerValue());
    }

    /**
     * 验证该对象是否与指定的完整撤销引用列表匹配
     * 
     * @param completeRevocationRefs
     *            完整撤销引用列表
     * @param hashable
     *            校验指纹计算算法
     * @return 是否匹配
     * @throws PkiException
     */
    public boolean match(CompleteRevocationRefs completeRevocationRefs, Hashable hashable) throws PkiException
    {
        // Both kinds of other revocation data make the method return false before either list is
        // decoded.
        int itemCount = completeRevocationRefs.size();

        // 避免解码其它撤销值类型
        if (this.seq.get("otherRevVals") != null)
            return false;

        ArrayList<X509CRL> certLists = this.getCrlVals();
        ArrayList<BasicOCSPResponse> ocspResponses = this.getOcspVals();

        // count grows by the size of each non-empty ID list. An ID is therefore counted once even
        // when two IDs match the same stored value.
        int count = 0;
        for (int i = 0; i < itemCount; i++)
        {
            CrlOcspRef crlOcspRef = completeRevocationRefs.get(i);
            // 避免解码其它撤销值类型
            if (crlOcspRef.getOtherRev() != null)
                return false;
            
            CRLListID crlListID = crlOcspRef.getCrlids();
            if (crlListID != null)
            {
                int nitem = crlListID.size();
                if (nitem > 0)
                {
                    count += nitem;
                    for (int j = 0; j < nitem; j++)
                    {
                        // Any ID without a matching CRL ends the whole check with false.
                        if (!this.contain(certLists, crlListID.get(j), hashable))
                            return false;
                    }
                }
            }

            OcspListID ocspListID = crlOcspRef.getOcspids();
            if (ocspListID != null)
            {
                int nitem = ocspListID.size();
                if (nitem > 0)
                {
                    count += nitem;
                    for (int j = 0; j < nitem; j++)
                    {
                        if (!this.contain(ocspResponses, ocspListID.get(j), hashable))
                            return false;
                    }
                }
            }
        }
        
        // Example: the refs hold 2 CRL IDs and 1 OCSP ID, and the values hold 2 CRLs and 1
        // response, so count is 3, total is 3, and the result is true. One extra, unreferenced CRL
        // makes total 4 and the result false. With no refs and no values, both are 0 and the
        // result is true.
        int total = 0;
        if (certLists != null)
            total += certLists.size();
        if (ocspResponses != null)
            total += ocspResponses.size();
        
        return count == total;
    }
}
