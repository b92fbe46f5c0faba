/*
 * Wraps a Clearance sequence holding a policy OID, a class list bit string and optional security
 * categories. One constructor parses a sequence that already matches the type into fields. The
 * other builds the sequence from parts. decode runs DER decoding and then the parsing constructor.
 * The fields and the sequence are kept side by side, so getASN1Object needs no re-encoding.
 */
package net.belrerix.pki.encoding.asn1.pmi;

import java.util.ArrayList;
import java.util.List;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.SetOf;
import net.belrerix.pki.encoding.asn1.SetOfType;

public final class Clearance {
    private static final SequenceType type = (SequenceType) ASN1TypeManager.getInstance().get("Clearance");
    private static final SetOfType securityCategoriesType = (SetOfType) ASN1TypeManager.getInstance().get("Clearance.securityCategories");
    private BitString classList;
    private ObjectIdentifier policyId;
    private Sequence value;
    private ArrayList<SecurityCategory> securityCategories;

    public Clearance(Sequence value) throws PkiException {
        if (!type.match(value))
            throw new PkiException("not Clearance");
        this.value = value;
        policyId = (ObjectIdentifier) value.get("policyId");
        classList = (BitString) value.get("classList");

        // When the field is absent the list stays null, so callers can tell an absent field from
        // an empty one.
        SetOf scs = (SetOf) value.get("securityCategories");
        if (scs != null) {
            securityCategories = new ArrayList<SecurityCategory>();
            int c = scs.size();
            for (int i = 0; i < c; i++) {
                ASN1Object ao = scs.get(i);
                // Each element is cast to Sequence and parsed in encoded order.
                securityCategories.add(new SecurityCategory((Sequence) ao));
            }
        }
    }

    public Clearance(String policyId, BitString classList, List<SecurityCategory> securityCategories) throws PkiException {
        if (policyId == null)
            throw new PkiException("policyId is NULL");
        // A null class list is replaced by a six-bit string with only bit 1 set, that is bits 0 to
        // 5 read false, true, false, false, false, false.
        if (classList == null) {
            boolean[] clist = new boolean[6];
            clist[1] = true;
            classList = new BitString(clist);
        }
        this.policyId = new ObjectIdentifier(policyId);
        this.classList = classList;

        // The parts are added in type order: policyId, classList, then the optional categories.
        value = new Sequence(type);
        value.add(this.policyId);
        value.add(classList);
        // A null list leaves the field out, while an empty non-null list still adds an empty
        // SetOf.
        if (securityCategories != null) {
            this.securityCategories = new ArrayList<SecurityCategory>();
            SetOf sos = new SetOf(securityCategoriesType);
            for (SecurityCategory sc : securityCategories) {
                this.securityCategories.add(sc);
                sos.add(sc.getASN1Object());
            }
            value.add(sos);
        }
    }

    public static Clearance decode(byte[] der) throws PkiException {
        // The match is checked again after decoding, before the cast to Sequence.
        ASN1Object temp = ASN1Object.decode(der, type);
        if (!type.match(temp))
            throw new PkiException("not Clearance");
        return new Clearance((Sequence) temp);
    }

    public static SequenceType getASN1Type() {
        return type;
    }

    public ASN1Object getASN1Object() {
        return value;
    }

    /**
     * 获取安全级别。是个位串
     * @return 安全级别
     */
    public BitString getClassList() {
        return classList;
    }

    public String getPolicyId() {
        return policyId.getString();
    }

    /**
     * Returns the internal list itself, or null when no categories were present.
     */
    public ArrayList<SecurityCategory> getSecurityCategories() throws PkiException {
        return securityCategories;
    }

}
