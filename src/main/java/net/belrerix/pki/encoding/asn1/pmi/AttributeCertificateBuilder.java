/*
 * Collects the fields of an attribute certificate through chained setters and add methods, then
 * checks, signs and assembles them in sign. sign checks that the required fields are present and
 * builds the to-be-signed sequence in a fixed field order. It DER-encodes that sequence and passes
 * the bytes to the Signable. The sequence, the algorithm and the signature value are then wrapped
 * into an AttributeCertificate. The constructor taking an X509Certificate prefills the issuer as a
 * v2Form naming the certificate subject and copies its subject unique ID. Holder, serial number,
 * validity dates and at least one attribute must still be set before sign.
 */
package net.belrerix.pki.encoding.asn1.pmi;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.SetOf;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Attribute;
import net.belrerix.pki.encoding.asn1.pki.Extension;
import net.belrerix.pki.encoding.asn1.pki.ExtensionObject;
import net.belrerix.pki.encoding.asn1.pki.Extensions;
import net.belrerix.pki.encoding.asn1.pki.GeneralName;
import net.belrerix.pki.encoding.asn1.pki.GeneralNames;
import net.belrerix.pki.encoding.asn1.pki.Signable;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

/**
 * 属性证书构造器
 */
public class AttributeCertificateBuilder {
    /** 属性证书类型 */
    private static final SequenceType attributeCertificateType
            = (SequenceType) ASN1TypeManager.getInstance().get("AttributeCertificate");
    /** 待签名数据类型 */
    private static final SequenceType tbsType
            = (SequenceType) ASN1TypeManager.getInstance().get("AttributeCertificateInfo");
    /** 属性集类型 */
    private static final SequenceOfType attributesType
            = (SequenceOfType) ASN1TypeManager.getInstance().get("AttributeCertificateInfo.attributes");

    /**
     * Attributes in insertion order, which buildAttributes keeps in the encoding; setAttributes
     * replaces this reference with the caller's own list.
     */
    private List<Attribute> attributes;
    /**
     * Starts empty and is encoded only when it holds at least one extension; duplicate OIDs are
     * rejected only when sign runs checkCompleteness.
     */
    private Extensions extensions;
    private Holder holder;
    private AttCertIssuer issuer;
    private Date notAfter;
    private Date notBefore;
    private BigInteger serialNumber;
    /**
     * Set only by the certificate constructor; while null the field is left out of the
     * to-be-signed sequence.
     */
    private BitString issuerUniqueID;
    /**
     * Stays 0 unless setVersion is called, and setVersion accepts only 1; buildTbs writes it as
     * the first INTEGER either way.
     */
    private int version;

    public AttributeCertificateBuilder() {
        attributes = new ArrayList<>();
        extensions = new Extensions();
    }

    /**
     * Fills in only the issuer side, from the certificate subject, so holder, serial, dates and
     * attributes must still be set before sign.
     */
    public AttributeCertificateBuilder(X509Certificate cert)
            throws PkiException {
        attributes = new ArrayList<>();
        extensions = new Extensions();
        GeneralNames gns = new GeneralNames();
        gns.add(GeneralName.NewDirectoryName(cert.getSubject()));
        issuer = AttCertIssuer.NewV2Form(new V2Form(gns));
        // Whatever the certificate returns is kept as is, and a null result leaves the field out
        // of buildTbs.
        issuerUniqueID = cert.getSubjectUniqueID();
    }

    /**
     * 构建属性集
     * @return 属性集
     * @throws PkiException Pki异常
     */
    private SequenceOf buildAttributes() throws PkiException {
        // Each Attribute is converted through getASN1Object in list order, so the encoded order
        // matches the order of the add calls.
        SequenceOf sequenceOf = new SequenceOf(attributesType);
        for (Attribute attribute : attributes) {
            sequenceOf.add(attribute.getASN1Object());
        }
        return sequenceOf;
    }

