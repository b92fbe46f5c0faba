/*
 * Holds an algorithm identifier as an ASN.1 Sequence of the "AlgorithmIdentifier" type: the first
 * element is the algorithm object identifier, and an optional second element holds its parameters.
 * Objects come from the public constructors, from the static Create factories that choose the OID
 * and parameter shape for common key types, or from decode on encoded bytes. Every path ends with
 * one Sequence in the algo field. The getters read index 0 as the OID and index 1 as the
 * parameters, and hasParam and hasNullParam tell an absent parameter apart from an explicit Null.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.math.BigInteger;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Exception;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Null;
import net.belrerix.pki.encoding.asn1.NullType;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;

/**
 * 表示算法的标识信息(AlgorithmIdentifier)
 */
public final class AlgorithmIdentifier {

	/**
	 * Resolved by name from the shared type manager when the class loads; the constructors, decode
	 * and the Sequences built here all use this one type.
	 */
	private static final SequenceType type =
		(SequenceType)ASN1TypeManager.getInstance().get("AlgorithmIdentifier");
	/**
	 * Type of the parameter Sequence built in CreateDSAPublicKeyAlgorithmIdentifier, which holds
	 * p, q and g in that order.
	 */
	private static final SequenceType dsaParamType =
		(SequenceType)ASN1TypeManager.getInstance().get("Dss-Parms");

	/**
	 * Dotted OID strings for callers to pass in or compare against getOid; the constructors hand
	 * algoOid straight to ObjectIdentifier and never compare it with these constants.
	 */
	public static final String RSAEncrypt_OID = "1.2.840.113549.1.1.1";
	public static final String DSA_OID = "1.2.840.10040.4.1";
	public static final String MD2_OID = "1.2.840.113549.2.2";
	public static final String MD5_OID = "1.2.840.113549.2.5";
	public static final String MD2WithRSA_OID = "1.2.840.113549.1.1.2";
	public static final String MD5WithRSA_OID = "1.2.840.113549.1.1.4";
	public static final String PKCS5_HMAC_SHA1_OID = "1.2.840.113549.2.7";
	public static final String SHA1_OID = "1.3.14.3.2.26";
	public static final String SHA1WithRSA_OID = "1.2.840.113549.1.1.5";
	public static final String HMAC_SHA1_OID = "1.3.6.1.5.5.8.1.2";
	public static final String SHA224_OID = "2.16.840.1.101.3.4.2.4";
	public static final String SHA224WithRSA_OID =
		"1.2.840.113549.1.1.14";
	public static final String SHA256_OID = "2.16.840.1.101.3.4.2.1";
	public static final String SHA256WithRSA_OID =
		"1.2.840.113549.1.1.11";
	public static final String SHA384_OID = "2.16.840.1.101.3.4.2.2";
	public static final String SHA384WithRSA_OID =
		"1.2.840.113549.1.1.12";
	public static final String SHA512_OID = "2.16.840.1.101.3.4.2.3";
	public static final String SHA512WithRSA_OID =
		"1.2.840.113549.1.1.13";
	public static final String SHA512_224_OID = "2.16.840.1.101.3.4.2.5";
	public static final String SHA512_224WithRSA_OID =
		"1.2.840.113549.1.1.15";
	public static final String SHA512_256_OID = "2.16.840.1.101.3.4.2.6";
	public static final String SHA512_256WithRSA_OID =
		"1.2.840.113549.1.1.16";
	public static final String RSAES_OAEP_OID = "1.2.840.113549.1.1.7";
	public static final String RSASSA_PSS_OID = "1.2.840.113549.1.1.10";
	public static final String DSAWithSHA1_OID = "1.2.840.10040.4.3";
	public static final String DSAWithSHA224_OID =	"2.16.840.1.101.3.4.3.1";
	public static final String DSAWithSHA256_OID =	"2.16.840.1.101.3.4.3.2";
	public static final String HMAC_SHA224_OID = "1.2.840.113549.2.8";
	public static final String HMAC_SHA256_OID = "1.2.840.113549.2.9";
	public static final String HMAC_SHA384_OID = "1.2.840.113549.2.10";
	public static final String HMAC_SHA512_OID = "1.2.840.113549.2.11";
	public static final String HMAC_SHA512_224_OID = "1.2.840.113549.2.12";
	public static final String HMAC_SHA512_256_OID = "1.2.840.113549.2.13";
	public static final String DESEDE3CBC_OID = "1.2.840.113549.3.7";
	public static final String HMAC_3DES_WRAP = "1.2.840.113549.1.9.16.3.11";
	public static final String HMAC_AES_WRAP = "1.2.840.113549.1.9.16.3.12";
	public static final String AES128_WRAP = "2.16.840.1.101.3.4.1.5";
	public static final String AES192_WRAP = "2.16.840.1.101.3.4.1.25";
	public static final String AES256_WRAP = "2.16.840.1.101.3.4.1.45";
	public static final String PBE_WITH_MD2_AND_DES_CBC = "1.2.840.113549.1.5.1";
	public static final String PBE_WITH_MD5_AND_DES_CBC = "1.2.840.113549.1.5.3";
	public static final String PBE_WITH_SHA1_AND_DES_CBC = "1.2.840.113549.1.5.10";
	public static final String PBE_WITH_MD2_AND_RC2_CBC = "1.2.840.113549.1.5.4";
	public static final String PBE_WITH_MD5_AND_RC2_CBC = "1.2.840.113549.1.5.6";
	public static final String PBE_WITH_SHA1_AND_RC2_CBC = "1.2.840.113549.1.5.11";
	public static final String PBE_WITH_SHA_AND_128BIT_RC4 = "1.2.840.113549.1.12.1.1";
	public static final String PBE_WITH_SHA_AND_40BIT_RC4 = "1.2.840.113549.1.12.1.2";
	public static final String PBE_WITH_SHA_AND_3KEY_TRIPLEDES_CBC = "1.2.840.113549.1.12.1.3";
	public static final String PBE_WITH_SHA_AND_2KEY_TRIPLEDES_CBC = "1.2.840.113549.1.12.1.4";
	public static final String PBE_WITH_SHA_AND_128BIT_RC2_CBC = "1.2.840.113549.1.12.1.5";
	public static final String PBE_WITH_SHA_AND_40BIT_RC2_CBC = "1.2.840.113549.1.12.1.6";
	public static final String PBES2 = "1.2.840.113549.1.5.13";
	public static final String PBMAC1 = "1.2.840.113549.1.5.14";

