/*
 * Records where a signer is located as an ASN.1 sequence of three optional tagged fields: country
 * name, locality name and postal address. It can be built from those values, from a Sequence
 * matched against the registered "SignerLocation" type, or by decoding bytes. Each getter finds
 * its field by name, unwraps the tagged inner value and wraps it as a DirectoryString or a
 * PostalAddress.
 */
package net.belrerix.pki.encoding.asn1.pki.cms.cades;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.DirectoryString;
import net.belrerix.pki.encoding.asn1.pki.PostalAddress;

public final class SignerLocation
{
    private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("SignerLocation");

    private Sequence seq;

    /**
     * 从 ASN.1 结构对象创建 SignerLocation 对象
     * 
     * @param seq
     *            ASN.1 结构对象
     * @throws PkiException
     */
    public SignerLocation(Sequence seq) throws PkiException
    {
        // Only the structure is checked against the type; the given Sequence reference itself is
        // stored.
        if (!SignerLocation.type.match(seq))
            throw new PkiException("not SignerLocation");
        this.seq = seq;
    }

    /**
     * 创建 SignerLocation 对象
     * 
     * @param countryName
     *            国家名称
     * @param localityName
     *            地区名称
     * @param postalAdddress
     *            邮政地址
     * @throws PkiException
     */
    public SignerLocation(DirectoryString countryName, DirectoryString localityName, PostalAddress postalAdddress)
            throws PkiException
    {
        this.seq = new Sequence(SignerLocation.type);

        // Each null argument leaves its field out, so with all three null the sequence has no
        // elements. Present fields are added in country, locality, postal order, each wrapped in a
        // TaggedValue whose second argument is 0, 1 or 2.
        if (countryName != null)
            this.seq.add(new TaggedValue(128, 0, false, countryName.getASN1Object()));
        if (localityName != null)
            this.seq.add(
                    new TaggedValue(128, 1, false, localityName.getASN1Object()));
        if (postalAdddress != null)
            this.seq.add(
                    new TaggedValue(128, 2, false, postalAdddress.getASN1Object()));
    }

    private SignerLocation(byte[] encoded) throws PkiException
    {
        this.seq = (Sequence)ASN1Object.decode(encoded, SignerLocation.type);
    }

    public static SignerLocation decode(byte[] data) throws PkiException
    {
        return new SignerLocation(data);
    }

    public static SequenceType getASN1Type()
    {
        return SignerLocation.type;
    }

    public ASN1Object getASN1Object()
    {
        return this.seq;
    }

    /**
     * 获取国家名称
     * 
     * @return 国家名称
     */
    public DirectoryString getCountryName() throws PkiException
    {
        // The lookup is by field name, so it works whichever optional fields are present; null
        // means countryName is absent.
        ASN1Object obj = this.seq.get("countryName");
        if (obj == null)
            return null;

        return new DirectoryString(((TaggedValue)obj).getInnerValue());
    }

    /**
     * 获取地区名称
     * 
     * @return 地区名称
     */
    public DirectoryString getLocalityName() throws PkiException
    {
        // Same lookup and unwrapping as getCountryName, applied to the localityName field.
        ASN1Object obj = this.seq.get("localityName");
        if (obj == null)
            return null;

        return new DirectoryString(((TaggedValue)obj).getInnerValue());
    }

    /**
     * 获取邮政地址
     * 
     * @return 邮政地址
     */
    public PostalAddress getPostalAdddress() throws PkiException
    {
        ASN1Object obj = this.seq.get("postalAdddress");
        if (obj == null)
            return null;

        // The postal address is cast to SequenceOf before wrapping, whereas the two
        // DirectoryString fields take the inner value as it is.
        return new PostalAddress((SequenceOf)((TaggedValue)obj).getInnerValue());
    }
}
