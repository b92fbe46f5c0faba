/*
 * Builds one CMS SignerInfo for a single signing certificate. Callers configure the signer first:
 * setSignatureAlgorithm is required, and the other setters add time-stamp servers, attributes and
 * helper implementations. Then either sign() hashes the data, adds the computed signed attributes,
 * encodes them sorted and signs them through the Signable, or the out-of-band path runs:
 * getSignedAttributesEncode yields bytes to sign externally and setSignatureValue wraps the
 * returned signature. Both paths store the signature before toSignerInfo builds the unsigned
 * attributes, because the signature time-stamp request reads that stored value.
 */
package net.belrerix.pki.encoding.asn1.pki.cms;

import java.util.ArrayList;
import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Attribute;
import net.belrerix.pki.encoding.asn1.pki.Attributes;
import net.belrerix.pki.encoding.asn1.pki.Extension;
import net.belrerix.pki.encoding.asn1.pki.Extensions;
import net.belrerix.pki.encoding.asn1.pki.Hashable;
import net.belrerix.pki.encoding.asn1.pki.IHttp;
import net.belrerix.pki.encoding.asn1.pki.NamedBitStringExtension;
import net.belrerix.pki.encoding.asn1.pki.SecureRandomGenerator;
import net.belrerix.pki.encoding.asn1.pki.Signable;
import net.belrerix.pki.encoding.asn1.pki.Time;
import net.belrerix.pki.encoding.asn1.pki.Verifible;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.asn1.pki.tsp.HttpGetTimeStamp;

/** CMS Signer端的实现
 * @category CMS
 */
public final class Signer
{
	/**
	 * Only 1 or 2, enforced by setSignerIdType; getVersion maps it to the SignerInfo version and
	 * toSignerInfo passes it to SignerIdentifier.
	 */
	private int signerIdType = 1;
	private X509Certificate cert = null;
	private Signable signer = null;
	private ArrayList<Attribute> signedAttributes = new ArrayList<Attribute>();
	private ArrayList<Attribute> unsignedAttributes = new ArrayList<Attribute>();
	/**
	 * Derived from trueSignAlgo by toHashAlgorithm; sign() uses it to compute the message-digest
	 * attribute.
	 */
	private AlgorithmIdentifier hashAlgo = null;
	/**
	 * Derived by toSignAlgorithm and written into the SignerInfo; toSignerInfo overwrites this
	 * field with the SM2 algorithm whenever useSm2 is true, and the new value persists for later
	 * calls.
	 */
	private AlgorithmIdentifier signAlgo = null;
	/**
	 * The algorithm exactly as passed to setSignatureAlgorithm; it is what Signable.sign receives,
	 * and null here makes sign and setSignatureValue throw "no sign algorithm".
	 */
	private AlgorithmIdentifier trueSignAlgo = null;
	/**
	 * When true, hasSignedAttribute returns true regardless of content type, so sign() always
	 * signs an attribute encoding rather than the raw data.
	 */
	private boolean useSignedAttributes = false;

	/**
	 * These three are handed to HttpGetTimeStamp only when non-null; otherwise that class keeps
	 * whatever it uses by default.
	 */
	private IHttp http = null;
	private Verifible verifier = null;
	private SecureRandomGenerator randGenerator = null;

	/**
	 * Last signature produced by sign() or supplied to setSignatureValue;
	 * getSignatureTimeStampToken time-stamps these bytes.
	 */
	private byte[] signature = null;
	
	/**
	 * Non-null enables the content time-stamp attribute in sign() and makes
	 * getSignedAttributesEncode throw, since that path has no data to send.
	 */
	private String contentTimeStampUrl = null;
	private AlgorithmIdentifier contentTimeStampHashAlgo = null;
	/**
	 * Filled in only after a content time-stamp has been obtained; null until then.
	 */
	private Date contentTimeStampTime = null;
	private X509Certificate contentTimeStampCert = null;

	/**
	 * Non-null makes toUnsignedAttributes fetch a time-stamp over the signature and makes
	 * hasUnsignedAttributes report true.
	 */
	private String signatureTimeStampUrl = null;
	private AlgorithmIdentifier signatureTimeStampHashAlgo = null;
	private Date signatureTimeStampTime = null;
	private X509Certificate signatureTimeStampCert = null;