	public static final String DHPublicNumber_OID  = "1.2.840.10046.2.1";
	public static final String ECMQV_OID = "1.3.132.1.13";
	public static final String ECPubKey_OID = "1.2.840.10045.2.1";
	public static final String ECDH_OID = "1.3.132.1.12";

	public static final String P192_OID = "1.2.840.10045.3.1.1";
	public static final String P224_OID = "1.3.132.0.33";
	public static final String P256_OID = "1.2.840.10045.3.1.7";
	public static final String P384_OID = "1.3.132.0.34";
	public static final String P521_OID = "1.3.132.0.35";
	// 曲线
	public static final String BRAINPOOLP160R1Curve_OID = "1.3.36.3.3.2.8.1.1.1";
	public static final String BRAINPOOLP160T1Curve_OID = "1.3.36.3.3.2.8.1.1.2";
	public static final String BRAINPOOLP192R1Curve_OID = "1.3.36.3.3.2.8.1.1.3";
	public static final String BRAINPOOLP192T1Curve_OID = "1.3.36.3.3.2.8.1.1.4";
	public static final String BRAINPOOLP224R1Curve_OID = "1.3.36.3.3.2.8.1.1.5";
	public static final String BRAINPOOLP224T1Curve_OID = "1.3.36.3.3.2.8.1.1.6";
	public static final String BRAINPOOLP256R1Curve_OID = "1.3.36.3.3.2.8.1.1.7";
	public static final String BRAINPOOLP256T1Curve_OID = "1.3.36.3.3.2.8.1.1.8";
	public static final String BRAINPOOLP320R1Curve_OID = "1.3.36.3.3.2.8.1.1.9";
	public static final String BRAINPOOLP320T1Curve_OID = "1.3.36.3.3.2.8.1.1.10";
	public static final String BRAINPOOLP384R1Curve_OID = "1.3.36.3.3.2.8.1.1.11";
	public static final String BRAINPOOLP384T1Curve_OID = "1.3.36.3.3.2.8.1.1.12";
	public static final String BRAINPOOLP512R1Curve_OID = "1.3.36.3.3.2.8.1.1.13";
	public static final String BRAINPOOLP512T1Curve_OID = "1.3.36.3.3.2.8.1.1.14";
	public static final String SECP112R1Curve_OID = "1.3.132.0.6";
	public static final String SECP112R2Curve_OID = "1.3.132.0.7";
	public static final String SECP128R1Curve_OID = "1.3.132.0.28";
	public static final String SECP128R2Curve_OID = "1.3.132.0.29";
	public static final String SECP160K1Curve_OID = "1.3.132.0.9";
	public static final String SECP160R1Curve_OID = "1.3.132.0.8";
	public static final String SECP160R2Curve_OID = "1.3.132.0.30";
	public static final String SECP192K1Curve_OID = "1.3.132.0.31";
	/**
	 * SECP192R1, SECP224R1, SECP256R1, SECP384R1 and SECP521R1 hold the same strings as P192_OID
	 * through P521_OID, so an OID read with getOid equals both names of each pair.
	 */
	public static final String SECP192R1Curve_OID = "1.2.840.10045.3.1.1";
	public static final String SECP224K1Curve_OID = "1.3.132.0.32";
	public static final String SECP224R1Curve_OID = "1.3.132.0.33";
	public static final String SECP256K1Curve_OID = "1.3.132.0.10";
	public static final String SECP256R1Curve_OID = "1.2.840.10045.3.1.7";
	public static final String SECP384R1Curve_OID = "1.3.132.0.34";
	public static final String SECP521R1Curve_OID = "1.3.132.0.35";
	public static final String SECT113R1Curve_OID = "1.3.132.0.4";
	public static final String SECT113R2Curve_OID = "1.3.132.0.5";
	public static final String SECT131R1Curve_OID = "1.3.132.0.22";
	public static final String SECT131R2Curve_OID = "1.3.132.0.23";
	public static final String SECT163K1Curve_OID = "1.3.132.0.1";
	public static final String SECT163R1Curve_OID = "1.3.132.0.2";
	public static final String SECT163R2Curve_OID = "1.3.132.0.15";
	public static final String SECT193R1Curve_OID = "1.3.132.0.24";
	public static final String SECT193R2Curve_OID = "1.3.132.0.25";
	public static final String SECT233K1Curve_OID = "1.3.132.0.26";
	public static final String SECT233R1Curve_OID = "1.3.132.0.27";
	public static final String SECT239K1Curve_OID = "1.3.132.0.3";
	public static final String SECT283K1Curve_OID = "1.3.132.0.16";
	public static final String SECT283R1Curve_OID = "1.3.132.0.17";
	public static final String SECT409K1Curve_OID = "1.3.132.0.36";
	public static final String SECT409R1Curve_OID = "1.3.132.0.37";
	public static final String SECT571K1Curve_OID = "1.3.132.0.38";
	public static final String SECT571R1Curve_OID = "1.3.132.0.39";

