package net.belrerix.pki.encoding.asn1.pki.scvp;

import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Data;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.GeneralizedTime;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.Extensions;

public final class Query
{
    /**
     * A single schema type, looked up by name, is used to match, decode and build every Query.
     */
    private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("SCVPQuery");
    private ASN1Data data;

    /**
     * constructor method
     * @param seq seq value
     * @throws PkiException
     */
    public Query(Sequence seq) throws PkiException
    {
        if(!type.match(seq))
            throw new PkiException("bad Query");
        // ASN1Data wraps the sequence under the schema name so the getters can read fields by
        // path, such as "checks" or "producedAt.value".
        data = new ASN1Data("SCVPQuery", seq);
    }


    /**
     * construction function
     * @param queriedCerts query certificates
     * @param checks check type
     * @param wantBack want back
     * @param validationPolicy validation policy
     * @param responseFlags response flags
     * @param serverContextInfo server flags
     * @param validationTime validation time
     * @param intermediateCerts intermediate chain
     * @param revInfos reving the information
     * @param producedAt producation time
     * @param queryExtensions query extensions
     * @throws PkiException
     */
    public Query(CertReferences queriedCerts,
                 CertChecks checks,
                 WantBack wantBack,
                 ValidationPolicy validationPolicy,
                 ResponseFlags responseFlags,
                 byte[] serverContextInfo,
                 Date validationTime,
                 CertBundle intermediateCerts,
                 RevocationInfos revInfos,
                 Date producedAt,
                 Extensions queryExtensions) throws PkiException
    {
        // Converts both Dates to GeneralizedTime. A null Date stays null, so that field is left
        // out of the encoding.
        this(queriedCerts,
             checks,
             wantBack,
             validationPolicy,
             responseFlags,
             serverContextInfo,
             (validationTime == null) ? null : new GeneralizedTime(validationTime),
             intermediateCerts,
             revInfos,
             (producedAt != null) ? new GeneralizedTime(producedAt) : null,
             queryExtensions);
    }


    /**
     * construction function
     * @param queriedCerts query certificates
     * @param checks check type
     * @param wantBack want back
     * @param validationPolicy validation policy
     * @param responseFlags response flags
     * @param serverContextInfo server flags
     * @param validationTime validation time
     * @param intermediateCerts intermediate chain
     * @param revInfos reving the information
     * @param producedAt producation time
     * @param queryExtensions query extensions
     * @throws PkiException
     */
    public Query(CertReferences queriedCerts,
                 CertChecks checks,
                 WantBack wantBack,
                 ValidationPolicy validationPolicy,
                 ResponseFlags responseFlags,
                 byte[] serverContextInfo,
                 GeneralizedTime validationTime,
                 CertBundle intermediateCerts,
                 RevocationInfos revInfos,
                 GeneralizedTime producedAt,
                 Extensions queryExtensions) throws PkiException
    {
        // Only queriedCerts, checks and validationPolicy are required; every other argument may be
        // null and is then omitted.
        if(queriedCerts == null)
            throw new PkiException("queriedCerts is NULL");
        if(checks == null)
            throw new PkiException("checks is NULL");
        if(validationPolicy == null)
            throw new PkiException("validationPolicy is NULL");
        // Elements are added in schema order. Reordering them, or changing a tag number 1 to 7,
        // breaks both the match and the path lookups in the getters.
        Sequence seq = new Sequence(type);
        seq.add(queriedCerts.getASN1Object());
        seq.add(checks.getASN1Object());
        // 128 is the context-specific tag class
        if(wantBack != null)
            seq.add(new TaggedValue(128, 1, true, wantBack.getASN1Object()));
        seq.add(validationPolicy.getASN1Object());
        // responseFlags is the only optional field added without a tag, so its getter path has no
        // ".value" suffix.
        if(responseFlags != null)
            seq.add(responseFlags.getASN1Object());
        if(serverContextInfo != null)
            seq.add(new TaggedValue(128, 2, true, new OctetString(serverContextInfo)));
        if(validationTime != null)
            seq.add(new TaggedValue(128, 3, true, validationTime));
        if(intermediateCerts != null)
            seq.add(new TaggedValue(128, 4, true, intermediateCerts.getASN1Object()));
        if(revInfos != null)
            seq.add(new TaggedValue(128, 5, true, revInfos.getASN1Object()));
        if(producedAt != null)
            seq.add(new TaggedValue(128, 6, true, producedAt));
        if(queryExtensions != null)
            seq.add(new TaggedValue(128, 7, true, queryExtensions.getASN1Object()));
        data = new ASN1Data("SCVPQuery", seq);
    }


    /**
     * Rebuilds a query from the decoded fields of another, replacing only serverContextInfo; a
     * null value drops that field. The time getters return Date, so the Date overload is the one
     * called here.
     */
    public Query(Query query, byte[] serverContextInfo) throws PkiException
    {
        this(query.getQueriedCerts(),
             query.getChecks(),
             query.getWantBack(),
             query.getValidationPolicy(),
             query.getResponseFlags(),
             serverContextInfo,
             query.getValidationTime(),
             query.getIntermediateCerts(),
             query.getRevInfos(),
             query.getProducedAt(),
             query.getQueryExtensions());
    }