	/**
	 * When true, sign() adds an algorithm-protection signed attribute built from hashAlgo and
	 * signAlgo.
	 */
	private boolean useCMSAlgorithmProtection = false;
	
	public Signer()
	{
	}
	/**
	 * Rejects the certificate with a PkiException if isSignCert or isInValidity fails; nothing is
	 * stored unless both checks pass.
	 */
	public Signer(X509Certificate cert, Signable signer) throws PkiException
	{
		if(isSignCert(cert) == false)
			throw new PkiException("not sign cert");
		if(cert.isInValidity() == false)
			throw new PkiException("cert is not in validity");
		this.cert = cert;
		this.signer = signer;
	}

	private void addCMSAlgorithmProtectionAttribute() throws PkiException
	{
		// Reads hashAlgo and signAlgo as they stand at sign time, so setSignatureAlgorithm must
		// have run first.
		CMSAlgorithmProtection algoProtection=CMSAlgorithmProtection.newSignAlgorithmProtection(hashAlgo,signAlgo);
		Attribute attr=new Attribute("1.2.840.113549.1.9.52", algoProtection.getASN1Object());
		addSignedAttribute(attr);
	}

	private void addContentTimeStampAttribute(Hashable messageDigestImpl, byte[] data) throws PkiException
	{
		// The raw data, not a digest, goes to the time-stamp client, which hashes it with
		// contentTimeStampHashAlgo.
		TimeStampRespInfo tri = getContentTimeStampToken(data, messageDigestImpl);
		Attribute tstattr=new Attribute("1.2.840.113549.1.9.16.2.20", tri.getTokenObject());
		addSignedAttribute(tstattr);
		// The time and certificate are recorded only after the attribute is added, so a failed
		// request leaves the previous values.
		contentTimeStampTime = tri.getTime();	
		contentTimeStampCert = tri.getCert();
	}

	private void addContentTypeAttribute(String contentType) throws PkiException
	{
		Attribute ctattr=new Attribute("1.2.840.113549.1.9.3", new ObjectIdentifier(contentType));
		addSignedAttribute(ctattr);
	}

	private void addMessageDigestAttribute(byte[] digest) throws PkiException
	{
		Attribute mdattr=new Attribute("1.2.840.113549.1.9.4", new OctetString(digest));
		addSignedAttribute(mdattr);
	}

	/**
	 * Walks the list backwards so remove(i) never shifts an element not yet visited; for [A, B, A]
	 * with A's OID, i=2 removes, i=1 keeps B, i=0 removes, leaving [B].
	 */
	private void deleteSignedAttribute(String oid) throws PkiException
	//因为可能有重复
	{
		for(int i=signedAttributes.size()-1;i>=0;--i)
		{
			Attribute item = signedAttributes.get(i);
			if(item.getType().equals(oid))
			{
				signedAttributes.remove(i);
			}
		}
	}
	/**
	 * Passes no extra attribute and no precomputed hash, so the time-stamp client receives the
	 * data itself.
	 */
	private TimeStampRespInfo getContentTimeStampToken(byte[] data, Hashable messageDigestImpl) throws PkiException
	{
		return getTimeStampToken(contentTimeStampUrl, 
				contentTimeStampHashAlgo, data, http, 
				messageDigestImpl, verifier, randGenerator, 
				null);
	}

	/**
	 * Depends on the signature field, so it must only run after sign() or setSignatureValue has
	 * stored the signature.
	 */
	private TimeStampRespInfo getSignatureTimeStampToken(Hashable messageDigestImpl) throws PkiException
	{
		return getTimeStampToken(signatureTimeStampUrl, 
				signatureTimeStampHashAlgo, signature, http, 
				messageDigestImpl, verifier, randGenerator, 
				null);
	}

	/**
	 * Public entry for time-stamping raw data; delegates with a null hash value so the data branch
	 * is taken.
	 */
	public static TimeStampRespInfo getTimeStampToken(String tspServerUrl, AlgorithmIdentifier tspHashAlgo, byte[] data, IHttp httpImpl, Hashable messageDigestImpl, Verifible signVerifyImpl, SecureRandomGenerator srgImpl, Attribute attr) throws PkiException
	{
		return getTimeStampToken(tspServerUrl, tspHashAlgo, null, data, httpImpl, messageDigestImpl, signVerifyImpl, srgImpl, attr);
	}

