/*
 * Wraps a two-element ASN.1 sequence that pairs a hash algorithm identifier with a hash value,
 * using the type the registry holds under "OtherHashAlgAndValue". An instance comes from a
 * Sequence that must match that type, from an algorithm and raw hash bytes, or from decoding an
 * encoding. Each path stores the result in seq, and both getters read seq by position, so element
 * 0 must be the algorithm and element 1 the octet string.
 */
package net.belrerix.pki.encoding.asn1.pki.cms.cades;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;

public final class OtherHashAlgAndValue
{
    /**
     * Looked up once when the class loads; if the registry holds another kind of type under this
     * name, the cast fails at that point.
     */
    private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("OtherHashAlgAndValue");

    private Sequence seq;

    /**
     * 从 ASN.1 结构对象创建 OtherHashAlgAndValue 对象
     * 
     * @param obj
     *            ASN.1 结构对象
     * @throws PkiException
     */
    public OtherHashAlgAndValue(Sequence obj) throws PkiException
    {
        if (!OtherHashAlgAndValue.type.match(obj))
            throw new PkiException("not OtherHashAlgAndValue");

        this.seq = obj;
    }

    /**
     * 从算法标识和摘要值创建 OtherHashAlgAndValue 对象
     * 
     * @param hashAlgorithmIdentifier
     *            算法标识
     * @param hashedvalue
     *            摘要值
     * @throws PkiException
     */
    public OtherHashAlgAndValue(AlgorithmIdentifier hashAlgorithmIdentifier, byte[] hashedvalue) throws PkiException
    {
        // The two adds below fix the positions that getHashAlgorithm and getHashValue read back,
        // so their order must not change.
        this.seq = new Sequence(OtherHashAlgAndValue.type);

        this.seq.add(hashAlgorithmIdentifier.getASN1Object());
        this.seq.add(new OctetString(hashedvalue));
    }

    private OtherHashAlgAndValue(byte[] encoded) throws PkiException
    {
        // Decoding against the registered type builds the structure, and the cast assumes the
        // decoded result is a Sequence.
        this.seq = (Sequence)ASN1Object.decode(encoded, OtherHashAlgAndValue.type);
    }

    public static OtherHashAlgAndValue decode(byte[] data) throws PkiException
    {
        return new OtherHashAlgAndValue(data);
    }

    public static SequenceType getASN1Type()
    {
        return OtherHashAlgAndValue.type;
    }

    public ASN1Object getASN1Object()
    {
        return this.seq;
    }

    /**
     * 获取摘要算法标识
     * 
     * @return 摘要算法标识
     * @throws PkiException
     */
    public AlgorithmIdentifier getHashAlgorithm() throws PkiException
    {
        ASN1Object obj = this.seq.get(0);
        // Element 0 is cast to Sequence and wrapped in an AlgorithmIdentifier on every call.
        return new AlgorithmIdentifier((Sequence)obj);
    }

    /**
     * 获取摘要值
     * 
     * @return 摘要值
     * @throws PkiException 
     */
    public byte[] getHashValue() throws PkiException
    {
        // Element 1 is cast to OctetString and its raw bytes are returned.
        return ((OctetString)this.seq.get(1)).getValue();
    }
}
