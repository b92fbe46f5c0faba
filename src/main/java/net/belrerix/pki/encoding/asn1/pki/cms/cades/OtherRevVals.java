/*
 * Holds an ASN.1 sequence that pairs a revocation-value type, an object identifier given as its
 * dotted string, with an ASN.1 value of that type. It is built from a Sequence checked against the
 * registered "OtherRevVals" type, from an OID string and a value, or by decoding bytes. The
 * getters read position 0 as the identifier and position 1 as the value, undecoded.
 */
package net.belrerix.pki.encoding.asn1.pki.cms.cades;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

public final class OtherRevVals
{
    private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("OtherRevVals");

    private Sequence seq;

    /**
     * 从 ASN.1 结构对象创建 OtherRevVals 对象
     * 
     * @param seq
     *            ASN.1 结构对象
     * @throws PkiException
     */
    public OtherRevVals(Sequence seq) throws PkiException
    {
        if (!OtherRevVals.type.match(seq))
            throw new PkiException("not OtherRevVals");

        this.seq = seq;
    }

    /**
     * 从另一个撤销值类型对象创建 OtherRevVals 对象
     * 
     * @param otherRevValType
     *            撤销值类型对象的 OID 字符表示
     * @param otherRevVals
     *            另一个撤销值对象
     * @throws PkiException
     */
    public OtherRevVals(String otherRevValType, ASN1Object otherRevVals) throws PkiException
    {
        this.seq = new Sequence(OtherRevVals.type);

        // The OID must be added before the value because getOtherRevValType reads position 0 and
        // getOtherRevVals reads position 1.
        this.seq.add(new ObjectIdentifier(otherRevValType));
        this.seq.add(otherRevVals);
    }

    private OtherRevVals(byte[] encoded) throws PkiException
    {
        this.seq = (Sequence)ASN1Object.decode(encoded, OtherRevVals.type);
    }

    public static OtherRevVals decode(byte[] data) throws PkiException
    {
        return new OtherRevVals(data);
    }

    public static SequenceType getASN1Type()
    {
        return OtherRevVals.type;
    }

    public ASN1Object getASN1Object() throws PkiException
    {
        return this.seq;
    }

    /**
     * 获取另一个撤销值的类型 OID
     * 
     * @return 类型 OID
     */
    public String getOtherRevValType()
    {
        // Casts element 0 to ObjectIdentifier and returns its string form.
        return ((ObjectIdentifier)this.seq.get(0)).getString();
    }

    /**
     * 获取另一个撤销值
     * 
     * @return 另一个撤销值
     */
    public ASN1Object getOtherRevVals()
    {
        // Returns element 1 as stored; callers interpret it using the type OID.
        return this.seq.get(1);
    }
}
