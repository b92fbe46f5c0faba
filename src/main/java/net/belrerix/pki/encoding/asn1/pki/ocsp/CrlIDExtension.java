/*
 * Builds and reads the value of the OCSP CrlID extension, an ASN.1 SEQUENCE with three optional,
 * explicitly tagged fields: a URL, a CRL number and a time. The public constructor assembles the
 * Sequence from Java values, while decode parses DER against the same SequenceType. In both cases
 * that one Sequence is the only instance state, and getASN1Object hands it out for encoding. Each
 * getter looks up its field by name and removes the tag, returning null when the field was not
 * encoded.
 */
package net.belrerix.pki.encoding.asn1.pki.ocsp;

import java.math.BigInteger;
import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.GeneralizedTime;
import net.belrerix.pki.encoding.asn1.IA5String;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.ExtensionObject;

/**
 * 该crl被吊销机构签发的所有其他有效crl的一致性约束。
 * <li>若一个crl的 crlIdentifier 扩展中的任一字段都不存在，则该crl的一致性仅依赖于其吊销机构的签名。</li>
 * <li>若这些字段存在，并且所有字段都匹配或证书与crl吊销机构之间的一条适当的信任路径存在，
 * 则该crl中的一定有被吊销机构的签名。若这些字段存在，则至少有一个字段不匹配，
 * 并且不存这样的信任路径，则该crl的一致性值得怀疑。</li>
 * <li>若crlUrl字段存在，则该URL对于当前时刻给出了一个有效crl（和增量crl），
 * 当然，这个crl很可能与crl利用不同扩展机制的描述不同。</li>
 * <p><blockquote><pre>
 * CrlID ::= SEQUENCE {
 *    crlUrl              [0]  EXPLICIT IA5String OPTIONAL,
 *    crlNum              [1]  EXPLICIT INTEGER OPTIONAL,
 *    crlTime             [2]  EXPLICIT GeneralizedTime OPTIONAL } 
 * </pre></blockquote><p>
 */
public final class CrlIDExtension extends ExtensionObject {
    private static final SequenceType type;
	private static final TaggedType crlUrlType;
	private static final TaggedType crlNumType;
	private static final TaggedType crlTimeType;
    static{
        // The four types are fetched once, by name, from the shared ASN1TypeManager registry; the
        // casts assume the registry defines these names as a sequence type and tagged types.
        type = (SequenceType)ASN1TypeManager.getInstance().get("OCSPCrlID"); //$NON-NLS-1$
        crlUrlType=(TaggedType)ASN1TypeManager.getInstance().get("OCSPCrlID.crlUrl"); //$NON-NLS-1$
        crlNumType=(TaggedType)ASN1TypeManager.getInstance().get("OCSPCrlID.crlNum"); //$NON-NLS-1$
        crlTimeType=(TaggedType)ASN1TypeManager.getInstance().get("OCSPCrlID.crlTime"); //$NON-NLS-1$
    }
    private Sequence seq;
    
    /**
     * 用参数创建一个CrlIDExtension
     * @param crlUrl 该crl的URL，该参数为null则未指定
     * @param crlNum 该crl的编号，该参数为null则未指定
     * @param OCSPCrlTime 该crl的发布时间，该参数为null则未指定
     * @throws PkiException
     */
    public CrlIDExtension(String crlUrl,byte[] crlNum,Date OCSPCrlTime) throws PkiException {
        // Fields are appended in schema order (url, num, time); a null argument leaves that
        // OPTIONAL field out entirely rather than encoding an empty value.
        seq=new Sequence(type);
        
        if(crlUrl!=null){
            seq.add(new TaggedValue(crlUrlType,new IA5String(crlUrl)));
        }
        if(crlNum!=null){
            // new BigInteger(crlNum) reads the bytes as big-endian two's complement, so
            // {0x01,0x00} becomes 256, while a first byte of 0x80 or above yields a negative
            // number.
            seq.add(new TaggedValue(crlNumType,
                new net.belrerix.pki.encoding.asn1.Integer(new BigInteger(crlNum))));
        }
        if(OCSPCrlTime!=null){
            seq.add(new TaggedValue(crlTimeType,
                new GeneralizedTime(OCSPCrlTime,true)));
        }
    }
    
    private CrlIDExtension(byte[] derValue) throws PkiException{
        // The DER is decoded against the CrlID SequenceType and the result is cast to Sequence, so
        // every later getter works on the same structure the constructor builds.
        seq=(Sequence)ASN1Object.decode(derValue,type);
    }
    
    /**
     * 用DER编码数据解码出一个CrlIDExtension
     * @param derValue DER编码数据
     * @return 解析出来的CrlIDExtension
     * @throws PkiException
     */
    public static CrlIDExtension decode(byte[] derValue) throws PkiException{
        return new CrlIDExtension(derValue);
    }
    
    /**
     * 返回CrlIDExtension的ASN1类型
     * @return CrlIDExtension的ASN1类型
     */
    public static SequenceType getASN1Type(){
        return type;
    }
    
    /**
     * 返回CrlIDExtension对应的ASN1对象
     * @return CrlIDExtension对应的ASN1对象
     */
    public ASN1Object getASN1Object() throws PkiException {
        return seq;
    }
    
    public byte[] getCrlNum() throws PkiException {
        // Returns the content octets of the INTEGER inside the [1] tag, or null when no CRL number
        // was encoded.
        ASN1Object o=seq.get("crlNum"); //$NON-NLS-1$
        if(o==null){
            return null;
        }
        return ((net.belrerix.pki.encoding.asn1.Integer)
            ((TaggedValue)o).getInnerValue()).getContentEncode();
    }

    public Date getCrlTime() throws PkiException {
        ASN1Object o=seq.get("crlTime"); //$NON-NLS-1$
        if(o==null){
            return null;
        }
        // Removes the [2] explicit tag to reach the GeneralizedTime; returns null when the field
        // is absent.
        return ((GeneralizedTime)((TaggedValue)o).getInnerValue()).getTime();
    }

    public String getCrlUrl() throws PkiException {
        ASN1Object o=seq.get("crlUrl"); //$NON-NLS-1$
        if(o==null){
            return null;
        }
        // Removes the [0] explicit tag and returns the IA5String text; returns null when no URL
        // was encoded.
        return ((IA5String)((TaggedValue)o).getInnerValue()).getString();
    }
}
