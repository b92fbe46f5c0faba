/*
 * Builds one shared registry that maps names to ASN.1 type descriptions, then answers lookups
 * against it. The private constructor runs init, which calls a long chain of private builder
 * methods in a fixed order. Each builder assembles SequenceType, ChoiceType, SetOfType,
 * SequenceOfType, TaggedType and InstanceOfType objects, often from types it reads back out of the
 * same map, and stores the results under one or more names. Because a builder reads earlier names
 * with a plain map read that yields null when a name is absent, it must run after every builder
 * whose names it fetches. Callers obtain the instance through getInstance, resolve a type or a
 * dotted path to a nested field with get, or register more types with the public add; all of these
 * lock on the shared map.
 */
package net.belrerix.pki.encoding.asn1;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Final holder of the name-to-type table. The only constructor is private, so the static manager
 * field holds the one instance that exists.
 */
final public class ASN1TypeManager {

    /**
     * Created eagerly while the class initializes, so init has already finished, or stopped early,
     * before getInstance can hand the instance out. The JVM's class-initialization rules make the
     * filled map visible to every thread that later calls getInstance.
     */
    private static ASN1TypeManager manager = new ASN1TypeManager();
    /**
     * Registry keyed by type name. One ASN1Type object may sit under several names, for example
     * CertificateList and CRL. The stored objects are the same ones nested inside other registered
     * types, so changing one obtained through get changes every structure that embeds it. Every
     * access happens while holding this map's lock: init, the public add and the public get each
     * synchronize on it.
     */
    private HashMap<String, ASN1Type> map = new HashMap<String, ASN1Type>();

    /**
     * Fills the registry once. Only ASN1Exception is caught, as thrown for instance by the private
     * add on a duplicate name. In that case the stack trace is printed and init stops at that
     * call, so the singleton still exists but holds only the names registered before the failure.
     * An unchecked exception, such as a ClassCastException from one of the SequenceType casts in
     * the builders, is not caught here. It escapes the static initializer of manager and leaves
     * the class unusable.
     */
    private ASN1TypeManager() {
        try {
            init();
        } catch (ASN1Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Refuses a second registration under an existing name instead of replacing the first, by
     * throwing ASN1Exception. This is why every alias below uses a distinct name for the same
     * object. It takes no lock itself; every caller is a builder reached from init, which already
     * holds the map's lock, and definedMap is that same map.
     */
    private void add(HashMap<String, ASN1Type> definedMap, String name, ASN1Type type) throws ASN1Exception {
        if (definedMap.containsKey(name))
            throw new ASN1Exception("name " + name + " exisit");
        definedMap.put(name, type);
    }
    
    /**
     * Registers AttrSpec, a list of object identifiers, and AAControls. In AAControls,
     * pathLenConstraint and both tagged lists are marked true in add. permitUnSpecified instead
     * gets Boolean.True as its default value; this is the package's own Boolean class, whose
     * constants are True and False rather than java.lang.Boolean's TRUE and FALSE.
     */
    private void addAAControlsType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
    	// Built and registered first because permittedAttrs and excludedAttrs both wrap this exact
    	// object, under tags 0 and 1 respectively.
    	ASN1Type attrSpecType = new SequenceOfType(ObjectIdentifierType.getInstance());
    	add(definedMap, "AttrSpec", attrSpecType);
    	
    	ASN1Type aaControlsType = new SequenceType();
    	((SequenceType)aaControlsType).add("pathLenConstraint", IntegerType.getInstance(), true);
    	((SequenceType)aaControlsType).add("permittedAttrs", new TaggedType(128, 0, true, attrSpecType), true);
    	((SequenceType)aaControlsType).add("excludedAttrs", new TaggedType(128, 1, true, attrSpecType), true);
    	((SequenceType)aaControlsType).add("permitUnSpecified", BooleanType.getInstance(), Boolean.True);
    	add(definedMap, "AAControls", aaControlsType);
    }
    
    /**
     * Fetches GeneralName and Attribute from the map. get yields null for a name not yet
     * registered, and nothing here checks for that. addX509Type therefore calls this builder after
     * addGeneralNamesType and addAttributeType have stored those names.
     */
    private void addACClearAttrsType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type aCClearAttrsType = new SequenceType();
        ((SequenceType)aCClearAttrsType).add("acIssuer", get(definedMap, "GeneralName"));
        ((SequenceType)aCClearAttrsType).add("acSerial", IntegerType.getInstance());
        ((SequenceType)aCClearAttrsType).add("attrs", new SequenceOfType(get(definedMap, "Attribute")));
        add(definedMap, "ACClearAttrs", aCClearAttrsType);
    }
    