	public static final String ECDSAWithSHA1_OID = "1.2.840.10045.4.1";
	public static final String ECDSAWithSHA224_OID = "1.2.840.10045.4.3.1";
	public static final String ECDSAWithSHA256_OID = "1.2.840.10045.4.3.2";
	public static final String ECDSAWithSHA384_OID = "1.2.840.10045.4.3.3";
	public static final String ECDSAWithSHA512_OID = "1.2.840.10045.4.3.4";

	public static final String DHSINGLEPASS_COFACTORDH_SHA1KDF_SCHEME_OID =
		"1.3.133.16.840.63.0.3";
	public static final String DHSINGLEPASS_COFACTORDH_SHA224KDF_SCHEME_OID =
		"1.3.132.1.14.0";
	public static final String DHSINGLEPASS_COFACTORDH_SHA256KDF_SCHEME_OID =
		"1.3.132.1.14.1";
	public static final String DHSINGLEPASS_COFACTORDH_SHA384KDF_SCHEME_OID =
		"1.3.132.1.14.2";
	public static final String DHSINGLEPASS_COFACTORDH_SHA512KDF_SCHEME_OID =
		"1.3.132.1.14.3";

	public static final String DHSINGLEPASS_STDDH_SHA1KDF_SCHEME_OID =
		"1.3.133.16.840.63.0.2";
	public static final String DHSINGLEPASS_STDDH_SHA224KDF_SCHEME_OID =
		"1.3.132.1.11.0";
	public static final String DHSINGLEPASS_STDDH_SHA256KDF_SCHEME_OID =
		"1.3.132.1.11.1";
	public static final String DHSINGLEPASS_STDDH_SHA384KDF_SCHEME_OID =
		"1.3.132.1.11.2";
	public static final String DHSINGLEPASS_STDDH_SHA512KDF_SCHEME_OID =
		"1.3.132.1.11.3";
	public static final String MQVSINGLEPASS_SHA1KDF_SCHEME_OID =
		"1.3.133.16.840.63.0.16";
	public static final String MQVSINGLEPASS_SHA224KDF_SCHEME_OID =
		"1.3.132.1.15.0";
	public static final String MQVSINGLEPASS_SHA256KDF_SCHEME_OID =
		"1.3.132.1.15.1";
	public static final String MQVSINGLEPASS_SHA384KDF_SCHEME_OID =
		"1.3.132.1.15.2";
	public static final String MQVSINGLEPASS_SHA512KDF_SCHEME_OID =
		"1.3.132.1.15.3";

