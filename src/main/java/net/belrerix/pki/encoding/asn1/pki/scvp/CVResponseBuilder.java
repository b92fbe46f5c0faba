/*
 * Collects the fields of an SCVP validation response through chained setters and adders. build
 * then checks that the required fields are present and passes them all to the CVResponse
 * constructor. Instances come only from getInstance, because the constructor is private. Setters
 * only record values or wrap them in the matching structure. The presence, status-dependent and
 * duplicate-extension checks run only at build time, so a half-filled builder can be kept and
 * changed freely.
 */
package net.belrerix.pki.encoding.asn1.pki.scvp;

import java.math.BigInteger;
import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Extension;
import net.belrerix.pki.encoding.asn1.pki.Extensions;
import net.belrerix.pki.encoding.asn1.pki.GeneralName;
import net.belrerix.pki.encoding.asn1.pki.GeneralNames;
import net.belrerix.pki.encoding.asn1.pki.Hashable;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;

public final class CVResponseBuilder {

	/**
	 * -1 marks the version as unset. setCvResponseVersion rejects negatives, so a negative value
	 * here means the setter was never called, and checkCompleteness reports that.
	 */
	private int cvResponseVersion=-1;
	private BigInteger serverConfigurationID;
	private Date producedAt;
	private ResponseStatus responseStatus;
	private ValidationPolicy respValidationPolicy;

	private RequestReference requestRef;
	private GeneralNames requestorRef;
	private GeneralNames requestorName;

	private ReplyObjects replyObjects;
	private byte[] respNonce;
	private byte[] serverContextInfo;
	private Extensions cvResponseExtensions;
	private String requestorText;
	

	/**
	 * Throws on the first missing required field, in declaration order. A status code from 0 to 9
	 * also needs a validation policy and reply objects: code 0 needs both, while code 10 needs
	 * neither. Extension OIDs are compared pairwise, so two extensions with the same OID fail the
	 * build wherever they sit in the list.
	 */
	private void checkCompleteness() throws PkiException{
		if(cvResponseVersion<0)throw new PkiException("no cvResponseVersion");
		if(serverConfigurationID==null)throw new PkiException("no serverConfigurationID");
		if(producedAt==null)throw new PkiException("no producedAt");
		if(responseStatus==null)throw new PkiException("no responseStatus");
		int statusCode=responseStatus.getStatusCode();
		if(statusCode>=0 && statusCode<10){
			if(respValidationPolicy==null)throw new PkiException("no respValidationPolicy");
			if(replyObjects==null)throw new PkiException("no replyObjects");
		}
		//CvResponseExtensions
		if(cvResponseExtensions!=null){
			int n=cvResponseExtensions.size();
			// An extensions object that exists but holds nothing passes. This return comes after
			// the earlier checks, so they have already run.
			if(n==0) return ;
			for(int i=0;i<n;i++){
				String iOid=cvResponseExtensions.get(i).getOid();
				for(int j=0;j<n;j++){
					if(i==j)continue;
					String jOid=cvResponseExtensions.get(j).getOid();
					if(iOid.equals(jOid))throw new PkiException("has duplicate extension"+iOid);
				}
			}
		}
	}

	public static CVResponseBuilder getInstance(){
		return new CVResponseBuilder();
	}

	/**
	 * The first reply creates the ReplyObjects holder and later ones append to it. That includes a
	 * holder given earlier through setReplyObjects.
	 */
	public CVResponseBuilder addCertReply(CertReply certReply) throws PkiException{
		if(replyObjects==null){
			replyObjects=new ReplyObjects(certReply);
		}
		else{
			replyObjects.add(certReply);
		}
		return this;
	}

	public CVResponseBuilder addCvResponseExtensions(Extension ext) throws PkiException{
		if(ext==null)throw new PkiException("ext is null");
		if(cvResponseExtensions==null)cvResponseExtensions=new Extensions();
		cvResponseExtensions.add(ext);
		return this;
	}

	public CVResponse build() throws PkiException{
		checkCompleteness();

		// The configuration ID is passed as the BigInteger's two's-complement bytes, the same form
		// getServerConfigurationID returns.
		return new CVResponse(
			cvResponseVersion,
			serverConfigurationID.toByteArray(),
			producedAt,
			responseStatus,
			respValidationPolicy,
			requestRef,
			requestorRef,
			requestorName,
			replyObjects,
			respNonce,
			serverContextInfo,
			cvResponseExtensions,
			requestorText
		);
	}

	/**
	 * Returns null until an ID is set. The bytes come from BigInteger.toByteArray, so an ID set
	 * from bytes {0xFF} reads back as {0x00, 0xFF}, and one set from {0x00, 0x05} reads back as
	 * {0x05}.
	 */
	public byte[] getServerConfigurationID(){
		if(serverConfigurationID==null)return null;
		return serverConfigurationID.toByteArray();
	}

