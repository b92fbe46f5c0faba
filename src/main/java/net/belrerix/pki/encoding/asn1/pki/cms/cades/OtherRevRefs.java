/*
 * Wraps an ASN.1 sequence that pairs a revocation-reference type, held as an object identifier and
 * given as its dotted string, with an ASN.1 value of that type. Objects are built from a Sequence
 * that must match the registered "OtherRevRefs" type, from an OID string and a value, or by
 * decoding bytes. The getters read position 0 as the identifier and position 1 as the value.
 */
package net.belrerix.pki.encoding.asn1.pki.cms.cades;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

public final class OtherRevRefs
{
    private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("OtherRevRefs");

    private Sequence seq;

    /**
     * 从 ASN.1 结构对象创建 OtherRevRefs 对象
     * 
     * @param seq
     *            ASN.1 结构对象
     * @throws PkiException
     */
    public OtherRevRefs(Sequence seq) throws PkiException
    {
        if (!OtherRevRefs.type.match(seq))
            throw new PkiException("not OtherRevRefs");

        this.seq = seq;
    }

    /**
     * 从另一个撤销引用类型对象创建 OtherRevRefs 对象
     * 
     * @param otherRevRefType
     *            撤销引用类型对象的 OID 字符表示
     * @param otherRevRefs
     *            另一个撤销对象
     * @throws PkiException
     */
    public OtherRevRefs(String otherRevRefType, ASN1Object otherRevRefs) throws PkiException
    {
        this.seq = new Sequence(OtherRevRefs.type);

        // The identifier goes first and the value second, which is the order both getters depend
        // on; the value is stored as given, with no check against the type OID.
        this.seq.add(new ObjectIdentifier(otherRevRefType));
        this.seq.add(otherRevRefs);
    }

    private OtherRevRefs(byte[] encoded) throws PkiException
    {
        this.seq = (Sequence)ASN1Object.decode(encoded, OtherRevRefs.type);
    }

    public static OtherRevRefs decode(byte[] data) throws PkiException
    {
        return new OtherRevRefs(data);
    }

    public static SequenceType getASN1Type()
    {
        return OtherRevRefs.type;
    }

    public ASN1Object getASN1Object() throws PkiException
    {
        return this.seq;
    }

    /**
     * 获取另一个撤销引用的类型 OID
     * 
     * @return 类型 OID
     */
    public String getOtherRevRefType()
    {
        // Casts element 0 to ObjectIdentifier and returns its string form.
        return ((ObjectIdentifier)this.seq.get(0)).getString();
    }

    /**
     * 获取另一个撤销引用
     * 
     * @return 另一个撤销引用
     */
    public ASN1Object getOtherRevRefs()
    {
        // Returns element 1 as stored, without decoding it.
        return this.seq.get(1);
    }
}