	public static final String KEA_OID = "2.16.840.1.101.2.1.1.22";
	public static final String DESCBC_OID = "1.3.14.3.2.7";
	public static final String RC2CBC_OID = "1.2.840.113549.3.2";

	// PKCS#1
	public static final String PKCS1_MGF1_OID = "1.2.840.113549.1.1.8";
	public static final String PKCS1_PSPECIFIED_OID = "1.2.840.113549.1.1.9";

	// 密钥包装
	public static final String RC2_WRAP = "1.2.840.113549.1.9.16.3.7";
	public static final String TDES_WRAP = "1.2.840.113549.1.9.16.3.6";
	// PKCS5 PBE
	public static final String PBKDF2 = "1.2.840.113549.1.5.12";

	// RC4
	public static final String RC4_OID = "1.2.840.113549.3.4";

	// SM1、SSF33、SM4 OID
	public static final String SM1CBC_OID = "1.3.6.1.4.1.18760.8.1";
	public static final String SSF33CBC_OID = "1.3.6.1.4.1.18760.8.2";
	public static final String SM4CBC_OID = "1.3.6.1.4.1.18760.8.3";

	/**
	 * CreateSM2PublicKeyAlgorithmIdentifier uses this as the curve parameter under ECPubKey_OID;
	 * SM2ENC_OID and SM2SIGN_OID are this same string with one more arc appended.
	 */
	public static final String SM2Curve_OID = "1.2.156.10197.1.301";
	public static final String SM2ENC_OID = "1.2.156.10197.1.301.3";
	public static final String SM2SIGN_OID = "1.2.156.10197.1.301.1";
	public static final String SHA1WithSM2_OID = "1.2.156.10197.1.502";
	public static final String SM3WithSM2_OID = "1.2.156.10197.1.501";
	public static final String SHA256WithSM2_OID = "1.2.156.10197.1.503";

	// SM3 OID
	public static final String SM3_OID = "1.2.156.10197.1.401";
	public static final String SM3WithRSA_OID = "1.2.156.10197.1.504";
	public static final String GM_SM4CBC_OID = "1.2.156.10197.1.104.1";
	public static final String HMAC_SM3_OID = "1.2.156.10197.1.401.3.1";
	public static final String GM_PBKDF = "1.2.156.10197.6.1.4.1.5.1";