    /**
     * 构建待签名数据
     * @param signAlgo 签名算法
     * @return 待签名数据序列
     * @throws PkiException Pki异常
     */
    private Sequence buildTbs(AlgorithmIdentifier signAlgo) throws PkiException {
        // Runs before any field is read, so a missing holder or issuer ends in a PkiException
        // instead of a null dereference below.
        checkCompleteness();

        Sequence sequence = new Sequence(tbsType);
        // The add order must follow the AttributeCertificateInfo type: version, holder, issuer,
        // signature algorithm, serial, validity, attributes, then the optional issuerUniqueID and
        // extensions.
        sequence.add(new net.belrerix.pki.encoding.asn1.Integer(version));
        sequence.add(holder.getASN1Object());
        sequence.add(issuer.getASN1Object());
        // The same signAlgo is added again to the outer sequence in sign, so the inner and outer
        // algorithm fields always match.
        sequence.add(signAlgo.getASN1Object());
        sequence.add(new net.belrerix.pki.encoding.asn1.Integer(serialNumber));
        sequence.add(buildValidity());
        sequence.add(buildAttributes());
        if (issuerUniqueID != null)
            sequence.add(issuerUniqueID);
        if (extensions != null && extensions.size() > 0)
            sequence.add(extensions.getASN1Object());
        return sequence;
    }

    /**
     * 构建证书有效期
     * @throws PkiException Pki异常
     * @return 有效期对象
     */
    private ASN1Object buildValidity() throws PkiException {
        // Built fresh on each call from the two dates, which checkCompleteness has already found
        // non-null and in order.
        return new AttCertValidityPeriod(notBefore, notAfter).getASN1Object();
    }

    /**
     * 检查属性证书构造器数据是否足够构造证书
     * @throws net.belrerix.pki.PkiException Pki异常
     */
    private void checkCompleteness() throws PkiException {
        if (serialNumber == null)
            throw new PkiException("no serialNumber");
        if (notBefore == null)
            throw new PkiException("no notBefore");
        if (notAfter == null)
            throw new PkiException("no notAfter");
        // Equal dates pass, because only a notBefore strictly after notAfter is rejected.
        if (notBefore.after(notAfter))
            throw new PkiException("notBefore after notAfter");
        if (holder == null)
            throw new PkiException("no holder");
        if (issuer == null)
            throw new PkiException("no issuer");

        // At least one attribute is required; an empty list is reported with the message
        // "attributes is null".
        if (attributes == null)//不允许空属性列表
            throw new PkiException("no attributes");
        if (attributes.size() == 0)
            throw new PkiException("attributes is null");

        //测试扩展项不能有重复
        if (extensions != null) {
            // Compares every extension with every other by OID; with OIDs A, B, A the pair i=0,
            // j=2 matches and throws before the rest are checked.
            int c = extensions.size();
            for (int i = 0; i < c; i++) {
                String oid = extensions.get(i).getOid();
                for (int j = 0; j < c; j++) {
                    if (i != j) {
                        if (oid.equals(extensions.get(j).getOid()))
                            throw new PkiException("certificate has duplicate extension" + oid);
                    }
                }
            }
        }
    }

    /**
     * 创建属性证书构造器
     * @return 属性构造器实例
     */
    public static AttributeCertificateBuilder create() {
        return new AttributeCertificateBuilder();
    }

    /**
     * 创建属性证书构造器
     * @return 属性构造器实例
     */
    public static AttributeCertificateBuilder create(X509Certificate cert)
            throws PkiException {
        return new AttributeCertificateBuilder(cert);
    }

    /**
     * 添加属性
     * @param oid  属性类型
     * @param attrOctets 属性值数据
     * @return 当前对象
     * @throws net.belrerix.pki.PkiException Pki异常
     */
    public AttributeCertificateBuilder addAttribute(String oid, byte[] attrOctets)
            throws PkiException {
        // The three OID-based overloads differ only in the Attribute constructor used: raw value
        // bytes, a single ASN.1 value, or a SetOf of values.
        attributes.add(new Attribute(oid, attrOctets));
        return this;
    }

