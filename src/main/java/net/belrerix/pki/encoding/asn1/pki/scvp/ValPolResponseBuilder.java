package net.belrerix.pki.encoding.asn1.pki.scvp;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;

/**
 * Encapsulates the operations to create an
 * instance of {@link ValPolResponse}
 */
public final class ValPolResponseBuilder {
	/**
	 * -1 marks an unset value. The setters reject negatives, so checkCompleteness can treat -1 as
	 * "never set".
	 */
	private int vpResponseVersion = -1;

	private int maxCVRequestVersion = -1;

	private int maxVPRequestVersion = -1;

	/**
	 * Held as a non-negative BigInteger whichever setter was used. build encodes it with
	 * toByteArray.
	 */
	private BigInteger serverConfigurationID;

	private Date thisUpdate;

	/**
	 * Optional. When set it may equal thisUpdate but must not precede it.
	 */
	private Date nextUpdate;

	/**
	 * These three lists start empty and are checked with isEmpty. The lazily created lists below
	 * start null and are checked for null. Either way build needs at least one entry added to
	 * each.
	 */
	private ArrayList<String> supportedChecks = new ArrayList<String>();

	private ArrayList<String> supportedWantBacks = new ArrayList<String>();

	private ArrayList<String> validationPolicies;

	private ArrayList<String> validationAlgs;

	private ArrayList<String> authPolicies;

	/**
	 * Stays -1 until setResponseTypes accepts 0, 1 or 2.
	 */
	private int responseTypes = -1;

	private ValidationPolicy defaultPolicyValues;

	private BitString revocationInfoTypes;

	private ArrayList<AlgorithmIdentifier> signatureGeneration;

	private ArrayList<AlgorithmIdentifier> signatureVerification;

	private ArrayList<String> hashAlgorithms = new ArrayList<String>();

	/**
	 * serverPublicKeys, clockSkew and requestNonce are optional: checkCompleteness never looks at
	 * them.
	 */
	private ArrayList<KeyAgreePublicKey> serverPublicKeys;

	/**
	 * Used when setClockSkew is never called. Zero is accepted and negatives are not.
	 */
	private int clockSkew = 10;

	private byte[] requestNonce;

	/**
	 * Instances come only from getInstance.
	 */
	private ValPolResponseBuilder() {
	}

	/**
	 * Runs before any encoding in build, so the conversions there see non-null fields and
	 * non-empty lists. It stops at the first missing field, so the message names only one field
	 * even when several are absent.
	 */
	private void checkCompleteness() throws PkiException {
		if (-1 == vpResponseVersion) {
			throw new PkiException("no vpResponseVersion");
		}
		if (-1 == maxCVRequestVersion) {
			throw new PkiException("no maxCVRequestVersion");
		}
		if (-1 == maxVPRequestVersion) {
			throw new PkiException("no maxVPRequestVersion");
		}
		if (null == serverConfigurationID) {
			throw new PkiException("no serverConfigurationID");
		}
		if (null == thisUpdate) {
			throw new PkiException("no thisUpdate");
		}
		// before is strict, so a nextUpdate equal to thisUpdate passes.
		if (nextUpdate != null
				&& nextUpdate.before(thisUpdate)) {
			throw new PkiException("nextUpdate before thisUpdate");
		}
		if (supportedChecks.isEmpty()) {
			throw new PkiException("no supportedChecks");
		}
		if (supportedWantBacks.isEmpty()) {
			throw new PkiException("no supportedWantBacks");
		}
		// These lists become non-null only through an add call, so null here means nothing was
		// added.
		if (null == validationPolicies) {
			throw new PkiException("no validationPolicies");
		}
		if (null == validationAlgs) {
			throw new PkiException("no validationAlgs");
		}
		if (null == authPolicies) {
			throw new PkiException("no authPolicies");
		}
		if (-1 == responseTypes) {
			throw new PkiException("no responseTypes");
		}
		if (null == defaultPolicyValues) {
			throw new PkiException("no defaultPolicyValues");
		}
		if (null == revocationInfoTypes) {
			throw new PkiException("no revocationInfoTypes");
		}
		if (null == signatureGeneration) {
			throw new PkiException("no signatureGeneration");
		}
		if (null == signatureVerification) {
			throw new PkiException("no signatureVerification");
		}
		if (hashAlgorithms.isEmpty()) {
			throw new PkiException("no hashAlgorithms");
		}
	}