	// WAPI
	public static final String WAPI_ECDSA192WITHSHA256 = 
		"1.2.156.11235.1.1.1";
	public static final String WAPI_CURVE_OID = "1.2.156.11235.1.1.2.1";

	// FRP256V1曲线
	public static final String FRP256V1Curve_OID = "1.2.250.1.223.101.256.1";

	// SHA-3 alg OIDs
	public static final String SHA3_224_OID		= "2.16.840.1.101.3.4.2.7";
    public static final String SHA3_256_OID		= "2.16.840.1.101.3.4.2.8";
    public static final String SHA3_384_OID		= "2.16.840.1.101.3.4.2.9";
    public static final String SHA3_512_OID		= "2.16.840.1.101.3.4.2.10";
    
    public static final String SHA3_224WithRSA_OID	= "2.16.840.1.101.3.4.3.13";
    public static final String SHA3_256WithRSA_OID	= "2.16.840.1.101.3.4.3.14";
    public static final String SHA3_384WithRSA_OID	= "2.16.840.1.101.3.4.3.15";
    public static final String SHA3_512WithRSA_OID	= "2.16.840.1.101.3.4.3.16";

    public static final String ECDSAWithSHA3_224_OID = "2.16.840.1.101.3.4.3.9";
    public static final String ECDSAWithSHA3_256_OID = "2.16.840.1.101.3.4.3.10";
    public static final String ECDSAWithSHA3_384_OID = "2.16.840.1.101.3.4.3.11";
    public static final String ECDSAWithSHA3_512_OID = "2.16.840.1.101.3.4.3.12";
    
	public static final String HMAC_SHA3_224_OID = "2.16.840.1.101.3.4.2.13";
    public static final String HMAC_SHA3_256_OID = "2.16.840.1.101.3.4.2.14";
    public static final String HMAC_SHA3_384_OID = "2.16.840.1.101.3.4.2.15";
    public static final String HMAC_SHA3_512_OID = "2.16.840.1.101.3.4.2.16";

	public static final String AES128CBCPAD_OID = "2.16.840.1.101.3.4.1.2";
	public static final String AES192CBCPAD_OID = "2.16.840.1.101.3.4.1.22";
	public static final String AES256CBCPAD_OID = "2.16.840.1.101.3.4.1.42";
	public static final String RC5CBCPAD_OID = "1.2.840.113549.3.9";

	/**
	 * Backing Sequence with the ObjectIdentifier at index 0 and, when present, the parameters at
	 * index 1; an identifier built here from an OID has size 1 or 2.
	 */
	private Sequence algo;

	/**
	 * A null param leaves the Sequence holding only the OID, so no parameters are present, which
	 * differs from passing Null.getInstance(); any other value is appended unchanged as element 1.
	 */
	public AlgorithmIdentifier(String algoOid,  ASN1Object param) throws PkiException {
		algo = new Sequence(type);
		algo.add(new ObjectIdentifier(algoOid));
		if (param != null) {
			algo.add(param);
		}
	}

	/**
	 * Throws PkiException for a Sequence the type does not match; on success the caller's Sequence
	 * itself becomes the backing field, so later edits to it show through the getters.
	 */
	public AlgorithmIdentifier(final Sequence asn1Seq) throws PkiException {
		if(!type.match(asn1Seq))
			throw new PkiException("not AlgorithmIdentifier");
		algo = asn1Seq;
	}

	private AlgorithmIdentifier(final byte[] bv)
		throws PkiException {
		// Decodes bv against the AlgorithmIdentifier type and casts the result to Sequence; the
		// static decode method is the public way to reach this constructor.
		algo = (Sequence)ASN1Object.decode(bv, type);
	}

	public static AlgorithmIdentifier CreateAlgorithmIdentifier(String algoOid) throws PkiException
	{
		// Builds a one-element Sequence with no parameters; for example,
		// CreateAlgorithmIdentifier(SHA256_OID) gives hasParam() false and hasNullParam() false.
		return new AlgorithmIdentifier(algoOid, null);
	}