    /**
     * Gives hashIndAlgorithm a default value. The default is a Sequence over the registered
     * AlgorithmIdentifier type that holds only an algorithm identifier, with no parameters
     * element. The three hash-index fields are plain, untagged lists of octet strings.
     */
    private void addATSHashIndexType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        // The cast succeeds because addAlgorithmIdentifierType stores a SequenceType under this
        // name. If anything else were registered there, a ClassCastException would escape init
        // uncaught.
        SequenceType algorithmIdentifierType = (SequenceType)get(definedMap, "AlgorithmIdentifier");
        // The default value is built against the same type object that the field itself uses, so
        // it follows that field's two-element structure.
        Sequence defaultValue = new Sequence(algorithmIdentifierType);
        defaultValue.add(new ObjectIdentifier("2.16.840.1.101.3.4.2.1"));
        ASN1Type aTSHashIndexType = new SequenceType();
        ((SequenceType)aTSHashIndexType).add("hashIndAlgorithm", algorithmIdentifierType, defaultValue);
        ((SequenceType)aTSHashIndexType).add("certificatesHashIndex", new SequenceOfType(OctetStringType.getInstance()));
        ((SequenceType)aTSHashIndexType).add("crlsHashIndex", new SequenceOfType(OctetStringType.getInstance()));
        ((SequenceType)aTSHashIndexType).add("unsignedAttrsHashIndex", new SequenceOfType(OctetStringType.getInstance()));
        add(definedMap, "ATSHashIndex", aTSHashIndexType);
    }
    
    /**
     * Same shape as ATSHashIndex, except that hashIndAlgorithm has no default value and the last
     * list is named unsignedAttrValuesHashIndex. Each list is a fresh SequenceOfType over the
     * shared octet string instance.
     */
    private void addATSHashIndexV3Type(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type aTSHashIndexV3Type = new SequenceType();
        ((SequenceType)aTSHashIndexV3Type).add("hashIndAlgorithm", get(definedMap, "AlgorithmIdentifier"));
        ((SequenceType)aTSHashIndexV3Type).add("certificatesHashIndex", new SequenceOfType(OctetStringType.getInstance()));
        ((SequenceType)aTSHashIndexV3Type).add("crlsHashIndex", new SequenceOfType(OctetStringType.getInstance()));
        ((SequenceType)aTSHashIndexV3Type).add("unsignedAttrValuesHashIndex", new SequenceOfType(OctetStringType.getInstance()));
        add(definedMap, "ATSHashIndexV3", aTSHashIndexV3Type);
    }
    
    /**
     * Registered only under the name OCSPAcceptableResponses. It is an untagged list of object
     * identifiers built without the extra size argument used elsewhere.
     */
    private void addAcceptableResponsesType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        add(definedMap, "OCSPAcceptableResponses", new SequenceOfType(ObjectIdentifierType.getInstance()));
    }
    
    /**
     * A sequence of an identifier and an octet string. init never calls this directly:
     * addRevocationInfoArchivalType calls it just before it fetches AdbeOtherRevInfo.
     */
    private void addAdbeOtherRevInfoType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type adbeOtherRevInfoType = new SequenceType();
        ((SequenceType)adbeOtherRevInfoType).add("type", ObjectIdentifierType.getInstance());
        ((SequenceType)adbeOtherRevInfoType).add("value", OctetStringType.getInstance());
        add(definedMap, "AdbeOtherRevInfo", adbeOtherRevInfoType);
    }
    
    /**
     * Pairs an object identifier with a parameters field of Any, marked true in add. A large
     * number of later builders fetch this object by name, and several also build Sequence default
     * values against it. addX509Type therefore registers it before Certificate, CertificateList
     * and the other structures that embed it.
     */
    private void addAlgorithmIdentifierType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type algorithmIdentifierType = new SequenceType();
        ((SequenceType)algorithmIdentifierType).add("algorithm", ObjectIdentifierType.getInstance());
        ((SequenceType)algorithmIdentifierType).add("parameters", AnyType.getInstance(), true);
        add(definedMap, "AlgorithmIdentifier", algorithmIdentifierType);
    }
    
    /**
     * Registers the attribute-certificate family in dependency order: AttCertValidityPeriod,
     * IssuerSerial, ObjectDigestInfo, V2Form, AttCertIssuer, Holder, AttributeCertificateInfo and
     * AttributeCertificate. Each intermediate type is stored before the next one fetches it by
     * name. GeneralNames, AlgorithmIdentifier, Attribute and Extensions must already be in the
     * map, so addX509Type places this builder after theirs.
     */
    private void addAttributeCertificateType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        
        // Both validity times use GeneralizedTime only, unlike Validity, whose fields are the Time
        // choice of UTCTime or GeneralizedTime.
        ASN1Type attCertValidityPeriodType = new SequenceType();
        ((SequenceType)attCertValidityPeriodType).add("notBeforeTime", GeneralizedTimeType.getInstance());
        ((SequenceType)attCertValidityPeriodType).add("notAfterTime", GeneralizedTimeType.getInstance());
        add(definedMap, "AttCertValidityPeriod", attCertValidityPeriodType);
        
        // IssuerSerial and ObjectDigestInfo are fetched again later by addTargetsType, so renaming
        // either one means changing that method too.
        ASN1Type issuerSerialType = new SequenceType();
        ((SequenceType)issuerSerialType).add("issuer", get(definedMap, "GeneralNames"));
        ((SequenceType)issuerSerialType).add("serial", IntegerType.getInstance());
        ((SequenceType)issuerSerialType).add("issuerUID", BitStringType.getInstance(), true);
        add(definedMap, "IssuerSerial", issuerSerialType);
        
        ASN1Type objectDigestInfoType = new SequenceType();
        ((SequenceType)objectDigestInfoType).add("digestedObjectType", EnumeratedType.getInstance());
        ((SequenceType)objectDigestInfoType).add("otherObjectTypeID", ObjectIdentifierType.getInstance(), true);
        ((SequenceType)objectDigestInfoType).add("digestAlgorithm", get(definedMap, "AlgorithmIdentifier"));
        ((SequenceType)objectDigestInfoType).add("objectDigest", BitStringType.getInstance());
        add(definedMap, "ObjectDigestInfo", objectDigestInfoType);
        
        // All three V2Form fields are marked true in add. issuerName is untagged GeneralNames,
        // while baseCertificateID and objectDigestInfo carry tags 0 and 1.
        ASN1Type v2FormType = new SequenceType();
        ((SequenceType)v2FormType).add("issuerName", get(definedMap, "GeneralNames"), true);
        ((SequenceType)v2FormType).add("baseCertificateID", new TaggedType(128, 0, true, get(definedMap, "IssuerSerial")), true);
        ((SequenceType)v2FormType).add("objectDigestInfo", new TaggedType(128, 1, true, get(definedMap, "ObjectDigestInfo")), true);
        add(definedMap, "V2Form", v2FormType);
        
        // A choice between bare GeneralNames (v1Form) and V2Form under tag 0. The local v2FormType
        // is used directly; it is the same object that was just registered.
        ASN1Type attCertIssuerType = new ChoiceType();
        ((ChoiceType)attCertIssuerType).add("v1Form", get(definedMap, "GeneralNames"));
        ((ChoiceType)attCertIssuerType).add("v2Form", new TaggedType(128, 0, true, v2FormType));
        add(definedMap, "AttCertIssuer", attCertIssuerType);
        
        // Each of Holder's three fields is marked true in add and has its own tag number, 0 to 2.
        // The ASN1Type casts on the fetched values only restate get's declared return type.
        ASN1Type holderType = new SequenceType();
        ((SequenceType)holderType).add("baseCertificateID", new TaggedType(128, 0, true, get(definedMap, "IssuerSerial")), true);
        ((SequenceType)holderType).add("entityName", new TaggedType(128, 1, true, (ASN1Type)get(definedMap, "GeneralNames")), true);
        ((SequenceType)holderType).add("objectDigestInfo", new TaggedType(128, 2, true, (ASN1Type)get(definedMap, "ObjectDigestInfo")), true);
        add(definedMap, "Holder", holderType);
        
        // Of the info fields, only issuerUniqueID and extensions are marked true. attributes is a
        // fresh list of the registered Attribute type, not the Attributes set.
        ASN1Type attributeCertificateInfoType = new SequenceType();
        ((SequenceType)attributeCertificateInfoType).add("version", IntegerType.getInstance());
        ((SequenceType)attributeCertificateInfoType).add("holder", get(definedMap, "Holder"));
        ((SequenceType)attributeCertificateInfoType).add("issuer", get(definedMap, "AttCertIssuer"));
        ((SequenceType)attributeCertificateInfoType).add("signature", get(definedMap, "AlgorithmIdentifier"));
        ((SequenceType)attributeCertificateInfoType).add("serialNumber", IntegerType.getInstance());
        ((SequenceType)attributeCertificateInfoType).add("attrCertValidityPeriod", get(definedMap, "AttCertValidityPeriod"));
        ((SequenceType)attributeCertificateInfoType).add("attributes", new SequenceOfType(get(definedMap, "Attribute")));
        ((SequenceType)attributeCertificateInfoType).add("issuerUniqueID", BitStringType.getInstance(), true);
        ((SequenceType)attributeCertificateInfoType).add("extensions", get(definedMap, "Extensions"), true);
        add(definedMap, "AttributeCertificateInfo", attributeCertificateInfoType);
       
        // The signed wrapper: the info structure, an AlgorithmIdentifier and the signature bit
        // string. AttributeCertificate is fetched later by addCertificateSetType,
        // addSignerAttributeType and addSCVPCertReferencesType.
        ASN1Type attributeCertificateType = new SequenceType();
        ((SequenceType)attributeCertificateType).add("acinfo", get(definedMap, "AttributeCertificateInfo"));
        ((SequenceType)attributeCertificateType).add("signatureAlgorithm", get(definedMap, "AlgorithmIdentifier"));
        ((SequenceType)attributeCertificateType).add("signatureValue", BitStringType.getInstance());
        add(definedMap, "AttributeCertificate", attributeCertificateType);  
    }
    
    /**
     * Registers Attribute, whose values field is a set of Any, and Attributes, a set of Attribute.
     * Many CMS, CMP and certificate-request builders fetch Attributes by name.
     */
    private void addAttributeType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type attributeValue = new SetOfType(AnyType.getInstance());
        ASN1Type attributeType = new SequenceType();
        ((SequenceType)attributeType).add("type", ObjectIdentifierType.getInstance());
        ((SequenceType)attributeType).add("values", attributeValue);
        add(definedMap, "Attribute", attributeType);
        // Reassigning the local does not change Attribute's values field, which keeps the first
        // SetOfType object. The variable is reused only to build and register Attributes.
        attributeValue = new SetOfType((SequenceType)attributeType);
        add(definedMap, "Attributes", attributeValue);
    }
    
    /**
     * Relies on OriginatorInfo and EncryptedContentInfo, which addEnvelopedDataType registers, and
     * on RecipientInfos, so addCMSType calls this builder after both of them. originatorInfo,
     * authAttrs and unauthAttrs carry tags 0, 1 and 2 and are marked true. recipientInfos,
     * authEncryptedContentInfo and mac stay untagged.
     */
    private void addAuthEnvelopedDataType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type authEnvelopedDataType = new SequenceType();
        ((SequenceType)authEnvelopedDataType).add("version", IntegerType.getInstance());
        ((SequenceType)authEnvelopedDataType).add("originatorInfo", new TaggedType(128, 0, true, get(definedMap, "OriginatorInfo")), true);
        ((SequenceType)authEnvelopedDataType).add("recipientInfos", get(definedMap, "RecipientInfos"));
        ((SequenceType)authEnvelopedDataType).add("authEncryptedContentInfo", get(definedMap, "EncryptedContentInfo"));
        ((SequenceType)authEnvelopedDataType).add("authAttrs", new TaggedType(128, 1, true, get(definedMap, "Attributes")), true);
        ((SequenceType)authEnvelopedDataType).add("mac", OctetStringType.getInstance());
        ((SequenceType)authEnvelopedDataType).add("unauthAttrs", new TaggedType(128, 2, true, get(definedMap, "Attributes")), true);
        add(definedMap, "AuthEnvelopedData", authEnvelopedDataType);
    }
    
    /**
     * Builds a local encapsulated-content structure whose eContent is an octet string under tag 0.
     * Unlike the one in addSignedDataType, this structure is never registered by name; only this
     * type's encapContentInfo field uses it. originatorInfo, digestAlgorithm, authAttrs and
     * unauthAttrs carry tags 0 to 3.
     */
    private void addAuthenticatedDataType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type encapContentInfoType = new SequenceType();
        ((SequenceType)encapContentInfoType).add("eContentType", ObjectIdentifierType.getInstance());
        ((SequenceType)encapContentInfoType).add("eContent", new TaggedType(128, 0, false, OctetStringType.getInstance()), true);
        
        ASN1Type authenticatedDataType = new SequenceType();
        ((SequenceType)authenticatedDataType).add("version", IntegerType.getInstance());
        ((SequenceType)authenticatedDataType).add("originatorInfo", new TaggedType(128, 0, true, get(definedMap, "OriginatorInfo")), true);
        ((SequenceType)authenticatedDataType).add("recipientInfos", get(definedMap, "RecipientInfos"));
        ((SequenceType)authenticatedDataType).add("macAlgorithm", get(definedMap, "AlgorithmIdentifier"));
        ((SequenceType)authenticatedDataType).add("digestAlgorithm", new TaggedType(128, 1, true, get(definedMap, "AlgorithmIdentifier")), true);
        ((SequenceType)authenticatedDataType).add("encapContentInfo", encapContentInfoType);
        ((SequenceType)authenticatedDataType).add("authAttrs", new TaggedType(128, 2, true, get(definedMap, "Attributes")), true);
        ((SequenceType)authenticatedDataType).add("mac", OctetStringType.getInstance());
        ((SequenceType)authenticatedDataType).add("unauthAttrs", new TaggedType(128, 3, true, get(definedMap, "Attributes")), true);
        add(definedMap, "AuthenticatedData", authenticatedDataType);
    }
    
    /**
     * Registers AccessDescription and a list of it built with the extra argument 1. That one list
     * object is stored under two names, AuthorityInfoAccessSyntax and SubjectInfoAccessSyntax, so
     * both names resolve to the identical instance. addOCSPServiceLocatorType later fetches it
     * through the first name.
     */
    private void addAuthorityInfoAccessSyntaxType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type accessDescriptionType = new SequenceType();
        ((SequenceType)accessDescriptionType).add("accessMethod", ObjectIdentifierType.getInstance());
        ((SequenceType)accessDescriptionType).add("accessLocation", get(definedMap, "GeneralName"));
        add(definedMap, "AccessDescription", accessDescriptionType);
        ASN1Type authorityInfoAccessSyntaxType = new SequenceOfType(accessDescriptionType, 1);
        add(definedMap, "AuthorityInfoAccessSyntax", authorityInfoAccessSyntaxType);
        add(definedMap, "SubjectInfoAccessSyntax", authorityInfoAccessSyntaxType);
    }
    
    /**
     * All three fields are marked true in add and carry their own tag numbers 0, 1 and 2. The
     * serial number is a plain integer under tag 2.
     */
    private void addAuthorityKeyIdentifierType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type authorityKeyIdentifierType = new SequenceType();
        ((SequenceType)authorityKeyIdentifierType).add("keyIdentifier", new TaggedType(128, 0, true, OctetStringType.getInstance()), true);
        ((SequenceType)authorityKeyIdentifierType).add("authorityCertIssuer", new TaggedType(128, 1, true, get(definedMap, "GeneralNames")), true);
        ((SequenceType)authorityKeyIdentifierType).add("authorityCertSerialNumber", new TaggedType(128, 2, true, IntegerType.getInstance()), true);
        add(definedMap, "AuthorityKeyIdentifier", authorityKeyIdentifierType);
    }
    
    /**
     * cA gets the package constant Boolean.False as its default value, and pathLenConstraint is
     * marked true. The default object comes from the package's Boolean class, not from
     * java.lang.Boolean.
     */
    private void addBasicConstraintsType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type basicConstraintsType = new SequenceType();
        ((SequenceType)basicConstraintsType).add("cA", BooleanType.getInstance(), Boolean.False);
        ((SequenceType)basicConstraintsType).add("pathLenConstraint", IntegerType.getInstance(), true);
        add(definedMap, "BasicConstraints", basicConstraintsType);
    }
    
    /**
     * Builds the OCSP response body from the bottom up: revoked info, the certificate-status
     * choice, the single response, the responder ID, the response data and finally the signed
     * wrapper. Each piece is registered as it is built. certID fetches OCSPCertID, which only
     * addOCSPRequestType registers, so addOCSPType calls the request builder first.
     */
    private void addBasicOCSPResponseType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        // revocationReason is an Enumerated value under tag 0, marked true; revocationTime is a
        // plain GeneralizedTime.
        ASN1Type revokedInfoType = new SequenceType();
        ((SequenceType)revokedInfoType).add("revocationTime", GeneralizedTimeType.getInstance());
        ((SequenceType)revokedInfoType).add("revocationReason", new TaggedType(128, 0, false, EnumeratedType.getInstance()), true);
        add(definedMap, "OCSPRevokedInfo", revokedInfoType);
        
        // Each certificate-status alternative has its own tag, 0 to 2. good and unknown both wrap
        // Null, so only their tag numbers differ.
        ASN1Type certStatusType = new ChoiceType();
        ((ChoiceType)certStatusType).add("good", new TaggedType(128, 0, true, NullType.getInstance()));
        ((ChoiceType)certStatusType).add("revoked", new TaggedType(128, 1, true, revokedInfoType));
        ((ChoiceType)certStatusType).add("unknown", new TaggedType(128, 2, true, NullType.getInstance()));
        add(definedMap, "OCSPCertStatus", certStatusType);

        // nextUpdate and singleExtensions sit under tags 0 and 1 with the tag flag false and are
        // marked true; certID, certStatus and thisUpdate are required.
        ASN1Type singleResponseType = new SequenceType();
        ((SequenceType)singleResponseType).add("certID", get(definedMap, "OCSPCertID"));
        ((SequenceType)singleResponseType).add("certStatus", certStatusType);
        ((SequenceType)singleResponseType).add("thisUpdate", GeneralizedTimeType.getInstance());
        ((SequenceType)singleResponseType).add("nextUpdate", new TaggedType(128, 0, false, GeneralizedTimeType.getInstance()), true);
        ((SequenceType)singleResponseType).add("singleExtensions", new TaggedType(128, 1, false, get(definedMap, "Extensions")), true);

        add(definedMap, "OCSPSingleResponse", singleResponseType);
        
        // byName and byKey use tags 1 and 2; no alternative uses tag 0. Both have the tag flag
        // false.
        ASN1Type responderIDType = new ChoiceType();
        ((ChoiceType)responderIDType).add("byName", new TaggedType(128, 1, false, get(definedMap, "Name")));
        ((ChoiceType)responderIDType).add("byKey", new TaggedType(128, 2, false, OctetStringType.getInstance()));
        add(definedMap, "OCSPResponderID", responderIDType);
        
        // version's default value is a TaggedValue that repeats its TaggedType's arguments (128,
        // 0, false) around the package Integer 0. The default is therefore wrapped exactly like
        // the field type.
        ASN1Type responseDataType = new SequenceType();
        ((SequenceType)responseDataType).add("version", new TaggedType(128, 0, false, IntegerType.getInstance()), new TaggedValue(128, 0, false, new Integer(0L)));
        ((SequenceType)responseDataType).add("responderID", responderIDType);
        ((SequenceType)responseDataType).add("producedAt", GeneralizedTimeType.getInstance());
        ((SequenceType)responseDataType).add("responses", new SequenceOfType(singleResponseType));
        ((SequenceType)responseDataType).add("responseExtensions", new TaggedType(128, 1, false, get(definedMap, "Extensions")), true);

        add(definedMap, "OCSPResponseData", responseDataType);
        
        // certs wraps an untagged list of Certificate under tag 0 and is marked true. Certificate
        // comes from addCertificateType, which init runs much earlier through addX509Type.
        ASN1Type basicOCSPResponseType = new SequenceType();
        ((SequenceType)basicOCSPResponseType).add("tbsResponseData", responseDataType);
        ((SequenceType)basicOCSPResponseType).add("signatureAlgorithm", get(definedMap, "AlgorithmIdentifier"));
        ((SequenceType)basicOCSPResponseType).add("signature", BitStringType.getInstance());
        ((SequenceType)basicOCSPResponseType).add("certs", new TaggedType(128, 0, false, new SequenceOfType(get(definedMap, "Certificate"))), true);

        add(definedMap, "BasicOCSPResponse", basicOCSPResponseType);
    }
    
    /**
     * Registers the shared instance of each primitive type under a plain name, so get("Integer")
     * returns the same object as IntegerType.getInstance(). init calls this first. The builders
     * below call getInstance directly rather than reading these names.
     */
    private void addBasicType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        add(definedMap, "Any", AnyType.getInstance());
        add(definedMap, "BitString", BitStringType.getInstance());
        add(definedMap, "BMPString", BMPStringType.getInstance());
        add(definedMap, "Boolean", BooleanType.getInstance());
        add(definedMap, "Enumerated", EnumeratedType.getInstance());
        add(definedMap, "GeneralizedTime", GeneralizedTimeType.getInstance());
        add(definedMap, "GeneralString", GeneralStringType.getInstance());
        add(definedMap, "GraphicString", GraphicStringType.getInstance());
        add(definedMap, "IA5String", IA5StringType.getInstance());
        add(definedMap, "Integer", IntegerType.getInstance());
        add(definedMap, "Null", NullType.getInstance());
        add(definedMap, "NumericString", NumericStringType.getInstance());
        add(definedMap, "ObjectIdentifier", ObjectIdentifierType.getInstance());
        add(definedMap, "OctetString", OctetStringType.getInstance());
        add(definedMap, "PrintableString", PrintableStringType.getInstance());
        add(definedMap, "TeletexString", TeletexStringType.getInstance());
        add(definedMap, "UniversalString", UniversalStringType.getInstance());
        add(definedMap, "UTCTime", UTCTimeType.getInstance());
        add(definedMap, "UTF8String", UTF8StringType.getInstance());
        add(definedMap, "VideotexString", VideotexStringType.getInstance());
        add(definedMap, "VisibleString", VisibleStringType.getInstance());
    }
    
    
    /**
     * Three fields, each holding the CMPCertificate choice fetched from the map. addPKIBodyType
     * calls this after addCMPType has already registered CMPCertificate.
     */
    private void addCAKeyUpdAnnContentType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type caKeyUpdAnnContentType = new SequenceType();
        ((SequenceType)caKeyUpdAnnContentType).add("oldWithNew", get(definedMap, "CMPCertificate"));
        ((SequenceType)caKeyUpdAnnContentType).add("newWithOld", get(definedMap, "CMPCertificate"));
        ((SequenceType)caKeyUpdAnnContentType).add("newWithNew", get(definedMap, "CMPCertificate"));
        add(definedMap, "CAKeyUpdAnnContent", caKeyUpdAnnContentType);
    }
    
    /**
     * Groups the signature-attribute builders. The internal order matters:
     * addOtherSigningCertificateType stores OtherHashAlgAndValue, OtherHash and OtherCertID, which
     * the signature-policy, revocation-reference and certificate-reference builders fetch
     * afterwards. The group also needs names from earlier init steps, such as OCSPResponderID and
     * BasicOCSPResponse from addOCSPType and ESSCertID_IssuerSerial from addSMIMEAttributeType.
     */
    private void addCAdESType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        addOtherSigningCertificateType(definedMap);
        addSignaturePolicyIdentifierType(definedMap);
        addCommitmentTypeIndicationType(definedMap);
        addSignerLocationType(definedMap);
        addSignerAttributeType(definedMap);
        addCompleteCertificateRefsType(definedMap);
        addCompleteRevocationRefsType(definedMap);
        addCertificateValuesType(definedMap);
        addRevocationValuesType(definedMap);
        addATSHashIndexType(definedMap);
        addATSHashIndexV3Type(definedMap);
    }
    
    /**
     * aes-ICVlen defaults to a package Integer built from 12L. The long argument shows this
     * Integer is the package's own class, since java.lang.Integer has no long constructor. That
     * clash is also why split and getFieldType spell out java.lang.Integer in full.
     */
    private void addCCMParametersType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type ccmParametersType = new SequenceType();
        ((SequenceType)ccmParametersType).add("aes-nonce", OctetStringType.getInstance());
        ((SequenceType)ccmParametersType).add("aes-ICVlen", IntegerType.getInstance(), new Integer(12L));
        add(definedMap, "CCMParameters", ccmParametersType);
    }
    
    /**
     * Registers the status entry, then CertConfirmContent, an untagged list of it. statusInfo
     * reuses PKIStatusInfo, which addTimeStampRespType registers in an earlier init step.
     */
    private void addCMPCertStatusType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type certStatusType = new SequenceType();
        ((SequenceType)certStatusType).add("certHash", OctetStringType.getInstance());
        ((SequenceType)certStatusType).add("certReqId", IntegerType.getInstance());
        ((SequenceType)certStatusType).add("statusInfo", get(definedMap, "PKIStatusInfo"), true);
        add(definedMap, "CMPCertStatus", certStatusType);
        add(definedMap, "CertConfirmContent", new SequenceOfType(certStatusType));
    }
    
    /**
     * A choice with one alternative, x509v3PKCert, holding the registered Certificate. addCMPType
     * stores it before calling addPKIBodyType, whose content builders fetch CMPCertificate by
     * name.
     */
    private void addCMPCertificateType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type cMPCertificateType = new ChoiceType();
        ((ChoiceType)cMPCertificateType).add("x509v3PKCert", get(definedMap, "Certificate"));
        add(definedMap, "CMPCertificate", cMPCertificateType);
    }
    
    /**
     * Registers the CMP request pieces, CMPCertificate, the header and the body, then assembles
     * PKIMessage from the header and body just stored. The call order follows what each step
     * fetches. addPKIBodyType reads CertReqMessages and CRMFCertId from addCertReqMsgType and
     * CMPCertificate from addCMPCertificateType. addOOBCertHashType reads CRMFCertId. init runs
     * this after addTSPType because the header and body fetch PKIFreeText and PKIStatusInfo.
     */
    private void addCMPType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        
        addCertReqMsgType(definedMap);
        addCMPCertificateType(definedMap);
        addPKIHeaderType(definedMap);
        addPKIBodyType(definedMap);
        addOOBCertHashType(definedMap);
        
        ASN1Type pKIMessageType = new SequenceType();
        ((SequenceType)pKIMessageType).add("header", get(definedMap, "PKIHeader"));
        ((SequenceType)pKIMessageType).add("body", get(definedMap, "PKIBody"));
        ((SequenceType)pKIMessageType).add("protection", new TaggedType(128, 0, false, BitStringType.getInstance()), true);
        // extraCerts wraps this list of CMPCertificate, built with the extra argument 1, under tag
        // 1; protection is a bit string under tag 0. Both are marked true.
        ASN1Type SEQ_OF_CMPCertificateType = new SequenceOfType(get(definedMap, "CMPCertificate"), 1);
        ((SequenceType)pKIMessageType).add("extraCerts", new TaggedType(128, 1, false, SEQ_OF_CMPCertificateType), true);
        add(definedMap, "PKIMessage", pKIMessageType);
        
        // PKIMessages is a list of the PKIMessage object just built, also created with the extra
        // argument 1.
        ASN1Type SEQ_OF_PKIMessageType = new SequenceOfType(pKIMessageType, 1);
        add(definedMap, "PKIMessages", SEQ_OF_PKIMessageType);
        
        // Reuses the same header and body objects as PKIMessage, so a change to either registered
        // type shows up in both structures.
        ASN1Type protectedPartType = new SequenceType();
        ((SequenceType)protectedPartType).add("header", get(definedMap, "PKIHeader"));
        ((SequenceType)protectedPartType).add("body", get(definedMap, "PKIBody"));
        add(definedMap, "ProtectedPart", protectedPartType);
    }
    
    /**
     * A single AlgorithmIdentifier object serves all three fields. signatureAlgorithm and
     * macAlgorithm sit under tags 1 and 2 and are marked true; no field uses tag 0.
     */
    private void addCMSAlgorithmProtectionType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type cMSAlgorithmProtectionType = new SequenceType();
        ASN1Type algorithmIdentifierType = get(definedMap, "AlgorithmIdentifier");
        ((SequenceType)cMSAlgorithmProtectionType).add("digestAlgorithm", algorithmIdentifierType);
        ((SequenceType)cMSAlgorithmProtectionType).add("signatureAlgorithm", new TaggedType(128, 1, true, algorithmIdentifierType), true);
        ((SequenceType)cMSAlgorithmProtectionType).add("macAlgorithm", new TaggedType(128, 2, true, algorithmIdentifierType), true);
        add(definedMap, "CMSAlgorithmProtection", cMSAlgorithmProtectionType);
    }
    
    /**
     * The order follows the fetches. SignerInfo needs IssuerAndSerialNumber. SignedData needs
     * SignerInfos, CertificateSet and RevocationInfoChoices. EnvelopedData needs RecipientInfos.
     * DigestedData reads EncapsulatedContentInfo from addSignedDataType. EncryptedData,
     * AuthenticatedData and AuthEnvelopedData read names that addEnvelopedDataType stores. The CCM
     * and GCM parameter builders fetch nothing and come last.
     */
    private void addCMSType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        addIssuerAndSerialNumberType(definedMap);
        addSignerInfoType(definedMap);
        addCertificateSetType(definedMap);
        addRevocationInfoChoicesType(definedMap);
        addSignedDataType(definedMap);
        addRecipientInfosType(definedMap);
        addEnvelopedDataType(definedMap);
        addDigestedDataType(definedMap);
        addEncryptedDataType(definedMap);
        addAuthenticatedDataType(definedMap);
        addAuthEnvelopedDataType(definedMap);
        addSignedAndEnvelopedDataType(definedMap);
        addCCMParametersType(definedMap);
        addGCMParametersType(definedMap);
    }
    
    /**
     * An InstanceOfType with one dotted identifier string mapped to an octet string, plus an entry
     * keyed other that maps to Any. addPKCS12Type calls this builder.
     */
    private void addCRLBagType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type crlBagType = new InstanceOfType();
        ((InstanceOfType)crlBagType).add("1.2.840.113549.1.9.23.1", OctetStringType.getInstance());
        ((InstanceOfType)crlBagType).add("other", AnyType.getInstance());
        add(definedMap, "CRLBag", crlBagType);
    }
    
    /**
     * Registers DistributionPointName, DistributionPoint and CRLDistributionPoints.
     * distributionPoint wraps the name choice under tag 0 with the tag flag false. reasons and
     * cRLIssuer use tags 1 and 2 with the flag true. All three are marked true in add.
     */
    private void addCRLDistributionPointsType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type distributionPointNameType = new ChoiceType();
        // innerType is reused for three lookups and then for the final list. Each field keeps the
        // object innerType held when that field was added, so reassigning the variable afterwards
        // leaves earlier fields unchanged.
        ASN1Type innerType = get(definedMap, "GeneralNames");
        ((ChoiceType)distributionPointNameType).add("fullName", new TaggedType(128, 0, true, innerType));
        innerType = get(definedMap, "RelativeDistinguishedName");
        ((ChoiceType)distributionPointNameType).add("nameRelativeToCRLIssuer", new TaggedType(128, 1, true, innerType));
        add(definedMap, "DistributionPointName", distributionPointNameType);
        
        innerType = get(definedMap, "GeneralNames");
        ASN1Type distributionPointType = new SequenceType();
        ((SequenceType)distributionPointType).add("distributionPoint", new TaggedType(128, 0, false, distributionPointNameType), true);
        ((SequenceType)distributionPointType).add("reasons", new TaggedType(128, 1, true, BitStringType.getInstance()), true);

        ((SequenceType)distributionPointType).add("cRLIssuer", new TaggedType(128, 2, true, innerType), true);
        add(definedMap, "DistributionPoint", distributionPointType);
        // The final list is built with the extra argument 1 and registered as
        // CRLDistributionPoints.
        innerType = new SequenceOfType(distributionPointType, 1);
        add(definedMap, "CRLDistributionPoints", innerType);
    }
    
    /**
     * A single GeneralName as issuer plus a serial number. It is registered inside
     * addCertReqMsgType so that addOOBCertHashType, addRevAnnContentType and addRevRepContentType
     * can fetch it later.
     */
    private void addCRMFCertIdType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type crmfCertIdType = new SequenceType();            
        ((SequenceType)crmfCertIdType).add("issuer", get(definedMap, "GeneralName"));
        ((SequenceType)crmfCertIdType).add("serialNumber", IntegerType.getInstance());
        add(definedMap, "CRMFCertId", crmfCertIdType);
    }
    
    /**
     * An InstanceOfType with two identifier keys, one mapping to an octet string and one to an IA5
     * string, plus an other entry of Any.
     */
    private void addCertBagType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type certBagType = new InstanceOfType();
        ((InstanceOfType)certBagType).add("1.2.840.113549.1.9.22.1", OctetStringType.getInstance());
        ((InstanceOfType)certBagType).add("1.2.840.113549.1.9.22.2", IA5StringType.getInstance());
        ((InstanceOfType)certBagType).add("other", AnyType.getInstance());
        add(definedMap, "CertBag", certBagType);
    }
    
    /**
     * CrossCertificates is a set of Certificate, and CertPath is a list of those sets. PkiPath is
     * a separate list straight of Certificate. Both fetches of Certificate return the same object.
     */
    private void addCertPathType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type CrossCerttype =  new SetOfType(get(definedMap, "Certificate"));
        add(definedMap, "CrossCertificates", CrossCerttype);
        ASN1Type CertPathType = new SequenceOfType(CrossCerttype);
        add(definedMap, "CertPath", CertPathType);
        add(definedMap, "PkiPath", new SequenceOfType(get(definedMap, "Certificate")));
    }
    
    /**
     * Registers CertResponse, then CertRepMessage. caPubs is a tag-1 list of CMPCertificate,
     * marked true. response is an untagged list of the CertResponse just fetched back.
     * certifiedKeyPair reads CertifiedKeyPair, so addPKIBodyType calls addCertifiedKeyPairType
     * before this builder.
     */
    private void addCertRepMessageType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {        
         ASN1Type certResponseType = new SequenceType();
         ((SequenceType)certResponseType).add("certReqId", IntegerType.getInstance());
         ((SequenceType)certResponseType).add("status", get(definedMap, "PKIStatusInfo"));
         ((SequenceType)certResponseType).add("certifiedKeyPair", get(definedMap, "CertifiedKeyPair"), true);
         ((SequenceType)certResponseType).add("rspInfo", OctetStringType.getInstance(), true);
         add(definedMap, "CertResponse", certResponseType); 
         
         ASN1Type SEQ_OF_CMPCertificateType = new SequenceOfType(get(definedMap, "CMPCertificate"), 1);
         ASN1Type certRepMessageType = new SequenceType();
         ((SequenceType)certRepMessageType).add("caPubs", new TaggedType(128, 1, false, SEQ_OF_CMPCertificateType), true);
         ((SequenceType)certRepMessageType).add("response", new SequenceOfType(get(definedMap, "CertResponse")));
         add(definedMap, "CertRepMessage", certRepMessageType); 
    }
    
    /**
     * First registers CertRequest, which includes CertTemplate, and ProofOfPossession. It then
     * builds CertReqMsg and CertReqMessages, a list of it with the extra argument 1. The
     * publication, archive-option, CRMFCertId and EncKeyWithID builders run afterwards. Nothing
     * above fetches their names, but later CMP builders fetch several of them.
     */
    private void addCertReqMsgType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        addCertRequestType(definedMap);
        addProofOfPossessionType(definedMap);
        
        ASN1Type certReqMsgType = new SequenceType();
        ((SequenceType)certReqMsgType).add("certReq", get(definedMap, "CertRequest"));
        ((SequenceType)certReqMsgType).add("popo", get(definedMap, "ProofOfPossession"), true);
        // AttributeTypeAndValue comes from addNameType. regInfo is a list of it built with the
        // extra argument 1 and marked true.
        ASN1Type AttributeTypeAndValue = get(definedMap, "AttributeTypeAndValue");
        ASN1Type SEQ_OF_AttributeTypeAndValue = new SequenceOfType(AttributeTypeAndValue, 1);
        ((SequenceType)certReqMsgType).add("regInfo", SEQ_OF_AttributeTypeAndValue, true);
        add(definedMap, "CertReqMsg", certReqMsgType);
        
        ASN1Type certReqMessagesType = new SequenceOfType(certReqMsgType, 1);
        add(definedMap, "CertReqMessages", certReqMessagesType);
        addPKIPublicationInfoType(definedMap);
        addPKIArchiveOptionsType(definedMap);
        addCRMFCertIdType(definedMap);
        addEncKeyWithIDType(definedMap);
    }
    
    /**
     * Registers CertTemplate first, because certTemplate fetches it. Then it stores Controls, a
     * list of AttributeTypeAndValue with the extra argument 1, and CertRequest, which embeds
     * Controls marked true.
     */
    private void addCertRequestType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        addCertTemplateType(definedMap);
        
        ASN1Type controlsType = new SequenceOfType(get(definedMap, "AttributeTypeAndValue"), 1);
        add(definedMap, "Controls", controlsType);
        ASN1Type certRequestType = new SequenceType();
        ((SequenceType)certRequestType).add("certReqId", IntegerType.getInstance());
        ((SequenceType)certRequestType).add("certTemplate", get(definedMap, "CertTemplate"));
        ((SequenceType)certRequestType).add("controls", controlsType, true);
        add(definedMap, "CertRequest", certRequestType);
    }
  
    /**
     * OptionalValidity wraps the Time choice from addValidityType under tags 0 and 1, both marked
     * true.
     */
    private void addCertTemplateType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type optionalValidityType = new SequenceType();
        ((SequenceType)optionalValidityType).add("notBefore", new TaggedType(128, 0, false, get(definedMap, "Time")), true);
        ((SequenceType)optionalValidityType).add("notAfter", new TaggedType(128, 1, false, get(definedMap, "Time")), true);
        add(definedMap, "OptionalValidity", optionalValidityType);
        
        // All ten CertTemplate fields are marked true and carry tags 0 to 9 in order. issuer and
        // subject use the tag flag false; every other field uses true.
        ASN1Type certTemplateType = new SequenceType();
        ((SequenceType)certTemplateType).add("version", new TaggedType(128, 0, true, IntegerType.getInstance()), true);
        ((SequenceType)certTemplateType).add("serialNumber", new TaggedType(128, 1, true, IntegerType.getInstance()), true);
        ((SequenceType)certTemplateType).add("signingAlg", new TaggedType(128, 2, true, get(definedMap, "AlgorithmIdentifier")), true);
        ((SequenceType)certTemplateType).add("issuer", new TaggedType(128, 3, false, get(definedMap, "Name")), true);
        ((SequenceType)certTemplateType).add("validity", new TaggedType(128, 4, true, get(definedMap, "OptionalValidity")), true);
        ((SequenceType)certTemplateType).add("subject", new TaggedType(128, 5, false, get(definedMap, "Name")), true);
        ((SequenceType)certTemplateType).add("publicKey", new TaggedType(128, 6, true, get(definedMap, "SubjectPublicKeyInfo")), true);
        ((SequenceType)certTemplateType).add("issuerUID", new TaggedType(128, 7, true, BitStringType.getInstance()), true);
        ((SequenceType)certTemplateType).add("subjectUID", new TaggedType(128, 8, true, BitStringType.getInstance()), true);
        ((SequenceType)certTemplateType).add("extensions", new TaggedType(128, 9, true, get(definedMap, "Extensions")), true);
        add(definedMap, "CertTemplate", certTemplateType);
    }
  
    /**
     * Builds the entry, the entry list, the to-be-signed list and the signed CertificateList,
     * registering each along the way. Time, Extensions, AlgorithmIdentifier and Name are each
     * fetched once into locals and reused. As a result, revocationDate, thisUpdate and nextUpdate
     * all point at the same Time object.
     */
    private void addCertificateListType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {          
        ASN1Type sCRevokedCertificateType = new SequenceType();
        ((SequenceType)sCRevokedCertificateType).add("userCertificate", IntegerType.getInstance());
        ASN1Type timeType = get(definedMap, "Time");
        ((SequenceType)sCRevokedCertificateType).add("revocationDate", timeType);
        ASN1Type extensionsType = get(definedMap, "Extensions");
        ((SequenceType)sCRevokedCertificateType).add("crlEntryExtensions", extensionsType, true);

        add(definedMap, "CRLEntry", sCRevokedCertificateType);
        ASN1Type crlEntriesType = new SequenceOfType(sCRevokedCertificateType);
        add(definedMap, "CRLEntries", crlEntriesType);
        
        // version and nextUpdate are plain fields marked true. crlExtensions wraps Extensions
        // under tag 0 with the tag flag false and is also marked true.
        ASN1Type tBSCertificateListType = new SequenceType();
        ((SequenceType)tBSCertificateListType).add("version", IntegerType.getInstance(), true);
        ASN1Type algorithmIdentifierType = get(definedMap, "AlgorithmIdentifier");
        ((SequenceType)tBSCertificateListType).add("signature", algorithmIdentifierType);
        ((SequenceType)tBSCertificateListType).add("issuer", get(definedMap, "Name"));
        ((SequenceType)tBSCertificateListType).add("thisUpdate", timeType);
        ((SequenceType)tBSCertificateListType).add("nextUpdate", timeType, true);
        ((SequenceType)tBSCertificateListType).add("revokedCertificates", crlEntriesType, true);
        ((SequenceType)tBSCertificateListType).add("crlExtensions", new TaggedType(128, 0, false, extensionsType), true);
        add(definedMap, "TBSCertList", tBSCertificateListType);
        
        ASN1Type certificateListType = new SequenceType();
        ((SequenceType)certificateListType).add("tbsCertList", tBSCertificateListType);
        ((SequenceType)certificateListType).add("signatureAlgorithm", algorithmIdentifierType);
        ((SequenceType)certificateListType).add("signature", BitStringType.getInstance());
        
        // Both names point to one object. Other builders fetch it under either name: CRL in
        // addRevocationInfoChoicesType and addRevocationInfoArchivalType, and CertificateList in
        // the revocation-values, CMP and SCVP builders.
        add(definedMap, "CertificateList", certificateListType);
        add(definedMap, "CRL", certificateListType);
    }
    
    /**
     * Both fields wrap Certificate, under tags 0 and 1 with the tag flag false. Neither is given a
     * third argument in add.
     */
    private void addCertificatePairType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {  
        ASN1Type certificatePairType = new SequenceType();
        ((SequenceType)certificatePairType).add("issuedToThisCA", new TaggedType(128, 0, false, get(definedMap, "Certificate")));
        ((SequenceType)certificatePairType).add("issuedByThisCA", new TaggedType(128, 1, false, get(definedMap, "Certificate")));
        add(definedMap, "CertificatePair", certificatePairType);
    }
    
    /**
     * Registers six names: PolicyQualifierInfo, PolicyInformation, CertificatePolicies,
     * DisplayText, NoticeReference and UserNotice. PolicyQualifierInfo and PolicyInformation are
     * fetched later by addCommitmentTypeIndicationType, addSignaturePolicyIdentifierType,
     * addOtherSigningCertificateType and addSigningCertificateType.
     */
    private void addCertificatePoliciesType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type policyQualifierInfoType = new SequenceType();
        ((SequenceType)policyQualifierInfoType).add("policyQualifierId", ObjectIdentifierType.getInstance());
        ((SequenceType)policyQualifierInfoType).add("qualifier", AnyType.getInstance());
        add(definedMap, "PolicyQualifierInfo", policyQualifierInfoType);
        
        ASN1Type policyInformationType = new SequenceType();
        ((SequenceType)policyInformationType).add("policyIdentifier", ObjectIdentifierType.getInstance());
        // seqOfType first holds the qualifier list embedded in PolicyInformation, then the policy
        // list registered as CertificatePolicies. The embedded list keeps its first object. Both
        // lists are built with the extra argument 1.
        ASN1Type seqOfType = new SequenceOfType(policyQualifierInfoType, 1);
        ((SequenceType)policyInformationType).add("policyQualifiers", seqOfType, true);
        add(definedMap, "PolicyInformation", policyInformationType);
        
        seqOfType = new SequenceOfType(policyInformationType, 1);
        add(definedMap, "CertificatePolicies", seqOfType);
        
        // Four untagged string alternatives. NoticeReference's organization and UserNotice's
        // explicitText both reuse this same choice object.
        ASN1Type displayTextType = new ChoiceType();
        ((ChoiceType)displayTextType).add("utf8String", UTF8StringType.getInstance());
        ((ChoiceType)displayTextType).add("bmpString", BMPStringType.getInstance());
        ((ChoiceType)displayTextType).add("visibleString", VisibleStringType.getInstance());
        ((ChoiceType)displayTextType).add("ia5String", IA5StringType.getInstance());
        add(definedMap, "DisplayText", displayTextType);
        
        ASN1Type noticeReferenceType = new SequenceType();
        ((SequenceType)noticeReferenceType).add("organization", displayTextType);
        ((SequenceType)noticeReferenceType).add("noticeNumbers", new SequenceOfType(IntegerType.getInstance()));
        add(definedMap, "NoticeReference", noticeReferenceType);
        
        // Both fields are marked true. noticeRef embeds the NoticeReference just built, whose
        // noticeNumbers is an untagged list of integers.
        ASN1Type userNoticeType = new SequenceType();
        ((SequenceType)userNoticeType).add("noticeRef", noticeReferenceType, true);
        ((SequenceType)userNoticeType).add("explicitText", displayTextType, true);
        add(definedMap, "UserNotice", userNoticeType);
    }
    
    /**
     * OtherCertificateFormat is a SequenceWithAnyDefinedByType created with the no-argument
     * constructor and given a single other entry of Any. CertificateChoices leaves Certificate
     * untagged and puts four alternatives under tags 0 to 3. extendedCertificate and v1AttrCert
     * are Any. CertificateSet is a set of that choice.
     */
    private void addCertificateSetType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type otherCertificateFormatType = new SequenceWithAnyDefinedByType();
        ((SequenceWithAnyDefinedByType)otherCertificateFormatType).add("other", AnyType.getInstance());
        add(definedMap, "OtherCertificateFormat", otherCertificateFormatType);
        
        ASN1Type cetificateChoicesType = new ChoiceType();
        ((ChoiceType)cetificateChoicesType).add("certificate", get(definedMap, "Certificate"));
        ((ChoiceType)cetificateChoicesType).add("extendedCertificate", new TaggedType(128, 0, true, AnyType.getInstance()));
        ((ChoiceType)cetificateChoicesType).add("v1AttrCert", new TaggedType(128, 1, true, AnyType.getInstance()));
        ((ChoiceType)cetificateChoicesType).add("v2AttrCert", new TaggedType(128, 2, true, get(definedMap, "AttributeCertificate")));
        ((ChoiceType)cetificateChoicesType).add("other", new TaggedType(128, 3, true, otherCertificateFormatType));
        add(definedMap, "CertificateChoices", cetificateChoicesType);
        
        add(definedMap, "CertificateSet", new SetOfType(cetificateChoicesType));
    }
    
    /**
     * version is tagged 0 and defaults to a TaggedValue with the same (128, 0, false) arguments
     * around the package Integer 0. issuer and subject share one Name object. The same
     * AlgorithmIdentifier object serves both TBSCertificate's signature and the outer
     * signatureAlgorithm. Validity and SubjectPublicKeyInfo must already be registered, which
     * addX509Type arranges.
     */
    private void addCertificateType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {          
        ASN1Type sCTBSCertificateType = new SequenceType();
        
        ((SequenceType)sCTBSCertificateType).add("version", new TaggedType(128, 0, false, IntegerType.getInstance()), new TaggedValue(128, 0, false, new Integer(0L)));
        ((SequenceType)sCTBSCertificateType).add("serialNumber", IntegerType.getInstance());
        ASN1Type algorithmIdentifierType = get(definedMap, "AlgorithmIdentifier");
        ((SequenceType)sCTBSCertificateType).add("signature", algorithmIdentifierType);
        ASN1Type nameType = get(definedMap, "Name");
        ((SequenceType)sCTBSCertificateType).add("issuer", nameType);      
        ((SequenceType)sCTBSCertificateType).add("validity", get(definedMap, "Validity"));
        ((SequenceType)sCTBSCertificateType).add("subject", nameType);
        ((SequenceType)sCTBSCertificateType).add("subjectPublicKeyInfo", get(definedMap, "SubjectPublicKeyInfo"));
        ((SequenceType)sCTBSCertificateType).add("issuerUniqueID", new TaggedType(128, 1, true, BitStringType.getInstance()), true);
        ((SequenceType)sCTBSCertificateType).add("subjectUniqueID", new TaggedType(128, 2, true, BitStringType.getInstance()), true);
        ((SequenceType)sCTBSCertificateType).add("extensions", new TaggedType(128, 3, false, get(definedMap, "Extensions")), true);
        add(definedMap, "TBSCertificate", sCTBSCertificateType);
        
        ASN1Type sCCertificateType = new SequenceType();
        ((SequenceType)sCCertificateType).add("tbsCertificate", sCTBSCertificateType);
        ((SequenceType)sCCertificateType).add("signatureAlgorithm", algorithmIdentifierType);
        ((SequenceType)sCCertificateType).add("signature", BitStringType.getInstance());
        // Certificate is fetched by many later builders, including the CMS certificate choices,
        // OCSP, CMP, SCVP and certificate-path builders. Its name is therefore a dependency for a
        // large part of init.
        add(definedMap, "Certificate", sCCertificateType);
    }
    
    /**
     * An untagged list of Certificate without the extra size argument. addCAdESType calls this
     * builder.
     */
    private void addCertificateValuesType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        add(definedMap, "CertificateValues", new SequenceOfType(get(definedMap, "Certificate")));
    }
    
    /**
     * Registers CertificationRequestInfo, whose attributes field wraps Attributes under tag 0 and
     * is marked true, and the signed CertificationRequest. init calls it right after addX509Type
     * because it needs Name, SubjectPublicKeyInfo, Attributes and AlgorithmIdentifier.
     * addPKIBodyType later fetches CertificationRequest for the p10cr alternative.
     */
    private void addCertificationRequestType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {        
        ASN1Type certificationRequestInfoType = new SequenceType();
        ((SequenceType)certificationRequestInfoType).add("version", IntegerType.getInstance());
        ASN1Type nameType = get(definedMap, "Name");
        ((SequenceType)certificationRequestInfoType).add("subject", nameType);
        ((SequenceType)certificationRequestInfoType).add("subjectPKInfo", get(definedMap, "SubjectPublicKeyInfo"));
        ((SequenceType)certificationRequestInfoType).add("attributes", new TaggedType(128, 0, true, get(definedMap, "Attributes")), true);
        add(definedMap, "CertificationRequestInfo", certificationRequestInfoType);
        
        ASN1Type certificationRequestType = new SequenceType();
        ((SequenceType)certificationRequestType).add("certificationRequestInfo", certificationRequestInfoType);
        ((SequenceType)certificationRequestType).add("signatureAlgorithm", get(definedMap, "AlgorithmIdentifier"));
        ((SequenceType)certificationRequestType).add("signature", BitStringType.getInstance());
        add(definedMap, "CertificationRequest", certificationRequestType);
    }
    
    /**
     * CertOrEncCert is a choice between a CMPCertificate under tag 0 and an EncryptedValue under
     * tag 1. publicationInfo wraps PKIPublicationInfo under tag 1. EncryptedValue and
     * PKIPublicationInfo are both registered inside addCertReqMsgType, which addCMPType runs
     * before addPKIBodyType.
     */
    private void addCertifiedKeyPairType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type certOrEncCertype = new ChoiceType();
        ((ChoiceType)certOrEncCertype).add("certificate", new TaggedType(128, 0, false, get(definedMap, "CMPCertificate")));
        ((ChoiceType)certOrEncCertype).add("encryptedCert", new TaggedType(128, 1, false, get(definedMap, "EncryptedValue")));
        add(definedMap, "CertOrEncCert", certOrEncCertype);
        
        ASN1Type certifiedKeyPairType = new SequenceType();
        ((SequenceType)certifiedKeyPairType).add("certOrEncCert", certOrEncCertype);
        // A TaggedType object separate from the one in the choice above, although it wraps the
        // same EncryptedValue with the same tag number 0. It serves privateKey, which is marked
        // true.
        ASN1Type EncryptedValueType = new TaggedType(128, 0, false, get(definedMap, "EncryptedValue"));
        ((SequenceType)certifiedKeyPairType).add("privateKey", EncryptedValueType, true);
        ((SequenceType)certifiedKeyPairType).add("publicationInfo", new TaggedType(128, 1, false, get(definedMap, "PKIPublicationInfo")), true);  
        add(definedMap, "CertifiedKeyPair", certifiedKeyPairType);
    }
    
    /**
     * Registers SecurityCategory, RFC3281Clearance and Clearance. The two clearance types differ
     * in tagging: RFC3281Clearance tags policyId, classList and securityCategories 0 to 2, while
     * Clearance leaves them untagged. Both give classList a default bit string built from a
     * six-element boolean array with only index 1 set.
     */
    private void addClearanceType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        
        // In SecurityCategory, type is an identifier under tag 0 with the tag flag true, and value
        // is Any under tag 1 with the flag false.
        ASN1Type securityCategoryType = new SequenceType();
        ASN1Type oIDType = ObjectIdentifierType.getInstance();        
        ((SequenceType)securityCategoryType).add("type", new TaggedType(128, 0, true, oIDType));
        ASN1Type anyType = AnyType.getInstance(); 
        ((SequenceType)securityCategoryType).add("value", new TaggedType(128, 1, false, anyType));        
        add(definedMap, "SecurityCategory", securityCategoryType);
            
         
        ASN1Type RFC3281ClearanceType = new SequenceType();        
        oIDType = ObjectIdentifierType.getInstance();        
        ((SequenceType)RFC3281ClearanceType).add("policyId", new TaggedType(128, 0, true, oIDType));        
        
        // The local is named BitStringType, which hides the class name from its own initializer
        // onward. Reaching the class's getInstance therefore needs the fully qualified name, both
        // here and on the reassignment further down.
        ASN1Type BitStringType = net.belrerix.pki.encoding.asn1.BitStringType.getInstance();
        // The local named TaggedType holds the tag-1 wrapper. The later new TaggedType expression
        // still resolves to the class, because a name after new is read as a type.
        ASN1Type TaggedType = new TaggedType(128, 1, true, BitStringType);
        // classList becomes {false, true, false, false, false, false}. The BitString made from it
        // is the default value for this type's classList, wrapped in a TaggedValue with the same
        // (128, 1, true) arguments as the field.
        boolean[] classList = new boolean[6];
        classList[1] = true;
        BitString bs = new BitString(classList);
        ((SequenceType)RFC3281ClearanceType).add("classList", TaggedType, new TaggedValue(128, 1, true, bs));

        // securityCategories is a set of the SecurityCategory just registered, under tag 2 and
        // marked true.
        SetOfType SetOfType = new SetOfType(get(definedMap, "SecurityCategory"));
        ((SequenceType)RFC3281ClearanceType).add("securityCategories", new TaggedType(128, 2, true, SetOfType), true);        
        add(definedMap, "RFC3281Clearance", RFC3281ClearanceType);

        
        ASN1Type ClearanceType = new SequenceType();
        oIDType = ObjectIdentifierType.getInstance();
        ((SequenceType)ClearanceType).add("policyId", oIDType);
        BitStringType = net.belrerix.pki.encoding.asn1.BitStringType.getInstance();
        // A fresh array and BitString with the same bit pattern are built for Clearance instead of
        // reusing bs. The two types therefore do not share a default object.
        classList = new boolean[6];
        classList[1] = true;
        bs = new BitString(classList);
        ((SequenceType)ClearanceType).add("classList", BitStringType, bs);
        
        // Fetches SecurityCategory again, which returns the same object stored at the top of this
        // method.
        ASN1Type securityCategoryType2 = get(definedMap, "SecurityCategory");
        SetOfType = new SetOfType(securityCategoryType2);        
        ((SequenceType)ClearanceType).add("securityCategories", SetOfType, true);
        
        add(definedMap, "Clearance", ClearanceType);
    }
    
    /**
     * commitmentTypeQualifier is a list of PolicyQualifierInfo built with the extra argument 1 and
     * marked true. PolicyQualifierInfo comes from addCertificatePoliciesType.
     */
    private void addCommitmentTypeIndicationType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type commitmentTypeIndicationType = new SequenceType();
        ((SequenceType)commitmentTypeIndicationType).add("commitmentTypeId", ObjectIdentifierType.getInstance());
        ASN1Type PolicyQualifierInfoType = get(definedMap, "PolicyQualifierInfo");
        ASN1Type SequenceOfType = new SequenceOfType(PolicyQualifierInfoType, 1);
        ((SequenceType)commitmentTypeIndicationType).add("commitmentTypeQualifier", SequenceOfType, true);
        add(definedMap, "CommitmentTypeIndication", commitmentTypeIndicationType);
    }
    
    /**
     * One list of OtherCertID, registered under two names, CompleteCertificateRefs and
     * AttributeCertificateRefs. OtherCertID comes from addOtherSigningCertificateType, which
     * addCAdESType calls first.
     */
    private void addCompleteCertificateRefsType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type completeCertificateRefsType = new SequenceOfType(get(definedMap, "OtherCertID"));
        add(definedMap, "CompleteCertificateRefs", completeCertificateRefsType);
        add(definedMap, "AttributeCertificateRefs", completeCertificateRefsType);
    }
    
    /**
     * Builds the reference chain from the bottom up and registers each link: OtherRevRefs,
     * OcspIdentifier, OcspResponsesID, OcspListID, CrlIdentifier, CrlValidatedID, CRLListID and
     * CrlOcspRef. Each later link fetches the previous one back from the map by the name just
     * stored. OCSPResponderID and OtherHash come from earlier builders.
     */
    private void addCompleteRevocationRefsType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type otherRevRefsType = new SequenceType();
        ((SequenceType)otherRevRefsType).add("otherRevRefType", ObjectIdentifierType.getInstance());
        ((SequenceType)otherRevRefsType).add("otherRevRefs", AnyType.getInstance());
        add(definedMap, "OtherRevRefs", otherRevRefsType);
        
        ASN1Type ocspIdentifierType = new SequenceType();
        ((SequenceType)ocspIdentifierType).add("ocspResponderID", get(definedMap, "OCSPResponderID"));
        ((SequenceType)ocspIdentifierType).add("producedAt", GeneralizedTimeType.getInstance());
        add(definedMap, "OcspIdentifier", ocspIdentifierType);
        
        ASN1Type ocspResponsesIDType = new SequenceType();
        ((SequenceType)ocspResponsesIDType).add("ocspIdentifier", get(definedMap, "OcspIdentifier"));
        ((SequenceType)ocspResponsesIDType).add("ocspRepHash", get(definedMap, "OtherHash"), true);
        add(definedMap, "OcspResponsesID", ocspResponsesIDType);

        ASN1Type ocspListIDType = new SequenceType();
        ((SequenceType)ocspListIDType).add("ocspResponses", new SequenceOfType(get(definedMap, "OcspResponsesID")));
        add(definedMap, "OcspListID", ocspListIDType);

        // crlIssuedTime accepts UTCTime only, while OcspIdentifier's producedAt above uses
        // GeneralizedTime. crlNumber is marked true.
        ASN1Type crlIdentifierType = new SequenceType();
        ((SequenceType)crlIdentifierType).add("crlissuer", get(definedMap, "Name"));     
        ((SequenceType)crlIdentifierType).add("crlIssuedTime", UTCTimeType.getInstance());
        ((SequenceType)crlIdentifierType).add("crlNumber",  IntegerType.getInstance(), true);
        add(definedMap, "CrlIdentifier", crlIdentifierType);

        ASN1Type crlValidatedIDType = new SequenceType();
        ((SequenceType)crlValidatedIDType).add("crlHash", get(definedMap, "OtherHash"));       
        ((SequenceType)crlValidatedIDType).add("crlIdentifier", get(definedMap, "CrlIdentifier"), true);
        add(definedMap, "CrlValidatedID", crlValidatedIDType);

        ASN1Type CRLListIDType = new SequenceType();
        ((SequenceType)CRLListIDType).add("crls", new SequenceOfType(get(definedMap, "CrlValidatedID")));       
        add(definedMap, "CRLListID", CRLListIDType);
        
        // All three fields carry tags 0 to 2 with the tag flag false and are marked true. They
        // wrap the CRL list, the OCSP list and the other-reference structure.
        ASN1Type CrlOcspRefType = new SequenceType();
        ((SequenceType)CrlOcspRefType).add("crlids", new TaggedType(128, 0, false, get(definedMap, "CRLListID")), true);
        ((SequenceType)CrlOcspRefType).add("ocspids", new TaggedType(128, 1, false, get(definedMap, "OcspListID")), true);
        ((SequenceType)CrlOcspRefType).add("otherRev", new TaggedType(128, 2, false, get(definedMap, "OtherRevRefs")), true);
        add(definedMap, "CrlOcspRef", CrlOcspRefType);

        
        // One list of CrlOcspRef, without the extra argument, registered under
        // CompleteRevocationRefs and AttributeRevocationRefs.
        ASN1Type SequenceOfType = new SequenceOfType(CrlOcspRefType);
        add(definedMap, "CompleteRevocationRefs", SequenceOfType);
        add(definedMap, "AttributeRevocationRefs", SequenceOfType);
       
    }
    
    /**
     * An InstanceOfType that pairs content-type identifier strings with the structures built in
     * addCMSType and with the SCVP validation-policy request and response. It also pairs a raw
     * octet-string type and has an other entry of Any. A second group of identifiers points at the
     * same SignedData, EnvelopedData, EncryptedData and SignedAndEnvelopedData objects. It must
     * run after addCMSType and addSCVP, and before addPKCS12Type, whose PFX type fetches
     * ContentInfo.
     */
    private void addContentInfoType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {

        // The local is named InstanceOfType, hiding the class name wherever an expression is
        // expected. The casts and the new expression still reach the class because they sit in
        // type positions.
        ASN1Type InstanceOfType = new InstanceOfType();
        ((InstanceOfType)InstanceOfType).add("1.2.840.113549.1.7.1", OctetStringType.getInstance());
        ((InstanceOfType)InstanceOfType).add("1.2.840.113549.1.7.2", get(definedMap, "SignedData"));
        ((InstanceOfType)InstanceOfType).add("1.2.840.113549.1.7.3", get(definedMap, "EnvelopedData"));       
        ((InstanceOfType)InstanceOfType).add("1.2.840.113549.1.7.4", get(definedMap, "SignedAndEnvelopedData"));        
        ((InstanceOfType)InstanceOfType).add("1.2.840.113549.1.7.5", get(definedMap, "DigestedData"));
        ((InstanceOfType)InstanceOfType).add("1.2.840.113549.1.7.6", get(definedMap, "EncryptedData"));        
        ((InstanceOfType)InstanceOfType).add("1.2.840.113549.1.9.16.1.2", get(definedMap, "AuthenticatedData"));
        ((InstanceOfType)InstanceOfType).add("1.2.840.113549.1.9.16.1.23", get(definedMap, "AuthEnvelopedData"));

        ((InstanceOfType)InstanceOfType).add("1.2.156.10197.6.1.4.2.1", OctetStringType.getInstance());
        ((InstanceOfType)InstanceOfType).add("1.2.156.10197.6.1.4.2.2", get(definedMap, "SignedData"));
        ((InstanceOfType)InstanceOfType).add("1.2.156.10197.6.1.4.2.3", get(definedMap, "EnvelopedData"));    
        ((InstanceOfType)InstanceOfType).add("1.2.156.10197.6.1.4.2.5", get(definedMap, "EncryptedData"));        
        ((InstanceOfType)InstanceOfType).add("1.2.156.10197.6.1.4.2.4", get(definedMap, "SignedAndEnvelopedData"));

        ((InstanceOfType)InstanceOfType).add("1.2.840.113549.1.9.16.1.12", get(definedMap, "SCVPValPolRequest"));
        ((InstanceOfType)InstanceOfType).add("1.2.840.113549.1.9.16.1.13", get(definedMap, "SCVPValPolResponse"));

        ((InstanceOfType)InstanceOfType).add("other", AnyType.getInstance());
        add(definedMap, "ContentInfo", InstanceOfType);

        // SCVPResponses is a list of ContentInfo fetched back from the map, which is the same
        // object just stored.
        ASN1Type SEQ_OF_ContentInfo = new SequenceOfType(get(definedMap, "ContentInfo"));
        add(definedMap, "SCVPResponses", SEQ_OF_ContentInfo);
        
        // TimeStampResp is built here rather than in addTimeStampRespType, because timeStampToken
        // fetches ContentInfo, which exists only from this point. status reuses PKIStatusInfo from
        // that earlier builder.
        ASN1Type TimeStampRespType = new SequenceType();
        ((SequenceType)TimeStampRespType).add("status", get(definedMap, "PKIStatusInfo"));
        ((SequenceType)TimeStampRespType).add("timeStampToken", get(definedMap, "ContentInfo"), true);
        add(definedMap, "TimeStampResp", TimeStampRespType);
    }
    
    /**
     * prime and base have no third argument, while privateValueLength is marked true. All three
     * fields share the single IntegerType instance held in integerType.
     */
    private void addDHParameterType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
            
            ASN1Type DHParameterType = new SequenceType();
            ASN1Type integerType = IntegerType.getInstance();
            ((SequenceType)DHParameterType).add("prime", integerType);
            ((SequenceType)DHParameterType).add("base", integerType);
            ((SequenceType)DHParameterType).add("privateValueLength", integerType, true);
            add(definedMap, "DHParameter", DHParameterType);
    }
    
    /**
     * Registers DigestInfo and a list of it, built with the extra argument 1, under the name
     * BelrerixPrevCertThumbPrint. addMacDataType fetches DigestInfo later, during addPKCS12Type.
     */
    private void addDigestInfoType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type DigestInfoType = new SequenceType();
        ((SequenceType)DigestInfoType).add("digestAlgorithm", get(definedMap, "AlgorithmIdentifier"));
        ((SequenceType)DigestInfoType).add("digest", OctetStringType.getInstance());
        add(definedMap, "DigestInfo", DigestInfoType);
        
        ASN1Type SEQ_OF_DigestInfo = new SequenceOfType(DigestInfoType, 1);
        add(definedMap, "BelrerixPrevCertThumbPrint", SEQ_OF_DigestInfo);
    }
    
    /**
     * Fetches EncapsulatedContentInfo, which addSignedDataType registers, so addCMSType orders
     * this builder after that one.
     */
    private void addDigestedDataType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type DigestedDataType = new SequenceType();
        ((SequenceType)DigestedDataType).add("version", IntegerType.getInstance());
        ((SequenceType)DigestedDataType).add("digestAlgorithm", get(definedMap, "AlgorithmIdentifier"));
        ((SequenceType)DigestedDataType).add("encapContentInfo", get(definedMap, "EncapsulatedContentInfo"));
        ((SequenceType)DigestedDataType).add("digest", OctetStringType.getInstance());
        add(definedMap, "DigestedData", DigestedDataType);        
    }
    
    /**
     * Five untagged string alternatives. addSignerLocationType later fetches this choice for
     * countryName, localityName and each PostalAddress line.
     */
    private void addDirectoryStringType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type DirectoryStringType = new ChoiceType();
        ((ChoiceType)DirectoryStringType).add("printableString", PrintableStringType.getInstance());
        ((ChoiceType)DirectoryStringType).add("utf8String", UTF8StringType.getInstance());
        ((ChoiceType)DirectoryStringType).add("bmpString", BMPStringType.getInstance());
        ((ChoiceType)DirectoryStringType).add("universalString", UniversalStringType.getInstance());
        ((ChoiceType)DirectoryStringType).add("teletexString", TeletexStringType.getInstance());
        add(definedMap, "DirectoryString", DirectoryStringType);        
    }
    
    /**
     * ValidationParms is registered on its own and also embedded here. In DomainParameters, j and
     * validationParms are marked true after the three unflagged integers p, g and q.
     */
    private void addDomainParametersType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type validationParmsType = new SequenceType();
        ((SequenceType)validationParmsType).add("seed", BitStringType.getInstance());
        ((SequenceType)validationParmsType).add("pgenCounter", IntegerType.getInstance());
        add(definedMap, "ValidationParms", validationParmsType);

        ASN1Type domainParametersType = new SequenceType();
        ((SequenceType)domainParametersType).add("p", IntegerType.getInstance());
        ((SequenceType)domainParametersType).add("g", IntegerType.getInstance());
        ((SequenceType)domainParametersType).add("q", IntegerType.getInstance());
        ((SequenceType)domainParametersType).add("j", IntegerType.getInstance(), true);  
        ((SequenceType)domainParametersType).add("validationParms", validationParmsType, true);        
        add(definedMap, "DomainParameters", domainParametersType);
    }
    
    /**
     * Registers Dss-Parms as three integers in the order p, q, g, whereas DomainParameters orders
     * them p, g, q.
     */
    private void addDssParmsType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type ObjectDigestInfoType = new SequenceType();
        ((SequenceType)ObjectDigestInfoType).add("p", IntegerType.getInstance());
        ((SequenceType)ObjectDigestInfoType).add("q", IntegerType.getInstance());
        ((SequenceType)ObjectDigestInfoType).add("g", IntegerType.getInstance());
        add(definedMap, "Dss-Parms", ObjectDigestInfoType);
    }
    
    /**
     * One two-integer sequence, registered under both Dss-Sig-Value and ECDSA-Sig-Value.
     */
    private void addDssSigValueType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type dssSigValueType = new SequenceType();
        ((SequenceType)dssSigValueType).add("r", IntegerType.getInstance());
        ((SequenceType)dssSigValueType).add("s", IntegerType.getInstance());
        add(definedMap, "Dss-Sig-Value", dssSigValueType);
        add(definedMap, "ECDSA-Sig-Value", dssSigValueType);
    }
        
    /**
     * privateKey is a choice between an integer alternative named sm2 and an octet-string
     * alternative named other. parameters wraps EcpkParameters under tag 0, and publicKey wraps a
     * bit string under tag 1; both use the tag flag false and are marked true. EcpkParameters
     * comes from addX509AlgorithmType; this builder runs much later, from addPKCS12Type.
     */
    private void addECPrivateKeyType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        
        ASN1Type privateKeyType = new ChoiceType();
        ((ChoiceType)privateKeyType).add("sm2", IntegerType.getInstance());    
        ((ChoiceType)privateKeyType).add("other", OctetStringType.getInstance());        
        ASN1Type ECPrivateKeyType = new SequenceType();
        ((SequenceType)ECPrivateKeyType).add("version", IntegerType.getInstance());
        ((SequenceType)ECPrivateKeyType).add("privateKey", privateKeyType);
        ASN1Type ECPKParametersType = get(definedMap, "EcpkParameters");
        ((SequenceType)ECPrivateKeyType).add("parameters", new TaggedType(128, 0, false, ECPKParametersType), true);
        ((SequenceType)ECPrivateKeyType).add("publicKey", new TaggedType(128, 1, false, BitStringType.getInstance()), true);
        add(definedMap, "ECPrivateKey", ECPrivateKeyType);
    }
    
    /**
     * Registers ESSCertID_IssuerSerial, ESSCertID and ESSCertIDv2. In both certificate-ID forms,
     * issuerSerial is marked true. addOtherSigningCertificateType fetches ESSCertID_IssuerSerial
     * again during addCAdESType.
     */
    private void addESSCertIDType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        
        ASN1Type eSSCertID_IssuerSerialType = new SequenceType();
        ((SequenceType)eSSCertID_IssuerSerialType).add("issuer", get(definedMap, "GeneralNames"));
        ((SequenceType)eSSCertID_IssuerSerialType).add("serialNumber", IntegerType.getInstance());      
        add(definedMap, "ESSCertID_IssuerSerial", eSSCertID_IssuerSerialType);
        
        
        ASN1Type eSSCertIDType = new SequenceType();
        ((SequenceType)eSSCertIDType).add("certHash", OctetStringType.getInstance());
        ((SequenceType)eSSCertIDType).add("issuerSerial", get(definedMap, "ESSCertID_IssuerSerial"), true);
        add(definedMap, "ESSCertID", eSSCertIDType);
    
        ASN1Type algorithmIdentifierType = get(definedMap, "AlgorithmIdentifier");
        // The cast requires AlgorithmIdentifier to be registered as a SequenceType. The default
        // value built here holds only the identifier, with no parameters element, and becomes
        // hashAlgorithm's default.
        Sequence defaultValue = new Sequence((SequenceType)algorithmIdentifierType);
        defaultValue.add(new ObjectIdentifier("2.16.840.1.101.3.4.2.1"));
        
        ASN1Type eSSCertIDv2Type = new SequenceType();
        ((SequenceType)eSSCertIDv2Type).add("hashAlgorithm", algorithmIdentifierType, defaultValue);
        ((SequenceType)eSSCertIDv2Type).add("certHash", OctetStringType.getInstance());
        ((SequenceType)eSSCertIDv2Type).add("issuerSerial", get(definedMap, "ESSCertID_IssuerSerial"), true);
        add(definedMap, "ESSCertIDv2", eSSCertIDv2Type);
    }
    
    /**
     * Builds Pentanomial, Curve, Characteristic-two, FieldID and ECParameters, then the
     * EcpkParameters choice. That choice is a named-curve identifier, Null, or the full
     * ECParameters, all untagged. Pentanomial and Characteristic-two are stored for lookup but are
     * not embedded in anything built here. FieldID's parameters field is Any.
     */
    private void addEcpkParametersType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        
        ASN1Type pentanomialType = new SequenceType();
        ((SequenceType)pentanomialType).add("k1", IntegerType.getInstance());
        ((SequenceType)pentanomialType).add("k2", IntegerType.getInstance());
        ((SequenceType)pentanomialType).add("k3", IntegerType.getInstance());        
        add(definedMap, "Pentanomial", pentanomialType);
                
        ASN1Type curveType = new SequenceType();
        ((SequenceType)curveType).add("a", OctetStringType.getInstance());
        ((SequenceType)curveType).add("b", OctetStringType.getInstance());
        ((SequenceType)curveType).add("seed", BitStringType.getInstance(), true);
        add(definedMap, "Curve", curveType);
        
        ASN1Type characteristicTwoType = new SequenceType();
        ((SequenceType)characteristicTwoType).add("m", IntegerType.getInstance());
        ((SequenceType)characteristicTwoType).add("basis", ObjectIdentifierType.getInstance());
        ((SequenceType)characteristicTwoType).add("parameters", AnyType.getInstance());
        add(definedMap, "Characteristic-two", characteristicTwoType);
        
        ASN1Type fieldIDType = new SequenceType();
        ((SequenceType)fieldIDType).add("fieldType", ObjectIdentifierType.getInstance());
        ((SequenceType)fieldIDType).add("parameters", AnyType.getInstance());
        add(definedMap, "FieldID", fieldIDType);
        
        // cofactor is the only ECParameters field marked true; curve's seed is likewise marked
        // true inside Curve.
        ASN1Type ecParametersType = new SequenceType();
        ((SequenceType)ecParametersType).add("version", IntegerType.getInstance());
        ((SequenceType)ecParametersType).add("fieldID", fieldIDType);
        ((SequenceType)ecParametersType).add("curve", curveType);
        ((SequenceType)ecParametersType).add("base", OctetStringType.getInstance());
        ((SequenceType)ecParametersType).add("order", IntegerType.getInstance());
        ((SequenceType)ecParametersType).add("cofactor", IntegerType.getInstance(), true);
        add(definedMap, "ECParameters", ecParametersType);

        ASN1Type ecpkParametersType = new ChoiceType();
        ((ChoiceType)ecpkParametersType).add("namedCurve", ObjectIdentifierType.getInstance());
        ((ChoiceType)ecpkParametersType).add("implicitlyCA", NullType.getInstance());
        ((ChoiceType)ecpkParametersType).add("ecParameters", ecParametersType);
        add(definedMap, "EcpkParameters", ecpkParametersType);
    }

    /**
     * Registers PrivateKeyInfo, whose attributes field sits under tag 0 and is marked true, and
     * EncKeyWithID. identifier is an unregistered choice of a UTF8 string or a GeneralName, marked
     * true.
     */
    private void addEncKeyWithIDType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type PrivateKeyInfoType = new SequenceType();
        ((SequenceType)PrivateKeyInfoType).add("version", IntegerType.getInstance());
        ((SequenceType)PrivateKeyInfoType).add("privateKeyAlgorithm", get(definedMap, "AlgorithmIdentifier"));
        ((SequenceType)PrivateKeyInfoType).add("privateKey", OctetStringType.getInstance());
        ((SequenceType)PrivateKeyInfoType).add("attributes", new TaggedType(128, 0, true, get(definedMap, "Attributes")), true);
        add(definedMap, "PrivateKeyInfo", PrivateKeyInfoType);
        

        ASN1Type sequenceType = new ChoiceType();
        ((ChoiceType)sequenceType).add("string", UTF8StringType.getInstance());
        ((ChoiceType)sequenceType).add("generalName", get(definedMap, "GeneralName"));

        ASN1Type EncKeyWithIDType = new SequenceType();
        ((SequenceType)EncKeyWithIDType).add("privateKey", get(definedMap, "PrivateKeyInfo"));
        ((SequenceType)EncKeyWithIDType).add("identifier", sequenceType, true);
        add(definedMap, "EncKeyWithID", EncKeyWithIDType);
    }
    
    /**
     * unprotectedAttrs sits under tag 1 and no field uses tag 0. EncryptedContentInfo comes from
     * addEnvelopedDataType.
     */
    private void addEncryptedDataType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type encryptedDataType = new SequenceType();
        ((SequenceType)encryptedDataType).add("version", IntegerType.getInstance());
        ((SequenceType)encryptedDataType).add("encryptedContentInfo", get(definedMap, "EncryptedContentInfo"));
        ((SequenceType)encryptedDataType).add("unprotectedAttrs", new TaggedType(128, 1, true, get(definedMap, "Attributes")), true);
        add(definedMap, "EncryptedData", encryptedDataType);
    }
    
    /**
     * Two fields: an AlgorithmIdentifier and the encrypted bytes as an octet string. addPKCS12Type
     * calls this builder.
     */
    private void addEncryptedPrivateKeyInfoType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type EncryptedPrivateKeyInfoType = new SequenceType();
        ((SequenceType)EncryptedPrivateKeyInfoType).add("encryptionAlgorithm", get(definedMap, "AlgorithmIdentifier"));
        ((SequenceType)EncryptedPrivateKeyInfoType).add("encryptedData", OctetStringType.getInstance());
        add(definedMap, "EncryptedPrivateKeyInfo", EncryptedPrivateKeyInfoType);        
    }
    
    /**
     * Registers OriginatorInfo, EncryptedContentInfo and EnvelopedData. OriginatorInfo puts the
     * certificate set and the revocation choices under tags 0 and 1, both marked true.
     * EncryptedContentInfo puts encryptedContent under tag 0. EnvelopedData fetches
     * RecipientInfos, so addCMSType runs addRecipientInfosType first.
     */
    private void addEnvelopedDataType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type originatorInfoType = new SequenceType();  
        ((SequenceType)originatorInfoType).add("certs", new TaggedType(128, 0, true, (ASN1Type)get(definedMap, "CertificateSet")), true);
        ((SequenceType)originatorInfoType).add("crls", new TaggedType(128, 1, true, (ASN1Type)get(definedMap, "RevocationInfoChoices")), true);
        add(definedMap, "OriginatorInfo", originatorInfoType);
        
        ASN1Type encryptedContentInfoType = new SequenceType();
        ((SequenceType)encryptedContentInfoType).add("contentType", ObjectIdentifierType.getInstance());
        ((SequenceType)encryptedContentInfoType).add("contentEncryptionAlgorithm", get(definedMap, "AlgorithmIdentifier"));
        ((SequenceType)encryptedContentInfoType).add("encryptedContent", new TaggedType(128, 0, true, OctetStringType.getInstance()), true);        
        add(definedMap, "EncryptedContentInfo", encryptedContentInfoType);
        
        // encryptedContentInfo is fetched back by name, which yields the same object built just
        // above. originatorInfo uses the local object directly.
        ASN1Type envelopedDataType = new SequenceType(); 
        ((SequenceType)envelopedDataType).add("version", IntegerType.getInstance());
        ((SequenceType)envelopedDataType).add("originatorInfo", new TaggedType(128, 0, true, originatorInfoType), true);
        ((SequenceType)envelopedDataType).add("recipientInfos", get(definedMap, "RecipientInfos"));
        ((SequenceType)envelopedDataType).add("encryptedContentInfo", get(definedMap, "EncryptedContentInfo"));
        ((SequenceType)envelopedDataType).add("unprotectedAttrs", new TaggedType(128, 1, true, get(definedMap, "Attributes")), true);
        add(definedMap, "EnvelopedData", envelopedDataType);
    }
    
    /**
     * pKIStatusInfo has no third argument, while errorCode and errorDetails are marked true. Both
     * fetched names come from addTimeStampRespType.
     */
    private void addErrorMsgContentType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type errorMsgContentType = new SequenceType();
        ((SequenceType)errorMsgContentType).add("pKIStatusInfo", get(definedMap, "PKIStatusInfo"));
        ((SequenceType)errorMsgContentType).add("errorCode", IntegerType.getInstance(), true);
        ASN1Type PKIFreeTextType = get(definedMap, "PKIFreeText");
        ((SequenceType)errorMsgContentType).add("errorDetails", PKIFreeTextType, true);
        add(definedMap, "ErrorMsgContent", errorMsgContentType); 
    }
    
    /**
     * A list of object identifiers built with the extra argument 1. It needs no other registered
     * type.
     */
    private void addExtKeyUsageSyntaxType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type extKeyUsageSyntaxType = new SequenceOfType(ObjectIdentifierType.getInstance(), 1);
        add(definedMap, "ExtKeyUsageSyntax", extKeyUsageSyntaxType);
    }
    
    /**
     * In Extension, critical defaults to the package Boolean.False. Extensions is a list of
     * Extension built with the extra argument 1. addX509Type registers these before Certificate
     * and CertificateList, which embed them, and many later builders fetch Extensions by name.
     */
    private void addExtensionsType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type extensionType = new SequenceType();
        ((SequenceType)extensionType).add("extnID", ObjectIdentifierType.getInstance());
        ((SequenceType)extensionType).add("critical", BooleanType.getInstance(), Boolean.False);
        ((SequenceType)extensionType).add("extnValue", OctetStringType.getInstance());
        add(definedMap, "Extension", extensionType);
        add(definedMap, "Extensions", new SequenceOfType(extensionType, 1));
    }
    
    /**
     * Runs addSES_CertListType first, registering SES_CertDigestObj and SES_CertDigestList,
     * although this type's certList field is Any and embeds neither. The three date fields use
     * GeneralizedTime, whereas SES_ESPropertyInfo uses UTCTime; this version also has a
     * certListType integer.
     */
    private void addGBSES_ESPropertyInfoType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        addSES_CertListType(definedMap);
        
        ASN1Type propertyInfoType = new SequenceType();
        ((SequenceType)propertyInfoType).add("type", IntegerType.getInstance());
        ((SequenceType)propertyInfoType).add("name", UTF8StringType.getInstance());
        ((SequenceType)propertyInfoType).add("certListType", IntegerType.getInstance());
        ((SequenceType)propertyInfoType).add("certList", AnyType.getInstance());
        ((SequenceType)propertyInfoType).add("createDate", GeneralizedTimeType.getInstance());
        ((SequenceType)propertyInfoType).add("validStart", GeneralizedTimeType.getInstance());
        ((SequenceType)propertyInfoType).add("validEnd", GeneralizedTimeType.getInstance());        
        add(definedMap, "GBSES_ESPropertyInfo", propertyInfoType);
    }
    
    /**
     * Needs SES_Header, SES_ESPictureInfo and SES_ExtensionDatas from addSESealType, which init
     * runs before addGBSESealType. It also needs GBSES_ESPropertyInfo, added just before this by
     * the same caller. extDatas is marked true.
     */
    private void addGBSES_SealInfoType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        
        ASN1Type sealInfoType = new SequenceType();
        ((SequenceType)sealInfoType).add("header", get(definedMap, "SES_Header"));
        ((SequenceType)sealInfoType).add("esID", IA5StringType.getInstance());
        ((SequenceType)sealInfoType).add("property", get(definedMap, "GBSES_ESPropertyInfo"));
        ((SequenceType)sealInfoType).add("picture", get(definedMap, "SES_ESPictureInfo"));
        ((SequenceType)sealInfoType).add("extDatas", get(definedMap, "SES_ExtensionDatas"), true);    
        add(definedMap, "GBSES_SealInfo", sealInfoType);
    }
    
    /**
     * Registers GBSES_TBS_Sign first, then wraps it with the certificate, an algorithm identifier,
     * the signature bits and a timeStamp bit string under tag 0, marked true.
     */
    private void addGBSES_SignatureType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        addGBSES_TBS_SignType(definedMap);        
        
        ASN1Type signatureType = new SequenceType();
        ((SequenceType)signatureType).add("toSign", get(definedMap, "GBSES_TBS_Sign"));
        ((SequenceType)signatureType).add("cert", OctetStringType.getInstance());
        ((SequenceType)signatureType).add("signatureAlgID", ObjectIdentifierType.getInstance());
        ((SequenceType)signatureType).add("signature", BitStringType.getInstance());
        ((SequenceType)signatureType).add("timeStamp", new TaggedType(128, 0, false, BitStringType.getInstance()), true);
     
        add(definedMap, "GBSES_Signature", signatureType);        
    }
    
    /**
     * eseal fetches GBSESeal, so this builder must run after addGBSESealType. init reaches it
     * through addGBSES_SignatureType, which is called only after that. extDatas wraps
     * SES_ExtensionDatas under tag 0, marked true.
     */
    private void addGBSES_TBS_SignType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {            
        ASN1Type tbsSignType = new SequenceType();
        ((SequenceType)tbsSignType).add("version", IntegerType.getInstance());
        ((SequenceType)tbsSignType).add("eseal", get(definedMap, "GBSESeal"));
        ((SequenceType)tbsSignType).add("timeInfo", GeneralizedTimeType.getInstance());
        ((SequenceType)tbsSignType).add("dataHash", BitStringType.getInstance());
        ((SequenceType)tbsSignType).add("propertyInfo", IA5StringType.getInstance());
        ((SequenceType)tbsSignType).add("extDatas", new TaggedType(128, 0, false, get(definedMap, "SES_ExtensionDatas")), true);
     
        add(definedMap, "GBSES_TBS_Sign", tbsSignType);        
    }
    
    /**
     * Registers the property info and the seal info first, since the seal's eSealInfo fetches
     * GBSES_SealInfo. It then stores GBSESeal.
     */
    private void addGBSESealType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {            
        addGBSES_ESPropertyInfoType(definedMap);
        addGBSES_SealInfoType(definedMap);
        
        ASN1Type sealType = new SequenceType();
        ((SequenceType)sealType).add("eSealInfo", get(definedMap, "GBSES_SealInfo"));
        ((SequenceType)sealType).add("cert", OctetStringType.getInstance());
        ((SequenceType)sealType).add("signAlgID", ObjectIdentifierType.getInstance());
        ((SequenceType)sealType).add("signedValue", BitStringType.getInstance());
     
        add(definedMap, "GBSESeal", sealType);        
    }
    
    /**
     * Same shape and 12L default as CCMParameters, but a separate object under its own name
     * GCMParameters.
     */
    private void addGCMParametersType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type ccmParametersType = new SequenceType();
        ((SequenceType)ccmParametersType).add("aes-nonce", OctetStringType.getInstance());
        ((SequenceType)ccmParametersType).add("aes-ICVlen", IntegerType.getInstance(), new Integer(12L));
        add(definedMap, "GCMParameters", ccmParametersType);
    }
    
    /**
     * One list of InfoTypeAndValue, registered as both GenMsgContent and GenRepContent.
     * InfoTypeAndValue comes from addPKIHeaderType, which addCMPType calls before addPKIBodyType.
     */
    private void addGenMsgContentType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {                
        ASN1Type genMsgContentType = new SequenceOfType(get(definedMap, "InfoTypeAndValue"));
        add(definedMap, "GenMsgContent", genMsgContentType);
        add(definedMap, "GenRepContent", genMsgContentType);
    }
    
    /**
     * Registers AnotherName and OtherName as one object, then EDIPartyName, GeneralName and
     * GeneralNames. GeneralName's alternatives are tagged 0 to 8 in the order added, and
     * directoryName is the only one with the tag flag false. Name must already be registered, so
     * addX509Type calls this after addNameType. GeneralName and GeneralNames are then fetched by
     * many later builders.
     */
    private void addGeneralNamesType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type otherNameType = new SequenceType();
        ((SequenceType)otherNameType).add("type-id", ObjectIdentifierType.getInstance());
        // value wraps Any under tag 0 with the tag flag false.
        ASN1Type anyType = new TaggedType(128, 0, false, AnyType.getInstance());
        ((SequenceType)otherNameType).add("value", anyType);
        add(definedMap, "AnotherName", otherNameType);
        add(definedMap, "OtherName", otherNameType);
        
        ASN1Type GeneralNameType = new ChoiceType();
        ((ChoiceType)GeneralNameType).add("otherName", new TaggedType(128, 0, true, otherNameType));
        ((ChoiceType)GeneralNameType).add("rfc822Name", new TaggedType(128, 1, true, IA5StringType.getInstance()));
        ((ChoiceType)GeneralNameType).add("dNSName", new TaggedType(128, 2, true, IA5StringType.getInstance()));
        ((ChoiceType)GeneralNameType).add("x400Address", new TaggedType(128, 3, true, AnyType.getInstance()));
        ASN1Type nameType = get(definedMap, "Name");
        ((ChoiceType)GeneralNameType).add("directoryName", new TaggedType(128, 4, false, nameType));
        
        // EDIPartyName's two fields reuse nameType fetched above, under tags 0 and 1 with the tag
        // flag false. nameAssigner is marked true and partyName is not. The type is registered
        // before it is added to the choice as ediPartyName.
        ASN1Type ediPartyNameType = new SequenceType();
        ((SequenceType)ediPartyNameType).add("nameAssigner", new TaggedType(128, 0, false, nameType), true);
        ((SequenceType)ediPartyNameType).add("partyName", new TaggedType(128, 1, false, nameType));
        add(definedMap, "EDIPartyName", ediPartyNameType);
        
        ((ChoiceType)GeneralNameType).add("ediPartyName", new TaggedType(128, 5, true, ediPartyNameType));
        ((ChoiceType)GeneralNameType).add("uniformResourceIdentifier", new TaggedType(128, 6, true, IA5StringType.getInstance()));
        ((ChoiceType)GeneralNameType).add("iPAddress", new TaggedType(128, 7, true, OctetStringType.getInstance()));
        ((ChoiceType)GeneralNameType).add("registeredID", new TaggedType(128, 8, true, ObjectIdentifierType.getInstance()));
        add(definedMap, "GeneralName", GeneralNameType);  
        // GeneralNames is a list of GeneralName built with the extra argument 1.
        add(definedMap, "GeneralNames", new SequenceOfType(GeneralNameType, 1));
    }
    
    /**
     * IetfAttrSyntaxValueItem is a choice of octets, an identifier or a UTF8 string.
     * IetfAttrSyntax holds an untagged list of those items plus policyAuthority, a GeneralNames
     * value under tag 0 marked true.
     */
    private void addIetfAttrSyntaxType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type ietfAttrSyntaxValueItemType = new ChoiceType();        
        ((ChoiceType)ietfAttrSyntaxValueItemType).add("octets", OctetStringType.getInstance());
        ((ChoiceType)ietfAttrSyntaxValueItemType).add("oid", ObjectIdentifierType.getInstance());
        ((ChoiceType)ietfAttrSyntaxValueItemType).add("string", UTF8StringType.getInstance());
        add(definedMap, "IetfAttrSyntaxValueItem", ietfAttrSyntaxValueItemType); 
        
        ASN1Type SequenceOfType = new SequenceOfType(ietfAttrSyntaxValueItemType);
        
        ASN1Type ietfAttrSyntaxType = new SequenceType();
        ASN1Type generalNamesType = get(definedMap, "GeneralNames");
        ((SequenceType)ietfAttrSyntaxType).add("policyAuthority", new TaggedType(128, 0, true, generalNamesType), true);
        ((SequenceType)ietfAttrSyntaxType).add("values", SequenceOfType);
        add(definedMap, "IetfAttrSyntax", ietfAttrSyntaxType);    
    }
    
    /**
     * Name plus a serial number. It is the first CMS builder because SignerInfo, RecipientInfos
     * and the S/MIME key-preference choice all fetch IssuerAndSerialNumber.
     */
    private void addIssuerAndSerialNumberType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception { 
        ASN1Type issuerAndSerialNumberType = new SequenceType();
        ((SequenceType)issuerAndSerialNumberType).add("issuer", get(definedMap, "Name"));
        ((SequenceType)issuerAndSerialNumberType).add("serialNumber", IntegerType.getInstance());
        add(definedMap, "IssuerAndSerialNumber", issuerAndSerialNumberType);
    }
    
    /**
     * Four boolean fields (tags 1, 2, 4 and 5) default to the package Boolean.False, each wrapped
     * in a TaggedValue whose arguments match its TaggedType. distributionPoint (tag 0, flag false)
     * and onlySomeReasons (tag 3) are marked true instead. DistributionPointName comes from
     * addCRLDistributionPointsType, which addX509Type runs earlier.
     */
    private void addIssuingDistributionPointType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {                   
        ASN1Type issuingDistributionPointType = new SequenceType();
        ((SequenceType)issuingDistributionPointType).add("distributionPoint", new TaggedType(128, 0, false, get(definedMap, "DistributionPointName")), true);
        ((SequenceType)issuingDistributionPointType).add("onlyContainsUserCerts", new TaggedType(128, 1, true, BooleanType.getInstance()), new TaggedValue(128, 1, true, Boolean.False));
        ((SequenceType)issuingDistributionPointType).add("onlyContainsCACerts", new TaggedType(128, 2, true, BooleanType.getInstance()), new TaggedValue(128, 2, true, Boolean.False));
        ((SequenceType)issuingDistributionPointType).add("onlySomeReasons", new TaggedType(128, 3, true, BitStringType.getInstance()), true);
        ((SequenceType)issuingDistributionPointType).add("indirectCRL", new TaggedType(128, 4, true, BooleanType.getInstance()), new TaggedValue(128, 4, true, Boolean.False));
        ((SequenceType)issuingDistributionPointType).add("onlyContainsAttributeCerts", new TaggedType(128, 5, true, BooleanType.getInstance()), new TaggedValue(128, 5, true, Boolean.False));
     
        add(definedMap, "IssuingDistributionPoint", issuingDistributionPointType);
    }
   
    /**
     * status is untagged. newSigCert, caCerts and keyPairHist sit under tags 0 to 2 with the tag
     * flag false and are marked true.
     */
    private void addKeyRecRepContentType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type keyRecRepContentType = new SequenceType();
        ((SequenceType)keyRecRepContentType).add("status", get(definedMap, "PKIStatusInfo"));
        ((SequenceType)keyRecRepContentType).add("newSigCert", new TaggedType(128, 0, false, get(definedMap, "CMPCertificate")), true);
        
        ASN1Type SEQ_OF_CMPCertificate = new SequenceOfType(get(definedMap, "CMPCertificate"), 1);
        ((SequenceType)keyRecRepContentType).add("caCerts", new TaggedType(128, 1, false, SEQ_OF_CMPCertificate), true);
                        
        // Declared as SequenceOfType rather than ASN1Type; the TaggedType constructor accepts it
        // either way. The list is built with the extra argument 1.
        SequenceOfType SEQ_OF_CertifiedKeyPair = new SequenceOfType(get(definedMap, "CertifiedKeyPair"), 1);
        ((SequenceType)keyRecRepContentType).add("keyPairHist", new TaggedType(128, 2, false, SEQ_OF_CertifiedKeyPair), true);
        add(definedMap, "KeyRecRepContent", keyRecRepContentType); 
    }
    
    /**
     * iterations defaults to the package Integer 1. mac reuses DigestInfo from
     * addX509AlgorithmType, and macSalt is a plain octet string.
     */
    private void addMacDataType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        
        ASN1Type macDataType = new SequenceType();
        ((SequenceType)macDataType).add("mac", get(definedMap, "DigestInfo"));
        ((SequenceType)macDataType).add("macSalt", OctetStringType.getInstance());
        ((SequenceType)macDataType).add("iterations", IntegerType.getInstance(), new Integer(1L));
        add(definedMap, "MacData", macDataType);
    }
    
    /**
     * GeneralSubtree's minimum is tagged 0 and defaults to a TaggedValue of Integer 0 with the
     * same (128, 0, true) arguments. maximum, under tag 1, is marked true. One GeneralSubtrees
     * list object, built with the extra argument 1, serves both permittedSubtrees and
     * excludedSubtrees under tags 0 and 1.
     */
    private void addNameConstraintsType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {  
        ASN1Type generalSubtreeType = new SequenceType();
        ((SequenceType)generalSubtreeType).add("base", get(definedMap, "GeneralName"));
        ASN1Type integerType = IntegerType.getInstance();
        ((SequenceType)generalSubtreeType).add("minimum", new TaggedType(128, 0, true, integerType), new TaggedValue(128, 0, true, new Integer(0L)));
        ((SequenceType)generalSubtreeType).add("maximum", new TaggedType(128, 1, true, integerType), true);
        add(definedMap, "GeneralSubtree", generalSubtreeType);
        
        ASN1Type generalSubtreesType = new SequenceOfType(generalSubtreeType, 1);
        add(definedMap, "GeneralSubtrees", generalSubtreesType);
        
        ASN1Type nameConstraintsType = new SequenceType();
        ((SequenceType)nameConstraintsType).add("permittedSubtrees", new TaggedType(128, 0, true, generalSubtreesType), true);
        ((SequenceType)nameConstraintsType).add("excludedSubtrees", new TaggedType(128, 1, true, generalSubtreesType), true);
        add(definedMap, "NameConstraints", nameConstraintsType);
    }
    
    /**
     * Registers AttributeTypeAndValue, RelativeDistinguishedName (a set built with the extra
     * argument 1), one RDN list under both DistinguishedName and RDNSequence, and Name. Name is a
     * choice with the single alternative rdnSequence. Certificate, CertificateList, GeneralName
     * and many others need Name, so addX509Type calls this builder second.
     */
    private void addNameType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception { 
        ASN1Type attributeTypeAndValueType = new SequenceType();
        ((SequenceType)attributeTypeAndValueType).add("type", ObjectIdentifierType.getInstance());
        ((SequenceType)attributeTypeAndValueType).add("value", AnyType.getInstance());
        
        add(definedMap, "AttributeTypeAndValue", attributeTypeAndValueType);
        ASN1Type relativeDistinguishedNameType = new SetOfType(attributeTypeAndValueType, 1);
        add(definedMap, "RelativeDistinguishedName", relativeDistinguishedNameType);
        
        ASN1Type RDNSequenceType = new SequenceOfType(relativeDistinguishedNameType);
        add(definedMap, "DistinguishedName", RDNSequenceType);
        add(definedMap, "RDNSequence", RDNSequenceType);
        
        ASN1Type NameType = new ChoiceType();
        ((ChoiceType)NameType).add("rdnSequence", RDNSequenceType);
        add(definedMap, "Name", NameType);
    }
   
    /**
     * Each item is two integers and an octet string. The list is built with the extra argument 1,
     * and nothing is fetched from the map.
     */
    private void addBelrerixIdentificationItemsType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {  
        ASN1Type belrerixIdentificationItemType = new SequenceType();
        ((SequenceType)belrerixIdentificationItemType).add("type", IntegerType.getInstance());
        ((SequenceType)belrerixIdentificationItemType).add("encode", IntegerType.getInstance());
        ((SequenceType)belrerixIdentificationItemType).add("value", OctetStringType.getInstance());
        add(definedMap, "BelrerixIdentificationItem", belrerixIdentificationItemType);
        
        add(definedMap, "BelrerixIdentificationItems", new SequenceOfType(belrerixIdentificationItemType, 1));
    }

    /**
     * All three fields are marked true and sit under tags 0 to 2 with the tag flag false. They
     * hold an IA5 string, an integer and a GeneralizedTime.
     */
    private void addOCSPCRLReferencesType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type ocspCrlIDType = new SequenceType();
        ((SequenceType)ocspCrlIDType).add("crlUrl", new TaggedType(128, 0, false, IA5StringType.getInstance()), true);
        ((SequenceType)ocspCrlIDType).add("crlNum", new TaggedType(128, 1, false, IntegerType.getInstance()), true);
        ((SequenceType)ocspCrlIDType).add("crlTime", new TaggedType(128, 2, false, GeneralizedTimeType.getInstance()), true);
        add(definedMap, "OCSPCrlID", ocspCrlIDType);
    }
    
    /**
     * pubKeyAlgIdentifier reuses SMIMECapability from addSMIMECapabilitiesType and is marked true.
     * init runs addSMIMEAttributeType before addOCSPType so that this name exists. The outer list
     * has no extra argument.
     */
    private void addOCSPPreferredSignatureAlgorithmsType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type ocspPreferredSignatureAlgorithmType = new SequenceType();
        ((SequenceType)ocspPreferredSignatureAlgorithmType).add("sigIdentifier", get(definedMap, "AlgorithmIdentifier"));
        ((SequenceType)ocspPreferredSignatureAlgorithmType).add("pubKeyAlgIdentifier", get(definedMap, "SMIMECapability"), true);
        add(definedMap, "OCSPPreferredSignatureAlgorithm", ocspPreferredSignatureAlgorithmType);
        
        add(definedMap, "OCSPPreferredSignatureAlgorithms", new SequenceOfType(ocspPreferredSignatureAlgorithmType));
    }
    
    /**
     * Registers OCSPCertID, OCSPSingleRequest, OCSPSignature, OCSPTBSRequest and OCSPRequest in
     * that order, each built from the ones before it. addBasicOCSPResponseType fetches OCSPCertID
     * later.
     */
    private void addOCSPRequestType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type ocspCertIDType = new SequenceType();
        ((SequenceType)ocspCertIDType).add("hashAlgorithm", get(definedMap, "AlgorithmIdentifier"));
        ((SequenceType)ocspCertIDType).add("issuerNameHash", OctetStringType.getInstance());
        ((SequenceType)ocspCertIDType).add("issuerKeyHash", OctetStringType.getInstance());
        ((SequenceType)ocspCertIDType).add("serialNumber", IntegerType.getInstance());
        add(definedMap, "OCSPCertID", ocspCertIDType);
        
        ASN1Type ocspSingleRequestType = new SequenceType();
        ((SequenceType)ocspSingleRequestType).add("reqCert", ocspCertIDType);
        ((SequenceType)ocspSingleRequestType).add("singleRequestExtensions", new TaggedType(128, 0, false, get(definedMap, "Extensions")), true);
        add(definedMap, "OCSPSingleRequest", ocspSingleRequestType);
        
        ASN1Type ocspSignatureType = new SequenceType();
        ((SequenceType)ocspSignatureType).add("signatureAlgorithm", get(definedMap, "AlgorithmIdentifier"));
        ((SequenceType)ocspSignatureType).add("signature", BitStringType.getInstance());
        ASN1Type SEQ_OF_CertificateType = new SequenceOfType(get(definedMap, "Certificate"));
        ((SequenceType)ocspSignatureType).add("certs", new TaggedType(128, 0, false, SEQ_OF_CertificateType), true);
        add(definedMap, "OCSPSignature", ocspSignatureType);
        
        // version defaults to a TaggedValue with the same (128, 0, false) arguments around Integer
        // 0. requestorName and requestExtensions use tags 1 and 2; requestList is an untagged list
        // of single requests.
        ASN1Type ocspTBSRequestType = new SequenceType();
        ((SequenceType)ocspTBSRequestType).add("version", new TaggedType(128, 0, false, IntegerType.getInstance()), new TaggedValue(128, 0, false, new Integer(0L)));
        ((SequenceType)ocspTBSRequestType).add("requestorName", new TaggedType(128, 1, false, get(definedMap, "GeneralName")), true);
        ((SequenceType)ocspTBSRequestType).add("requestList", new SequenceOfType(ocspSingleRequestType));
        ((SequenceType)ocspTBSRequestType).add("requestExtensions", new TaggedType(128, 2, false, get(definedMap, "Extensions")), true);
        add(definedMap, "OCSPTBSRequest", ocspTBSRequestType);
        
        ASN1Type ocspRequestType = new SequenceType();
        ((SequenceType)ocspRequestType).add("tbsRequest", ocspTBSRequestType);
        ((SequenceType)ocspRequestType).add("optionalSignature", new TaggedType(128, 0, false, ocspSignatureType), true);
        add(definedMap, "OCSPRequest", ocspRequestType);
    }
    
    /**
     * responseStatus is an Enumerated value. responseBytes wraps OCSPResponseBytes under tag 0 and
     * is marked true. The response field stays an octet string; the inner structure is registered
     * separately as BasicOCSPResponse.
     */
    private void addOCSPResponseType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type ocspResponseBytesType = new SequenceType();
        ((SequenceType)ocspResponseBytesType).add("responseType", ObjectIdentifierType.getInstance());
        ((SequenceType)ocspResponseBytesType).add("response", OctetStringType.getInstance());
        add(definedMap, "OCSPResponseBytes", ocspResponseBytesType);
        
        ASN1Type ocspResponseType = new SequenceType();
        ((SequenceType)ocspResponseType).add("responseStatus", EnumeratedType.getInstance());
        ((SequenceType)ocspResponseType).add("responseBytes", new TaggedType(128, 0, false, ocspResponseBytesType), true);
        add(definedMap, "OCSPResponse", ocspResponseType);
    }
    
    /**
     * issuer is required, while locator reuses AuthorityInfoAccessSyntax from addX509Type and is
     * marked true.
     */
    private void addOCSPServiceLocatorType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type ocspServiceLocatorType = new SequenceType();
        ((SequenceType)ocspServiceLocatorType).add("issuer", get(definedMap, "Name"));
        ((SequenceType)ocspServiceLocatorType).add("locator", get(definedMap, "AuthorityInfoAccessSyntax"), true);
        add(definedMap, "OCSPServiceLocator", ocspServiceLocatorType);
    }
    
    /**
     * The request builder runs before the basic-response builder, which fetches OCSPCertID. The
     * remaining builders do not fetch one another's names; they depend only on names registered
     * earlier in init, such as Name, Extensions, AuthorityInfoAccessSyntax and SMIMECapability.
     */
    private void addOCSPType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        addOCSPRequestType(definedMap);
        addOCSPResponseType(definedMap);
        addBasicOCSPResponseType(definedMap);
        addOCSPCRLReferencesType(definedMap);
        addAcceptableResponsesType(definedMap);
        addOCSPServiceLocatorType(definedMap);
        addOCSPPreferredSignatureAlgorithmsType(definedMap);
    }
    
    /**
     * hashAlg and certId sit under tags 0 and 1 with the tag flag false and are marked true.
     * hashVal is an untagged bit string. certId fetches CRMFCertId from addCertReqMsgType.
     */
    private void addOOBCertHashType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type oOBCertHashType = new SequenceType();
        ASN1Type algorithmIdentifierType = get(definedMap, "AlgorithmIdentifier");
        ((SequenceType)oOBCertHashType).add("hashAlg", new TaggedType(128, 0, false, algorithmIdentifierType), true);
        ((SequenceType)oOBCertHashType).add("certId", new TaggedType(128, 1, false, get(definedMap, "CRMFCertId")), true);
        ((SequenceType)oOBCertHashType).add("hashVal", BitStringType.getInstance());
        add(definedMap, "OOBCertHash", oOBCertHashType);
    }
    
    /**
     * Registers OtherHashAlgAndValue, OtherHash, OtherCertID and OtherSigningCertificate.
     * OtherHash is a choice of a bare octet string or that algorithm-and-value pair. The first
     * three names are fetched by later CAdES builders. policies is a list of PolicyInformation,
     * marked true.
     */
    private void addOtherSigningCertificateType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type otherHashAlgAndValueType = new SequenceType();
        ((SequenceType)otherHashAlgAndValueType).add("hashAlgorithm", get(definedMap, "AlgorithmIdentifier"));
        ((SequenceType)otherHashAlgAndValueType).add("hashValue", OctetStringType.getInstance());
        add(definedMap, "OtherHashAlgAndValue", otherHashAlgAndValueType);
        
        ASN1Type otherHashType = new ChoiceType();
        ((ChoiceType)otherHashType).add("sha1Hash", OctetStringType.getInstance());
        ((ChoiceType)otherHashType).add("otherHash", otherHashAlgAndValueType);
        add(definedMap, "OtherHash", otherHashType);
        
        ASN1Type otherCertIDType = new SequenceType();
        ((SequenceType)otherCertIDType).add("otherCertHash", otherHashType);
        ((SequenceType)otherCertIDType).add("issuerSerial", get(definedMap, "ESSCertID_IssuerSerial"), true);
        add(definedMap, "OtherCertID", otherCertIDType);
        
        ASN1Type SEQ_OF_OtherCertIDType = new SequenceOfType(otherCertIDType);       
        ASN1Type otherSigningCertificateType = new SequenceType();
        ((SequenceType)otherSigningCertificateType).add("certs", SEQ_OF_OtherCertIDType);
        ASN1Type policiesType = new SequenceOfType(get(definedMap, "PolicyInformation"));
        ((SequenceType)otherSigningCertificateType).add("policies", policiesType, true);
        add(definedMap, "OtherSigningCertificate", otherSigningCertificateType);      
    }
    
    /**
     * A salt octet string and an integer iteration count; nothing is fetched.
     */
    private void addPBES1Type(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type pbeParameterType = new SequenceType();
        ((SequenceType)pbeParameterType).add("salt", OctetStringType.getInstance());
        ((SequenceType)pbeParameterType).add("iterationCount", IntegerType.getInstance());
        add(definedMap, "PBEParameter", pbeParameterType);
    }
    
    /**
     * Both fields reuse the same AlgorithmIdentifier object, untagged and with no third argument.
     */
    private void addPBES2Type(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type pbes2ParamsType = new SequenceType();
        ((SequenceType)pbes2ParamsType).add("keyDerivationFunc", get(definedMap, "AlgorithmIdentifier"));
        ((SequenceType)pbes2ParamsType).add("encryptionScheme", get(definedMap, "AlgorithmIdentifier"));
        add(definedMap, "PBES2-params", pbes2ParamsType);
    }
    
    /**
     * salt is a choice of an octet string or an AlgorithmIdentifier, and keyLength is marked true.
     * prf defaults to a Sequence over AlgorithmIdentifier that holds an identifier and the Null
     * singleton. The ATSHashIndex and ESSCertIDv2 defaults, by contrast, carry only an identifier.
     */
    private void addPBKDF2Type(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        
        ASN1Type saltType = new ChoiceType();
        ((ChoiceType)saltType).add("specified", OctetStringType.getInstance());
        ((ChoiceType)saltType).add("otherSource", get(definedMap, "AlgorithmIdentifier"));
        ASN1Type algorithmIdentifierType = get(definedMap, "AlgorithmIdentifier");
        // The cast needs AlgorithmIdentifier to be a SequenceType. The same object is fetched
        // again for the prf field itself.
        Sequence defaultValue = new Sequence((SequenceType)algorithmIdentifierType);
        defaultValue.add(new ObjectIdentifier("1.2.840.113549.2.7"));
        defaultValue.add(Null.getInstance());
        ASN1Type pBKDF2_params = new SequenceType();
        ((SequenceType)pBKDF2_params).add("salt", saltType);
        ((SequenceType)pBKDF2_params).add("iterationCount", IntegerType.getInstance());
        ((SequenceType)pBKDF2_params).add("keyLength", IntegerType.getInstance(), true);
        ((SequenceType)pBKDF2_params).add("prf", get(definedMap, "AlgorithmIdentifier"), defaultValue);       
        add(definedMap, "PBKDF2-params", pBKDF2_params);
    }
    
    /**
     * Two AlgorithmIdentifier fields with no tags or flags.
     */
    private void addPBMAC1Type(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type pbmac1ParamsType = new SequenceType();
        ((SequenceType)pbmac1ParamsType).add("keyDerivationFunc", get(definedMap, "AlgorithmIdentifier"));
        ((SequenceType)pbmac1ParamsType).add("messageAuthScheme", get(definedMap, "AlgorithmIdentifier"));
        add(definedMap, "PBMAC1-params", pbmac1ParamsType);
    }
    
    /**
     * Needs ContentInfo from addContentInfoType and MacData, which addPKCS12Type adds just before
     * this. It also registers AuthenticatedSafe, a list of ContentInfo, and Pkcs-12PbeParams.
     */
    private void addPFXType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type pFXType = new SequenceType();
        ((SequenceType)pFXType).add("version", IntegerType.getInstance());
        ((SequenceType)pFXType).add("authSafe", get(definedMap, "ContentInfo"));
        ((SequenceType)pFXType).add("macData", get(definedMap, "MacData"), true);
        add(definedMap, "PFX", pFXType);
        add(definedMap, "AuthenticatedSafe", new SequenceOfType(get(definedMap, "ContentInfo")));
        
        ASN1Type pkcs12PbeParamsType = new SequenceType();
        ((SequenceType)pkcs12PbeParamsType).add("salt", OctetStringType.getInstance());
        ((SequenceType)pkcs12PbeParamsType).add("iterations", IntegerType.getInstance());
        add(definedMap, "Pkcs-12PbeParams", pkcs12PbeParamsType);
    }
    
    /**
     * MacData runs first because addPFXType fetches it. SafeBag, the three bag types and
     * ECPrivateKey depend only on names registered earlier in init.
     */
    private void addPKCS12Type(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        addMacDataType(definedMap);
        addPFXType(definedMap);
        addSafeBagType(definedMap);
        addEncryptedPrivateKeyInfoType(definedMap);
        addCertBagType(definedMap);
        addCRLBagType(definedMap);
        addSecretBagType(definedMap);
        addECPrivateKeyType(definedMap);
    }
    
    /**
     * The four password-based builders do not fetch one another's names; each needs only
     * AlgorithmIdentifier.
     */
    private void addPKCS5Type(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        addPBKDF2Type(definedMap);
        addPBES1Type(definedMap);
        addPBES2Type(definedMap);
        addPBMAC1Type(definedMap);
    }
    
    /**
     * Registers EncryptedValue, EncryptedKey and PKIArchiveOptions. EncryptedValue has five fields
     * tagged 0 to 4 and marked true, followed by an untagged encValue. EncryptedKey reaches
     * EnvelopedData, so addCMSType must already have run, as init arranges.
     */
    private void addPKIArchiveOptionsType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type encryptedValueType = new SequenceType();
        ((SequenceType)encryptedValueType).add("intendedAlg", new TaggedType(128, 0, true, get(definedMap, "AlgorithmIdentifier")), true);
        ((SequenceType)encryptedValueType).add("symmAlg", new TaggedType(128, 1, true, get(definedMap, "AlgorithmIdentifier")), true);
        ((SequenceType)encryptedValueType).add("encSymmKey", new TaggedType(128, 2, true, BitStringType.getInstance()), true);
        ((SequenceType)encryptedValueType).add("keyAlg", new TaggedType(128, 3, true, get(definedMap, "AlgorithmIdentifier")), true);
        ((SequenceType)encryptedValueType).add("valueHint", new TaggedType(128, 4, true, OctetStringType.getInstance()), true);
        ((SequenceType)encryptedValueType).add("encValue", BitStringType.getInstance());
        add(definedMap, "EncryptedValue", encryptedValueType);
        
        ASN1Type EncryptedKeyType = new ChoiceType();
        ((ChoiceType)EncryptedKeyType).add("encryptedValue", encryptedValueType);
        ((ChoiceType)EncryptedKeyType).add("envelopedData", new TaggedType(128, 0, true, get(definedMap, "EnvelopedData")));
        add(definedMap, "EncryptedKey", EncryptedKeyType);
        
        // encryptedPrivKey uses tag 0 with the tag flag false, while keyGenParameters and
        // archiveRemGenPrivKey use tags 1 and 2 with the flag true.
        ASN1Type pKIArchiveOptionsType = new ChoiceType();
        ((ChoiceType)pKIArchiveOptionsType).add("encryptedPrivKey", new TaggedType(128, 0, false, get(definedMap, "EncryptedKey")));
        ((ChoiceType)pKIArchiveOptionsType).add("keyGenParameters", new TaggedType(128, 1, true, OctetStringType.getInstance()));
        ((ChoiceType)pKIArchiveOptionsType).add("archiveRemGenPrivKey", new TaggedType(128, 2, true, BooleanType.getInstance()));
        add(definedMap, "PKIArchiveOptions", pKIArchiveOptionsType);
    }
        
    /**
     * Runs every content builder the body refers to, then builds the PKIBody choice with
     * alternatives tagged 0 to 26 in order. Several alternatives share a content type and differ
     * only in tag number. CertReqMessages appears under 0, 2, 7, 9 and 13, and CertRepMessage
     * under 1, 3, 8 and 14. nested is Any under tag 20, and pkiconf is Null under tag 19.
     */
    private void addPKIBodyType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        addPOPODecKeyChallContentType(definedMap);
        addPOPODecKeyRespContentType(definedMap);
        // CertifiedKeyPair is registered before CertRepMessage and KeyRecRepContent, both of which
        // fetch it.
        addCertifiedKeyPairType(definedMap);
        addCertRepMessageType(definedMap);
        addKeyRecRepContentType(definedMap);
        addRevReqContentType(definedMap);
        addRevRepContentType(definedMap);
        addCAKeyUpdAnnContentType(definedMap);
        
        // RevAnnContent and CMPCertStatus need CRMFCertId and PKIStatusInfo, which are already
        // registered at this point.
        addRevAnnContentType(definedMap);
        addCMPCertStatusType(definedMap);
        addErrorMsgContentType(definedMap);
        addGenMsgContentType(definedMap);
        addPollReqContentType(definedMap);
        // CRLAnnContent is registered here rather than in a builder of its own. It is an untagged
        // list of CertificateList.
        ASN1Type sEQ_OF_CertificateList = new SequenceOfType(get(definedMap, "CertificateList"));
        add(definedMap, "CRLAnnContent", sEQ_OF_CertificateList);
        
        ASN1Type pKIBodyType = new ChoiceType();
        ((ChoiceType)pKIBodyType).add("ir", new TaggedType(128, 0, false, get(definedMap, "CertReqMessages")));
        ((ChoiceType)pKIBodyType).add("ip", new TaggedType(128, 1, false, get(definedMap, "CertRepMessage")));
        ((ChoiceType)pKIBodyType).add("cr", new TaggedType(128, 2, false, get(definedMap, "CertReqMessages")));
        ((ChoiceType)pKIBodyType).add("cp", new TaggedType(128, 3, false, get(definedMap, "CertRepMessage")));
        ((ChoiceType)pKIBodyType).add("p10cr", new TaggedType(128, 4, false, get(definedMap, "CertificationRequest")));
        ((ChoiceType)pKIBodyType).add("popdecc", new TaggedType(128, 5, false, get(definedMap, "POPODecKeyChallContent")));
        ((ChoiceType)pKIBodyType).add("popdecr", new TaggedType(128, 6, false, get(definedMap, "POPODecKeyRespContent")));

        ((ChoiceType)pKIBodyType).add("kur", new TaggedType(128, 7, false, get(definedMap, "CertReqMessages")));
        ((ChoiceType)pKIBodyType).add("kup", new TaggedType(128, 8, false, get(definedMap, "CertRepMessage")));
        ((ChoiceType)pKIBodyType).add("krr", new TaggedType(128, 9, false, get(definedMap, "CertReqMessages")));
        ((ChoiceType)pKIBodyType).add("krp", new TaggedType(128, 10, false, get(definedMap, "KeyRecRepContent")));
        ((ChoiceType)pKIBodyType).add("rr", new TaggedType(128, 11, false, get(definedMap, "RevReqContent")));
        ((ChoiceType)pKIBodyType).add("rp", new TaggedType(128, 12, false, get(definedMap, "RevRepContent")));
        ((ChoiceType)pKIBodyType).add("ccr", new TaggedType(128, 13, false, get(definedMap, "CertReqMessages")));
        ((ChoiceType)pKIBodyType).add("ccp", new TaggedType(128, 14, false, get(definedMap, "CertRepMessage")));
        ((ChoiceType)pKIBodyType).add("ckuann", new TaggedType(128, 15, false, get(definedMap, "CAKeyUpdAnnContent")));
        ((ChoiceType)pKIBodyType).add("cann", new TaggedType(128, 16, false, get(definedMap, "CMPCertificate")));
        ((ChoiceType)pKIBodyType).add("rann", new TaggedType(128, 17, false, get(definedMap, "RevAnnContent")));
        ((ChoiceType)pKIBodyType).add("crlann", new TaggedType(128, 18, false, get(definedMap, "CRLAnnContent")));

        ((ChoiceType)pKIBodyType).add("pkiconf", new TaggedType(128, 19, false, NullType.getInstance()));
        ((ChoiceType)pKIBodyType).add("nested", new TaggedType(128, 20, false, AnyType.getInstance()));

        ((ChoiceType)pKIBodyType).add("genm", new TaggedType(128, 21, false, get(definedMap, "GenMsgContent")));
        ((ChoiceType)pKIBodyType).add("genp", new TaggedType(128, 22, false, get(definedMap, "GenRepContent")));
        ((ChoiceType)pKIBodyType).add("error", new TaggedType(128, 23, false, get(definedMap, "ErrorMsgContent")));
        ((ChoiceType)pKIBodyType).add("certConf", new TaggedType(128, 24, false, get(definedMap, "CertConfirmContent")));
        ((ChoiceType)pKIBodyType).add("pollReq", new TaggedType(128, 25, false, get(definedMap, "PollReqContent")));
        ((ChoiceType)pKIBodyType).add("pollRep", new TaggedType(128, 26, false, get(definedMap, "PollRepContent")));
        add(definedMap, "PKIBody", pKIBodyType);
    }
            
    
    /**
     * InfoTypeAndValue has infoValue of Any, marked true, and is stored so addGenMsgContentType
     * can fetch it later. The header fields after recipient are all marked true and tagged 0 to 8
     * with the tag flag false. freeText reuses PKIFreeText from addTimeStampRespType.
     */
    private void addPKIHeaderType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type infoTypeAndValueType = new SequenceType();
        ((SequenceType)infoTypeAndValueType).add("infoType", ObjectIdentifierType.getInstance());
        ((SequenceType)infoTypeAndValueType).add("infoValue", AnyType.getInstance(), true);
        add(definedMap, "InfoTypeAndValue", infoTypeAndValueType);
        
        // generalInfo wraps this list, built with the extra argument 1, under tag 8.
        ASN1Type SEQ_OF_InfoTypeAndValue = new SequenceOfType(infoTypeAndValueType, 1);
        
        ASN1Type pKIHeaderType = new SequenceType();       
        ((SequenceType)pKIHeaderType).add("pvno", IntegerType.getInstance());
        ((SequenceType)pKIHeaderType).add("sender", get(definedMap, "GeneralName"));
        ((SequenceType)pKIHeaderType).add("recipient", get(definedMap, "GeneralName"));
        ((SequenceType)pKIHeaderType).add("messageTime", new TaggedType(128, 0, false, GeneralizedTimeType.getInstance()), true);
        ((SequenceType)pKIHeaderType).add("protectionAlg", new TaggedType(128, 1, false, get(definedMap, "AlgorithmIdentifier")), true);
        ((SequenceType)pKIHeaderType).add("senderKID", new TaggedType(128, 2, false, OctetStringType.getInstance()), true);
        ((SequenceType)pKIHeaderType).add("recipKID", new TaggedType(128, 3, false, OctetStringType.getInstance()), true);
        ((SequenceType)pKIHeaderType).add("transactionID", new TaggedType(128, 4, false, OctetStringType.getInstance()), true);
        ((SequenceType)pKIHeaderType).add("senderNonce", new TaggedType(128, 5, false, OctetStringType.getInstance()), true);
        ((SequenceType)pKIHeaderType).add("recipNonce", new TaggedType(128, 6, false, OctetStringType.getInstance()), true);
        ASN1Type PKIFreeText = get(definedMap, "PKIFreeText");
        ((SequenceType)pKIHeaderType).add("freeText", new TaggedType(128, 7, false, PKIFreeText), true);
        ((SequenceType)pKIHeaderType).add("generalInfo", new TaggedType(128, 8, false, SEQ_OF_InfoTypeAndValue), true);  
        add(definedMap, "PKIHeader", pKIHeaderType);
    }
    
    /**
     * SinglePubInfo's pubLocation is marked true. pubInfos is a list of SinglePubInfo built with
     * the extra argument 1 and also marked true.
     */
    private void addPKIPublicationInfoType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type singlePubInfoType = new SequenceType();       
        ((SequenceType)singlePubInfoType).add("pubMethod", IntegerType.getInstance());
        ((SequenceType)singlePubInfoType).add("pubLocation", get(definedMap, "GeneralName"), true);
        add(definedMap, "SinglePubInfo", singlePubInfoType);
        
        ASN1Type SEQ_OF_SinglePubInfo = new SequenceOfType(singlePubInfoType, 1);
        
        ASN1Type pkiPublicationInfoType = new SequenceType(); 
        ((SequenceType)pkiPublicationInfoType).add("action", IntegerType.getInstance());
        ((SequenceType)pkiPublicationInfoType).add("pubInfos", SEQ_OF_SinglePubInfo, true);
        add(definedMap, "PKIPublicationInfo", pkiPublicationInfoType);
    }

    /**
     * In Challenge, owf is marked true, while witness and challenge are required octet strings.
     * POPODecKeyChallContent is an untagged list of Challenge.
     */
    private void addPOPODecKeyChallContentType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception { 
        ASN1Type challengeType = new SequenceType();       
        ((SequenceType)challengeType).add("owf", get(definedMap, "AlgorithmIdentifier"), true);
        ((SequenceType)challengeType).add("witness", OctetStringType.getInstance());
        ((SequenceType)challengeType).add("challenge", OctetStringType.getInstance());
        add(definedMap, "Challenge", challengeType);
        
        add(definedMap, "POPODecKeyChallContent", new SequenceOfType(challengeType));
    }

    /**
     * An untagged list of integers, with no extra argument.
     */
    private void addPOPODecKeyRespContentType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        add(definedMap, "POPODecKeyRespContent", new SequenceOfType(IntegerType.getInstance()));
    }

    /**
     * Five alternatives tagged 0 to 4 with the tag flag true. agreeMAC needs PKMACValue, which
     * addPOPOSigningKeyType registers, so addProofOfPossessionType calls that builder first.
     * encryptedKey reaches EnvelopedData from addCMSType.
     */
    private void addPOPOPrivKeyType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type popoPrivKeyType = new ChoiceType();
        ((ChoiceType)popoPrivKeyType).add("thisMessage", new TaggedType(128, 0, true, BitStringType.getInstance()));
        ((ChoiceType)popoPrivKeyType).add("subsequentMessage", new TaggedType(128, 1, true, IntegerType.getInstance()));
        ((ChoiceType)popoPrivKeyType).add("dhMAC", new TaggedType(128, 2, true, BitStringType.getInstance()));
        ((ChoiceType)popoPrivKeyType).add("agreeMAC", new TaggedType(128, 3, true, get(definedMap, "PKMACValue")));
        ((ChoiceType)popoPrivKeyType).add("encryptedKey", new TaggedType(128, 4, true, get(definedMap, "EnvelopedData")));
        add(definedMap, "POPOPrivKey", popoPrivKeyType);
    }

    /**
     * Registers PBMParameter, DHBMParameter, PKMACValue, POPOSigningKeyInput and POPOSigningKey.
     * authInfo's choice is not registered by name: it pairs a GeneralName under tag 0 with an
     * untagged PKMACValue.
     */
    private void addPOPOSigningKeyType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type pbmParameterType = new SequenceType();
        ((SequenceType)pbmParameterType).add("salt", OctetStringType.getInstance());
        ((SequenceType)pbmParameterType).add("owf", get(definedMap, "AlgorithmIdentifier"));
        ((SequenceType)pbmParameterType).add("iterationCount", IntegerType.getInstance());
        ((SequenceType)pbmParameterType).add("mac", get(definedMap, "AlgorithmIdentifier"));
        add(definedMap, "PBMParameter", pbmParameterType);

        ASN1Type dhbmParameterType = new SequenceType();
        ((SequenceType)dhbmParameterType).add("owf", get(definedMap, "AlgorithmIdentifier"));
        ((SequenceType)dhbmParameterType).add("mac", get(definedMap, "AlgorithmIdentifier"));
        add(definedMap, "DHBMParameter", dhbmParameterType);

        ASN1Type pkMACValueType = new SequenceType();
        ((SequenceType)pkMACValueType).add("algId", get(definedMap, "AlgorithmIdentifier"));
        ((SequenceType)pkMACValueType).add("value", BitStringType.getInstance());
        add(definedMap, "PKMACValue", pkMACValueType);

        ASN1Type authInfoType = new ChoiceType();
        ((ChoiceType)authInfoType).add("sender", new TaggedType(128, 0, false, get(definedMap, "GeneralName")));
        ((ChoiceType)authInfoType).add("publicKeyMAC", pkMACValueType);

        ASN1Type popoSigningKeyInputType = new SequenceType();
        ((SequenceType)popoSigningKeyInputType).add("authInfo", authInfoType);
        ((SequenceType)popoSigningKeyInputType).add("publicKey", get(definedMap, "SubjectPublicKeyInfo"));
        add(definedMap, "POPOSigningKeyInput", popoSigningKeyInputType);

        // poposkInput wraps the input structure, fetched back by name, under tag 0 and is marked
        // true. algorithmIdentifier and signature are required.
        ASN1Type popoSigningKeyType = new SequenceType();
        ((SequenceType)popoSigningKeyType).add("poposkInput", new TaggedType(128, 0, true, get(definedMap, "POPOSigningKeyInput")), true);
        ((SequenceType)popoSigningKeyType).add("algorithmIdentifier", get(definedMap, "AlgorithmIdentifier"));
        ((SequenceType)popoSigningKeyType).add("signature", BitStringType.getInstance());
        add(definedMap, "POPOSigningKey", popoSigningKeyType);
    }
       
    /**
     * Registers each item type and an untagged list of it for both the poll request and the poll
     * reply. The reply's reason reuses PKIFreeText and is marked true.
     */
    private void addPollReqContentType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {  
        ASN1Type pollReqContentItemType = new SequenceType();
        ((SequenceType)pollReqContentItemType).add("certReqId", IntegerType.getInstance());
        add(definedMap, "PollReqContentItem", pollReqContentItemType);
        ASN1Type pollReqContentType = new SequenceOfType(pollReqContentItemType);
        add(definedMap, "PollReqContent", pollReqContentType);
        
        ASN1Type pollRepContentItemType = new SequenceType();
        ((SequenceType)pollRepContentItemType).add("certReqId", IntegerType.getInstance());
        ((SequenceType)pollRepContentItemType).add("checkAfter", IntegerType.getInstance());
     
        ((SequenceType)pollRepContentItemType).add("reason", get(definedMap, "PKIFreeText"), true);
        add(definedMap, "PollRepContentItem", pollRepContentItemType);
        ASN1Type pollRepContentType = new SequenceOfType(pollRepContentItemType);
        add(definedMap, "PollRepContent", pollRepContentType);
    }
    
    /**
     * Both times are GeneralizedTime under tags 0 and 1 with the tag flag true, and both are
     * marked true.
     */
    private void addPrivateKeyUsagePeriodType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type privateKeyUsagePeriodType = new SequenceType();
        ((SequenceType)privateKeyUsagePeriodType).add("notBefore", new TaggedType(128, 0, true, GeneralizedTimeType.getInstance()), true);
        ((SequenceType)privateKeyUsagePeriodType).add("notAfter", new TaggedType(128, 1, true, GeneralizedTimeType.getInstance()), true);
     
        add(definedMap, "PrivateKeyUsagePeriod", privateKeyUsagePeriodType);
    }
    
    /**
     * raVerified and signature use tags 0 and 1 with the tag flag true. keyEncipherment and
     * keyAgreement both wrap the same POPOPrivKey choice under tags 2 and 3 with the flag false,
     * so only their tag numbers differ.
     */
    private void addProofOfPossessionType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        addPOPOSigningKeyType(definedMap);
        addPOPOPrivKeyType(definedMap);
        ASN1Type proofOfPossessionType = new ChoiceType();        
        ((ChoiceType)proofOfPossessionType).add("raVerified", new TaggedType(128, 0, true, NullType.getInstance()));
        ((ChoiceType)proofOfPossessionType).add("signature", new TaggedType(128, 1, true, get(definedMap, "POPOSigningKey")));
        ((ChoiceType)proofOfPossessionType).add("keyEncipherment", new TaggedType(128, 2, false, get(definedMap, "POPOPrivKey")));
        ((ChoiceType)proofOfPossessionType).add("keyAgreement", new TaggedType(128, 3, false, get(definedMap, "POPOPrivKey")));
     
        add(definedMap, "ProofOfPossession", proofOfPossessionType);
    }
    
    /**
     * rc2ParameterVersion is marked true and iv is a required octet string.
     */
    private void addRC2_CBC_parameterType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type RC2_CBC_parameterType = new SequenceType();
        ((SequenceType)RC2_CBC_parameterType).add("rc2ParameterVersion", IntegerType.getInstance(), true);
        ((SequenceType)RC2_CBC_parameterType).add("iv", OctetStringType.getInstance());
     
        add(definedMap, "RC2-CBC-parameter", RC2_CBC_parameterType);
    }
    
    /**
     * Builds three AlgorithmIdentifier values up front and uses them as defaults for the two
     * parameter structures. The cast needs AlgorithmIdentifier registered as a SequenceType.
     */
    private void addRSAParamType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        SequenceType algorithmIdentifierType = (SequenceType)get(definedMap, "AlgorithmIdentifier");
        // The sequence named sha1 holds an identifier and the Null singleton. It is the
        // hashAlgorithm default of both structures and is also nested inside maskGenAlg, so one
        // object appears in three places.
        Sequence sha1 = new Sequence(algorithmIdentifierType);
        sha1.add(new ObjectIdentifier("1.3.14.3.2.26"));
        sha1.add(Null.getInstance());

        // maskGenAlg nests the whole sha1 Sequence as its second element.
        Sequence maskGenAlg = new Sequence(algorithmIdentifierType);
        maskGenAlg.add(new ObjectIdentifier("1.2.840.113549.1.1.8"));
        maskGenAlg.add(sha1);
        
        // pSourceAlg's second element is an OctetString over a zero-length byte array.
        Sequence pSourceAlg = new Sequence(algorithmIdentifierType);
        pSourceAlg.add(new ObjectIdentifier("1.2.840.113549.1.1.9"));
        pSourceAlg.add(new OctetString(new byte[0]));

        // Every default is wrapped in a TaggedValue whose (128, n, false) arguments repeat its
        // field's TaggedType; the tags run 0 to 2 here.
        ASN1Type rSAAES_OAEP_params = new SequenceType();
        ((SequenceType)rSAAES_OAEP_params).add("hashAlgorithm", new TaggedType(128, 0, false, algorithmIdentifierType), new TaggedValue(128, 0, false, sha1));
        ((SequenceType)rSAAES_OAEP_params).add("maskGenAlgorithm", new TaggedType(128, 1, false, algorithmIdentifierType), new TaggedValue(128, 1, false, maskGenAlg));
        ((SequenceType)rSAAES_OAEP_params).add("pSourceAlgorithm", new TaggedType(128, 2, false, algorithmIdentifierType), new TaggedValue(128, 2, false, pSourceAlg));        
        add(definedMap, "RSAES-OAEP-params", rSAAES_OAEP_params);

        
        // Shares the hashAlgorithm and maskGenAlgorithm defaults with the first structure.
        // saltLength defaults to Integer 20 under tag 2, and trailerField to Integer 1 under tag
        // 3.
        ASN1Type rSASSA_PSS_params = new SequenceType();
        ((SequenceType)rSASSA_PSS_params).add("hashAlgorithm", new TaggedType(128, 0, false, algorithmIdentifierType), new TaggedValue(128, 0, false, sha1));
        ((SequenceType)rSASSA_PSS_params).add("maskGenAlgorithm", new TaggedType(128, 1, false, algorithmIdentifierType), new TaggedValue(128, 1, false, maskGenAlg));
        ((SequenceType)rSASSA_PSS_params).add("saltLength", new TaggedType(128, 2, false, IntegerType.getInstance()), new TaggedValue(128, 2, false, new Integer(20L)));        
        ((SequenceType)rSASSA_PSS_params).add("trailerField", new TaggedType(128, 3, false, IntegerType.getInstance()), new TaggedValue(128, 3, false, new Integer(1L)));
        add(definedMap, "RSASSA-PSS-params", rSASSA_PSS_params);

    }
    
    /**
     * Nine unflagged integers, followed by otherPrimeInfos, a list of OtherPrimeInfo built with
     * the extra argument 1 and marked true.
     */
    private void addRSAPrivateKeyType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {

        ASN1Type otherPrimeInfoType = new SequenceType();
        ((SequenceType)otherPrimeInfoType).add("prime", IntegerType.getInstance());
        ((SequenceType)otherPrimeInfoType).add("exponent", IntegerType.getInstance());
        ((SequenceType)otherPrimeInfoType).add("coefficient", IntegerType.getInstance());
        add(definedMap, "OtherPrimeInfo", otherPrimeInfoType);

        ASN1Type otherPrimeInfosType = new SequenceOfType(otherPrimeInfoType, 1);
        add(definedMap, "OtherPrimeInfos", otherPrimeInfosType);

        ASN1Type rsaPrivateKeyType = new SequenceType();
        ((SequenceType)rsaPrivateKeyType).add("version", IntegerType.getInstance());        
        ((SequenceType)rsaPrivateKeyType).add("modulus", IntegerType.getInstance());
        ((SequenceType)rsaPrivateKeyType).add("publicExponent", IntegerType.getInstance());
        ((SequenceType)rsaPrivateKeyType).add("privateExponent", IntegerType.getInstance());
        ((SequenceType)rsaPrivateKeyType).add("prime1", IntegerType.getInstance());
        ((SequenceType)rsaPrivateKeyType).add("prime2", IntegerType.getInstance());
        ((SequenceType)rsaPrivateKeyType).add("exponent1", IntegerType.getInstance());
        ((SequenceType)rsaPrivateKeyType).add("exponent2", IntegerType.getInstance());        
        ((SequenceType)rsaPrivateKeyType).add("coefficient", IntegerType.getInstance());
        ((SequenceType)rsaPrivateKeyType).add("otherPrimeInfos", otherPrimeInfosType, true);
        add(definedMap, "RSAPrivateKey", rsaPrivateKeyType);        
    }
    
    /**
     * A modulus and a public exponent, both integers, with no dependencies.
     */
    private void addRSAPublicKeyType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type RSAPublicKeyType = new SequenceType();
        ((SequenceType)RSAPublicKeyType).add("modulus", IntegerType.getInstance());
        ((SequenceType)RSAPublicKeyType).add("publicExponent", IntegerType.getInstance());
        add(definedMap, "RSAPublicKey", RSAPublicKeyType);
    }
    
    /**
     * Registers the recipient identifier, the key-transport, key-agreement, KEK, password and
     * other recipient structures, RecipientInfo and RecipientInfos. It also stores two
     * key-agreement helper types. IssuerAndSerialNumber must already exist, so addCMSType calls
     * addIssuerAndSerialNumberType first. addSMIMEEncryptionKeyPreferenceType later fetches
     * RecipientKeyIdentifier, and addMQV-style helpers reuse OriginatorPublicKey.
     */
    private void addRecipientInfosType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        // issuerAndSerialNumber is untagged and subjectKeyIdentifier is an octet string under tag
        // 0.
        ASN1Type recipientIdentifierType = new ChoiceType();
        ((ChoiceType)recipientIdentifierType).add("issuerAndSerialNumber", get(definedMap, "IssuerAndSerialNumber"));
        ((ChoiceType)recipientIdentifierType).add("subjectKeyIdentifier", new TaggedType(128, 0, true, OctetStringType.getInstance()));   
        add(definedMap, "RecipientIdentifier", recipientIdentifierType);
        
        ASN1Type keyTransRecipientInfoType = new SequenceType();
        ((SequenceType)keyTransRecipientInfoType).add("version", IntegerType.getInstance());
        ((SequenceType)keyTransRecipientInfoType).add("rid", recipientIdentifierType);
        ((SequenceType)keyTransRecipientInfoType).add("keyEncryptionAlgorithm", get(definedMap, "AlgorithmIdentifier"));
        ((SequenceType)keyTransRecipientInfoType).add("encryptedKey", OctetStringType.getInstance());
        add(definedMap, "KeyTransRecipientInfo", keyTransRecipientInfoType);
        
        ASN1Type originatorPublicKeyType =new SequenceType(); 
        ((SequenceType)originatorPublicKeyType).add("algorithm", get(definedMap, "AlgorithmIdentifier"));
        ((SequenceType)originatorPublicKeyType).add("publicKey", BitStringType.getInstance());
        add(definedMap, "OriginatorPublicKey", originatorPublicKeyType); 
        
        // Three alternatives: untagged issuerAndSerialNumber, and subjectKeyIdentifier and
        // originatorKey under tags 0 and 1.
        ASN1Type originatorIdentifierOrKeyType = new ChoiceType();
        ((ChoiceType)originatorIdentifierOrKeyType).add("issuerAndSerialNumber", get(definedMap, "IssuerAndSerialNumber"));
        ((ChoiceType)originatorIdentifierOrKeyType).add("subjectKeyIdentifier", new TaggedType(128, 0, true, OctetStringType.getInstance()));
        ((ChoiceType)originatorIdentifierOrKeyType).add("originatorKey", new TaggedType(128, 1, true, originatorPublicKeyType)); 
        add(definedMap, "OriginatorIdentifierOrKey", originatorIdentifierOrKeyType);
    
        // OtherKeyAttribute uses the two-argument SequenceWithAnyDefinedByType constructor with
        // the identifier type and true. OtherRecipientInfo and OtherCertificateFormat use the
        // no-argument form instead. This one object is shared by RecipientKeyIdentifier and
        // KEKIdentifier.
        ASN1Type otherKeyAttributeType = new SequenceWithAnyDefinedByType(ObjectIdentifierType.getInstance(), true);
        ((SequenceWithAnyDefinedByType)otherKeyAttributeType).add("other", AnyType.getInstance());
        add(definedMap, "OtherKeyAttribute", otherKeyAttributeType); 
        
        ASN1Type recipientKeyIdentifierType = new SequenceType();
        ((SequenceType)recipientKeyIdentifierType).add("subjectKeyIdentifier", OctetStringType.getInstance());
        ((SequenceType)recipientKeyIdentifierType).add("date", GeneralizedTimeType.getInstance(), true);
        ((SequenceType)recipientKeyIdentifierType).add("other", otherKeyAttributeType, true); 
        add(definedMap, "RecipientKeyIdentifier", recipientKeyIdentifierType);
        
        ASN1Type keyAgreeRecipientIdentifierType = new ChoiceType();
        ((ChoiceType)keyAgreeRecipientIdentifierType).add("issuerAndSerialNumber", get(definedMap, "IssuerAndSerialNumber"));
        ((ChoiceType)keyAgreeRecipientIdentifierType).add("rKeyId", new TaggedType(128, 0, true, recipientKeyIdentifierType));
        add(definedMap, "KeyAgreeRecipientIdentifier", keyAgreeRecipientIdentifierType);
        
        ASN1Type recipientEncryptedKeyType = new SequenceType();
        ((SequenceType)recipientEncryptedKeyType).add("rid", keyAgreeRecipientIdentifierType); 
        ((SequenceType)recipientEncryptedKeyType).add("encryptedKey", OctetStringType.getInstance());
        add(definedMap, "RecipientEncryptedKey", recipientEncryptedKeyType); 
                       
        // originator wraps the identifier-or-key choice under tag 0 with the tag flag false. ukm,
        // under tag 1, is marked true. recipientEncryptedKeys is an untagged list without the
        // extra argument.
        ASN1Type keyAgreeRecipientInfoType = new SequenceType();
        ((SequenceType)keyAgreeRecipientInfoType).add("version", IntegerType.getInstance());
        ((SequenceType)keyAgreeRecipientInfoType).add("originator", new TaggedType(128, 0, false, originatorIdentifierOrKeyType));
        ((SequenceType)keyAgreeRecipientInfoType).add("ukm", new TaggedType(128, 1, false, OctetStringType.getInstance()), true);
        ((SequenceType)keyAgreeRecipientInfoType).add("keyEncryptionAlgorithm", get(definedMap, "AlgorithmIdentifier"));
        ((SequenceType)keyAgreeRecipientInfoType).add("recipientEncryptedKeys", new SequenceOfType(get(definedMap, "RecipientEncryptedKey")));
        add(definedMap, "KeyAgreeRecipientInfo", keyAgreeRecipientInfoType); 
        
        ASN1Type KEKIdentifierType = new SequenceType();
        ((SequenceType)KEKIdentifierType).add("keyIdentifier", OctetStringType.getInstance());
        ((SequenceType)KEKIdentifierType).add("date", GeneralizedTimeType.getInstance(), true);
        ((SequenceType)KEKIdentifierType).add("other", otherKeyAttributeType, true); 
        add(definedMap, "KEKIdentifier", KEKIdentifierType); 

        ASN1Type kEKRecipientInfoType = new SequenceType();
        ((SequenceType)kEKRecipientInfoType).add("version", IntegerType.getInstance());
        ((SequenceType)kEKRecipientInfoType).add("kekid", get(definedMap, "KEKIdentifier"));
        ((SequenceType)kEKRecipientInfoType).add("keyEncryptionAlgorithm", get(definedMap, "AlgorithmIdentifier"));
        ((SequenceType)kEKRecipientInfoType).add("encryptedKey", OctetStringType.getInstance());
        add(definedMap, "KEKRecipientInfo", kEKRecipientInfoType); 
        
        // keyDerivationAlgorithm is the only tagged field (tag 0) and is marked true.
        ASN1Type PasswordRecipientinfoType = new SequenceType();
        ((SequenceType)PasswordRecipientinfoType).add("version", IntegerType.getInstance());
        ((SequenceType)PasswordRecipientinfoType).add("keyDerivationAlgorithm", new TaggedType(128, 0, true, get(definedMap, "AlgorithmIdentifier")), true);
        ((SequenceType)PasswordRecipientinfoType).add("keyEncryptionAlgorithm", get(definedMap, "AlgorithmIdentifier"));
        ((SequenceType)PasswordRecipientinfoType).add("encryptedKey", OctetStringType.getInstance());
        add(definedMap, "PasswordRecipientInfo", PasswordRecipientinfoType); 
        
        ASN1Type otherRecipientInfoType = new SequenceWithAnyDefinedByType();
        ((SequenceWithAnyDefinedByType)otherRecipientInfoType).add("other", AnyType.getInstance());
        add(definedMap, "OtherRecipientInfo", otherRecipientInfoType);
        // ktri stays untagged, and the other four alternatives carry tags 1 to 4 with the tag flag
        // true; no alternative uses tag 0.
        ASN1Type recipientInfo = new ChoiceType();
        ((ChoiceType)recipientInfo).add("ktri", get(definedMap, "KeyTransRecipientInfo"));
        ((ChoiceType)recipientInfo).add("kari", new TaggedType(128, 1, true, get(definedMap, "KeyAgreeRecipientInfo")));
        ((ChoiceType)recipientInfo).add("kekri", new TaggedType(128, 2, true, get(definedMap, "KEKRecipientInfo")));
        ((ChoiceType)recipientInfo).add("pwri", new TaggedType(128, 3, true, get(definedMap, "PasswordRecipientInfo")));
        ((ChoiceType)recipientInfo).add("ori", new TaggedType(128, 4, true, otherRecipientInfoType));
        add(definedMap, "RecipientInfo", recipientInfo);
        
        // RecipientInfos is a set of RecipientInfo built with the extra argument 1.
        ASN1Type RecipientInfos = new SetOfType(recipientInfo, 1);
        add(definedMap, "RecipientInfos", RecipientInfos);
        
        // entityUInfo is tagged 0 and marked true, while suppPubInfo is tagged 2 and has no third
        // argument. This one object is registered as both ECC-CMS-SharedInfo and ECCCMSSharedInfo.
        ASN1Type eCCCMSSharedInfoType = new SequenceType();       
        ((SequenceType)eCCCMSSharedInfoType).add("keyInfo", get(definedMap, "AlgorithmIdentifier"));
        ((SequenceType)eCCCMSSharedInfoType).add("entityUInfo", new TaggedType(128, 0, false, OctetStringType.getInstance()), true);
        ((SequenceType)eCCCMSSharedInfoType).add("suppPubInfo", new TaggedType(128, 2, false, OctetStringType.getInstance()));
        add(definedMap, "ECC-CMS-SharedInfo", eCCCMSSharedInfoType); 
        add(definedMap, "ECCCMSSharedInfo", eCCCMSSharedInfoType);  

        // ephemeralPublicKey reuses OriginatorPublicKey registered earlier in this method.
        // addedukm, under tag 0, is marked true.
        ASN1Type MQVuserKeyingMaterialType = new SequenceType();       
        ((SequenceType)MQVuserKeyingMaterialType).add("ephemeralPublicKey", get(definedMap, "OriginatorPublicKey"));
        ((SequenceType)MQVuserKeyingMaterialType).add("addedukm", new TaggedType(128, 0, false, OctetStringType.getInstance()), true);
        add(definedMap, "MQVuserKeyingMaterial", MQVuserKeyingMaterialType);         
        
    }
      
    /**
     * status is an integer and certId reuses CRMFCertId. crlDetails reuses Extensions and is the
     * only field marked true.
     */
    private void addRevAnnContentType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type RevAnnContentType = new SequenceType();       
        ((SequenceType)RevAnnContentType).add("status", IntegerType.getInstance());
        ((SequenceType)RevAnnContentType).add("certId", get(definedMap, "CRMFCertId"));
        ((SequenceType)RevAnnContentType).add("willBeRevokedAt", GeneralizedTimeType.getInstance());
        ((SequenceType)RevAnnContentType).add("badSinceDate", GeneralizedTimeType.getInstance());
        ((SequenceType)RevAnnContentType).add("crlDetails", get(definedMap, "Extensions"), true);
        add(definedMap, "RevAnnContent", RevAnnContentType);  
    }
    
    /**
     * Builds three lists with the extra argument 1: PKIStatusInfo, CRMFCertId and CertificateList.
     * status is untagged, while revCerts and crls sit under tags 0 and 1 and are marked true.
     */
    private void addRevRepContentType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type pKIStatusInfoType = get(definedMap, "PKIStatusInfo");
        ASN1Type SEQ_OF_PKIStatusInfo = new SequenceOfType(pKIStatusInfoType, 1);
        ASN1Type crmfCertIdType = get(definedMap, "CRMFCertId");
        ASN1Type SEQ_OF_CRMFCertIdType = new SequenceOfType(crmfCertIdType, 1);
        ASN1Type CertificateListType = get(definedMap, "CertificateList");
        ASN1Type SEQ_OF_CertificateListType = new SequenceOfType(CertificateListType, 1);        
        
        ASN1Type RevRepContentType = new SequenceType();       
        ((SequenceType)RevRepContentType).add("status", SEQ_OF_PKIStatusInfo);
        ((SequenceType)RevRepContentType).add("revCerts", new TaggedType(128, 0, false, SEQ_OF_CRMFCertIdType), true);
        ((SequenceType)RevRepContentType).add("crls", new TaggedType(128, 1, false, SEQ_OF_CertificateListType), true);
        add(definedMap, "RevRepContent", RevRepContentType);          
    }
    
    /**
     * RevDetails embeds CertTemplate from the CMP request builders and marks crlEntryDetails true.
     * RevReqContent is an untagged list of it.
     */
    private void addRevReqContentType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type revDetailsType = new SequenceType();       
        ((SequenceType)revDetailsType).add("certDetails", get(definedMap, "CertTemplate"));
        ((SequenceType)revDetailsType).add("crlEntryDetails", get(definedMap, "Extensions"), true);
        add(definedMap, "RevDetails", revDetailsType);
        add(definedMap, "RevReqContent", new SequenceOfType(revDetailsType));
    }
    
    /**
     * Registers AdbeOtherRevInfo first, since otherRevInfo fetches it. It then builds a structure
     * of three lists under tags 0 to 2 with the tag flag false and stores it under two names. None
     * of the three fields has a third argument in add.
     */
    private void addRevocationInfoArchivalType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        addAdbeOtherRevInfoType(definedMap);
        
        ASN1Type revocationInfoArchivalType = new SequenceType();
        // CRLType is reused for OCSPResponse and the local SequenceOfType for each list. Every
        // field keeps the object it was given when it was added.
        ASN1Type CRLType = get(definedMap, "CRL");
        ASN1Type SequenceOfType = new SequenceOfType(CRLType);
        ((SequenceType)revocationInfoArchivalType).add("crl", new TaggedType(128, 0, false, SequenceOfType));
        CRLType = get(definedMap, "OCSPResponse");
        SequenceOfType = new SequenceOfType(CRLType);
        ((SequenceType)revocationInfoArchivalType).add("ocsp", new TaggedType(128, 1, false, SequenceOfType));
        ASN1Type AdbeOtherRevInfoType = get(definedMap, "AdbeOtherRevInfo");
        SequenceOfType = new SequenceOfType(AdbeOtherRevInfoType);  
        ((SequenceType)revocationInfoArchivalType).add("otherRevInfo", new TaggedType(128, 2, false, SequenceOfType));
        add(definedMap, "RevocationInfoArchival", revocationInfoArchivalType);
        add(definedMap, "AdbeRevocationInfoArchival", revocationInfoArchivalType);
    }
        
    /**
     * OtherRevocationInfoFormat is a no-argument SequenceWithAnyDefinedByType with an other entry
     * of Any. RevocationInfoChoice keeps crl, the registered CRL, untagged and puts other under
     * tag 1. RevocationInfoChoices is a set without the extra argument.
     */
    private void addRevocationInfoChoicesType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type otherRevocationInfoFormatType = new SequenceWithAnyDefinedByType();
        ((SequenceWithAnyDefinedByType)otherRevocationInfoFormatType).add("other", AnyType.getInstance());
        add(definedMap, "OtherRevocationInfoFormat", otherRevocationInfoFormatType);
                        
        ASN1Type revocationInfoChoiceType = new ChoiceType();
        ((ChoiceType)revocationInfoChoiceType).add("crl", get(definedMap, "CRL"));
        ((ChoiceType)revocationInfoChoiceType).add("other", new TaggedType(128, 1, true, otherRevocationInfoFormatType));
        add(definedMap, "RevocationInfoChoice", revocationInfoChoiceType);        
        add(definedMap, "RevocationInfoChoices", new SetOfType(revocationInfoChoiceType));
    }
           
    /**
     * Registers OtherRevVals, then RevocationValues with three lists under tags 0 to 2, all marked
     * true. It needs CertificateList and BasicOCSPResponse, the latter from addOCSPType, which
     * init runs before addCAdESType.
     */
    private void addRevocationValuesType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {   
        ASN1Type OtherRevValsType = new SequenceType();
        ((SequenceType)OtherRevValsType).add("otherRevValType", ObjectIdentifierType.getInstance());
        ((SequenceType)OtherRevValsType).add("otherRevVals", AnyType.getInstance());
        add(definedMap, "OtherRevVals", OtherRevValsType);
        
        ASN1Type RevocationValues = new SequenceType();
        ASN1Type CRLType = get(definedMap, "CertificateList");
        ASN1Type SequenceOfType = new SequenceOfType(CRLType);
        ((SequenceType)RevocationValues).add("crlVals", new TaggedType(128, 0, false, SequenceOfType), true);
        CRLType = get(definedMap, "BasicOCSPResponse");
        SequenceOfType = new SequenceOfType(CRLType);
        ((SequenceType)RevocationValues).add("ocspVals", new TaggedType(128, 1, false, SequenceOfType), true);
        SequenceOfType = new SequenceOfType(OtherRevValsType);
        ((SequenceType)RevocationValues).add("otherRevVals", new TaggedType(128, 2, false, SequenceOfType), true);        
        add(definedMap, "RevocationValues", RevocationValues);
    }
    
    
    /**
     * roleAuthority is a GeneralNames value under tag 0 with the tag flag true, marked true.
     * roleName is a required GeneralName under tag 1 with the flag false.
     */
    private void addRoleSyntaxType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type RoleSyntaxType = new SequenceType();
        ASN1Type generalNamesType = get(definedMap, "GeneralNames");
        ((SequenceType)RoleSyntaxType).add("roleAuthority", new TaggedType(128, 0, true, generalNamesType), true);
        ((SequenceType)RoleSyntaxType).add("roleName", new TaggedType(128, 1, false, get(definedMap, "GeneralName")));
        add(definedMap, "RoleSyntax", RoleSyntaxType);        
    }
    
    /**
     * The CV request comes first, because the response's request-reference choice fetches
     * SCVPCVRequest. The response also reads types that the request path registers:
     * SCVPRespValidationPolicy, SCVPCertReference, SCVPRevocationInfos and SCVPCertBundle. The
     * validation-policy builder comes last and needs SCVPCertChecks and SCVPWantBack from that
     * same path.
     */
    private void addSCVP(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        addSCVPCVRequestType(definedMap);
        addSCVPCVResponseType(definedMap);
        addSCVPValPolResponseType(definedMap);
    }
    
    /**
     * Registers the query types first, then CVRequest under two names. cvRequestVersion defaults
     * to Integer 1. After query, the eight remaining fields are tagged 0 to 7 and marked true;
     * requestorName and responderName use the tag flag false.
     */
    private void addSCVPCVRequestType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        addSCVPQueryType(definedMap);
        
        ASN1Type CVRequest = new SequenceType();
        ((SequenceType)CVRequest).add("cvRequestVersion", IntegerType.getInstance(), new Integer(1L));
        ((SequenceType)CVRequest).add("query", get(definedMap, "SCVPQuery"));
        ASN1Type generalNamesType = get(definedMap, "GeneralNames");
        ((SequenceType)CVRequest).add("requestorRef", new TaggedType(128, 0, true, generalNamesType), true);        
        ((SequenceType)CVRequest).add("requestNonce", new TaggedType(128, 1, true, OctetStringType.getInstance()), true);
        ((SequenceType)CVRequest).add("requestorName", new TaggedType(128, 2, false, get(definedMap, "GeneralName")), true);        
        ((SequenceType)CVRequest).add("responderName", new TaggedType(128, 3, false, get(definedMap, "GeneralName")), true);        
        ((SequenceType)CVRequest).add("requestExtensions", new TaggedType(128, 4, true, get(definedMap, "Extensions")), true);
        ((SequenceType)CVRequest).add("signatureAlg", new TaggedType(128, 5, true, get(definedMap, "AlgorithmIdentifier")), true);
        ((SequenceType)CVRequest).add("hashAlg", new TaggedType(128, 6, true, ObjectIdentifierType.getInstance()), true);
        ((SequenceType)CVRequest).add("requestorText", new TaggedType(128, 7, true, UTF8StringType.getInstance()), true);
        add(definedMap, "CVRequest", CVRequest);  
        add(definedMap, "SCVPCVRequest", CVRequest);  
    }
    
   /**
    * Registers the response status, the request reference and the reply objects, then CVResponse
    * under two names. After four untagged fields, nine fields are tagged 0 to 8 and marked true;
    * requestRef alone uses the tag flag false. It also registers SCVPCertBundles and
    * SCVPRevInfoWantBack, which reuse names from addSCVPQueryType.
    */
   private void addSCVPCVResponseType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        addSCVPResponseStatusType(definedMap);
        addSCVPRequestReferenceType(definedMap);
        addSCVPReplyObjectsType(definedMap);
        
        ASN1Type CVResponse = new SequenceType();
        ((SequenceType)CVResponse).add("cvResponseVersion", IntegerType.getInstance());
        ((SequenceType)CVResponse).add("serverConfigurationID", IntegerType.getInstance());        
        ((SequenceType)CVResponse).add("producedAt", GeneralizedTimeType.getInstance());        
        ((SequenceType)CVResponse).add("responseStatus", get(definedMap, "SCVPResponseStatus"));                
        ((SequenceType)CVResponse).add("respValidationPolicy", new TaggedType(128, 0, true, get(definedMap, "SCVPRespValidationPolicy")), true);
        ((SequenceType)CVResponse).add("requestRef", new TaggedType(128, 1, false, get(definedMap, "SCVPRequestReference")), true);        
        ((SequenceType)CVResponse).add("requestorRef", new TaggedType(128, 2, true, get(definedMap, "GeneralNames")), true);
        ((SequenceType)CVResponse).add("requestorName", new TaggedType(128, 3, true, get(definedMap, "GeneralNames")), true);
        ((SequenceType)CVResponse).add("replyObjects", new TaggedType(128, 4, true, get(definedMap, "SCVPReplyObjects")), true);
        ((SequenceType)CVResponse).add("respNonce", new TaggedType(128, 5, true, OctetStringType.getInstance()), true);
        ((SequenceType)CVResponse).add("serverContextInfo", new TaggedType(128, 6, true, OctetStringType.getInstance()), true);
        ((SequenceType)CVResponse).add("cvResponseExtensions", new TaggedType(128, 7, true, get(definedMap, "Extensions")), true);
        ((SequenceType)CVResponse).add("requestorText", new TaggedType(128, 8, true, UTF8StringType.getInstance()), true);
        add(definedMap, "SCVPCVResponse", CVResponse);
        add(definedMap, "CVResponse", CVResponse);
        
        ASN1Type certBundleType = get(definedMap, "SCVPCertBundle");
        // SCVPCertBundles is a list of SCVPCertBundle built with the extra argument 1.
        ASN1Type SequenceOfType =  new SequenceOfType(certBundleType, 1);
        add(definedMap, "SCVPCertBundles", SequenceOfType);
        
        ASN1Type SCVPRevInfoWantBack = new SequenceType();
        ((SequenceType)SCVPRevInfoWantBack).add("revocationInfo", get(definedMap, "SCVPRevocationInfos"));
        ((SequenceType)SCVPRevInfoWantBack).add("extraCerts", get(definedMap, "SCVPCertBundle"), true);
        add(definedMap, "SCVPRevInfoWantBack", SCVPRevInfoWantBack);        
    }

   /**
    * SCVPIssuerSerial pairs GeneralNames with a serial number. In SCVPCertID, hashAlgorithm is
    * added last and defaults to a Sequence over AlgorithmIdentifier holding only an identifier.
    */
   private void addSCVPCertIDType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
       ASN1Type SCVPIssuerSerial = new SequenceType();
       ASN1Type generalNamesType = get(definedMap, "GeneralNames");
       ((SequenceType)SCVPIssuerSerial).add("issuer", generalNamesType);
       ((SequenceType)SCVPIssuerSerial).add("serialNumber", IntegerType.getInstance());      
       add(definedMap, "SCVPIssuerSerial", SCVPIssuerSerial);
       
       ASN1Type SCVPCertID = new SequenceType();
       ((SequenceType)SCVPCertID).add("certHash", OctetStringType.getInstance());
       ((SequenceType)SCVPCertID).add("issuerSerial", SCVPIssuerSerial);
       ASN1Type algorithmIdentifierType = get(definedMap, "AlgorithmIdentifier");
       Sequence Def_AlgorithmIdentifier = new Sequence((SequenceType)algorithmIdentifierType);
       Def_AlgorithmIdentifier.add(new ObjectIdentifier("1.3.14.3.2.26"));
       ((SequenceType)SCVPCertID).add("hashAlgorithm", algorithmIdentifierType, Def_AlgorithmIdentifier);
       add(definedMap, "SCVPCertID", SCVPCertID);
    }
    
    
    /**
     * Registers SCVPCertID first, then the reference choices. The public-key choice uses tags 0
     * and 1 and the attribute choice tags 2 and 3, so the combined SCVPCertReference puts two
     * untagged choices with disjoint tags side by side. The reference lists are built with the
     * extra argument 1 and offered under tags 0 and 1 of SCVPCertReferences.
     */
    private void addSCVPCertReferencesType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        addSCVPCertIDType(definedMap);
        ASN1Type SCVPPKCReference = new ChoiceType();
        ((ChoiceType)SCVPPKCReference).add("cert", new TaggedType(128, 0, true, get(definedMap, "Certificate")));
        ((ChoiceType)SCVPPKCReference).add("pkcRef", new TaggedType(128, 1, true, get(definedMap, "SCVPCertID")));
        add(definedMap, "SCVPPKCReference", SCVPPKCReference);
        
        ASN1Type SCVPACReference = new ChoiceType();
        ((ChoiceType)SCVPACReference).add("attrCert", new TaggedType(128, 2, true, get(definedMap, "AttributeCertificate")));
        ((ChoiceType)SCVPACReference).add("acRef", new TaggedType(128, 3, true, get(definedMap, "SCVPCertID")));
        add(definedMap, "SCVPACReference", SCVPACReference);
        
        ASN1Type SCVPCertReference = new ChoiceType();
        ((ChoiceType)SCVPCertReference).add("pkc", get(definedMap, "SCVPPKCReference"));
        ((ChoiceType)SCVPCertReference).add("ac", get(definedMap, "SCVPACReference"));
        add(definedMap, "SCVPCertReference", SCVPCertReference);        
        
        add(definedMap, "SCVPPKCReferences", new SequenceOfType(get(definedMap, "SCVPPKCReference"), 1));
        add(definedMap, "SCVPACReferences", new SequenceOfType(get(definedMap, "SCVPACReference"), 1));
        
        
        ASN1Type SCVPCertReferences = new ChoiceType();
        ((ChoiceType)SCVPCertReferences).add("pkcRefs", new TaggedType(128, 0, true, get(definedMap, "SCVPPKCReferences")));
        ((ChoiceType)SCVPCertReferences).add("acRefs", new TaggedType(128, 1, true, get(definedMap, "SCVPACReferences")));
        add(definedMap, "SCVPCertReferences", SCVPCertReferences); 
 	}

   /**
    * algorithm, publicKey and macAlgorithm are required, while kDF is marked true.
    * addSCVPValPolResponseType registers this just before it fetches the name.
    */
   private void addSCVPKeyAgreePublicKeyType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
       ASN1Type SCVPKeyAgreePublicKey = new SequenceType();
       ((SequenceType)SCVPKeyAgreePublicKey).add("algorithm", get(definedMap, "AlgorithmIdentifier"));
       ((SequenceType)SCVPKeyAgreePublicKey).add("publicKey", BitStringType.getInstance()); 
       ((SequenceType)SCVPKeyAgreePublicKey).add("macAlgorithm", get(definedMap, "AlgorithmIdentifier")); 
       ((SequenceType)SCVPKeyAgreePublicKey).add("kDF", get(definedMap, "AlgorithmIdentifier"), true); 
       add(definedMap, "SCVPKeyAgreePublicKey", SCVPKeyAgreePublicKey);    
    }

   
    /**
     * Registers the references, the validation policy, the response flags and the revocation info
     * first, then SCVPCertBundle and finally SCVPQuery. checks and validationPolicy are untagged,
     * and responseFlags is untagged but marked true. wantBack and the later fields carry tags 1 to
     * 7; no field uses tag 0.
     */
    private void addSCVPQueryType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        addSCVPCertReferencesType(definedMap);
        addSCVPValidationPolicyType(definedMap);
        addSCVPResponseFlagsType(definedMap);
        addSCVPRevocationInfosType(definedMap);
        
        ASN1Type certificateType = get(definedMap, "Certificate");
        // SCVPCertBundle is a list of Certificate built with the extra argument 1.
        // intermediateCerts, the CVResponse builder and SCVPRevInfoWantBack all fetch it.
        add(definedMap, "SCVPCertBundle", new SequenceOfType(certificateType, 1));
        
        ASN1Type SCVPQuery = new SequenceType();
        ((SequenceType)SCVPQuery).add("queriedCerts", get(definedMap, "SCVPCertReferences"));        
        ((SequenceType)SCVPQuery).add("checks", get(definedMap, "SCVPCertChecks"));   
        ((SequenceType)SCVPQuery).add("wantBack", new TaggedType(128, 1, true, get(definedMap, "SCVPCertChecks")), true);
        ((SequenceType)SCVPQuery).add("validationPolicy", get(definedMap, "SCVPValidationPolicy"));  
        ((SequenceType)SCVPQuery).add("responseFlags", get(definedMap, "SCVPResponseFlags"), true);
        ((SequenceType)SCVPQuery).add("serverContextInfo", new TaggedType(128, 2, true, (ASN1Type)OctetStringType.getInstance()), true);
        ((SequenceType)SCVPQuery).add("validationTime", new TaggedType(128, 3, true, (ASN1Type)GeneralizedTimeType.getInstance()), true);
        ((SequenceType)SCVPQuery).add("intermediateCerts", new TaggedType(128, 4, true, get(definedMap, "SCVPCertBundle")), true);
        ((SequenceType)SCVPQuery).add("revInfos", new TaggedType(128, 5, true, get(definedMap, "SCVPRevocationInfos")), true);
        ((SequenceType)SCVPQuery).add("producedAt", new TaggedType(128, 6, true, GeneralizedTimeType.getInstance()), true);
        ((SequenceType)SCVPQuery).add("queryExtensions", new TaggedType(128, 7, true, get(definedMap, "Extensions")), true);
        add(definedMap, "SCVPQuery", SCVPQuery);  
    }

	/**
	 * SCVPReplyCheck's status defaults to Integer 0, and SCVPCertReply's replyStatus defaults to
	 * the package Enumerated 0. replyChecks and replyWantBacks are required. validationErrors,
	 * nextUpdate and certReplyExtensions carry tags 0 to 2 and are marked true.
	 */
	private void addSCVPReplyObjectsType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type SCVPReplyWantBack = new SequenceType();
        ((SequenceType)SCVPReplyWantBack).add("wb", ObjectIdentifierType.getInstance()); 
        ((SequenceType)SCVPReplyWantBack).add("value", OctetStringType.getInstance()); 
        add(definedMap, "SCVPReplyWantBack", SCVPReplyWantBack);
        add(definedMap, "SCVPReplyWantBacks", new SequenceOfType(SCVPReplyWantBack));
        
        ASN1Type SCVPReplyCheck = new SequenceType();
        ((SequenceType)SCVPReplyCheck).add("check", ObjectIdentifierType.getInstance()); 
        ((SequenceType)SCVPReplyCheck).add("status", IntegerType.getInstance(), new Integer(0L));
        add(definedMap, "SCVPReplyCheck", SCVPReplyCheck);
        add(definedMap, "SCVPReplyChecks", new SequenceOfType(SCVPReplyCheck));
        
        ASN1Type SCVPCertReply = new SequenceType();
        ((SequenceType)SCVPCertReply).add("cert", get(definedMap, "SCVPCertReference"));      
        ((SequenceType)SCVPCertReply).add("replyStatus", EnumeratedType.getInstance(), new Enumerated(0L));        
        ((SequenceType)SCVPCertReply).add("replyValTime", GeneralizedTimeType.getInstance());        
        ((SequenceType)SCVPCertReply).add("replyChecks", get(definedMap, "SCVPReplyChecks"));  
        
        ((SequenceType)SCVPCertReply).add("replyWantBacks", get(definedMap, "SCVPReplyWantBacks")); 
        ASN1Type SequenceOfType = new SequenceOfType(ObjectIdentifierType.getInstance(), 1);
        ((SequenceType)SCVPCertReply).add("validationErrors", new TaggedType(128, 0, true, SequenceOfType), true);
        ((SequenceType)SCVPCertReply).add("nextUpdate", new TaggedType(128, 1, true, GeneralizedTimeType.getInstance()), true);          
        ((SequenceType)SCVPCertReply).add("certReplyExtensions", new TaggedType(128, 2, true, get(definedMap, "Extensions")), true);
                
        add(definedMap, "SCVPCertReply", SCVPCertReply);
        // SCVPReplyObjects is a list of SCVPCertReply built with the extra argument 1. CVResponse
        // wraps it under tag 4.
        add(definedMap, "SCVPReplyObjects", new SequenceOfType(SCVPCertReply, 1));
	}

    /**
     * SCVPHashValue's algorithm defaults to a Sequence over AlgorithmIdentifier holding only an
     * identifier. SCVPRequestReference offers that hash under tag 0 or the whole SCVPCVRequest
     * under tag 1, which is why the request must be registered first.
     */
    private void addSCVPRequestReferenceType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type SCVPHashValue = new SequenceType();
        ASN1Type algorithmIdentifierType = get(definedMap, "AlgorithmIdentifier");
        Sequence Def_AlgorithmIdentifier = new Sequence((SequenceType)algorithmIdentifierType);
        Def_AlgorithmIdentifier.add(new ObjectIdentifier("1.3.14.3.2.26"));
        ((SequenceType)SCVPHashValue).add("algorithm", algorithmIdentifierType, Def_AlgorithmIdentifier);
        ((SequenceType)SCVPHashValue).add("value", OctetStringType.getInstance());
        add(definedMap, "SCVPHashValue", SCVPHashValue);
        
        ASN1Type SCVPRequestReference = new ChoiceType();
        ((ChoiceType)SCVPRequestReference).add("requestHash", new TaggedType(128, 0, true, SCVPHashValue));
        ((ChoiceType)SCVPRequestReference).add("fullRequest", new TaggedType(128, 1, true, get(definedMap, "SCVPCVRequest")));
        add(definedMap, "SCVPRequestReference", SCVPRequestReference);                
    }

   /**
    * Each of the four booleans is tagged 0 to 3 and defaults to a TaggedValue with matching
    * arguments. fullRequestInResponse defaults to False and the other three default to True.
    * booleanType is the one shared BooleanType instance.
    */
   private void addSCVPResponseFlagsType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type SCVPResponseFlags = new SequenceType();
        ASN1Type booleanType = BooleanType.getInstance();
        ((SequenceType)SCVPResponseFlags).add("fullRequestInResponse", new TaggedType(128, 0, true, booleanType), new TaggedValue(128, 0, true, Boolean.False));      
        ((SequenceType)SCVPResponseFlags).add("responseValidationPolByRef", new TaggedType(128, 1, true, booleanType), new TaggedValue(128, 1, true, Boolean.True));        
        ((SequenceType)SCVPResponseFlags).add("protectResponse", new TaggedType(128, 2, true, booleanType), new TaggedValue(128, 2, true, Boolean.True));        
        ((SequenceType)SCVPResponseFlags).add("cachedResponse", new TaggedType(128, 3, true, booleanType), new TaggedValue(128, 3, true, Boolean.True));
        add(definedMap, "SCVPResponseFlags", SCVPResponseFlags);                
    }
    
    /**
     * statusCode defaults to the package Enumerated 0, and errorMessage is marked true.
     */
    private void addSCVPResponseStatusType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type SCVPResponseStatus = new SequenceType();
        ((SequenceType)SCVPResponseStatus).add("statusCode", EnumeratedType.getInstance(), new Enumerated(0L));   
        ((SequenceType)SCVPResponseStatus).add("errorMessage", UTF8StringType.getInstance(), true);   
        add(definedMap, "SCVPResponseStatus", SCVPResponseStatus);                
    }

    /**
     * crl and delta-crl both wrap CertificateList, under tags 0 and 1, so only the tag number
     * tells them apart. SCVPRevocationInfos is a list built with the extra argument 1.
     */
    private void addSCVPRevocationInfosType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type SCVPOtherRevInfo = new SequenceType();
        ((SequenceType)SCVPOtherRevInfo).add("riType", ObjectIdentifierType.getInstance());        
        ((SequenceType)SCVPOtherRevInfo).add("riValue", AnyType.getInstance());
        add(definedMap, "SCVPOtherRevInfo", SCVPOtherRevInfo);
                
        ASN1Type SCVPRevocationInfo = new ChoiceType();
        ((ChoiceType)SCVPRevocationInfo).add("crl", new TaggedType(128, 0, true, get(definedMap, "CertificateList")));        
        ((ChoiceType)SCVPRevocationInfo).add("delta-crl", new TaggedType(128, 1, true, get(definedMap, "CertificateList")));                
        ((ChoiceType)SCVPRevocationInfo).add("ocsp", new TaggedType(128, 2, true, get(definedMap, "OCSPResponse")));
        ((ChoiceType)SCVPRevocationInfo).add("other", new TaggedType(128, 3, true, SCVPOtherRevInfo));     
        add(definedMap, "SCVPRevocationInfo", SCVPRevocationInfo);
        add(definedMap, "SCVPRevocationInfos", new SequenceOfType(SCVPRevocationInfo, 1));                
    }
    
    /**
     * Registers SCVPValPolRequest, whose version defaults to Integer 1, before building the
     * response. None of the response's fields is tagged. nextUpdate, serverPublicKeys and
     * requestNonce are marked true, and clockSkew defaults to Integer 10.
     */
    private void addSCVPValPolResponseType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type SCVPValPolRequest = new SequenceType();
        ((SequenceType)SCVPValPolRequest).add("vpRequestVersion", IntegerType.getInstance(), new Integer(1L));        
        ((SequenceType)SCVPValPolRequest).add("requestNonce", OctetStringType.getInstance());
                
        add(definedMap, "SCVPValPolRequest", SCVPValPolRequest);
                
        // Registered at this point because serverPublicKeys, further down, fetches
        // SCVPKeyAgreePublicKey.
        addSCVPKeyAgreePublicKeyType(definedMap);        
        ASN1Type SCVPValPolResponse = new SequenceType();
        ((SequenceType)SCVPValPolResponse).add("vpResponseVersion", IntegerType.getInstance());        
        ((SequenceType)SCVPValPolResponse).add("maxCVRequestVersion", IntegerType.getInstance());
        ((SequenceType)SCVPValPolResponse).add("maxVPRequestVersion", IntegerType.getInstance());
        ((SequenceType)SCVPValPolResponse).add("serverConfigurationID", IntegerType.getInstance());
        ((SequenceType)SCVPValPolResponse).add("thisUpdate", GeneralizedTimeType.getInstance());
        ((SequenceType)SCVPValPolResponse).add("nextUpdate", GeneralizedTimeType.getInstance(), true);
        ((SequenceType)SCVPValPolResponse).add("supportedChecks", get(definedMap, "SCVPCertChecks"));
        ((SequenceType)SCVPValPolResponse).add("supportedWantBacks", get(definedMap, "SCVPWantBack"));
        
        ASN1Type SequenceOfType = new SequenceOfType(ObjectIdentifierType.getInstance());
        ((SequenceType)SCVPValPolResponse).add("validationPolicies", SequenceOfType);
        
        ((SequenceType)SCVPValPolResponse).add("validationAlgs", new SequenceOfType(ObjectIdentifierType.getInstance()));        
        ((SequenceType)SCVPValPolResponse).add("authPolicies", new SequenceOfType(ObjectIdentifierType.getInstance()));        
        ((SequenceType)SCVPValPolResponse).add("responseTypes", EnumeratedType.getInstance());        
        ((SequenceType)SCVPValPolResponse).add("defaultPolicyValues", get(definedMap, "SCVPRespValidationPolicy"));        
        ((SequenceType)SCVPValPolResponse).add("revocationInfoTypes", BitStringType.getInstance());        
        // Holds the AlgorithmIdentifier type. signatureGeneration and signatureVerification are
        // separate untagged lists of it.
        ASN1Type Def_AlgorithmIdentifier = get(definedMap, "AlgorithmIdentifier");
        ((SequenceType)SCVPValPolResponse).add("signatureGeneration", new SequenceOfType(Def_AlgorithmIdentifier));        
        ((SequenceType)SCVPValPolResponse).add("signatureVerification", new SequenceOfType(Def_AlgorithmIdentifier));                
        ((SequenceType)SCVPValPolResponse).add("hashAlgorithms", new SequenceOfType(ObjectIdentifierType.getInstance(), 1));
        ASN1Type SCVPKeyAgreePublicKeys = new SequenceOfType(get(definedMap, "SCVPKeyAgreePublicKey"));
        ((SequenceType)SCVPValPolResponse).add("serverPublicKeys", SCVPKeyAgreePublicKeys, true);
        ((SequenceType)SCVPValPolResponse).add("clockSkew", IntegerType.getInstance(), new Integer(10L));
        ((SequenceType)SCVPValPolResponse).add("requestNonce", OctetStringType.getInstance(), true);
        add(definedMap, "SCVPValPolResponse", SCVPValPolResponse);        
    }

   
    /**
     * Registers SCVPTrustAnchors, the name-validation parameters, SCVPValidationAlg and
     * SCVPValidationPolRef. It stores one identifier list under both SCVPWantBack and
     * SCVPCertChecks, and one policy structure under both SCVPValidationPolicy and
     * SCVPRespValidationPolicy. SCVPPKCReference must already exist, which addSCVPQueryType
     * ensures by calling addSCVPCertReferencesType first.
     */
    private void addSCVPValidationPolicyType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
		ASN1Type SCVPTrustAnchors = new SequenceOfType(get(definedMap, "SCVPPKCReference"), 1);
        add(definedMap, "SCVPTrustAnchors", SCVPTrustAnchors);
        ASN1Type SCVPNameValidationAlgParms = new SequenceType();
        ((SequenceType)SCVPNameValidationAlgParms).add("nameCompAlgId", ObjectIdentifierType.getInstance());
        ((SequenceType)SCVPNameValidationAlgParms).add("validationNames", get(definedMap, "GeneralNames"));
        add(definedMap, "SCVPNameValidationAlgParms", SCVPNameValidationAlgParms);
        
        ASN1Type SCVPValidationAlg = new SequenceType();
        ((SequenceType)SCVPValidationAlg).add("valAlgId", ObjectIdentifierType.getInstance());
        ((SequenceType)SCVPValidationAlg).add("parameters", AnyType.getInstance(), true);
        add(definedMap, "SCVPValidationAlg", SCVPValidationAlg);
        
        ASN1Type SCVPValidationPolRef = new SequenceType();
        ((SequenceType)SCVPValidationPolRef).add("valPolId", ObjectIdentifierType.getInstance());
        ((SequenceType)SCVPValidationPolRef).add("valPolParams", AnyType.getInstance(), true);
        add(definedMap, "SCVPValidationPolRef", SCVPValidationPolRef);
        
        ASN1Type SCVPWantBack = new SequenceOfType(ObjectIdentifierType.getInstance(), 1);
        add(definedMap, "SCVPWantBack", SCVPWantBack);
        add(definedMap, "SCVPCertChecks", SCVPWantBack);
        
        // Besides the untagged validationPolRef, every policy field is marked true and tagged 0 to
        // 8.
        ASN1Type SCVPRespValidationPolicy = new SequenceType();
        ((SequenceType)SCVPRespValidationPolicy).add("validationPolRef", get(definedMap, "SCVPValidationPolRef"));
        ((SequenceType)SCVPRespValidationPolicy).add("validationAlg", new TaggedType(128, 0, true, get(definedMap, "SCVPValidationAlg")), true);
        ASN1Type SequenceOfType = new SequenceOfType(ObjectIdentifierType.getInstance(), 1);
        ((SequenceType)SCVPRespValidationPolicy).add("userPolicySet", new TaggedType(128, 1, true, SequenceOfType), true);
        ASN1Type booleanType = BooleanType.getInstance();
        ((SequenceType)SCVPRespValidationPolicy).add("inhibitPolicyMapping", new TaggedType(128, 2, true, booleanType), true);
        ((SequenceType)SCVPRespValidationPolicy).add("requireExplicitPolicy", new TaggedType(128, 3, true, booleanType), true);
        ((SequenceType)SCVPRespValidationPolicy).add("inhibitAnyPolicy", new TaggedType(128, 4, true, booleanType), true);
        ((SequenceType)SCVPRespValidationPolicy).add("trustAnchors", new TaggedType(128, 5, true, get(definedMap, "SCVPTrustAnchors")), true);
        ASN1Type SequenceOfKeyUsage = new SequenceOfType(BitStringType.getInstance());
        ((SequenceType)SCVPRespValidationPolicy).add("keyUsages", new TaggedType(128, 6, true, SequenceOfKeyUsage), true);
        // extendedKeyUsages and specifiedKeyUsages share this one list object under tags 7 and 8.
        ASN1Type SequenceOfExtendedKeyUsages =  new SequenceOfType(ObjectIdentifierType.getInstance());
        ((SequenceType)SCVPRespValidationPolicy).add("extendedKeyUsages", new TaggedType(128, 7, true, SequenceOfExtendedKeyUsages), true);
        ((SequenceType)SCVPRespValidationPolicy).add("specifiedKeyUsages", new TaggedType(128, 8, true, SequenceOfExtendedKeyUsages), true);
        add(definedMap, "SCVPValidationPolicy", SCVPRespValidationPolicy);
        add(definedMap, "SCVPRespValidationPolicy", SCVPRespValidationPolicy);
    }

    
    /**
     * Registers a digest object of a printable-string type name and an octet string, and an
     * untagged list of it.
     */
    private void addSES_CertListType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception{
        ASN1Type certDigestObjType = new SequenceType();
        ((SequenceType)certDigestObjType).add("type", PrintableStringType.getInstance());
        ((SequenceType)certDigestObjType).add("value", OctetStringType.getInstance());
        add(definedMap, "SES_CertDigestObj", certDigestObjType);
        
        ASN1Type SES_CertDigestList = new SequenceOfType(certDigestObjType);
        add(definedMap, "SES_CertDigestList", SES_CertDigestList);
    }
    
    /**
     * Four required fields: an IA5 type name, the picture bytes, and two integer dimensions.
     */
    private void addSES_ESPictureInfoType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception{
        ASN1Type pictureInfoType = new SequenceType();
        ((SequenceType)pictureInfoType).add("type", IA5StringType.getInstance());
        ((SequenceType)pictureInfoType).add("data", OctetStringType.getInstance());
        ((SequenceType)pictureInfoType).add("width", IntegerType.getInstance());
        ((SequenceType)pictureInfoType).add("height", IntegerType.getInstance());
        add(definedMap, "SES_ESPictureInfo", pictureInfoType);
    }
    
    /**
     * certList is an untagged list of octet strings, and the three dates use UTCTime.
     */
    private void addSES_ESPropertyInfoType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception{
        ASN1Type propertyInfoType = new SequenceType();
        ((SequenceType)propertyInfoType).add("type", IntegerType.getInstance());        
        ((SequenceType)propertyInfoType).add("name", UTF8StringType.getInstance());
        ((SequenceType)propertyInfoType).add("certList", new SequenceOfType(OctetStringType.getInstance()));
        ((SequenceType)propertyInfoType).add("createDate", UTCTimeType.getInstance());
        ((SequenceType)propertyInfoType).add("validStart", UTCTimeType.getInstance());
        ((SequenceType)propertyInfoType).add("validEnd", UTCTimeType.getInstance());
        add(definedMap, "SES_ESPropertyInfo", propertyInfoType);
    }
    
    /**
     * Same field shape as Extension, with critical defaulting to Boolean.False, but built as
     * separate objects. The list has no extra argument.
     */
    private void addSES_ExtensionDatasType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception{
        ASN1Type extDataType = new SequenceType();
        ((SequenceType)extDataType).add("extnID", ObjectIdentifierType.getInstance());
        ((SequenceType)extDataType).add("critical", BooleanType.getInstance(), Boolean.False);
        ((SequenceType)extDataType).add("extnValue", OctetStringType.getInstance());
        add(definedMap, "SES_ExtData", extDataType);
        
        add(definedMap, "SES_ExtensionDatas", new SequenceOfType(extDataType));
    }
    
    /**
     * Three required fields: two IA5 strings around an integer version.
     */
    private void addSES_HeaderType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception{
        ASN1Type SES_Header = new SequenceType();
        ((SequenceType)SES_Header).add("id", IA5StringType.getInstance());
        ((SequenceType)SES_Header).add("version", IntegerType.getInstance());
        ((SequenceType)SES_Header).add("vid", IA5StringType.getInstance());
        add(definedMap, "SES_Header", SES_Header);
    }
    
    /**
     * Embeds the header, the SES_ESPropertyInfo, the picture and the extension data, all
     * registered earlier by addSESealType. extDatas is marked true.
     */
    private void addSES_SealInfoType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception{
        ASN1Type sealInfoType = new SequenceType();
        ((SequenceType)sealInfoType).add("header", get(definedMap, "SES_Header"));
        ((SequenceType)sealInfoType).add("esID", IA5StringType.getInstance());
        ((SequenceType)sealInfoType).add("property", get(definedMap, "SES_ESPropertyInfo"));
        ((SequenceType)sealInfoType).add("picture", get(definedMap, "SES_ESPictureInfo"));
        ((SequenceType)sealInfoType).add("extDatas", get(definedMap, "SES_ExtensionDatas"), true);
        
        add(definedMap, "SES_SealInfo", sealInfoType);
    }
    
    /**
     * The certificate bytes, an algorithm identifier and the signature bits; all three are
     * required.
     */
    private void addSES_SignInfoType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception{
        ASN1Type signInfoType = new SequenceType();
        ((SequenceType)signInfoType).add("cert", OctetStringType.getInstance());        
        ((SequenceType)signInfoType).add("signatureAlgorithm", ObjectIdentifierType.getInstance());
        ((SequenceType)signInfoType).add("signData", BitStringType.getInstance());        
        add(definedMap, "SES_SignInfo", signInfoType);
    }
    
    /**
     * Registers SES_TBS_Sign first, since toSign fetches it. It then wraps that structure with a
     * signature bit string.
     */
    private void addSES_SignatureType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception{
        
        addSES_TBS_SignType(definedMap);        
        
        ASN1Type signatureType = new SequenceType();
        ((SequenceType)signatureType).add("toSign", get(definedMap, "SES_TBS_Sign"));
        ((SequenceType)signatureType).add("signature", BitStringType.getInstance());
        add(definedMap, "SES_Signature", signatureType);
    }
    
    
    /**
     * eseal fetches SESeal, so init calls addSES_SignatureType, which reaches this builder, only
     * after addSESealType. timeInfo and dataHash are both bit strings.
     */
    private void addSES_TBS_SignType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception{
        
        ASN1Type tbsSignType = new SequenceType();
        ((SequenceType)tbsSignType).add("version", IntegerType.getInstance());
        ((SequenceType)tbsSignType).add("eseal", get(definedMap, "SESeal"));
        ((SequenceType)tbsSignType).add("timeInfo", BitStringType.getInstance());
        ((SequenceType)tbsSignType).add("dataHash", BitStringType.getInstance());        
        ((SequenceType)tbsSignType).add("propertyInfo", IA5StringType.getInstance());        
        ((SequenceType)tbsSignType).add("cert", OctetStringType.getInstance());    
        ((SequenceType)tbsSignType).add("signatureAlgorithm", ObjectIdentifierType.getInstance());  
        add(definedMap, "SES_TBS_Sign", tbsSignType);
    }
    
    /**
     * Registers the header, property, picture, extension-data, seal-info and sign-info types in
     * the order SES_SealInfo needs them. It then stores two seal structures.
     */
    private void addSESealType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception{
        addSES_HeaderType(definedMap);
        addSES_ESPropertyInfoType(definedMap);
        addSES_ESPictureInfoType(definedMap);
        addSES_ExtensionDatasType(definedMap);
        addSES_SealInfoType(definedMap);
        addSES_SignInfoType(definedMap);
        
        ASN1Type sealType = new SequenceType();
        ((SequenceType)sealType).add("esealInfo", get(definedMap, "SES_SealInfo"));
        ((SequenceType)sealType).add("signInfo", get(definedMap, "SES_SignInfo"));     
        add(definedMap, "SESeal", sealType);
        
        // Reassigning sealType leaves SESeal unchanged, because the map already holds the first
        // object. The new structure is registered as SESeal_TBS.
        sealType = new SequenceType();
        ((SequenceType)sealType).add("esealInfo", get(definedMap, "SES_SealInfo"));
        ((SequenceType)sealType).add("cert", OctetStringType.getInstance());
        ((SequenceType)sealType).add("signatureAlgorithm", ObjectIdentifierType.getInstance());     
        add(definedMap, "SESeal_TBS", sealType);                
    }   
    
    /**
     * Two integer coordinates followed by two octet strings; nothing is fetched.
     */
    private void addSM2CipherType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception{
        ASN1Type sM2Cipher = new SequenceType();
        ((SequenceType)sM2Cipher).add("xCoordinate", IntegerType.getInstance());
        ((SequenceType)sM2Cipher).add("yCoordinate", IntegerType.getInstance());
        ((SequenceType)sM2Cipher).add("hash", OctetStringType.getInstance());        
        ((SequenceType)sM2Cipher).add("cipherText", OctetStringType.getInstance());        
        add(definedMap, "SM2Cipher", sM2Cipher);
    }
    
    /**
     * symEncryptedKey fetches SM2Cipher, so addSM2Type calls addSM2CipherType first.
     */
    private void addSM2EnvelopedKeyType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception{
        
        ASN1Type sM2EnvelopedKey = new SequenceType();
        ((SequenceType)sM2EnvelopedKey).add("symAlgID", get(definedMap, "AlgorithmIdentifier"));
        ((SequenceType)sM2EnvelopedKey).add("symEncryptedKey", get(definedMap, "SM2Cipher"));
        ((SequenceType)sM2EnvelopedKey).add("sm2PublicKey", BitStringType.getInstance());
        ((SequenceType)sM2EnvelopedKey).add("sm2EncryptedPrivateKey", BitStringType.getInstance());  
        add(definedMap, "SM2EnvelopedKey", sM2EnvelopedKey);
    }
    
    /**
     * Two required integers, r and s.
     */
    private void addSM2SignatureType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception{
        ASN1Type sM2Signature = new SequenceType();
        ((SequenceType)sM2Signature).add("r", IntegerType.getInstance());
        ((SequenceType)sM2Signature).add("s", IntegerType.getInstance());
        add(definedMap, "SM2Signature", sM2Signature);
    }
    
    /**
     * The cipher builder comes before the enveloped-key builder, which fetches SM2Cipher. The
     * signature builder has no dependency on either.
     */
    private void addSM2Type(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        addSM2CipherType(definedMap);
        addSM2SignatureType(definedMap);
        addSM2EnvelopedKeyType(definedMap);
    }
    
    /**
     * The capabilities builder runs first. ESSCertID and ESSCertIDv2 come before
     * addSigningCertificateType, which fetches both. The key-preference builder needs
     * IssuerAndSerialNumber and RecipientKeyIdentifier, which addCMSType registers earlier in
     * init.
     */
    private void addSMIMEAttributeType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        addSMIMECapabilitiesType(definedMap);
        addESSCertIDType(definedMap);
        addSigningCertificateType(definedMap);
        addSMIMEEncryptionKeyPreferenceType(definedMap);
        addRC2_CBC_parameterType(definedMap);
    }
    
    /**
     * In SMIMECapability, parameters is Any and marked true. SMIMECapabilities is an untagged list
     * of it; addOCSPPreferredSignatureAlgorithmsType fetches SMIMECapability later.
     */
    private void addSMIMECapabilitiesType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception { 
        ASN1Type smimeCapabilityType = new SequenceType();  
        ((SequenceType)smimeCapabilityType).add("capabilityID", ObjectIdentifierType.getInstance());
        ((SequenceType)smimeCapabilityType).add("parameters", AnyType.getInstance(), true);
        add(definedMap, "SMIMECapability", smimeCapabilityType);
        add(definedMap, "SMIMECapabilities", new SequenceOfType(smimeCapabilityType));
    }
        
    /**
     * Three alternatives under tags 0 to 2 with the tag flag true. They wrap
     * IssuerAndSerialNumber, RecipientKeyIdentifier and an octet string.
     */
    private void addSMIMEEncryptionKeyPreferenceType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception { 
        ASN1Type smiMEEncryptionKeyPreferenceType = new ChoiceType();  
        ((ChoiceType)smiMEEncryptionKeyPreferenceType).add("issuerAndSerialNumber", new TaggedType(128, 0, true, get(definedMap, "IssuerAndSerialNumber")));
        ((ChoiceType)smiMEEncryptionKeyPreferenceType).add("receipentKeyId", new TaggedType(128, 1, true, get(definedMap, "RecipientKeyIdentifier")));
        ((ChoiceType)smiMEEncryptionKeyPreferenceType).add("subjectAltKeyIdentifier", new TaggedType(128, 2, true, OctetStringType.getInstance()));
        add(definedMap, "SMIMEEncryptionKeyPreference", smiMEEncryptionKeyPreferenceType);
    }
        

    /**
     * bagAttributes is a fresh set of Attribute, not the registered Attributes object, and is
     * marked true. bagValue is Any under tag 0 with the tag flag false.
     */
    private void addSafeBagType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type bagAttributesType = new SetOfType(get(definedMap, "Attribute"));
        ASN1Type SafeBagType = new SequenceType();
        ((SequenceType)SafeBagType).add("bagId", ObjectIdentifierType.getInstance());
        ((SequenceType)SafeBagType).add("bagValue", new TaggedType(128, 0, false, AnyType.getInstance()));
        ((SequenceType)SafeBagType).add("bagAttributes", bagAttributesType, true);
        add(definedMap, "SafeBag", SafeBagType);
        
        add(definedMap, "SafeContents", new SequenceOfType(SafeBagType));
    }
    
    /**
     * An InstanceOfType with only the other entry of Any; no identifier keys are listed.
     */
    private void addSecretBagType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type SecretBagType = new InstanceOfType();
        ((InstanceOfType)SecretBagType).add("other", AnyType.getInstance());
        add(definedMap, "SecretBag", SecretBagType);
    }
    
    /**
     * SignaturePolicyId takes sigPolicyHash from OtherHashAlgAndValue and a qualifier list built
     * with the extra argument 1, marked true. SignaturePolicyIdentifier is a choice of that
     * structure or an untagged Null.
     */
    private void addSignaturePolicyIdentifierType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type signaturePolicyIdType = new SequenceType();
        ((SequenceType)signaturePolicyIdType).add("sigPolicyId", ObjectIdentifierType.getInstance());
        ((SequenceType)signaturePolicyIdType).add("sigPolicyHash", get(definedMap, "OtherHashAlgAndValue"));
        ASN1Type SequenceOfType = new SequenceOfType(get(definedMap, "PolicyQualifierInfo"), 1);
        ((SequenceType)signaturePolicyIdType).add("sigPolicyQualifiers", SequenceOfType, true);
        add(definedMap, "SignaturePolicyId", signaturePolicyIdType);
        
        ASN1Type signaturePolicyIdentifierType = new ChoiceType();
        ((ChoiceType)signaturePolicyIdentifierType).add("signaturePolicyId", signaturePolicyIdType);
        ((ChoiceType)signaturePolicyIdentifierType).add("signaturePolicyImplied", NullType.getInstance());
        add(definedMap, "SignaturePolicyIdentifier", signaturePolicyIdentifierType);
    }

    /**
     * digestAlgorithms is a fresh set of AlgorithmIdentifier. certificates and crls sit under tags
     * 0 and 1 and are marked true. It needs RecipientInfos, EncryptedContentInfo, CertificateSet,
     * RevocationInfoChoices and SignerInfos, so addCMSType runs it last among the content types.
     */
    private void addSignedAndEnvelopedDataType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
		ASN1Type signedAndEnvelopedDataType = new SequenceType();
		((SequenceType)signedAndEnvelopedDataType).add("version", IntegerType.getInstance());
		((SequenceType)signedAndEnvelopedDataType).add("recipientInfos", get(definedMap, "RecipientInfos"));
		ASN1Type digestAlgorithmsType = get(definedMap, "AlgorithmIdentifier");
		((SequenceType)signedAndEnvelopedDataType).add("digestAlgorithms", new SetOfType(digestAlgorithmsType));
		((SequenceType)signedAndEnvelopedDataType).add("encryptedContentInfo", get(definedMap, "EncryptedContentInfo"));
		((SequenceType)signedAndEnvelopedDataType).add("certificates", new TaggedType(128, 0, true, get(definedMap, "CertificateSet")), true);
		((SequenceType)signedAndEnvelopedDataType).add("crls", new TaggedType(128, 1, true, get(definedMap, "RevocationInfoChoices")), true);
		((SequenceType)signedAndEnvelopedDataType).add("signerInfos", get(definedMap, "SignerInfos"));
		add(definedMap, "SignedAndEnvelopedData", signedAndEnvelopedDataType);
    }
        
    /**
     * eContent is a choice of an octet string or Any, under tag 0 with the tag flag false and
     * marked true. EncapsulatedContentInfo is registered here and fetched by addDigestedDataType.
     */
    private void addSignedDataType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type eContentType = new ChoiceType();
        ((ChoiceType)eContentType).add("octetString", OctetStringType.getInstance());
        ((ChoiceType)eContentType).add("other", AnyType.getInstance());
        ASN1Type encapContentInfo = new SequenceType();
        ((SequenceType)encapContentInfo).add("eContentType", ObjectIdentifierType.getInstance());
        ((SequenceType)encapContentInfo).add("eContent", new TaggedType(128, 0, false, eContentType), true);
        add(definedMap, "EncapsulatedContentInfo", encapContentInfo);
        // digestAlgorithms is a set of AlgorithmIdentifier. certificates and crls sit under tags 0
        // and 1 and are marked true. SignerInfos comes from addSignerInfoType, which addCMSType
        // runs first.
        ASN1Type signedDataType = new SequenceType();
        ((SequenceType)signedDataType).add("version", IntegerType.getInstance());
        ASN1Type algorithmIdentifierType = get(definedMap, "AlgorithmIdentifier");
        ((SequenceType)signedDataType).add("digestAlgorithms", new SetOfType(algorithmIdentifierType));
        ((SequenceType)signedDataType).add("encapContentInfo", encapContentInfo);
        ((SequenceType)signedDataType).add("certificates", new TaggedType(128, 0, true, get(definedMap, "CertificateSet")), true);
        ((SequenceType)signedDataType).add("crls", new TaggedType(128, 1, true, get(definedMap, "RevocationInfoChoices")), true);        
        ((SequenceType)signedDataType).add("signerInfos", get(definedMap, "SignerInfos"));
        add(definedMap, "SignedData", signedDataType);
    }
    
    /**
     * claimedAttributes is a list of Attribute under tag 0, and certifiedAttributes a list of
     * AttributeCertificate under tag 1, both with the tag flag false. SignerAttribute is an
     * untagged list of the choice.
     */
    private void addSignerAttributeType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type signerAttributeItemType = new ChoiceType();  
        ((ChoiceType)signerAttributeItemType).add("claimedAttributes", new TaggedType(128, 0, false, new SequenceOfType(get(definedMap, "Attribute"))));
        ((ChoiceType)signerAttributeItemType).add("certifiedAttributes", new TaggedType(128, 1, false, new SequenceOfType(get(definedMap, "AttributeCertificate"))));
        add(definedMap, "SignerAttributeItem", signerAttributeItemType);
        add(definedMap, "SignerAttribute", new SequenceOfType(signerAttributeItemType));
    }
        
    /**
     * sid is a choice of an untagged IssuerAndSerialNumber or an octet string under tag 0.
     * signedAttrs and unsignedAttrs wrap the same Attributes object under tags 0 and 1 and are
     * marked true. SignerInfos is a set of SignerInfo without the extra argument.
     */
    private void addSignerInfoType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type signerIdentifierType = new ChoiceType();
        ((ChoiceType)signerIdentifierType).add("issuerAndSerialNumber", get(definedMap, "IssuerAndSerialNumber"));
        ((ChoiceType)signerIdentifierType).add("subjectKeyIdentifier", new TaggedType(128, 0, true, OctetStringType.getInstance()));     
        add(definedMap, "SignerIdentifier", signerIdentifierType);
                        
        ASN1Type signerInfoType = new SequenceType();
        ((SequenceType)signerInfoType).add("version", IntegerType.getInstance());
        ((SequenceType)signerInfoType).add("sid", signerIdentifierType);
        ((SequenceType)signerInfoType).add("digestAlgorithm", get(definedMap, "AlgorithmIdentifier"));

        ASN1Type attributesType = get(definedMap, "Attributes"); 
        ((SequenceType)signerInfoType).add("signedAttrs", new TaggedType(128, 0, true, attributesType), true);
        ((SequenceType)signerInfoType).add("signatureAlgorithm", get(definedMap, "AlgorithmIdentifier"));
        ((SequenceType)signerInfoType).add("signature", OctetStringType.getInstance());
        ((SequenceType)signerInfoType).add("unsignedAttrs", new TaggedType(128, 1, true, attributesType), true);
        add(definedMap, "SignerInfo", signerInfoType);        
        
        ASN1Type signerInfos = new SetOfType(signerInfoType);
        add(definedMap, "SignerInfos", signerInfos);
    }
        
    /**
     * PostalAddress is a list of DirectoryString built with the two extra arguments 1 and 6. All
     * three SignerLocation fields sit under tags 0 to 2 with the tag flag false and are marked
     * true.
     */
    private void addSignerLocationType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception { 
        ASN1Type PostalAddressType = new SequenceOfType(get(definedMap, "DirectoryString"), 1, 6);
        add(definedMap, "PostalAddress", PostalAddressType);
        
		ASN1Type signerLocationType = new SequenceType();
		((SequenceType)signerLocationType).add("countryName", new TaggedType(128, 0, false, get(definedMap, "DirectoryString")), true);
		((SequenceType)signerLocationType).add("localityName", new TaggedType(128, 1, false, get(definedMap, "DirectoryString")), true);
		((SequenceType)signerLocationType).add("postalAdddress", new TaggedType(128, 2, false, PostalAddressType), true);
		add(definedMap, "SignerLocation", signerLocationType); 
    } 
    
    /**
     * Both structures pair an untagged certs list with a policies list of PolicyInformation marked
     * true. The first takes ESSCertID and the second ESSCertIDv2, both registered by
     * addESSCertIDType just before.
     */
    private void addSigningCertificateType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception { 
		ASN1Type signingCertificateType = new SequenceType();
		((SequenceType)signingCertificateType).add("certs", new SequenceOfType(get(definedMap, "ESSCertID")));
		((SequenceType)signingCertificateType).add("policies", new SequenceOfType(get(definedMap, "PolicyInformation")), true);
		add(definedMap, "SigningCertificate", signingCertificateType);
 		ASN1Type signingCertificateV2Type = new SequenceType();
 		((SequenceType)signingCertificateV2Type).add("certs", new SequenceOfType(get(definedMap, "ESSCertIDv2")));
 		((SequenceType)signingCertificateV2Type).add("policies", new SequenceOfType(get(definedMap, "PolicyInformation")), true);
		add(definedMap, "SigningCertificateV2", signingCertificateV2Type);
    }
    
    /**
     * A list of Attribute built with the extra argument 1.
     */
    private void addSubjectDirectoryAttributesType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type subjectDirectoryAttributesType = new SequenceOfType(get(definedMap, "Attribute"), 1);
        add(definedMap, "SubjectDirectoryAttributes", subjectDirectoryAttributesType);
    }
    
    /**
     * An AlgorithmIdentifier plus the key bits as a bit string. Certificate and
     * CertificationRequest fetch this name, so addX509Type registers it before addCertificateType.
     */
    private void addSubjectPublicKeyInfoType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type SubjectPublicKeyInfoType = new SequenceType();
        ((SequenceType)SubjectPublicKeyInfoType).add("algorithm", get(definedMap, "AlgorithmIdentifier"));
        ((SequenceType)SubjectPublicKeyInfoType).add("subjectPublicKey", BitStringType.getInstance());
        add(definedMap, "SubjectPublicKeyInfo", SubjectPublicKeyInfoType);
    }
    
    /**
     * service and ident are GeneralName values, and authInfo is an octet string marked true.
     */
    private void addSvceAuthInfoType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type svceAuthInfoType = new SequenceType();
        ((SequenceType)svceAuthInfoType).add("service", get(definedMap, "GeneralName"));        
        ((SequenceType)svceAuthInfoType).add("ident", get(definedMap, "GeneralName"));        
        ((SequenceType)svceAuthInfoType).add("authInfo", OctetStringType.getInstance(), true);
        add(definedMap, "SvceAuthInfo", svceAuthInfoType);             
    }

    /**
     * Request before response, because TSTInfo in the response builder fetches MessageImprint,
     * which the request builder registers.
     */
    private void addTSPType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        addTimeStampReqType(definedMap);
        addTimeStampRespType(definedMap);
    }
    
    /**
     * targetName and targetGroup both wrap GeneralName under tags 0 and 1 with the tag flag false,
     * and targetCert wraps TargetCert under tag 2. ProxyInfo is a list of Targets fetched back
     * from the map.
     */
    private void addTargetsType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type TargetCertType = new SequenceType();
        ((SequenceType)TargetCertType).add("targetCertificate", get(definedMap, "IssuerSerial"));
        ((SequenceType)TargetCertType).add("targetName", get(definedMap, "GeneralName"), true);
        ((SequenceType)TargetCertType).add("certDigestInfo", get(definedMap, "ObjectDigestInfo"), true);
        add(definedMap, "TargetCert", TargetCertType);
        
        ASN1Type TargetType = new ChoiceType();
        ((ChoiceType)TargetType).add("targetName", new TaggedType(128, 0, false, get(definedMap, "GeneralName")));
        ((ChoiceType)TargetType).add("targetGroup", new TaggedType(128, 1, false, get(definedMap, "GeneralName")));
        ((ChoiceType)TargetType).add("targetCert", new TaggedType(128, 2, true, TargetCertType));
        add(definedMap, "Target", TargetType);
        add(definedMap, "Targets", new SequenceOfType(TargetType));     
        add(definedMap, "ProxyInfo", new SequenceOfType(get(definedMap, "Targets")));
    }
    
    /**
     * MessageImprint is registered first because TimeStampReq fetches it. reqPolicy, nonce and
     * extensions are marked true, and certReq defaults to Boolean.False.
     */
    private void addTimeStampReqType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type MessageImprint = new SequenceType();
        ((SequenceType)MessageImprint).add("hashAlgorithm", get(definedMap, "AlgorithmIdentifier"));
        ((SequenceType)MessageImprint).add("hashedMessage", OctetStringType.getInstance());
        add(definedMap, "MessageImprint", MessageImprint);
        
        ASN1Type timeStampReqType = new SequenceType();
        ((SequenceType)timeStampReqType).add("version", IntegerType.getInstance());
        ((SequenceType)timeStampReqType).add("messageImprint", get(definedMap, "MessageImprint"));
        ((SequenceType)timeStampReqType).add("reqPolicy",  ObjectIdentifierType.getInstance(), true);
        ((SequenceType)timeStampReqType).add("nonce",  IntegerType.getInstance(), true);
        ((SequenceType)timeStampReqType).add("certReq",  BooleanType.getInstance(), Boolean.False);
        ((SequenceType)timeStampReqType).add("extensions",  new TaggedType(128, 0, true, get(definedMap, "Extensions")), true);
        add(definedMap, "TimeStampReq", timeStampReqType);
    }
    
    /**
     * Registers PKIFreeText (a list of UTF8 strings built with the extra argument 1),
     * PKIStatusInfo, Accuracy and TSTInfo. TimeStampResp itself is built later in
     * addContentInfoType. The CMP builders fetch PKIFreeText and PKIStatusInfo from here.
     */
    private void addTimeStampRespType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        ASN1Type PKIFreeText = new SequenceOfType(UTF8StringType.getInstance(), 1);
        add(definedMap, "PKIFreeText", PKIFreeText);
        
        ASN1Type PKIStatusInfoType = new SequenceType();
        ((SequenceType)PKIStatusInfoType).add("status", IntegerType.getInstance());
        ((SequenceType)PKIStatusInfoType).add("statusString", PKIFreeText, true);
        ((SequenceType)PKIStatusInfoType).add("failInfo", BitStringType.getInstance(), true);
        add(definedMap, "PKIStatusInfo", PKIStatusInfoType);

        // All three Accuracy fields are marked true. millis and micros sit under tags 0 and 1, and
        // seconds is untagged.
        ASN1Type AccuracyType = new SequenceType();
        ((SequenceType)AccuracyType).add("seconds", IntegerType.getInstance(), true);
        ((SequenceType)AccuracyType).add("millis", new TaggedType(128, 0, true, IntegerType.getInstance()), true);
        ((SequenceType)AccuracyType).add("micros", new TaggedType(128, 1, true, IntegerType.getInstance()), true);
        add(definedMap, "Accuracy", AccuracyType);

        // ordering defaults to Boolean.False. tsa wraps GeneralName under tag 0 with the tag flag
        // false, and extensions sits under tag 1 with the flag true.
        ASN1Type tSTInfoType = new SequenceType();
        ((SequenceType)tSTInfoType).add("version", IntegerType.getInstance());
        ((SequenceType)tSTInfoType).add("policy", ObjectIdentifierType.getInstance());
        ((SequenceType)tSTInfoType).add("messageImprint", get(definedMap, "MessageImprint"));
        ((SequenceType)tSTInfoType).add("serialNumber", IntegerType.getInstance());
        ((SequenceType)tSTInfoType).add("genTime", GeneralizedTimeType.getInstance());
        ((SequenceType)tSTInfoType).add("accuracy", get(definedMap, "Accuracy"), true);
        ((SequenceType)tSTInfoType).add("ordering", BooleanType.getInstance(), Boolean.False);
        ((SequenceType)tSTInfoType).add("nonce", IntegerType.getInstance(), true);
        ((SequenceType)tSTInfoType).add("tsa", new TaggedType(128, 0, false, get(definedMap, "GeneralName")), true);
        ((SequenceType)tSTInfoType).add("extensions", new TaggedType(128, 1, true, get(definedMap, "Extensions")), true);
        add(definedMap, "TSTInfo", tSTInfoType);
    }
    
    /**
     * Time is a choice of UTCTime or GeneralizedTime. notBefore and notAfter share that one choice
     * object, which CertificateList and CertTemplate also fetch by name.
     */
    private void addValidityType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception { 
        ASN1Type TimeType = new ChoiceType();        
        ((ChoiceType)TimeType).add("utcTime", UTCTimeType.getInstance());
        ((ChoiceType)TimeType).add("generalTime", GeneralizedTimeType.getInstance());
        add(definedMap, "Time", TimeType);
        
        ASN1Type ValidityType = new SequenceType();
        ((SequenceType)ValidityType).add("notBefore", TimeType);
        ((SequenceType)ValidityType).add("notAfter", TimeType);
        add(definedMap, "Validity", ValidityType);
    }
    
    /**
     * EcpkParameters is registered here so addECPrivateKeyType can fetch it later from
     * addPKCS12Type. RSA parameters and DigestInfo need AlgorithmIdentifier from addX509Type,
     * which init runs before this.
     */
    private void addX509AlgorithmType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
       addDssParmsType(definedMap);       
       addDssSigValueType(definedMap);
       addRSAPublicKeyType(definedMap);
       
       addDomainParametersType(definedMap);
       addEcpkParametersType(definedMap);

       addRSAPrivateKeyType(definedMap);
       addRSAParamType(definedMap);       
       addDHParameterType(definedMap);
       addDigestInfoType(definedMap);
    }
    
    /**
     * The order is a dependency order. Attribute and Name come before GeneralNames and
     * Certificate; AlgorithmIdentifier, Validity, SubjectPublicKeyInfo and Extensions come before
     * Certificate and CertificateList. GeneralNames precedes the extension and
     * attribute-certificate types that fetch it, and AttributeCertificate precedes Targets, which
     * reads IssuerSerial and ObjectDigestInfo.
     */
    private void addX509Type(HashMap<String, ASN1Type> definedMap) throws ASN1Exception {
        addAttributeType(definedMap);
        addNameType(definedMap);
        addDirectoryStringType(definedMap);
        addAlgorithmIdentifierType(definedMap);
        addValidityType(definedMap);
        addSubjectPublicKeyInfoType(definedMap);
        addExtensionsType(definedMap);
        addCertificateType(definedMap);
        addCertificateListType(definedMap);
        addGeneralNamesType(definedMap);
        addAuthorityKeyIdentifierType(definedMap);
        addPrivateKeyUsagePeriodType(definedMap);
        addCertificatePoliciesType(definedMap);
        addPolicyMappingsType(definedMap);
        addSubjectDirectoryAttributesType(definedMap);
        addBasicConstraintsType(definedMap);
        addNameConstraintsType(definedMap);
        addPolicyConstraintsType(definedMap);
        addCRLDistributionPointsType(definedMap);
        addExtKeyUsageSyntaxType(definedMap);
        addAuthorityInfoAccessSyntaxType(definedMap);
        addIssuingDistributionPointType(definedMap);
        addAttributeCertificateType(definedMap);
        addTargetsType(definedMap);
        addIetfAttrSyntaxType(definedMap);
        addSvceAuthInfoType(definedMap);
        addRoleSyntaxType(definedMap);
        addClearanceType(definedMap);
        addACClearAttrsType(definedMap);
        addAAControlsType(definedMap);
        addCertificatePairType(definedMap);
        addCertPathType(definedMap);
    }
    
    /**
     * Both integers sit under tags 0 and 1 with the tag flag true and are marked true.
     */
    private void addPolicyConstraintsType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception { 
        ASN1Type PolicyConstraintsType = new SequenceType();
        ((SequenceType)PolicyConstraintsType).add("requireExplicitPolicy", new TaggedType(128, 0, true, IntegerType.getInstance()), true);
        ((SequenceType)PolicyConstraintsType).add("inhibitPolicyMapping", new TaggedType(128, 1, true, IntegerType.getInstance()), true);
        add(definedMap, "PolicyConstraints", PolicyConstraintsType);
    }
    
    /**
     * PolicyMapping pairs two identifiers, and PolicyMappings is a list of it built with the extra
     * argument 1.
     */
    private void addPolicyMappingsType(HashMap<String, ASN1Type> definedMap) throws ASN1Exception { 
   
        ASN1Type PolicyMappingType = new SequenceType();
        ((SequenceType)PolicyMappingType).add("issuerDomainPolicy", ObjectIdentifierType.getInstance());
        ((SequenceType)PolicyMappingType).add("subjectDomainPolicy", ObjectIdentifierType.getInstance());
        add(definedMap, "PolicyMapping", PolicyMappingType);
        
        add(definedMap, "PolicyMappings", new SequenceOfType(PolicyMappingType, 1));
    }

    /**
     * A plain map read with no lock and no dotted-path handling. It returns null for a name not
     * yet registered, so a builder that runs too early receives null without any error. Every
     * caller passes the shared map from inside init's lock.
     */
    private ASN1Type get(HashMap<String, ASN1Type> definedMap, String name) {
        return definedMap.get(name);
    }
        
    /**
     * Returns the one instance created during class initialization; no lazy creation or locking is
     * needed.
     */
    public static ASN1TypeManager getInstance() {
        return manager;
    }
    
    /**
     * Runs the builders under the map's lock, the same lock taken by the public add and get. Each
     * step may read names registered by any earlier step. For example, addCMSType needs
     * Certificate from addX509Type, addCMPType needs PKIStatusInfo from addTSPType, and
     * addPKCS12Type needs ContentInfo from addContentInfoType. Moving a call earlier can make some
     * of its lookups return null.
     */
    private void init() throws ASN1Exception {
        synchronized (map) {
            addBasicType(map);
            addX509Type(map);
            // Comes right after the X.509 group because it needs Name, SubjectPublicKeyInfo,
            // Attributes and AlgorithmIdentifier, and PKIBody fetches CertificationRequest later.
            addCertificationRequestType(map);
            addX509AlgorithmType(map);

            // CMS needs Certificate, AttributeCertificate, CRL and Attributes from the X.509
            // builders.
            addCMSType(map);
            // Comes after CMS because the encryption-key preference fetches IssuerAndSerialNumber
            // and RecipientKeyIdentifier.
            addSMIMEAttributeType(map);
            addSM2Type(map);
            addBelrerixIdentificationItemsType(map);
            // Needs SMIMECapability, registered by the step above, for the preferred signature
            // algorithms.
            addOCSPType(map);
            // Registers PKIFreeText, PKIStatusInfo and MessageImprint, which CMP and ContentInfo
            // read later.
            addTSPType(map);
            // Reads OCSPResponderID and BasicOCSPResponse from addOCSPType and
            // ESSCertID_IssuerSerial from addSMIMEAttributeType.
            addCAdESType(map);
            // Reads CRL, registered by the X.509 builders, and OCSPResponse, registered by
            // addOCSPType.
            addRevocationInfoArchivalType(map);
            
            // SCVP reads OCSPResponse and must finish before addContentInfoType, which fetches
            // SCVPValPolRequest and SCVPValPolResponse.
            addSCVP(map);
            // CMP needs EnvelopedData from CMS and PKIFreeText and PKIStatusInfo from TSP.
            addCMPType(map);
            // ContentInfo needs the CMS content types and the SCVP validation-policy types, and it
            // must come before PKCS12, whose PFX type fetches it.
            addContentInfoType(map);
            addPKCS12Type(map);        
            addPKCS5Type(map);
            addCMSAlgorithmProtectionType(map);
            // SESeal must exist before addSES_SignatureType, whose to-be-signed structure fetches
            // it. The same holds for GBSESeal and addGBSES_SignatureType in the next two calls.
            addSESealType(map);
            addSES_SignatureType(map);
            addGBSESealType(map);
            addGBSES_SignatureType(map);
        }
    }

    // Splits a dotted path; returns null when two dots are adjacent.
    private static String[] split(String s) {
        // Collects the position of every dot in a raw ArrayList of boxed java.lang.Integer values.
        // The full name is needed because the package declares its own Integer class.
        ArrayList indexArray = new ArrayList();
        char[] sA = s.toCharArray();
        
        int count = 0;
        for (int i = 0; i < sA.length; i++) {
            if (sA[i] != '.')
                continue;
                        
            // The bounds test keeps the look-ahead inside the array. A dot in the last position is
            // recorded and produces an empty final segment. A leading dot likewise produces an
            // empty first segment, which the later lookup in get will not find.
            if (i != sA.length -1 && sA[i + 1] == '.')
                return null;
            
            indexArray.add(new java.lang.Integer(i));
        }
        
        // There is one more segment than dots: for "a.b.c", the dots at 1 and 3 give three slots.
        String[] r = new String[indexArray.size() + 1];
        int index = 0;
        
        // With no dot, the whole string is the only segment.
        if (indexArray.size() == 0) {
            r[0] = s;
            return r;
        }
            
        count = 0;
        for (int i = 0; i< indexArray.size(); i++) {
            java.lang.Integer integer = (java.lang.Integer) indexArray.get(i);
            int index2 = integer.intValue();
            // Copies the characters between the previous cut and this dot. Tracing "a.b.c": r[0]
            // is "a" (start 0, length 1) and index becomes 2; then r[1] is "b" (start 2, length 1)
            // and index becomes 4.
            r[count] = new String(sA, index, index2 - index);
                    
            count++;
            index = index2 + 1;
        }
        
        // The tail after the last dot: for "a.b.c", r[2] is "c", from index 4 with length 1.
        r[indexArray.size()] = new String(sA, index, sA.length - index);
        
        return r;
    }

    /**
     * Lets callers register extra types after init, under the map's lock. Like the private helper,
     * it throws ASN1Exception rather than replacing an existing name, so a name registered by init
     * cannot be replaced through it.
     */
    public void add(String name, ASN1Type type) throws ASN1Exception {
        synchronized (map) {
            if (map.containsKey(name))
                throw new ASN1Exception("name " + name + " exisit");
            map.put(name, type);
        }
    }
    
    // Looks up a registered type by name, or a nested field type by a dotted path such as "Certificate.tbsCertificate".
    public ASN1Type get(String name) {
        synchronized (map) {
            // An exact whole-name match is tried first, so a registered name is returned directly
            // even if it contains dots.
            ASN1Type types = (ASN1Type)map.get(name);
            if (types != null)
                return types;
                    
            if (name.length() == 0)
                return null;
            
            // A trailing dot is rejected here, so no path reaches split with an empty last
            // segment.
            if (name.charAt(name.length() - 1) == '.')
                return null;
            
            // split returns null when two dots touch, as in "Certificate..signature", and the
            // lookup then gives null.
            String[] sa = split(name);
            if (sa == null || sa.length == 0)
                return null;
            
            types = (ASN1Type)map.get(sa[0]);
            if (types == null)
                return null;
                        
            // A name without any dot that missed the exact lookup is unknown, so the result is
            // null.
            if (sa.length == 1)
                return null;
                        
            // Walks one segment at a time. For "Certificate.tbsCertificate.validity.notBefore",
            // the walk goes Certificate, then the TBSCertificate field, then Validity, and ends at
            // the Time choice. For "Extensions.0.extnValue", the list step yields Extension and
            // the last step yields the octet string type. Any unknown segment ends the walk with
            // null.
            for (int i = 1; i < sa.length; i++) {
                ASN1Type field = getFieldType(types, sa[i]);
                if (field == null)
                    return null;
                            
                types = field;
            }
            return types;
        }
    }
    
    /**
     * Resolves one path segment against a composite type. Choice and sequence types look the
     * segment up as a field name and return that item's type. List and set types accept a number
     * and return their element type. A tagged type accepts only "0" and returns its inner type.
     */
    private ASN1Type getFieldType(ASN1Type collectionTypes, String fieldName) {
        if (collectionTypes instanceof ChoiceType) {
            // The segment must match an alternative's name exactly; an unmatched name returns
            // null.
            ChoiceItem item = ((ChoiceType)collectionTypes).get(fieldName);
            if (item == null)
                return null;
            else
                return item.type;
        }
        else if (collectionTypes instanceof SequenceOfType) {
            int index = 0;
            try {
                // Any non-negative integer selects the single element type, and the value is not
                // used further, so "0" and "5" give the same result. Text that is not an integer,
                // including a number too large for an int, returns null.
                index = java.lang.Integer.parseInt(fieldName);
            }
            catch (NumberFormatException e) {
                return null;
            }
            // Negative indices are refused, so "-1" gives null even though it parses.
            if (index < 0)
                return null;
            SequenceOfType sequenceOfType = (SequenceOfType)collectionTypes;
            return sequenceOfType.getItemType();
        }
        else if (collectionTypes instanceof SequenceType) {
            // The segment must match a field's name exactly, such as tbsCertificate in
            // Certificate; an unmatched name returns null.
            SequenceItem item = ((SequenceType)collectionTypes).get(fieldName);
            if (item == null)
                return null;
            else
                return item.type;
        }
        else if (collectionTypes instanceof SetOfType) {
            int index = 0;
            try {
                // Same index rule as for lists: any non-negative integer returns the set's element
                // type, and anything else returns null.
                index = java.lang.Integer.parseInt(fieldName);
            }
            catch (NumberFormatException e) {
                return null;
            }
            if (index < 0)
                return null;
            SetOfType setOfType = (SetOfType)collectionTypes;
            return setOfType.getItemType();
        }
        else if (collectionTypes instanceof TaggedType) {
            // Only "0" steps through a tag to its inner type. For example, in
            // "GeneralName.otherName.0.value", the "0" passes the tag and "value" then names a
            // field of the inner other-name sequence.
            if (!fieldName.equals("0"))
                return null;
            TaggedType taggedType = (TaggedType)collectionTypes;
            return taggedType.getInnerType();
        }
        else {
            // A type that matches none of the checks above has no fields this walk can follow, so
            // the lookup stops with null.
            return null;
        }
    }

}