    /**
     * Decodes against the SCVPQuery type, so no separate type.match call is made here.
     */
    private Query(byte[] v) throws PkiException
    {
        Sequence seq = (Sequence)ASN1Object.decode(v, type);
        data = new ASN1Data("SCVPQuery", seq);
    }


    public static Query decode(byte[] v) throws PkiException
    {
        return new Query(v);
    }


    public static SequenceType getASN1Type()
    {
        return type;
    }


    /**
     * get asn1 encoded value
     * @return the ASN1 encoded value
     * @throws PkiException
     */
    public ASN1Object getASN1Object() throws PkiException
    {
        return data.getValue();
    }


    /**
     *
     * @throws PkiException
     * @return the certificate checks
     */
    public CertChecks getChecks() throws PkiException
    {
        CertChecks checks = null;
        // checks is a required field, so this getter has no null branch, unlike the optional ones.
        SequenceOf seqOf = (SequenceOf)data.getValue("checks");
        checks = new CertChecks(seqOf);
        return checks;
    }


    /**
     * gets intermediate certification chain
     * @return int preparation for certification chain
     * @throws PkiException
     */
    public CertBundle getIntermediateCerts() throws PkiException
    {
        CertBundle bundle = null;
        // The ".value" suffix reads the content inside the tag; the getter returns null when the
        // field is absent.
        SequenceOf seqOf = (SequenceOf)data.getValue("intermediateCerts.value");
        if(seqOf == null)
            return null;
        bundle = new CertBundle(seqOf);
        return bundle;
    }


    /**
     * gets a time that were generated the answer
     * @return generation time of the answer
     * @throws PkiException
     */
    public Date getProducedAt() throws PkiException
    {
        GeneralizedTime producedAt = (GeneralizedTime)data.getValue("producedAt.value");
        if(producedAt == null)
            return null;
        return producedAt.getTime();
    }


    /**
     * the certificate to query
     * @return the certificate to query
     * @throws PkiException
     */
    public CertReferences getQueriedCerts() throws PkiException
    {
        CertReferences certRefs = null;
        // queriedCerts is read as a TaggedValue rather than a SequenceOf and is handed to
        // CertReferences unchanged.
        TaggedValue seqOf = (TaggedValue)data.getValue("queriedCerts");
        certRefs = new CertReferences(seqOf);
        return certRefs;
    }


    /**
     *
     * @throws PkiException
     * @return the query extension information
     */
    public Extensions getQueryExtensions() throws PkiException
    {
        // Returns null when no extensions were encoded, and never an empty Extensions object.
        ASN1Object obj = (ASN1Object)data.getValue("queryExtensions.value");
        if(obj == null)
            return null;
        Extensions exts = new Extensions((SequenceOf)obj);
        return exts;
    }


    /**
     * A method to get the response flags
     * @throws PkiException
     * @return the response flags or null
     */
    public ResponseFlags getResponseFlags() throws PkiException
    {
        // Absent flags give null, not a ResponseFlags holding default values.
        Sequence seq = (Sequence)data.getValue("responseFlags");
        if(seq == null)
            return null;
        return new ResponseFlags(seq);
    }


    /**
     * returns revone the information
     * @return reving the information
     * @throws PkiException
     */
    public RevocationInfos getRevInfos() throws PkiException
    {
        RevocationInfos revInfos = null;
        SequenceOf seqOf = (SequenceOf)data.getValue("revInfos.value");
        if(seqOf == null)
            return null;
        revInfos = new RevocationInfos(seqOf);
        return revInfos;
    }


    /**
     * returns server context
     * @return server context
     * @throws PkiException
     */
    public byte[] getServerContextInfo() throws PkiException
    {
        OctetString octetString = (OctetString)data.getValue("serverContextInfo.value");
        if(octetString == null)
            return null;
        return octetString.getValue();
    }


    /**
     * get validation policy
     * @return validation policies
     * @throws PkiException
     */
    public ValidationPolicy getValidationPolicy() throws PkiException
    {
        ValidationPolicy validationPolicy = null;
        Sequence seq = (Sequence)data.getValue("validationPolicy");
        validationPolicy = new ValidationPolicy(seq);
        return validationPolicy;
    }


    /**
     * get verification time
     * @return verified time
     * @throws PkiException
     */
    public Date getValidationTime() throws PkiException
    {
        // Returns null when the field is absent; otherwise it converts the GeneralizedTime back to
        // a Date.
        GeneralizedTime validationTime = (GeneralizedTime)data.getValue("validationTime.value");
        if(validationTime == null)
            return null;
        return validationTime.getTime();
    }


    /**
     * get wantback field
     * @return wantback field
     * @throws PkiException
     */
    public WantBack getWantBack() throws PkiException
    {
        WantBack wantBack = null;
        SequenceOf seqOf = (SequenceOf)data.getValue("wantBack.value");
        if(seqOf == null)
            return null;
        wantBack = new WantBack(seqOf);
        return wantBack;
    }

}