	/**
	 * Returns a new Builder
	 */
	public static ValPolResponseBuilder getInstance() {
		return new ValPolResponseBuilder();
	}

	/**
	 * Each entry was already parsed when it was added, and the order of addition is kept in the
	 * encoded sequence.
	 */
	private CertChecks toCertChecks(ArrayList<String> checks)
			throws PkiException {
		SequenceOf certCheks = new SequenceOf(CertChecks.getASN1Type());
		for (String check : checks) {
			certCheks.add(new ObjectIdentifier(check));
		}
		return new CertChecks(certCheks);
	}

	private WantBack toWantBack(ArrayList<String> backs) throws PkiException {
		SequenceOf wantBacks = new SequenceOf(WantBack.getASN1Type());
		for (String back : backs) {
			wantBacks.add(new ObjectIdentifier(back));
		}
		return new WantBack(wantBacks);
	}

	/**
	 * Adds an authentication policy.
	 * 
	 * @param oid
	 *            a String formatted Object Identifier
	 * @throws PkiException
	 *             if {@code oid} is <code>null</code>
	 */
	public ValPolResponseBuilder addAuthPolicy(String oid) throws PkiException {
		if (null == oid) {
			throw new PkiException("policy is null");
		}
		// The OID is parsed before the list is created, so a malformed OID leaves authPolicies
		// null and build still reports it as missing.
		new ObjectIdentifier(oid); /* check validity */

		if (null == authPolicies) {
			authPolicies = new ArrayList<String>();
		}
		// Duplicates are not filtered: the same OID added twice is listed twice. The other add
		// methods behave the same way.
		authPolicies.add(oid);
		return this;
	}

	/**
	 * Adds a hash algorithm OID to the list of <code>hashAlgorithms</code>
	 * 
	 * @param oid
	 *            String formatted hash algorithm oid
	 * @throws PkiException
	 *             if {@code oid} is <code>null</code>
	 */
	public ValPolResponseBuilder addHashAlgorithm(String oid)
			throws PkiException {
		if (null == oid) {
			throw new PkiException("algo is null");
		}
		new ObjectIdentifier(oid); /* check validity */
		// hashAlgorithms starts as an empty list, so no lazy creation is needed here.
		hashAlgorithms.add(oid);
		return this;
	}

	/**
	 * Adds a server public key to the list of <code>serverPublicKeys</code>
	 * 
	 * @param serverPublicKey
	 *            the server public key to add
	 * @throws PkiException
	 *             if {@code serverPublicKey} is <code>null</code>
	 */
	public ValPolResponseBuilder addServerPublicKey(
			KeyAgreePublicKey serverPublicKey) throws PkiException {
		if (null == serverPublicKey) {
			throw new PkiException("serverPublicKey is null");
		}
		// Stays null until the first key is added, and build then passes null for this list.
		if (null == serverPublicKeys) {
			serverPublicKeys = new ArrayList<KeyAgreePublicKey>();
		}
		serverPublicKeys.add(serverPublicKey);
		return this;
	}

	/**
	 * Adds a <code>signatureAlg</code> to the list of
	 * <code>signatureGeneration</code> algorithms
	 * 
	 * @param signatureAlg
	 *            the signature algorithm to add
	 * @throws PkiException
	 *             if {@code signatureAlg} is <code>null</code>
	 */
	public ValPolResponseBuilder addSignatureGenerationAlgo(
			AlgorithmIdentifier signatureAlg) throws PkiException {
		if (null == signatureAlg) {
			throw new PkiException("algo is null");
		}
		if (null == signatureGeneration) {
			signatureGeneration = new ArrayList<AlgorithmIdentifier>();
		}
		signatureGeneration.add(signatureAlg);
		return this;
	}

