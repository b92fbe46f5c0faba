/*
 * Holds an SM2 signature pair (r, s) and converts it to and from an ASN.1 SEQUENCE of two INTEGERs
 * described by the registered ECDSA-Sig-Value type. Both parse and encode report ASN.1 errors as
 * null instead of throwing.
 */
package net.belrerix.pki.algorithm.ecc;

import java.math.BigInteger;

import net.belrerix.pki.encoding.asn1.ASN1Exception;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

/**
 * ECC签名
 */
public class ECCSignature
{
    /**
     * Looked up once by name from the shared type registry when the class loads, and used by both
     * parse and encode.
     */
    private final static SequenceType type = (SequenceType)ASN1TypeManager
        .getInstance().get("ECDSA-Sig-Value");
    private final BigInteger r, s;


    public ECCSignature(BigInteger r, BigInteger s)
    {
        this.r = r;
        this.s = s;
    }


    static public ECCSignature parse(byte[] data)
    {
        ASN1Object object;
        try
        {
            // A decoding failure or a null result yields null.
            object = ASN1Object.decode(data, type);
        }
        catch (ASN1Exception e)
        {
            return null;
        }
        if (object == null)
        {
            return null;
        }
        Sequence sequence = (Sequence)object;
        // Elements are read by position, r first and then s, the same order encode writes them.
        BigInteger r = ((net.belrerix.pki.encoding.asn1.Integer)sequence.get(0))
            .getValue();
        BigInteger s = ((net.belrerix.pki.encoding.asn1.Integer)sequence.get(1))
            .getValue();
        return new ECCSignature(r, s);
    }


    /**
     * 获取编码
     */
    public byte[] encode()
    {
        try
        {
            Sequence sequence = new Sequence(type);
            sequence.add(new net.belrerix.pki.encoding.asn1.Integer(r));
            sequence.add(new net.belrerix.pki.encoding.asn1.Integer(s));
            return sequence.encode();
        }
        catch (ASN1Exception e)
        {
            // Encoding errors are reported as null.
            return null;
        }
    }


    /**
     * 获取r的值
     */
    public BigInteger getR()
    {
        return this.r;
    }


    /**
     * 获取s的值
     */
    public BigInteger getS()
    {
        return this.s;
    }
}
