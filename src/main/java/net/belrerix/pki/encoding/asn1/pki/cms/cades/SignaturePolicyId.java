/*
 * Represents a signature policy identifier as an ASN.1 sequence of a policy OID, the policy's hash
 * with its algorithm (an OtherHashAlgAndValue), and optional policy qualifiers. It is built from
 * those parts, from a Sequence matched against the registered "SignaturePolicyId" type, or by
 * decoding bytes. The getters read elements 0, 1 and 2 by position and wrap each one in its typed
 * class.
 */
package net.belrerix.pki.encoding.asn1.pki.cms.cades;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.pki.PolicyQualifiers;

public class SignaturePolicyId
{
    private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("SignaturePolicyId");

    private Sequence seq;

    /**
     * 创建 SignaturePolicyId 对象
     * 
     * @param signaturePolicyID
     *            签署政策标识
     * @param otherHashAlgAndValue
     *            签署政策的杂凑值及算法
     * @param sigPolicyQualifiers
     *            签署政策限定词
     * @throws PkiException
     */
    public SignaturePolicyId(String signaturePolicyID, OtherHashAlgAndValue otherHashAlgAndValue,
            PolicyQualifiers sigPolicyQualifiers) throws PkiException
    {
        this.seq = new Sequence(SignaturePolicyId.type);

        // The OID and the hash are always added, so a null otherHashAlgAndValue throws
        // NullPointerException here; qualifiers take position 2 only when they are given.
        this.seq.add(new ObjectIdentifier(signaturePolicyID));
        this.seq.add(otherHashAlgAndValue.getASN1Object());
        if (sigPolicyQualifiers != null)
            this.seq.add(sigPolicyQualifiers.getASN1Object());
    }

    /**
     * 从 ASN.1 编码创建 SignaturePolicyId 对象
     * 
     * @param seq
     *            ASN.1 编码
     * @throws PkiException
     */
    public SignaturePolicyId(Sequence seq) throws PkiException
    {
        if (!SignaturePolicyId.type.match(seq))
            throw new PkiException("not SignaturePolicyId");

        this.seq = seq;
    }

    private SignaturePolicyId(byte[] encoded) throws PkiException
    {
        this.seq = (Sequence)ASN1Object.decode(encoded, SignaturePolicyId.type);
    }

    public static SignaturePolicyId decode(byte[] data) throws PkiException
    {
        return new SignaturePolicyId(data);
    }

    public static SequenceType getASN1Type()
    {
        return SignaturePolicyId.type;
    }

    public ASN1Object getASN1Object()
    {
        return this.seq;
    }

    /**
     * 获取签署政策的杂凑值及算法
     * 
     * @return 签署政策的杂凑值及算法
     */
    public OtherHashAlgAndValue getSigPolicyHash() throws PkiException
    {
        // Returns null only when get(1) yields null; otherwise the element must be a Sequence that
        // matches OtherHashAlgAndValue, or that constructor throws.
        ASN1Object obj = this.seq.get(1);
        if (obj == null)
            return null;

        return new OtherHashAlgAndValue((Sequence)obj);
    }

    /**
     * 获取签署政策的标识
     * 
     * @return 标识
     */
    public String getSigPolicyId() throws PkiException
    {
        // Element 0 is cast to ObjectIdentifier and returned in its string form.
        return ((ObjectIdentifier)(this.seq.get(0))).getString();
    }

    /**
     * 获取签署政策限定词
     * 
     * @return 限定词
     */
    public PolicyQualifiers getSigPolicyQualifiers() throws PkiException
    {
        // Qualifiers are optional at position 2. A null result gives null; otherwise the element
        // is cast to SequenceOf and wrapped in PolicyQualifiers.
        ASN1Object obj = this.seq.get(2);
        if (obj == null)
            return null;

        return new PolicyQualifiers((SequenceOf)obj);
    }
}