	private static TimeStampRespInfo getTimeStampToken(String tspServerUrl, AlgorithmIdentifier tspHashAlgo, byte[] tspHashValue, byte[] data, IHttp httpImpl, Hashable messageDigestImpl, Verifible signVerifyImpl, SecureRandomGenerator srgImpl, Attribute cAttr) throws PkiException
	{
		// Each optional implementation is set only when supplied, leaving HttpGetTimeStamp's own
		// defaults in place otherwise.
		HttpGetTimeStamp got=new HttpGetTimeStamp();
		if(httpImpl!=null)
			got.setHttpImplement(httpImpl);
		if(messageDigestImpl!=null)
			got.setHashImplement(messageDigestImpl);
		if(signVerifyImpl!=null)
			got.setVerifyImplement(signVerifyImpl);
		if(srgImpl!=null)
			got.setSecureRandomGenerator(srgImpl);
		got.setHashAlgorithm(tspHashAlgo);
		// A precomputed hash value takes precedence; data is used only when no hash value was
		// given.
		if(tspHashValue!=null)
			got.setHashValue(tspHashValue);
		else
			got.setData(data);
		// Performs the request to the server and returns the time reported for the token.
		Date stdTime=got.getTimeStamp(tspServerUrl);
		// 设置需要在TimeStamp_token中设置的UnsingAttrs
		if(cAttr!=null)
		{
			got.addUnsignedAttrs(cAttr);
		}
		
		// The token object and the signing certificate of the time-stamp are read only after the
		// request and any extra attribute have been applied.
		ASN1Object tst=got.getTimeStampTokenASN1Object();
		X509Certificate tsc = got.getTimeStampCert();
		return new TimeStampRespInfo(stdTime, tst, tsc);
	}

	/**
	 * Variant for callers that already hold the digest; data is passed as null, so only
	 * tspHashValue reaches the client.
	 */
	public static TimeStampRespInfo getTimeStampTokenByHashValue(String tspServerUrl, AlgorithmIdentifier tspHashAlgo, byte[] tspHashValue, IHttp httpImpl, Hashable messageDigestImpl, Verifible signVerifyImpl, SecureRandomGenerator srgImpl, Attribute attr) throws PkiException
	{
		return getTimeStampToken(tspServerUrl, tspHashAlgo, tspHashValue, null, httpImpl, messageDigestImpl, signVerifyImpl, srgImpl, attr);
	}

	/**
	 * Accepts a certificate that has no extensions or no key-usage extension. Otherwise it
	 * requires at least one of key-usage bits 0, 1, 5 or 6. Any PkiException while reading the
	 * extensions counts as rejection.
	 */
	private boolean isSignCert(X509Certificate cert)
	{
		try
		{
			Extensions exts = cert.getExtensions();
			if(exts == null)
				return true;
			Extension keyUsage = exts.get("2.5.29.15");
			if(keyUsage == null)
				return true;
			NamedBitStringExtension ku = (NamedBitStringExtension)keyUsage.getExtensionObject();
			if(ku.isSet(0) || ku.isSet(1) || ku.isSet(5) || ku.isSet(6))
				return true;
		}
		catch(PkiException e)
		{
			return false;
		}
		return false;
	}

	/**
	 * Returns null for an empty list so callers can omit the attribute set entirely; every caller
	 * here passes true, making the encoding sorted.
	 */
	private Attributes toAttributes(ArrayList<Attribute> list, boolean sortWhenEncode) throws PkiException
	{
		if(list.size() == 0)
			return null;
		Attributes attrs = new Attributes(sortWhenEncode);
		for(int i=0; i<list.size(); ++i)
			attrs.add(list.get(i));
		return attrs;
	}