    /**
     * 添加属性
     * @param oid    属性类型
     * @param attrValue 属性值
     * @throws net.belrerix.pki.PkiException Pki异常
     * @return 当前对象
     */
    public AttributeCertificateBuilder addAttribute(String oid, ASN1Object attrValue)
            throws PkiException {
        attributes.add(new Attribute(oid, attrValue));
        return this;
    }

    /**
     * 添加属性
     * @param oid oid
     * @param attrValues 值列表
     * @return 当前对象
     * @throws PkiException
     */
    public AttributeCertificateBuilder addAttribute(String oid, SetOf attrValues)
            throws PkiException {
        attributes.add(new Attribute(oid, attrValues));
        return this;
    }

    /**
     * 添加属性
     * @param attr 属性
     * @return 当前对象
     * @throws net.belrerix.pki.PkiException Pki异常
     */
    public AttributeCertificateBuilder addAttribute(Attribute attr)
            throws PkiException {
        // Unlike the OID-based overloads, this one rejects null itself so a null entry never
        // reaches buildAttributes.
        if (attr == null)
            throw new PkiException("attribute is null");
        attributes.add(attr);
        return this;
    }

    /**
     * 添加扩展项
     * @param oid  扩展项类型
     * @param isCritical 是否是关键扩展项
     * @param extnValue  扩展项数据
     * @return 当前对象
     * @throws net.belrerix.pki.PkiException Pki异常
     */
    public AttributeCertificateBuilder addExtension(String oid, boolean isCritical,
            byte[] extnValue)
            throws PkiException {
        // No duplicate check happens here; a repeated OID is accepted now and fails later in sign.
        extensions.add(new Extension(oid, isCritical, extnValue));
        return this;
    }

    /**
     * 添加扩展项
     * @param oid       扩展项类型
     * @param isCritical 是否是关键扩展项
     * @param extnValue      扩展项值
     * @return 当前对象
     * @throws net.belrerix.pki.PkiException Pki异常
     */
    public AttributeCertificateBuilder addExtension(String oid, boolean isCritical,
            ExtensionObject extnValue)
            throws PkiException {
        extensions.add(new Extension(oid, isCritical, extnValue));
        return this;
    }

    /**
     * 添加扩展项
     * @param extension 扩展项
     * @return 当前对象
     * @throws net.belrerix.pki.PkiException Pki异常
     */
    public AttributeCertificateBuilder addExtension(Extension extension)
            throws PkiException {
        if (extension == null)
            throw new PkiException("extension is null");
        // Rejects null so checkCompleteness can call getOid on every entry.
        extensions.add(extension);
        return this;
    }

    /**
     * 获取AC颁发人
     * @return AC颁发人
     */
    public AttCertIssuer getIssuer() {
        return issuer;
    }

    /**
     * 获取AC序列号
     * @return AC序列号
     */
    public byte[] getSerialNumber() {
        // Returns the two's complement form; after setPositiveSerialNumber({(byte)0x80}) the value
        // is 128 and this returns {0x00, 0x80}. It is null until a serial setter is called.
        return serialNumber != null ? serialNumber.toByteArray() : null;
    }

    /**
     * 更改属性集列表
     * @param attrs 新的列表
     * @return this
     * @throws net.belrerix.pki.PkiException
     */
    public AttributeCertificateBuilder setAttributes(List<Attribute> attrs)
            throws PkiException {
        if (attrs == null)
            throw new PkiException("attributes is null");
        if (attrs.size() == 0)
            throw new PkiException("attributes is empty");
        // Keeps the caller's list by reference, so later addAttribute calls append to it and the
        // caller's own changes show up at sign.
        this.attributes = attrs;
        return this;
    }

    /**
     * 更改扩展项列表
     * @param extensions 新的列表
     * @return this
     * @throws net.belrerix.pki.PkiException
     */
    public AttributeCertificateBuilder setExtensions(Extensions extensions)
            throws PkiException {
        if (extensions == null)
            throw new PkiException("extensions is null");
        // Also stored by reference; an empty Extensions is allowed and simply leaves the
        // extensions field out.
        this.extensions = extensions;
        return this;
    }