	/**
	 * Adds a <code>signatureAlg</code> to the list of
	 * <code>signatureVerification</code> algorithms
	 * 
	 * @param signatureAlg
	 *            the signature algorithm to add
	 * @throws PkiException
	 *             if {@code signatureAlg} is <code>null</code>
	 */
	public ValPolResponseBuilder addSignatureVerificationAlgo(
			AlgorithmIdentifier signatureAlg) throws PkiException {
		if (null == signatureAlg) {
			throw new PkiException("algo is null");
		}
		if (null == signatureVerification) {
			signatureVerification = new ArrayList<AlgorithmIdentifier>();
		}
		signatureVerification.add(signatureAlg);
		return this;
	}

	/**
	 * Adds a <code>certCheck</code> to the list of
	 * <code>supportedChecks</code>.
	 * 
	 * @param certCheck
	 *            String formatted OID
	 * @throws PkiException
	 *             if {@code certCheck} is <code>null</code>
	 */
	public ValPolResponseBuilder addSupportedCheck(String certCheck)
			throws PkiException {
		if (null == certCheck) {
			throw new PkiException("certCheck is null");
		}
		new ObjectIdentifier(certCheck); /* check validity */
		supportedChecks.add(certCheck);
		return this;
	}

	/**
	 * Adds a <code>wantBack</code> to the list of <code>supportedWantBacks</code>
	 * 
	 * @param wantBack
	 *            String formatted OID
	 * @throws PkiException
	 *             if {@code wantBack} is <code>null</code>
	 */
	public ValPolResponseBuilder addSupportedWantBack(String wantBack)
			throws PkiException {
		if (null == wantBack) {
			throw new PkiException("wantBack is null");
		}
		new ObjectIdentifier(wantBack); /* check validity */
		supportedWantBacks.add(wantBack);
		return this;
	}

	/**
	 * Adds an Object Identifier to the list of <code>validationAlgs</code>
	 * 
	 * @param oid
	 *            String formatted OID
	 * @throws PkiException
	 *             if {@code oid} is <code>null</code>
	 */
	public ValPolResponseBuilder addValidationAlg(String oid)
			throws PkiException {
		if (null == oid) {
			throw new PkiException("validationAlg is null");
		}
		new ObjectIdentifier(oid); /* check validity */
		if (null == this.validationAlgs) {
			this.validationAlgs = new ArrayList<String>();
		}
		validationAlgs.add(oid);
		return this;
	}

	/**
	 * Adds an Object Identifier to the list of <code>validationPolicies</code>
	 * 
	 * @param oid
	 *            String formatted OID
	 * @throws PkiException
	 *             if {@code oid} is <code>null</code>
	 */
	public ValPolResponseBuilder addValidationPolicy(String oid)
			throws PkiException {
		if (null == oid) {
			throw new PkiException("policy is null");
		}
		new ObjectIdentifier(oid); /* check validity */
		if (null == this.validationPolicies) {
			this.validationPolicies = new ArrayList<String>();
		}
		validationPolicies.add(oid);
		return this;
	}

	/**
	 * Attempts to build a {@link ValPolResponse} using the provided data.
	 */
	public ValPolResponse build() throws PkiException {

		// Must come before the encoding below, which dereferences serverConfigurationID and walks
		// the lists without checks.
		checkCompleteness();

		// serverConfigurationID becomes two's-complement bytes, so a value with the top bit set
		// gains a leading zero byte: 255 becomes {0x00, (byte) 0xFF}.
		return new ValPolResponse(vpResponseVersion, maxCVRequestVersion,
				maxVPRequestVersion, serverConfigurationID.toByteArray(),
				thisUpdate, nextUpdate, toCertChecks(supportedChecks),
				toWantBack(supportedWantBacks), validationPolicies,
				validationAlgs, authPolicies, responseTypes,
				defaultPolicyValues, revocationInfoTypes, signatureGeneration,
				signatureVerification, hashAlgorithms, serverPublicKeys,
				clockSkew, requestNonce);
	}