	/**
	 * Maps a signature-algorithm OID to the digest OID it implies, with several signature OIDs
	 * sharing one digest. For example "1.2.840.113549.1.1.11" yields "2.16.840.1.101.3.4.2.1"
	 * through the plain factory, while "1.2.840.113549.1.1.4" yields "1.2.840.113549.2.5" through
	 * the NULL-parameter factory. Any unlisted OID throws "unknown sign algorithm".
	 */
	private AlgorithmIdentifier toHashAlgorithm(AlgorithmIdentifier algorithm) throws PkiException
	{
		String oid = algorithm.getOid();
		if(oid.equals("1.2.840.113549.1.1.5") ||
			oid.equals("1.2.840.10045.4.1") ||
			oid.equals("1.2.840.10040.4.3"))
		{
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("1.3.14.3.2.26");
		}
		else if(oid.equals("1.2.840.113549.1.1.4"))
			return AlgorithmIdentifier.CreateAlgorithmIdentifierNullParam("1.2.840.113549.2.5");
		else if(oid.equals("1.2.840.113549.1.1.2"))
			return AlgorithmIdentifier.CreateAlgorithmIdentifierNullParam("1.2.840.113549.2.2");
		else if(oid.equals("1.2.840.113549.1.1.14") ||
			oid.equals("1.2.840.10045.4.3.1") ||
			oid.equals("2.16.840.1.101.3.4.3.1"))
		{
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.4");
		}
		else if(oid.equals("1.2.840.113549.1.1.11") ||
			oid.equals("1.2.840.10045.4.3.2") ||
			oid.equals("2.16.840.1.101.3.4.3.2"))
		{
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.1");
		}
		else if(oid.equals("1.2.840.113549.1.1.12") ||
			oid.equals("1.2.840.10045.4.3.3"))
		{
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.2");
		}
		else if(oid.equals("1.2.840.113549.1.1.13") ||
			oid.equals("1.2.840.10045.4.3.4"))
		{
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.3");
		}
		else if(oid.equals("1.2.156.10197.1.504") ||
			oid.equals("1.2.156.10197.1.501") ||
			oid.equals("1.2.156.10197.1.301.1"))
		{
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("1.2.156.10197.1.401");//sm3 OID
		}
		else if(oid.equals("1.2.840.113549.1.1.15"))
		{
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.5");
		}
		else if(oid.equals("1.2.840.113549.1.1.16"))
		{
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.6");
		}
		else if(oid.equals("2.16.840.1.101.3.4.3.13") ||
			oid.equals("2.16.840.1.101.3.4.3.9"))
		{
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.7");
		}
		else if(oid.equals("2.16.840.1.101.3.4.3.14") ||
			oid.equals("2.16.840.1.101.3.4.3.10"))
		{
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.8");
		}
		else if(oid.equals("2.16.840.1.101.3.4.3.15") ||
			oid.equals("2.16.840.1.101.3.4.3.11"))
		{
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.9");
		}
		else if(oid.equals("2.16.840.1.101.3.4.3.16") ||
			oid.equals("2.16.840.1.101.3.4.3.12"))
		{
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.10");
		}
		
		throw new PkiException("unknown sign algorithm");
	}

	/**
	 * Three listed OIDs are replaced by "1.2.840.113549.1.1.1" with NULL parameters; for example
	 * "1.2.840.113549.1.1.5" becomes that value, while any other OID is returned as the same
	 * object.
	 */
	private AlgorithmIdentifier toSignAlgorithm(AlgorithmIdentifier algorithm) throws PkiException
	{
		String oid = algorithm.getOid();
		if(oid.equals("1.2.840.113549.1.1.5") ||
			oid.equals("1.2.840.113549.1.1.4") ||
			oid.equals("1.2.840.113549.1.1.2"))
		{
			return AlgorithmIdentifier.CreateAlgorithmIdentifierNullParam("1.2.840.113549.1.1.1");
		}
		else
			return algorithm;
	}