	public static AlgorithmIdentifier CreateAlgorithmIdentifierNullParam(String algoOid) throws PkiException
	{
		// Adds the Null singleton as element 1, giving size 2, so hasParam() returns true and
		// hasNullParam() goes on to test element 1 against the Null type.
		return new AlgorithmIdentifier(algoOid, Null.getInstance());
	}

	public static AlgorithmIdentifier CreateDSAPublicKeyAlgorithmIdentifier
		(BigInteger p, BigInteger q, BigInteger g) throws PkiException
	{
		// The elements of this parameter Sequence are positional, so p, q and g must be added in
		// exactly this order.
		Sequence param = new Sequence(dsaParamType);
		// The full package name is needed because a bare Integer would mean java.lang.Integer,
		// which is not an ASN.1 value.
		param.add(new net.belrerix.pki.encoding.asn1.Integer(p));
		param.add(new net.belrerix.pki.encoding.asn1.Integer(q));
		param.add(new net.belrerix.pki.encoding.asn1.Integer(g));
		return new AlgorithmIdentifier(DSA_OID, param);
	}

	public static AlgorithmIdentifier CreateECCPublicKeyAlgorithmIdentifier(String curveOid) throws PkiException
	{
		// The curve OID itself is the parameter, so the result is a two-element Sequence of
		// ECPubKey_OID and the curve, for example P256_OID.
		return new AlgorithmIdentifier(ECPubKey_OID, new ObjectIdentifier(curveOid));
	}

	public static AlgorithmIdentifier CreateRSAPublicKeyAlgorithmIdentifier() throws PkiException
	{
		// RSA keys get an explicit Null parameter rather than none, so this goes through the
		// Null-parameter factory.
		return CreateAlgorithmIdentifierNullParam(RSAEncrypt_OID);
	}

	public static AlgorithmIdentifier CreateSM2PublicKeyAlgorithmIdentifier() throws PkiException
	{
		// SM2 keys are marked with the generic EC public key OID and take SM2Curve_OID as the
		// curve parameter, not SM2ENC_OID or SM2SIGN_OID.
		return CreateECCPublicKeyAlgorithmIdentifier(SM2Curve_OID);
	}

	public static AlgorithmIdentifier decode(final byte[] bv)
		throws PkiException {
		// Passes the bytes to the private byte constructor, which decodes them against the
		// AlgorithmIdentifier type.
		return new AlgorithmIdentifier(bv);
	}

	public static SequenceType getASN1Type() {
		return type;
	}

	public Sequence getASN1Object() throws PkiException {
		// Returns the backing Sequence itself, so changes made to it also change this identifier.
		return algo;
	}

	/**
	 * @return 返回算法标识的OID
	 */
	public String getOid() {
		// Element 0 is cast to ObjectIdentifier; a Sequence whose first element has another type
		// makes the cast throw ClassCastException.
		return ((ObjectIdentifier)algo.get(0)).getString();
	}

	/**
	 * @return 返回算法标识的参数
	 */
	public ASN1Object getParam() {
		// Reads index 1 directly; hasParam tells whether that index exists.
		return algo.get(1);
	}

	public boolean hasNullParam() {
		// Only a two-element Sequence can hold a Null parameter; one built by
		// CreateAlgorithmIdentifier has size 1 and returns false here.
		if(algo.size() != 2)
			return false;
		try {
			// True only when element 1 converts to the Null type with a non-null result, as with
			// the Null singleton that CreateAlgorithmIdentifierNullParam adds for the RSA
			// identifier.
			if(algo.get(1).to(NullType.getInstance()) != null)
				return true;
		} catch(ASN1Exception ae) {}
		return false;
	}

	public boolean hasParam() {
		// Counts any second element, Null included, so the RSA identifier reports true here; use
		// hasNullParam to tell a Null parameter from a real one such as a curve OID.
		return algo.size() > 1;
	}
}