	public CVResponseBuilder setCvResponseVersion(int cvResponseVersion) throws PkiException{
		if(cvResponseVersion<0)throw new PkiException("cvResponseVersion is negative");
		this.cvResponseVersion=cvResponseVersion;
		return this;
	}

	public CVResponseBuilder setProducedAt(Date producedAt) throws PkiException{
		if(producedAt==null)throw new PkiException("producedAt is null");
		this.producedAt = producedAt;
		return this;
	}

	/**
	 * Replaces any replies gathered by addCertReply. Passing null clears them, and build then
	 * fails for status codes 0 to 9.
	 */
	public CVResponseBuilder setReplyObjects(ReplyObjects replyObjects) throws PkiException{
		this.replyObjects = replyObjects;
		return this;
	}

	public CVResponseBuilder setRequestRef(AlgorithmIdentifier hashAlgorithm,CVRequest requestToBeSigned, Hashable hashable) throws PkiException{
		return setRequestRef(RequestReference.NewRequestHash(hashAlgorithm, requestToBeSigned, hashable));
	}

	public CVResponseBuilder setRequestRef(CVRequest cvRequest) throws PkiException{
		return setRequestRef(RequestReference.NewFullRequest(cvRequest));
	}

	public CVResponseBuilder setRequestRef(RequestReference requestRef) throws PkiException{
		this.requestRef = requestRef;
		return this;
	}

	/**
	 * Wraps the single name in a new one-element GeneralNames, replacing any earlier requestor
	 * name.
	 */
	public CVResponseBuilder setRequestorName(GeneralName requestorName) throws PkiException{
		GeneralNames RequestorName=new GeneralNames();
		RequestorName.add(requestorName);
		return setRequestorName(RequestorName);
	}

	public CVResponseBuilder setRequestorName(GeneralNames requestorName) throws PkiException{
		this.requestorName = requestorName;
		return this;
	}

	/**
	 * Uses the certificate's subject as a directory name, so the requestor name becomes a
	 * one-element GeneralNames.
	 */
	public CVResponseBuilder setRequestorName(X509Certificate signerCert) throws PkiException{
		GeneralName generalName=GeneralName.NewDirectoryName(signerCert.getSubject());
		return setRequestorName(generalName);
	}

	public CVResponseBuilder setRequestorRef(GeneralNames requestorRef) throws PkiException{
		this.requestorRef = requestorRef;
		return this;
	}

	public CVResponseBuilder setRequestorText(String requestorText) throws PkiException{
		this.requestorText = requestorText;
		return this;
	}

	public CVResponseBuilder setRespNonce(byte[] respNonce) throws PkiException{
		this.respNonce = respNonce;
		return this;
	}

	public CVResponseBuilder setRespValidationPolicy(ValidationPolicy respValidationPolicy) throws PkiException{
		this.respValidationPolicy = respValidationPolicy;
		return this;
	}

	public CVResponseBuilder setResponseStatus(int statusCode,String statusMessage) throws PkiException{
		return setResponseStatus(new ResponseStatus(statusCode,statusMessage));
	}

	public CVResponseBuilder setResponseStatus(ResponseStatus responseStatus) throws PkiException{
		if(responseStatus==null)throw new PkiException("responseStatus is null");
		this.responseStatus = responseStatus;
		return this;
	}

	/**
	 * Negative longs are rejected, and BigInteger.valueOf keeps 0 as a valid ID.
	 */
	public CVResponseBuilder setServerConfigurationID(long serverConfigurationID) throws PkiException{
		if(serverConfigurationID<0)throw new PkiException("serverConfigurationID is negative");
		this.serverConfigurationID = BigInteger.valueOf(serverConfigurationID);
		return this;
	}

	public CVResponseBuilder setServerConfigurationID(BigInteger serverConfigurationID) throws PkiException{
		if(serverConfigurationID.signum()<0)throw new PkiException("serverConfigurationID is negative");
		this.serverConfigurationID = serverConfigurationID;
		return this;
	}

	public CVResponseBuilder setServerConfigurationID(byte[] serverConfigurationID) throws PkiException{
		if(serverConfigurationID==null)throw new PkiException("serverConfigurationID is null");
		// Signum 1 reads the bytes as an unsigned big-endian number, so every array gives a
		// non-negative ID and no sign check is needed. An empty array gives zero.
		this.serverConfigurationID = new BigInteger(1,serverConfigurationID);
		return this;
	}

	public CVResponseBuilder setServerContextInfo(byte[] serverContextInfo) throws PkiException{
		this.serverContextInfo = serverContextInfo;
		return this;
	}

	private CVResponseBuilder(){
		;
	}

}