	/**
	 * Builds the unsigned attributes here, which may involve a network time-stamp request, so the
	 * signature must already be stored in the field.
	 */
	private SignerInfo toSignerInfo(boolean useSm2, Attributes signedAttrs, byte[] signature, Hashable messageDigestImpl) throws PkiException
	{
		SignerIdentifier si = new SignerIdentifier(signerIdType, cert);
		// If we are going to use SM2 signature, the sig_algid would be set to SM2 anyway.
		// Otherwise, it is the one set by setSignatureAlgorithm().
		if (useSm2) {
			signAlgo = AlgorithmIdentifier.CreateAlgorithmIdentifierNullParam("1.2.156.10197.1.301.1"); // id-ecdsaWithSM3
		}
		SignerInfo si2 = new SignerInfo(si, hashAlgo, signedAttrs, signAlgo, signature, toUnsignedAttributes(messageDigestImpl));
		si2.setSignCert(cert);
		return si2;
	}

	private Attributes toUnsignedAttributes(Hashable messageDigestImpl) throws PkiException
	{
		// Created unsorted, so the unsigned attributes keep list order.
		Attributes attrs = new Attributes(false);
		if(signatureTimeStampUrl != null)
		{
			TimeStampRespInfo tri = getSignatureTimeStampToken(messageDigestImpl);
			Attribute tstattr=new Attribute("1.2.840.113549.1.9.16.2.14", tri.getTokenObject());
			// Inserted at index 0 so the signature time-stamp comes before any attributes the
			// caller added.
			unsignedAttributes.add(0, tstattr);
			this.signatureTimeStampTime = tri.getTime();
			this.signatureTimeStampCert = tri.getCert();
		}
		for(int i=0; i<unsignedAttributes.size(); ++i)
			attrs.add(unsignedAttributes.get(i));
		// An empty set becomes null so the SignerInfo carries no unsigned attributes at all.
		if(attrs.size() == 0)
			return null;
		return attrs;
	}

	/** 增加SignAttr
	 * Asn1Type{pki::Attribute}
	 */
	public void addSignedAttribute(Attribute value) throws PkiException
	{
		signedAttributes.add(value);
	}

	/** 增加UnsignAttr
	 * Asn1Type{pki::Attribute}
	 */
	public void addUnsignedAttribute(Attribute value) throws PkiException
	{
		unsignedAttributes.add(value);
	}

	/** 读取签名证书
	 * Asn1Type{pki::X509Certificate}
	 */
	public X509Certificate getCert()
	{
		return this.cert;
	}

    public X509Certificate getContentTimeStampCert() throws PkiException
    {
        return this.contentTimeStampCert;
    }

	/** 读取contentTimeStamp的签发时间
	 * @category Attribute
	 */
    public Date getContentTimeStampTime() throws PkiException
    {
        return this.contentTimeStampTime;
    }

	/** 读取Signable实现
	 */
    public Signable getSignable()
    {
        return this.signer;
    }

	/** 读取signatureTimeStamp的签发证书
	 */
    public X509Certificate getSignatureTimeStampCert() throws PkiException
    {
        return this.signatureTimeStampCert;
    }

	/** 读取signatureTimeStamp的签发时间
	 * 在产生SignerInfo之后可用.
	 * @category Attribute
	 */
    public Date getSignatureTimeStampTime() throws PkiException
    {
        return this.signatureTimeStampTime;
    }

	/** 产生SignedAttribute 序列化编码 for custom sign
	 * 如果需要在带外进行签名, 可以通过该方法产生SignedAttribute 序列化编码
 	 */
	public byte[] getSignedAttributesEncode(String contentTypeOid, byte[] digestValue)
		throws PkiException
    {
    	// Content time-stamping needs the data itself, which this path never receives, so it is
    	// refused up front.
    	if(contentTimeStampUrl != null)
    	{
    		throw new PkiException("unsupported content-time-stamp");
    	}
        // Adds content type and digest to the shared list without removing earlier ones;
        // setSignatureValue later deletes these two and rebuilds them from its own arguments.
        addContentTypeAttribute(contentTypeOid);
        addMessageDigestAttribute(digestValue);
        Attributes attrs = toAttributes(signedAttributes, true);
        ASN1Object a = attrs.getASN1Object();
        byte[] attrsEncode = a.encode();
        return attrsEncode;
    }

	public AlgorithmIdentifier getTrueSignAlgo()
	{
		return trueSignAlgo;
	}

	/** 产生SignerInfo.version.
 	 */
	public int getVersion()
    {
        // Example: signerIdType 1 gives version 1; type 2 gives version 3.
        if(this.signerIdType == 1)
        	return 1;
        else
        	return 3;
    }

