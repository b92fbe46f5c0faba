/*
 * Collects CVRequest fields through chained setters and turns them into a CVRequest in build().
 * Instances come only from getInstance() and start with version 1 and no query, so build() fails
 * until setQuery has been called. Before building, checkCompleteness rejects a missing query and
 * any two request extensions that share an OID. The collected fields are then passed unchanged to
 * the assembling CVRequest constructor. The add methods create their list on first use and append
 * to it, while the set methods replace the field, so a setRequestorRef call discards every earlier
 * addRequestorRef.
 */
package net.belrerix.pki.encoding.asn1.pki.scvp;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Extension;
import net.belrerix.pki.encoding.asn1.pki.Extensions;
import net.belrerix.pki.encoding.asn1.pki.GeneralName;
import net.belrerix.pki.encoding.asn1.pki.GeneralNames;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

/**
 * CVRequest
 * <pre>
 *  CVRequest ::= SEQUENCE {
        cvRequestVersion               INTEGER,
        query                          Query,
        requestorRef                   [0] GeneralNames OPTIONAL,
        requestNonce                   [1] OCTET STRING OPTIONAL,
        requestorName                  [2] IMPLICIT GeneralName OPTIONAL,
        responderName                  [3] IMPLICIT GeneralName OPTIONAL,
        requestExtensions              [4] Extensions OPTIONAL,
        signatureAlg                   [5] AlgorithmIdentifier OPTIONAL,
        hashAlg                        [6] OBJECT IDENTIFIER OPTIONAL,
        requestorText                  [7] UTF8String OPTIONAL
   }
 * </pre>
 */
public final class CVRequestBuilder
{
	/**
	 * Defaults to 1. setCvRequestVersion refuses negative values, so the matching check in
	 * checkCompleteness restates that rule.
	 */
	private int cvRequestVersion;
	
	private Query query;
	
	private Extensions requestExtensions;
	
	private byte[] requestNonce;
	
	private GeneralName requestorName;
	
	private GeneralNames requestorRef;
	
	private String requestorText;
	
	private GeneralName responderName;
	
	private AlgorithmIdentifier signatureAlg;
	
	private String hashAlg;
	
	private CVRequestBuilder()
	{
		this.cvRequestVersion = 1;
	}
	
	/**
	 * Called from build(). The duplicate scan compares each extension's OID with every other
	 * one's; for OIDs A, B, A, the pass with i = 0 reaches j = 2 and throws naming A.
	 */
	private void checkCompleteness() throws PkiException
	{
		if (cvRequestVersion < 0)
		{
			throw new PkiException("no cvRequestVersion");
		}
		if (query == null)
		{
			throw new PkiException("no query");
		}
		// With no extension list, or an empty one, the duplicate scan is skipped.
		if (this.requestExtensions == null)
		{
			return;
		}
		int size = this.requestExtensions.size();
		if (size == 0)
		{
			return;
		}
		for (int i = 0; i < size; i++)
		{
			String oid = this.requestExtensions.get(i).getOid();
			for (int j = 0; j < size; j++)
			{
				// Skips comparing an extension with itself. Every other pair is checked, each pair
				// twice.
				if (i == j)
				{
					continue;
				}
				if (oid.equals(this.requestExtensions.get(j).getOid()))
				{
					throw new PkiException("has duplicate extension" + oid);
				}
			}
		}
	}
	
	/**
	 * 
	 * @return CVRequestBuilder
	 */
	public static CVRequestBuilder getInstance()
	{
		return new CVRequestBuilder();
	}

	/**
	 * 
	 * @param ext extension
	 * @return CVRequestBuilder
	 * @throws PkiException exception
	 */
	public CVRequestBuilder addRequestExtension(Extension ext) throws PkiException
	{
		if (ext == null)
		{
			throw new PkiException("ext is null");
		}
		if (requestExtensions == null)
		{
			// The list is created lazily, so a builder with no added extension passes null and the
			// request omits field [4].
			this.requestExtensions = new Extensions();
		}
		this.requestExtensions.add(ext);
		return this;
	}

	/**
	 * 
	 * @param cert X509Certificate
	 * @return CVRequestBuilder
	 * @throws PkiException exception
	 */
	public CVRequestBuilder addRequestorRef(X509Certificate cert) throws PkiException
	{
		// The reference is the certificate subject as a directoryName. Each call appends, so
		// adding the same certificate twice lists its subject twice.
		GeneralName general = GeneralName.NewDirectoryName(cert.getSubject());
		if (this.requestorRef == null)
		{
			this.requestorRef = new GeneralNames();
		}
		// If setRequestorRef supplied the list, this appends to the caller's own GeneralNames
		// object.
		this.requestorRef.add(general);
		return this;
	}

	/**
	 * 
	 * @return CVRequest
	 * @throws PkiException exception
	 */
	public CVRequest build() throws PkiException
	{
		this.checkCompleteness();
		return new CVRequest(cvRequestVersion, query, requestorRef, requestNonce, requestorName,
				responderName, requestExtensions, signatureAlg, hashAlg, requestorText);
	}

	/**
	 * 
	 * @param cvRequestVersion cvRequestVersion
	 * @return CVRequestBuilder
	 * @throws PkiException exception
	 */
	public CVRequestBuilder setCvRequestVersion(int cvRequestVersion) throws PkiException
	{
		if (cvRequestVersion < 0)
		{
			throw new PkiException("cvRequestVersion is negative");
		}
		this.cvRequestVersion = cvRequestVersion;
		return this;
	}

	
	public CVRequestBuilder setHashAlg(String hashAlg) throws PkiException
	{
		// validates the OID string
		if (hashAlg != null)
		{
			// The constructed object is discarded; building it only makes a bad OID string fail
			// here rather than at build().
			new ObjectIdentifier(hashAlg);
		}
		this.hashAlg = hashAlg;
		return this;
	}

	public CVRequestBuilder setQuery(Query query) throws PkiException
	{
		if (query == null)
		{
			throw new PkiException("query is null");
		}
		this.query = query;
		return this;
	}

	public CVRequestBuilder setRequestNonce(byte[] requestNonce) throws PkiException
	{
		// The array is stored as given with no copy, so changes the caller makes to it before
		// build() reach the request.
		this.requestNonce = requestNonce;
		return this;
	}

	public CVRequestBuilder setRequestorName(GeneralName requestorName) throws PkiException
	{
		this.requestorName = requestorName;
		return this;
	}
	
	public CVRequestBuilder setRequestorName(X509Certificate cert) throws PkiException
	{
		// Same as the GeneralName overload, using the certificate subject as a directoryName.
		return setRequestorName(GeneralName.NewDirectoryName(cert.getSubject()));
	}

	public CVRequestBuilder setRequestorRef(GeneralNames requestorRef) throws PkiException
	{
		this.requestorRef = requestorRef;
		return this;
	}

	public CVRequestBuilder setRequestorText(String requestorText) throws PkiException
	{
		this.requestorText = requestorText;
		return this;
	}

	public CVRequestBuilder setResponderName(GeneralName responderName) throws PkiException
	{
		this.responderName = responderName;
		return this;
	}
	
	public CVRequestBuilder setResponderName(X509Certificate cert) throws PkiException
	{
		return setResponderName(GeneralName.NewDirectoryName(cert.getSubject()));
	}

	public CVRequestBuilder setSignatureAlg(AlgorithmIdentifier alg) throws PkiException
	{
		this.signatureAlg = alg;
		return this;
	}

}
