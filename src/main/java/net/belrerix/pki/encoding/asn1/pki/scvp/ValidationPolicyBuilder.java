/*
 * Collects the settings of a validation policy one call at a time and turns them into a
 * ValidationPolicy in build. Each add or set method stores its argument and returns the same
 * builder, so calls can be chained. OID strings are parsed into a throwaway ObjectIdentifier as a
 * check before they are kept. setValidationPolRef must be given a non-null value before build,
 * which throws otherwise; every other setting is optional. Empty user policy and trust anchor
 * lists are passed on as null, and the three key usage lists stay null until their first add.
 */
package net.belrerix.pki.encoding.asn1.pki.scvp;

import java.util.ArrayList;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.SequenceOf;

public final class ValidationPolicyBuilder {
	private ValidationPolicyBuilder() {
	}
	
	public static ValidationPolicyBuilder getInstance(){
		return new ValidationPolicyBuilder();
	}
	
	private ValidationPolRef validationPolRef;
	private ValidationAlg validationAlg;
	private ArrayList<String>userPolicySet=new ArrayList<String>();
	/**
	 * Boxed so that null can mean "not set"; the primitive setter overloads box their argument
	 * into these fields.
	 */
	private Boolean inhibitPolicyMapping;
	private Boolean requireExplicitPolicy;
	private Boolean inhibitAnyPolicy;
	private ArrayList<PKCReference>trustAnchors=new ArrayList<PKCReference>();
	/**
	 * These three lists stay null, not empty, until their first add, so build passes null for any
	 * kind of key usage that was never added.
	 */
	private ArrayList<BitString>keyUsages=null;
	private ArrayList<String>extendedKeyUsages=null;
	private ArrayList<String>specifiedKeyUsages=null;
	
	public ValidationPolicyBuilder addExtendedKeyUsage(String extendedKeyUsage) throws PkiException {
		// Null is rejected up front. The parsed ObjectIdentifier below is discarded; it only
		// serves as the check, and if it throws, nothing is stored.
		if(extendedKeyUsage==null){
			throw new PkiException("extendedKeyUsage is empty");
		}
		//check
		new ObjectIdentifier(extendedKeyUsage);
		if(this.extendedKeyUsages==null){
			this.extendedKeyUsages=new ArrayList<String>();
		}
		this.extendedKeyUsages.add(extendedKeyUsage);
		return this;
	}
	
	/**
	 * No null check here: a null keyUsage is added to the list as is.
	 */
	public ValidationPolicyBuilder addKeyUsage(BitString keyUsage) throws PkiException {
		if(this.keyUsages==null){
			this.keyUsages=new ArrayList<BitString>();
		}
		this.keyUsages.add(keyUsage);
		return this;
	}
	
	public ValidationPolicyBuilder addSpecifiedKeyUsage(String specifiedKeyUsage) throws PkiException {
		if(specifiedKeyUsage==null){
			throw new PkiException("specifiedKeyUsage is empty");
		}
		//check
		new ObjectIdentifier(specifiedKeyUsage);
		if(this.specifiedKeyUsages==null){
			this.specifiedKeyUsages=new ArrayList<String>();
		}
		this.specifiedKeyUsages.add(specifiedKeyUsage);
		return this;
	}
	
	/**
	 * A null anchor is accepted here and only fails when build calls getASN1Object on it.
	 */
	public ValidationPolicyBuilder addTrustAnchor(PKCReference trustAnchor) throws PkiException {
		this.trustAnchors.add(trustAnchor);
		return this;
	}
	
	public ValidationPolicyBuilder addUserPolicy(String userPolicy) throws PkiException {
		if(userPolicy==null){
			throw new PkiException("userPolicy is null");
		}
		//check
		new ObjectIdentifier(userPolicy);
		userPolicySet.add(userPolicy);
		return this;
	}
	
	public ValidationPolicy build() throws PkiException {
		if(this.validationPolRef==null){
			throw new PkiException("no validationPolRef");
		}
		
		ArrayList<String>userPS=null;
		// An empty set becomes null, so the policy gets no user policy set at all rather than an
		// empty one.
		if(this.userPolicySet.isEmpty()==false){
			userPS=this.userPolicySet;
		}
		
		PKCReferences trustAnchors=null;
		if(this.trustAnchors.isEmpty()==false){
			// Anchors are wrapped, in the order they were added, into one SequenceOf of the
			// PKCReferences type. For example, two addTrustAnchor calls give a two-element
			// PKCReferences.
			SequenceOf seqOf=new SequenceOf(PKCReferences.getASN1Type());
			for(PKCReference one:this.trustAnchors){
				seqOf.add(one.getASN1Object());
			}
			trustAnchors=new PKCReferences(seqOf);
		}
		
		// The argument order differs from the field order (inhibitAnyPolicy comes before
		// inhibitPolicyMapping), so any reordering here must be checked against the
		// ValidationPolicy constructor.
		return new ValidationPolicy(this.validationPolRef, this.validationAlg, 
				userPS, this.inhibitAnyPolicy, 
				this.inhibitPolicyMapping, this.requireExplicitPolicy, 
				trustAnchors, this.keyUsages, this.extendedKeyUsages,
				this.specifiedKeyUsages);
	}

	/**
	 * This Boolean overload accepts null, which clears an earlier setting; the boolean overload
	 * below always stores a value.
	 */
	public ValidationPolicyBuilder setInhibitAnyPolicy(Boolean inhibitAnyPolicy) throws PkiException {
		this.inhibitAnyPolicy=inhibitAnyPolicy;
		return this;
	}

	public ValidationPolicyBuilder setInhibitAnyPolicy(boolean inhibitAnyPolicy) throws PkiException {
		this.inhibitAnyPolicy=inhibitAnyPolicy;
		return this;
	}

	public ValidationPolicyBuilder setInhibitPolicyMapping(Boolean inhibitPolicyMapping) throws PkiException {
		this.inhibitPolicyMapping=inhibitPolicyMapping;
		return this;
	}

	public ValidationPolicyBuilder setInhibitPolicyMapping(boolean inhibitPolicyMapping) throws PkiException {
		this.inhibitPolicyMapping=inhibitPolicyMapping;
		return this;
	}

	public ValidationPolicyBuilder setRequireExplicitPolicy(Boolean requireExplicitPolicy) throws PkiException {
		this.requireExplicitPolicy=requireExplicitPolicy;
		return this;
	}

	public ValidationPolicyBuilder setRequireExplicitPolicy(boolean requireExplicitPolicy) throws PkiException {
		this.requireExplicitPolicy=requireExplicitPolicy;
		return this;
	}

	public ValidationPolicyBuilder setValidationAlg(ValidationAlg validationAlg) throws PkiException {
		this.validationAlg=validationAlg;
		return this;	
	}

	/**
	 * Unlike the other setters, this one rejects null, because build cannot proceed without this
	 * value.
	 */
	public ValidationPolicyBuilder setValidationPolRef(ValidationPolRef validationPolRef) throws PkiException {
		if(validationPolRef==null){
			throw new PkiException("validationPolRef is null");
		}
		this.validationPolRef=validationPolRef;
		return this;
	}
}