	/** 判断是否有SignedAttr
	 */
	public boolean hasSignedAttribute(String contentTypeOid)
	{
		// Any explicit request, the protection flag or caller-added attributes force signed
		// attributes. A null content type also returns true. For the two listed data content
		// types, signed attributes are needed only when a content time-stamp is configured; for
		// example, with no flags, no attributes and type "1.2.840.113549.1.7.1", it returns false
		// and sign() signs the raw data.
		if(useSignedAttributes == true)
			return true;
		if(useCMSAlgorithmProtection)
			return true;
		if(signedAttributes.size() > 0)
			return true;
		if(contentTypeOid == null)
			return true;
		if(contentTypeOid.equals("1.2.840.113549.1.7.1") || contentTypeOid.equals("1.2.156.10197.6.1.4.2.1"))
		{
			if(contentTimeStampUrl != null)
				return true;
			else
				return false;
		}
		return true;
	}

	/** 判断是否有UnsignedAttr
	 */
	public boolean hasUnsignedAttributes()
	{
		// True as soon as a signature time-stamp URL is set, even though that attribute is only
		// fetched inside toUnsignedAttributes.
		if(signatureTimeStampUrl != null)
			return true;
		if(unsignedAttributes.size() > 0)
			return true;
		return false;
	}


	/** 设置CRL SignedAttr. 替换已存在的该属性
 	 */
	public void setAdbeRevocationInfoArchival(AdbeRevocationInfoArchival value) throws PkiException
	{
		// Deleting before adding keeps exactly one attribute of this type in the list.
		Attribute attr = new Attribute("1.2.840.113583.1.1.8", value.getASN1Object());
		//删除已有的属性
		deleteSignedAttribute("1.2.840.113583.1.1.8");
		addSignedAttribute(attr);
	}

	/** 设置ContentTimeStampAttr
	 * @param contentTSPServerUrl  contentTimeStamp时间戳服务器地址. 为null则不进行该step.
	 * @param contentTSPHashAlgo  contentTimeStamp时间戳Hash算法.
	 */
	public void setContentTimeStampInfo(String contentTSPServerUrl, AlgorithmIdentifier contentTSPHashAlgo) throws PkiException
 	{
		// Only stored here; the server is contacted during sign().
		this.contentTimeStampUrl = contentTSPServerUrl;
		this.contentTimeStampHashAlgo = contentTSPHashAlgo;
	}

	/** 设置http上下文
	 */
	public void setHttpImplement(IHttp httpImpl)
 	{
		this.http = httpImpl;
	}

	/** 设置产生随机数结构
	 * 可不使用本函数.
	 * 用途: 获取contentTimeStamp和SignatureTimeStamp时使用.
	 */
	public void setSecureRandomGenerator(SecureRandomGenerator randomGenerator)
 	{
		this.randGenerator = randomGenerator;
	}

	/** 设置签名算法
	 */
	public void setSignatureAlgorithm(AlgorithmIdentifier algo) throws PkiException
	{
 		// Both derived algorithms are computed before any field changes, so an unknown OID throws
 		// from toHashAlgorithm and leaves all three fields untouched.
 		this.hashAlgo = toHashAlgorithm(algo);
 		this.signAlgo = toSignAlgorithm(algo);
 		this.trueSignAlgo = algo;
	}

	/** 设置SignatureTimeStampAttr.
	 * @param signTSPServerUrl  signatureTimeStamp服务器地址. 为null则不进行该step
	 * @param signTSPHashAlgo  signatureTimeStamp时间戳Hash算法
	 */
	public void setSignatureTimeStampInfo(String signTSPServerUrl, AlgorithmIdentifier signTSPHashAlgo)
		throws PkiException
	{
		// Only stored here; the request happens when the SignerInfo is built.
		this.signatureTimeStampUrl = signTSPServerUrl;
		this.signatureTimeStampHashAlgo = signTSPHashAlgo;
	}

	/** 设置签名结果
	 * 使用外部产生的签名值建立SignerInfo结构.
 	 */
	public SignerInfo setSignatureValue(String contentTypeOid, byte[] digestValue, byte[] signatureValue)
		throws PkiException
	{
	    return setSignatureValue(false, contentTypeOid, digestValue, signatureValue);
	}