    /**
     * 设置证书持有人
     * @param holder 证书持有人
     * @return 当前对象
     * @throws PkiException Pki异常
     */
    public AttributeCertificateBuilder setHolder(Holder holder)
            throws PkiException {
        if (holder == null)
            throw new PkiException("holder is null");
        this.holder = holder;
        return this;
    }

    /**
     * 更改AC颁发者
     * @param issuer AC颁发者
     * @return 当前对象
     * @throws PkiException Pki异常
     */
    public AttributeCertificateBuilder setIssuer(AttCertIssuer issuer)
            throws PkiException {
        if (issuer == null)
            throw new PkiException("issuer is null");
        this.issuer = issuer;
        return this;
    }

    /**
     * 设置证书到期时间
     * @param notAfter  到期时间
     * @return this
     * @throws PkiException Pki异常
     */
    public AttributeCertificateBuilder setNotAfter(Date notAfter)
            throws PkiException {
        if (notAfter == null)
            throw new PkiException("notAfter is null");
        this.notAfter = notAfter;
        return this;
    }

    /**
     * @param notBefore 起始时间
     * @return 当前对象
     * @throws PkiException Pki异常
     */
    public AttributeCertificateBuilder setNotBefore(Date notBefore)
            throws PkiException {
        if (notBefore == null)
            throw new PkiException("notBefore is null");
        this.notBefore = notBefore;
        return this;
    }

    /**
     * 根据正序字节流设置序列号，自动转换为无符号
     * @param sn 序列号数据
     * @return 当前对象
     * @throws PkiException Pki异常
     */
    public AttributeCertificateBuilder setPositiveSerialNumber(byte[] sn)
            throws PkiException {
        if (sn == null || sn.length == 0)
            throw new PkiException("serialNumber is null");
        // Signum 1 reads the bytes as an unsigned magnitude, so {0x80} gives 128 and {0x00, 0x01}
        // gives 1.
        serialNumber = new BigInteger(1, sn);
        return this;
    }

    /**
     * 根据字节流设置序列号，不转换
     * @param sn 序列号
     * @return 当前对象
     * @throws PkiException Pki异常
     */
    public AttributeCertificateBuilder setSerialNumber(byte[] sn)
            throws PkiException {
        if (sn == null || sn.length == 0)
            throw new PkiException("serialNumber is null");
        // Reads the bytes as two's complement, so {0x80} gives -128 while {0x7F} gives 127.
        serialNumber = new BigInteger(sn);
        return this;
    }

    /**
     * 设置版本。此条只能设置为1
     * @param v 版本
     * @return 当前对象
     * @throws PkiException Pki异常
     */
    public AttributeCertificateBuilder setVersion(int v)
            throws PkiException {
        // Any other value throws and leaves the stored version unchanged.
        if (v != 1)
            throw new PkiException("bad version " + v);
        version = v;
        return this;
    }

    /**
     * 签名并构造属性证书
     * @param signer  签名设备
     * @param signAlgo 签名算法
     * @return 属性证书
     * @throws net.belrerix.pki.PkiException Pki异常
     */
    public AttributeCertificate sign(Signable signer, AlgorithmIdentifier signAlgo)
            throws PkiException {
        if (signer == null) {
            throw new PkiException("signer is null");
        }
        if (signAlgo == null) {
            throw new PkiException("signAlgo is null");
        }
        // buildTbs throws before any signing when fields are missing, so the signer never sees
        // partial data.
        ASN1Object asn1Obj = buildTbs(signAlgo);
        byte[] temp = asn1Obj.encode();
        // The signature covers the whole DER encoding of the to-be-signed sequence, from offset 0
        // to its full length.
        byte[] signVal = signer.sign(signAlgo, temp, 0, temp.length);

        // The outer sequence follows the AttributeCertificate type: to-be-signed data, signature
        // algorithm, then the signature as a bit string.
        Sequence attrCertSeq = new Sequence(attributeCertificateType);
        attrCertSeq.add(asn1Obj);
        attrCertSeq.add(signAlgo.getASN1Object());
        attrCertSeq.add(new BitString(0, signVal));

        return new AttributeCertificate(attrCertSeq);
    }
}