	/**
	 * Returns the server config ID previously set using one of the
	 * setServerConfigurationID methods, or <code>null</code> if none was set.
	 * 
	 * @see #setServerConfigurationID(BigInteger)
	 */
	public byte[] getServerConfigurationID() {
		// Returns a fresh two's-complement encoding, not the bytes given to the byte[] setter.
		// {0x00, 0x01} set there comes back as {0x01}.
		if(null == serverConfigurationID){
			return null;
		}
		return serverConfigurationID.toByteArray();
	}

	/**
	 * Sets the clock skew.
	 * 
	 * @param clockSkew
	 *            the clock skew
	 * @throws PkiException
	 *             if {@code clockSkew} is less than 0
	 */
	public ValPolResponseBuilder setClockSkew(int clockSkew) throws PkiException {
		if (clockSkew < 0) {
			throw new PkiException("clockSkew is negative");
		}
		this.clockSkew = clockSkew;
		return this;
	}

	/**
	 * Sets the default policy values.
	 * 
	 * @param defaultPolicyValues
	 *            the server's default policies
	 * @throws PkiException
	 *             if {@code defaultPolicyValues} is <code>null</code>
	 */
	public ValPolResponseBuilder setDefaultPolicyValues(
			ValidationPolicy defaultPolicyValues) throws PkiException {
		if(null == defaultPolicyValues){
			throw new PkiException("defaultPolicyValues is null");
		}
		this.defaultPolicyValues = defaultPolicyValues;
		return this;
	}

	/**
	 * Indicates the maximum allowed version of the Check Certificate Request
	 * that will be processed.
	 * 
	 * @param maxCVRequestVersion
	 *            maximum allowed version of the Check Certificate Request that
	 *            will be processed.
	 * @throws PkiException
	 *             if {@code maxCVRequestVersion} is less than 0
	 */
	public ValPolResponseBuilder setMaxCVRequestVersion(int maxCVRequestVersion)
			throws PkiException {
		if (maxCVRequestVersion < 0) {
			throw new PkiException("maxCVRequestVersion is negative");
		}
		this.maxCVRequestVersion = maxCVRequestVersion;
		return this;
	}

	/**
	 * Indicates the maximum allowed version of the Validation Policy Request
	 * that will be processed.
	 * 
	 * @param maxVPRequestVersion
	 *            maximum allowed version of the Validation Policy Request that
	 *            will be processed.
	 * @throws PkiException
	 *             if {@code maxVPRequestVersion} is less than 0
	 */
	public ValPolResponseBuilder setMaxVPRequestVersion(int maxVPRequestVersion)
			throws PkiException {
		if (maxVPRequestVersion < 0) {
			throw new PkiException("maxVPRequestVersion is negative");
		}
		this.maxVPRequestVersion = maxVPRequestVersion;
		return this;
	}

	/**
	 * Sets the time at which newer information will be available.
	 * 
	 * @param nextUpdate
	 *            the next update time, or <code>null</code>
	 * @throws PkiException
	 */
	public ValPolResponseBuilder setNextUpdate(Date nextUpdate)
			throws PkiException {
		// Not compared with thisUpdate here, since thisUpdate may be set afterwards.
		// checkCompleteness checks the order.
		this.nextUpdate = nextUpdate;
		return this;
	}

	/**
	 * Sets the nonce taken from the request.
	 * 
	 * @param nonce
	 *            the request nonce, or <code>null</code>
	 * @throws PkiException
	 */
	public ValPolResponseBuilder setRequestNonce(byte[] nonce)
			throws PkiException {
		// null is allowed and is passed to the response as given.
		this.requestNonce = nonce;
		return this;
	}