	/** 设置签名结果 for custom sign
	 * 签名结果由外部生成, 不依赖于Signable实现
	 * @param contentTypeOid 信封内容OID
	 * @param digestValue 信封内容摘要值
	 * @param signatureValue 签名值
	 * @return SignerInfo结构
 	 */
	public SignerInfo setSignatureValue(boolean gmSignFlag, String contentTypeOid, byte[] digestValue, byte[] signatureValue)
		throws PkiException
	{
		if(trueSignAlgo == null)
			throw new PkiException("no sign algorithm");
		// Only the standard data OID is swapped; other content types pass through unchanged even
		// with the flag set.
		if (gmSignFlag && contentTypeOid.equals("1.2.840.113549.1.7.1"))
		{
			// In case SM2 used as verify algorithm, the standard pkcs7 oid needs to be
			// replaced by the legacy sm2data oid.
			contentTypeOid = "1.2.156.10197.6.1.4.2.1";
		}
		// Removing any earlier content-type and message-digest attributes, such as those added by
		// getSignedAttributesEncode, leaves exactly one of each.
		deleteSignedAttribute("1.2.840.113549.1.9.3");
		deleteSignedAttribute("1.2.840.113549.1.9.4");
		addContentTypeAttribute(contentTypeOid);
		addMessageDigestAttribute(digestValue);
		Attributes attrs = toAttributes(signedAttributes, true);
		this.signature = signatureValue;
		// A null digest implementation is passed, so a signature time-stamp request here uses
		// HttpGetTimeStamp's default hashing.
		return toSignerInfo(gmSignFlag, attrs, signatureValue, null);
	}

	/** 设置签名结果 for custom sign
	 * 不带signedAttribute的带外签名.
	 *@param signatureValue 签名值
 	 */
	public SignerInfo setSignatureValue(boolean gmSignFlag, byte[] signatureValue)
		throws PkiException
	{
		if(trueSignAlgo == null)
			throw new PkiException("no sign algorithm");
		this.signature = signatureValue;
		// No signed attributes are passed, so the SignerInfo carries only the supplied signature
		// over the content.
		return toSignerInfo(gmSignFlag, null, signatureValue, null);
	}

	/** 设置签名者标识
	 * @param type  签名者标识类型, 只能为1或2
 	 */
	public void setSignerIdType(int type) throws PkiException
	{
		// Any value other than 1 or 2 throws and leaves the current type unchanged.
		if(type == 1 ||
			type == 2)
			signerIdType = type;
		else
			throw new PkiException("bad SignerIdType: " + type);
	}

  	/** 设置SigningCertificateAttribute. 替换已存在的该属性
	 * 当需要特别指定相应证书时，请调用该函数.
 	 */
	public void setSigningCertificateAttribute(X509Certificate signCert, Hashable messageDigestImpl, boolean isCachedInformation)
		throws PkiException
	{
		// Wraps one ESSCertID in a single-element list and passes null as the second
		// SigningCertificate argument.
		ESSCertID c = new ESSCertID(signCert, messageDigestImpl, isCachedInformation);
		ArrayList<ESSCertID> cs = new ArrayList<ESSCertID>();
		cs.add(c);
		setSigningCertificateAttribute(new SigningCertificate(cs, null));
	}

	/** 设置SigningCertificateAttribute. 替换已存在的该属性
	 * 当需要特别指定相应证书时，请调用该函数
 	 */
	public void setSigningCertificateAttribute(SigningCertificate value) throws PkiException
	{
		Attribute attr = new Attribute("1.2.840.113549.1.9.16.2.12", value.getASN1Object());
		//删除已有的属性
		deleteSignedAttribute("1.2.840.113549.1.9.16.2.12");
		addSignedAttribute(attr);
	}

	/** 设置SigningCertificateV2Attribute. 替换已存在的该属性
	 * 当需要特别指定相应证书时，请调用该函数.
 	 */
	public void setSigningCertificateV2Attribute(AlgorithmIdentifier messageDigestAlgo, X509Certificate signCert, Hashable messageDigestImpl, boolean isCachedInformation)
		throws PkiException
	{
		ESSCertIDv2 c = new ESSCertIDv2(messageDigestAlgo, signCert, messageDigestImpl, isCachedInformation);
		ArrayList<ESSCertIDv2> cs = new ArrayList<ESSCertIDv2>();
		cs.add(c);
		setSigningCertificateV2Attribute(new SigningCertificateV2(cs, null));
	}

