/*
 * Gathers attributes to be carried in encrypted form, together with an attribute certificate's
 * issuer name and serial number, and seals them with an EnvelopedDataBuilder. encrypt DER-encodes
 * an ACClearAttrs of issuer, serial and attributes. It hands that encoding to the envelope builder
 * under a fixed content type and returns the resulting ContentInfo sequence. The issuer and serial
 * come either straight from the caller or from an AttributeCertificateBuilder whose issuer is a
 * v2Form naming exactly one directory name.
 */
package net.belrerix.pki.encoding.asn1.pmi;

import java.util.ArrayList;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.pki.Attribute;
import net.belrerix.pki.encoding.asn1.pki.GeneralName;
import net.belrerix.pki.encoding.asn1.pki.GeneralNames;
import net.belrerix.pki.encoding.asn1.pki.X500Name;
import net.belrerix.pki.encoding.asn1.pki.cms.EnvelopedDataBuilder;

/**
 * 加密属性构造器
 */
public final class EncryptAttributeBuilder {
    
    /** 属性证书加密属性内容类型--未加密 */
	public static final String ATTR_CERT_ENC_ATTRS_CONTENT_TYPE = "1.2.840.113549.1.9.16.1.14";
	
    private GeneralName acIssuer;
    private byte[] acSerial;

    private ArrayList<Attribute> attrs = new ArrayList<Attribute>();
    private EnvelopedDataBuilder builder = new EnvelopedDataBuilder();
    
	public EncryptAttributeBuilder(GeneralName acIssuer, byte[] acSerial) throws PkiException {
        this.acIssuer = acIssuer;
        this.acSerial = acSerial;
    }
    
	public EncryptAttributeBuilder(X500Name acIssuer, byte[] acSerial) throws PkiException {
        this.acIssuer = GeneralName.NewDirectoryName(acIssuer);
        this.acSerial = acSerial;
    }
    
	public EncryptAttributeBuilder(AttributeCertificateBuilder acbuilder) throws PkiException {
        // Receives the two's complement bytes from getSerialNumber, so the serial must be set on
        // the certificate builder before this constructor runs.
        acSerial = acbuilder.getSerialNumber();
        if(acSerial==null)
	        throw new PkiException("no serialNumber");
	    AttCertIssuer issuer = acbuilder.getIssuer();
	    if(issuer==null)
	        throw new PkiException("no issuer");
	    // 2: v2Form
	    if(issuer.getType()!=2)
	        throw new PkiException("issuer not v2form");
	    GeneralNames gns = issuer.getV2Form().getIssuerName();
	    if(gns==null)
	        throw new PkiException("v2form no issuerName");
	    // Zero names or two or more names are both rejected, so the issuer always maps to a single
	    // GeneralName.
	    if(gns.size()!=1)
	        throw new PkiException("issuerName too much");
	    acIssuer = gns.get(0);
	    // 4: directoryName
	    if(acIssuer.getType()!=4)
	        throw new PkiException("issuerName not DN");
    }
    
    /**
     * 生成待加密数据
     * @return DER编码
     * @throws PkiException Pki异常
     */
    private byte[] toClear() throws PkiException {
        // Attributes keep insertion order, and an empty list is not rejected here.
        ACClearAttrs tbs = new ACClearAttrs(acIssuer, acSerial, attrs);
        return tbs.getASN1Object().encode();
    }
    
	/**
     * 添加加密属性
     * @param a 需要加密的属性
     * @throws PkiException Pki异常
     */
    public void addAttribute(Attribute a) throws PkiException {
        // Attributes added after encrypt are included only in the next encrypt call.
        attrs.add(a);
    }
    
    /**
     * 加密
     * @return 加密的属性证书加密属性
     * @throws PkiException Pki异常
     */
    public Sequence encrypt() throws PkiException {
        // Set again on every call, just before encypt, so a content type set through
        // getEnvelopedDataBuilder is overwritten.
        builder.setContentType(ATTR_CERT_ENC_ATTRS_CONTENT_TYPE);
        return builder.encypt(toClear()).getContentInfo();
    }
    
    /**
     * 获取数字信封构造器
     * @return 数字信封构造器
     * @throws PkiException Pki异常
     */
    public EnvelopedDataBuilder getEnvelopedDataBuilder() throws PkiException {
        // The same instance encrypt uses, so settings made on it take effect on the next encrypt.
        return builder;
    }
}