	/**
	 * Sets the response types.
	 * 
	 * @param responseTypes
	 *            formats for the response from the server (0, 1 or 2)
	 * @throws PkiException
	 *             if {@code responseTypes} is not 0, 1 or 2
	 */
	public ValPolResponseBuilder setResponseTypes(int responseTypes)
			throws PkiException {
		// Any other value throws and leaves responseTypes unchanged, which is -1 if it was never
		// set.
		if(0 == responseTypes 
				|| 1 ==responseTypes 
				|| 2 == responseTypes ){
			this.responseTypes = responseTypes;
		}else{
			throw new PkiException("bad responseTypes");
		}
		return this;
	}

	/**
	 * Sets the types of revocation information.
	 * 
	 * @param revocationInfoTypes
	 *            the revocation information types as a BitString
	 * @throws PkiException
	 *             if {@code revocationInfoTypes} is <code>null</code>
	 */
	public ValPolResponseBuilder setRevocationInfoTypes(BitString revocationInfoTypes) throws PkiException {
		if(null == revocationInfoTypes){
			throw new PkiException("revocationInfoTypes is null");
		}
		this.revocationInfoTypes = revocationInfoTypes;
		return this;
	}

	/**
	 * Sets the unique identifier for the current server configuration.
	 * 
	 * @param serverConfigurationID
	 *            the unique identifier for the current server configuration
	 * @throws PkiException
	 *             if {@code serverConfigurationID} is negative
	 */
	public ValPolResponseBuilder setServerConfigurationID(
			long serverConfigurationID) throws PkiException {
		if (serverConfigurationID < 0) {
			throw new PkiException("serverConfigurationID is negative");
		}
		// The negative check keeps this overload in line with the unsigned reading of the byte[]
		// overload.
		this.serverConfigurationID = BigInteger.valueOf(serverConfigurationID);
		return this;
	}

	/**
	 * Sets the unique identifier for the current server configuration.
	 * 
	 * @param serverConfigurationID
	 *            the unique identifier for the current server configuration
	 * @throws PkiException
	 *             if {@code serverConfigurationID} is negative
	 */
	public ValPolResponseBuilder setServerConfigurationID(
			BigInteger serverConfigurationID) throws PkiException {
		// Zero is accepted. Only a negative sign is rejected.
		if (serverConfigurationID.signum() < 0) {
			throw new PkiException("serverConfigurationID is negative");
		}
		this.serverConfigurationID = serverConfigurationID;
		return this;
	}

	/**
	 * Sets the unique identifier for the current server configuration.
	 * 
	 * @param serverConfigurationID
	 *            the unique identifier for the current server configuration,
	 *            read as an unsigned big-endian number
	 * @throws PkiException
	 *             if {@code serverConfigurationID} is <code>null</code>
	 */
	public ValPolResponseBuilder setServerConfigurationID(
			byte[] serverConfigurationID) throws PkiException {
		if (null == serverConfigurationID) {
			throw new PkiException("serverConfigurationID is null");
		}
		// Signum 1 reads the bytes as unsigned big-endian, so {(byte) 0xFF} is 255 rather than -1
		// and the result is never negative.
		this.serverConfigurationID = new BigInteger(1, serverConfigurationID);
		return this;
	}

	/**
	 * Sets the thisUpdate time
	 * 
	 * @param thisUpdate
	 *            the thisUpdate time
	 * @throws PkiException
	 *             if {@code thisUpdate} is <code>null</code>
	 */
	public ValPolResponseBuilder setThisUpdate(Date thisUpdate)
			throws PkiException {
		if (null == thisUpdate) {
			throw new PkiException("thisUpdate is null");
		}
		// A thisUpdate later than an already set nextUpdate is not caught here. build compares the
		// two.
		this.thisUpdate = thisUpdate;
		return this;
	}

	/**
	 * Indicates the version of the Validation Policy Response supported.
	 * 
	 * @param vpResponseVersion
	 *            version of the Validation Policy Response supported
	 * @throws PkiException
	 *             if {@code vpResponseVersion} is less than 0
	 */
	public ValPolResponseBuilder setVpResponseVersion(int vpResponseVersion)
			throws PkiException {
		if (vpResponseVersion < 0) {
			throw new PkiException("vpResponseVersion is negative");
		}
		this.vpResponseVersion = vpResponseVersion;
		return this;
	}
}