	/** 设置SigningCertificateV2Attribute. 替换已存在的该属性
	 * 当需要特别指定相应证书时，请调用该函数
 	 */
	public void setSigningCertificateV2Attribute(SigningCertificateV2 value) throws PkiException
	{
		Attribute attr = new Attribute("1.2.840.113549.1.9.16.2.47", value.getASN1Object());
		//删除已有的属性
		deleteSignedAttribute("1.2.840.113549.1.9.16.2.47");
		addSignedAttribute(attr);
	}

	/** 设置SigningTime SignedAttr. 替换已存在的该属性
 	 */
	public void setSigningTime(Date value) throws PkiException
	{
		// The date is wrapped in Time before encoding; an existing signing-time attribute is then
		// removed so only the new one remains.
		Time utctm = new Time(value);

		Attribute attr=new Attribute("1.2.840.113549.1.9.5", utctm.getASN1Object());

		//删除已有的属性
		deleteSignedAttribute("1.2.840.113549.1.9.5");

		addSignedAttribute(attr);
	}

	public void setUseCMSAlgorithmProtection(boolean value)
	{
		this.useCMSAlgorithmProtection=value;
	}

	/** 设置是否需要明示SignedAttribute
	 * 默认情形下不会强制SignedAttribute
	 */
	public void setUseSignedAttributes(boolean value)
	{
		useSignedAttributes = value;
	}

	/** 设置验证实现
	 * 目前主要是timeStamp验证的实现
	 */
	public void setVerifyImplement(Verifible verifyImpl)
	{
		verifier = verifyImpl;
	}

	/** 签名
	 * 默认计算相关Attribute, 然后对Attribute编码进行签名; 签名算法由Signable实现
 	 */
	public SignerInfo sign(String contentTypeOid, byte[] data, Hashable messageDigestImpl)
		throws PkiException
	{
	    return sign(contentTypeOid, data, messageDigestImpl, false);
	}

	/**
	 * Without signed attributes, the raw data itself is signed. Otherwise the order is fixed:
	 * content type, digest of the data under hashAlgo, optional content time-stamp, optional
	 * algorithm protection. The sorted attribute encoding then replaces data as the bytes handed
	 * to Signable.sign.
	 */
	public SignerInfo sign(String contentTypeOid, byte[] data, Hashable messageDigestImpl, boolean gmSignFlag)
	throws PkiException
	{
		if(trueSignAlgo == null)
			throw new PkiException("no sign algorithm");
		Attributes signedAttrs = null;
		if(hasSignedAttribute(contentTypeOid))
		{
			// A null content type still yields signed attributes, but no content-type attribute is
			// added.
			if (contentTypeOid != null) {
			    if (gmSignFlag && contentTypeOid.equals("1.2.840.113549.1.7.1"))
			    {
			        // In case SM2 used as verify algorithm, the standard pkcs7 oid needs to be
			        // replaced by the legacy sm2data oid.
			    	contentTypeOid = "1.2.156.10197.6.1.4.2.1";
			    }
				addContentTypeAttribute(contentTypeOid);
			}

			addMessageDigestAttribute(messageDigestImpl.hash(hashAlgo, data, 0, data.length));
			if(contentTimeStampUrl != null)
				addContentTimeStampAttribute(messageDigestImpl, data);
			
			if(useCMSAlgorithmProtection)
				addCMSAlgorithmProtectionAttribute();
			signedAttrs = toAttributes(signedAttributes, true);
			ASN1Object a = signedAttrs.getASN1Object();
			data = a.encode();
		}
		byte[] signature = signer.sign(trueSignAlgo, data, 0, data.length);
		// Stored before toSignerInfo because the signature time-stamp request reads this field.
		this.signature = signature;
		return toSignerInfo(gmSignFlag, signedAttrs, signature, messageDigestImpl);
	}
	


}
