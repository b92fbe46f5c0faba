/*
 * Builds, decodes, reads and verifies electronic seal signatures in two ASN.1 layouts: one for
 * GM/T 0031 and one for GB/T 38540, chosen by the embedded stamp's type or by which schema matches
 * decoded input. Every reader goes through the single ASN1Data held in seal, using dotted field
 * paths whose location differs between the two layouts. Verification checks the stamp, the signer
 * certificate and the signature, and can also check the data hash. For GB/T 38540 seals, a
 * timestamp over the signature value can be attached and later verified, and the results are
 * cached in the timestamp fields.
 */
package net.belrerix.pki.encoding.asn1.pki.seseal;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Data;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.GeneralizedTime;
import net.belrerix.pki.encoding.asn1.IA5String;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.UTCTime;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.Hashable;
import net.belrerix.pki.encoding.asn1.pki.IHttp;
import net.belrerix.pki.encoding.asn1.pki.JCEHasher;
import net.belrerix.pki.encoding.asn1.pki.JCEVerifier;
import net.belrerix.pki.encoding.asn1.pki.SecureRandomGenerator;
import net.belrerix.pki.encoding.asn1.pki.Time;
import net.belrerix.pki.encoding.asn1.pki.Verifible;
import net.belrerix.pki.encoding.asn1.pki.X509Certificate;
import net.belrerix.pki.encoding.asn1.pki.cms.SignedData;
import net.belrerix.pki.encoding.asn1.pki.tsp.HttpGetTimeStamp;
import net.belrerix.pki.encoding.asn1.pki.tsp.MessageImprint;
import net.belrerix.pki.encoding.asn1.pki.tsp.TSTInfo;
import net.belrerix.pki.encoding.asn1.pki.tsp.TimeStampResp;

public final class Seal {
	/**
	 * Stamp type codes; the constructors compare them with Stamp.getStampType() to choose the
	 * layout.
	 */
	public final static int GMT_0031 = 1;
	public final static int GBT_38540 = 2;

	private static final ASN1TypeManager manager = ASN1TypeManager
			.getInstance();
	/**
	 * Outer and to-be-signed schemas for the GM/T 0031 layout, resolved once from the shared type
	 * manager by name.
	 */
	private static final SequenceType type = (SequenceType) manager
			.get("SES_Signature");

	public static final SequenceType tbsType = (SequenceType) manager
			.get("SES_TBS_Sign");

	/**
	 * Outer and to-be-signed schemas for the GB/T 38540 layout.
	 */
	private static final SequenceType gbType = (SequenceType) manager
			.get("GBSES_Signature");

	public static final SequenceType gbTbsType = (SequenceType) manager
			.get("GBSES_TBS_Sign");
	/**
	 * Fixed at construction; selects the field paths and which operations are allowed.
	 */
	private final int sealType;
	/**
	 * Replaced only by attachTimeStamp, which rebuilds it with a timestamp element appended.
	 */
	private ASN1Data seal;
	/**
	 * Optional implementations set through the setters; attachTimeStamp passes them to the
	 * timestamp client, and verifyTimeStamp uses the hasher and verifier, defaulting to JCE ones
	 * when null.
	 */
	private IHttp http;
	private Hashable hasher;
	private Verifible verifier;
	private SecureRandomGenerator randGenerator;
	/**
	 * Timestamp results: null until attachTimeStamp runs or verifyTimeStamp succeeds, because
	 * decoding never fills them.
	 */
	private X509Certificate tsaCert;
	private SignedData timestampObj;
	private Date timestampTime;

	/**
	 * Builds a new seal from its parts; the stamp's type picks the layout, and extension data is
	 * only allowed for GB/T 38540.
	 */
	public Seal(int version, Stamp eseal, Date time, byte[] datahash,
			String propertyInfo, X509Certificate cert, String signatureAlgorithm,
			byte[] signatureValue, ExtensionDatas extDatas) throws PkiException {

		if (!eseal.isSEStamp()) {
			throw new PkiException("not SEStamp");
		}

		int stampType = eseal.getStampType();
		if (stampType == GBT_38540) {
			sealType = GBT_38540;
		} else if (stampType == GMT_0031) {
			sealType = GMT_0031;
			if (extDatas != null)
				throw new PkiException("GM/T 0031 TBS_Sign no extension");
		} else {
			throw new PkiException("bad SEStamp type");
		}

		ASN1Data seal;

		// Elements are added in the order the schema declares them, so reordering these calls
		// would produce a structure that no longer matches the type.
		if (sealType == GMT_0031) {
			Sequence tbs = new Sequence(tbsType);

			tbs.add(new net.belrerix.pki.encoding.asn1.Integer(version));

			tbs.add(eseal.getASN1Object());

			// The GM/T 0031 layout stores the time as a BIT STRING holding the DER encoding of a
			// UTCTime, not as a time element.
			tbs.add(new BitString(0, (new UTCTime(time)).encode()));

			tbs.add(new BitString(0, datahash));
			tbs.add(new IA5String(propertyInfo));
			tbs.add(new OctetString(cert.derEncode()));

			tbs.add(new ObjectIdentifier(signatureAlgorithm));

			// In this layout the certificate and algorithm sit inside the to-be-signed part, so
			// the outer sequence only adds the signature.
			Sequence field = new Sequence(type);

			field.add(tbs);

			field.add(new BitString(0, signatureValue));

			seal = new ASN1Data("SES_Signature", field);
		} else {
			// The GB/T 38540 layout keeps the time as a GeneralizedTime and moves the certificate
			// and algorithm to the outer sequence.
			Sequence tbs = new Sequence(gbTbsType);

			tbs.add(new net.belrerix.pki.encoding.asn1.Integer(version));

			tbs.add(eseal.getASN1Object());

			tbs.add(new GeneralizedTime(time));

			tbs.add(new BitString(0, datahash));

			tbs.add(new IA5String(propertyInfo));

			// context-specific [0] explicit extension data
			if (extDatas != null)
				tbs.add(new TaggedValue(128, 0, false, extDatas.getASN1Object()));

			Sequence field = new Sequence(gbType);
			field.add(tbs);
			field.add(new OctetString(cert.derEncode()));
			field.add(new ObjectIdentifier(signatureAlgorithm));
			field.add(new BitString(0, signatureValue));

			seal = new ASN1Data("GBSES_Signature", field);
		}

		this.seal = seal;
	}

	/**
	 * GM/T 0031 variant that takes already encoded time bytes, so any format that getTime can
	 * later parse may be stored as is.
	 */
	public Seal(int version, Stamp eseal, byte[] encTime, byte[] datahash,
			String propertyInfo, X509Certificate cert, String signatureAlgorithm,
			byte[] signatureValue) throws PkiException {
		if (!eseal.isSEStamp()) {
			throw new PkiException("not SEStamp");
		}
		if (eseal.getStampType() != GMT_0031) {
			throw new PkiException("not GM/T 0031 SEStamp");
		}
		sealType = GMT_0031;

		Sequence tbs = new Sequence(tbsType);

		tbs.add(new net.belrerix.pki.encoding.asn1.Integer(version));

		tbs.add(eseal.getASN1Object());

		tbs.add(new BitString(0, encTime));

		tbs.add(new BitString(0, datahash));
		tbs.add(new IA5String(propertyInfo));
		tbs.add(new OctetString(cert.derEncode()));

		tbs.add(new ObjectIdentifier(signatureAlgorithm));

		Sequence field = new Sequence(type);

		field.add(tbs);

		field.add(new BitString(0, signatureValue));

		seal = new ASN1Data("SES_Signature", field);
	}

	/**
	 * Wraps an already parsed sequence; the GB/T 38540 schema is tried first, and a sequence
	 * matching neither schema is rejected.
	 */
	public Seal(Sequence seal) throws PkiException {
		ASN1Data asn;
		if (gbType.match(seal)) {
			sealType = GBT_38540;
			asn = new ASN1Data("GBSES_Signature", seal);
		} else if (type.match(seal)) {
			sealType = GMT_0031;
			asn = new ASN1Data("SES_Signature", seal);
		} else {
			throw new PkiException("not SES_Signature");
		}
		this.seal = asn;
	}

	/**
	 * Decodes DER bytes, trying the GB/T 38540 schema first; if that throws, the GM/T 0031 decode
	 * runs, and its failure propagates to the caller.
	 */
	private Seal(byte[] encoded) throws PkiException {

		Sequence seal;
		boolean gb = false;
		ASN1Data asn;

		try {
			seal = (Sequence) ASN1Object.decode(encoded, gbType);
			gb = true;
		} catch (PkiException e) {
			seal = (Sequence) ASN1Object.decode(encoded, type);
		}

		if (gb) {
			sealType = GBT_38540;
			asn = new ASN1Data("GBSES_Signature", seal);
		} else {
			sealType = GMT_0031;
			asn = new ASN1Data("SES_Signature", seal);
		}
		this.seal = asn;
	}
	/**
	 * Parses a dashed time such as YYYY-MM-DDTHH:MM:SS, with optional fraction and zone; for
	 * example "2020-01-02T10:00:00+08:00" yields 02:00 UTC.
	 */
	private Date ExtensionTimeDecode(byte[] encTime)
			throws PkiException {
		// The first 19 bytes have fixed positions: separators at 4, 7, 10, 13 and 16, with a digit
		// at every other position.
		int length = encTime.length;

		if (length < 19)
			throw new PkiException("数据长度不对");
		if (encTime[4] != '-')
			throw new PkiException("数据格式不对");
		if (encTime[7] != '-')
			throw new PkiException("数据格式不对");
		if (encTime[10] != 'T' && encTime[10] != ' ')
			throw new PkiException("数据格式不对");
		if (encTime[13] != ':')
			throw new PkiException("数据格式不对");
		if (encTime[16] != ':')
			throw new PkiException("数据格式不对");
		for (int i = 0; i < 19; i++) {
			if (i == 4 || i == 7 || i == 10 || i == 13 || i == 16)
				continue;
			if (encTime[i] > '9' || encTime[i] < '0')
				throw new PkiException("数据格式不对");
		}

		int at = 0;
		int year = GetInteger(encTime, 0, 4);
		int month = GetInteger(encTime, 5, 2);
		int day = GetInteger(encTime, 8, 2);

		int hour = GetInteger(encTime, 11, 2);
		int minute = GetInteger(encTime, 14, 2);
		int second = GetInteger(encTime, 17, 2);

		// With no zone suffix, fields are set in the calendar's default time zone.
		Calendar cal = Calendar.getInstance();
		
		if(length == 19)
		{
			cal.set(year, month-1, day, hour, minute, second);
			return cal.getTime();
		}

		at = 19;
		// Exactly one extra byte must be Z, meaning UTC.
		if(length == 20)
		{
			if(encTime[at] != 'Z')
				throw new PkiException("数据格式不对");
			cal.setTimeZone(TimeZone.getTimeZone("UTC"));
			cal.set(year, month-1, day, hour, minute, second);
			return cal.getTime();
		}

		int millisecond = 0;

		// Fraction digits are weighted 100, 10, 1, so ".5" gives 500 ms and ".123" gives 123; from
		// the fourth digit on the weight is 0 and adds nothing.
		if(encTime[at] == '.')
		{
			int kk = 100;
			at ++;
			while(at < length && encTime[at] <= '9' && encTime[at] >= '0')
			{
				millisecond += (encTime[at]-'0')*kk;
				kk/=10;
				at++;
			}

			// A fraction ending the input means local time; a fraction followed by a single final
			// byte requires that byte to be Z.
			if(at == length)
			{
				if(length == 20)
					throw new PkiException("数据格式不对");
				// fractional seconds without zone: local time
				cal.set(year, month-1, day, hour, minute, second);
				cal.set(Calendar.MILLISECOND, millisecond);
				return cal.getTime();
			}
			else if(at == length-1)
			{
				if(encTime[at] != 'Z')
					throw new PkiException("数据格式不对");

				if(length == 21)
					throw new PkiException("数据格式不对");

				cal.setTimeZone(TimeZone.getTimeZone("UTC"));
				cal.set(year, month-1, day, hour, minute, second);
				cal.set(Calendar.MILLISECOND, millisecond);          
				return cal.getTime();
			}
		}


		// Any other suffix must be a signed offset of "HH" (2 bytes) or "HH:MM" (5 bytes).
		boolean add;
		if(encTime[at] == '+')
			add = true;
		else if(encTime[at] == '-')
			add = false;
		else
			throw new PkiException("数据格式不对");

		at++ ;

		int hour_z;
		int minute_z = 0;

		int remain = length - at;
		if(remain == 5 || remain == 2)
		{
			hour_z = GetInteger(encTime, at, 2);
			at += 2;
			if(at != length)
			{
				if(encTime[at] != ':')
					throw new PkiException("数据格式不对");
				at ++ ;
				minute_z = GetInteger(encTime, at, 2);
			}
			cal.setTimeZone(TimeZone.getTimeZone("UTC"));
			cal.set(year, month-1, day, hour, minute, second);
			cal.set(Calendar.MILLISECOND, millisecond);			

			// Fields are read as UTC and then shifted against the offset: for +08:00 the clock
			// time is moved back 8 hours; for -05:00 it is moved forward.
			if (add) {				
				cal.add(Calendar.HOUR, -hour_z);
				cal.add(Calendar.MINUTE, -minute_z);				
			} else {
				cal.add(Calendar.HOUR, hour_z);
				cal.add(Calendar.MINUTE, minute_z);
			}

			return cal.getTime();
		}
		else
			throw new PkiException("数据格式不对");

	}

	/**
	 * Reads item ASCII digits starting at i as a decimal number; it checks neither the bytes nor
	 * the bounds, so callers check the digits first.
	 */
	private int GetInteger(byte[] encTime, int i, int item) {
		int p = 0;
		for (int j = 0; j < item; j++) {
			p = p * 10 + (encTime[j + i] - '0');
		}
		return p;
	}

	/**
	 * Parses YYYYMMDDHHMMSS[.fff]Z with a four-digit year, always in UTC; for example
	 * "20200102100000.5Z" yields 500 ms.
	 */
	private Date UTCTimeDecode(byte[] encTime) throws PkiException{
		int length = encTime.length;
		int at = 0;
		if(length < 15)
			throw new PkiException("数据长度不对");

		for (int i = 0; i < 14; i++) {
			if (encTime[i] > '9' || encTime[i] < '0')
				throw new PkiException("数据格式不对");
		}

		// The last byte must be Z, so at length 15 position 14 is that Z, and for longer inputs
		// position 14 must be the dot.
		if (encTime[length - 1] != 'Z')
			throw new PkiException("数据格式不对");

		int year = GetInteger(encTime, at, 4);
		at += 4;
		int month = GetInteger(encTime, at, 2);
		at += 2;
		int day = GetInteger(encTime, at, 2);
		at += 2;
		int hour = GetInteger(encTime, at, 2);
		at += 2;
		int minute = GetInteger(encTime, at, 2);
		at += 2;
		int second = GetInteger(encTime, at, 2);
		at += 2;
		Calendar cal = Calendar.getInstance();		
		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
		cal.set(year, month-1, day, hour, minute, second);


		int millisecond = 0;
		if(length == 15)
		{
			cal.set(Calendar.MILLISECOND, 0);
			return cal.getTime();
		}

		if(encTime[14] != '.')
			throw new PkiException("数据格式不对");

		if(length == 16)
			throw new PkiException("数据格式不对");
		// Checks every byte between the dot and the final Z; a bare dot (length 16) was already
		// rejected.
		for(int i=(length - 1) - 1; i>=15; i--)
		{
			if(encTime[i] < '0' || encTime[i] > '9')
				throw new PkiException("数据格式不对");
		}
		// Only the first three fraction digits count; the loop stops once the weight reaches 0.
		int kk = 100;
		for(int i=0; i<(length - 1) - 15; i++)
		{
			millisecond += (encTime[i+15]-'0')*kk;
			kk/=10;
			if(kk == 0)
				break;
		}

		cal.set(Calendar.MILLISECOND, millisecond);

		return cal.getTime();
	}

	/**
	 * Entry point for DER input; see the private byte constructor for the order in which the
	 * layouts are tried.
	 */
	public static Seal decode(byte[] encoded) throws PkiException {
		return new Seal(encoded);
	}

	/**
	 * Maps a signature algorithm OID string to the digest AlgorithmIdentifier it uses, with
	 * several signature OIDs sharing one digest. One branch builds the identifier with null
	 * parameters. Unknown OIDs throw.
	 */
	public static AlgorithmIdentifier getHashAlgoFromSignAlgo(String algo)
			throws PkiException {
		if (algo.equals("1.2.840.113549.1.1.11")
				|| algo.equals("1.2.840.10045.4.3.2")
				|| algo.equals("2.16.840.1.101.3.4.3.2")) {
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.1");
		} else if (algo.equals("1.2.156.10197.1.501")
				|| algo.equals("1.2.156.10197.1.504")) {
			return AlgorithmIdentifier.CreateAlgorithmIdentifierNullParam("1.2.156.10197.1.401");
		} else if (algo.equals("1.2.840.113549.1.1.5")
				|| algo.equals("1.2.840.10045.4.1")
				|| algo.equals("1.2.840.10040.4.3")) {
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("1.3.14.3.2.26");
		} else if (algo.equals("1.2.840.113549.1.1.14")
				|| algo.equals("1.2.840.10045.4.3.1")
				|| algo.equals("2.16.840.1.101.3.4.3.1")) {
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.4");
		} else if (algo.equals("1.2.840.113549.1.1.12")
				|| algo.equals("1.2.840.10045.4.3.3")) {
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.2");
		} else if (algo.equals("1.2.840.113549.1.1.13")
				|| algo.equals("1.2.840.10045.4.3.4")) {
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.3");
		} else if (algo.equals("1.2.840.113549.1.1.15")) {
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.5");
		} else if (algo.equals("1.2.840.113549.1.1.16")) {
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.6");
		} else if (algo.equals("2.16.840.1.101.3.4.3.13")
				|| algo.equals("2.16.840.1.101.3.4.3.9")) {
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.7");
		} else if (algo.equals("2.16.840.1.101.3.4.3.14")
				|| algo.equals("2.16.840.1.101.3.4.3.10")) {
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.8");
		} else if (algo.equals("2.16.840.1.101.3.4.3.15")
				|| algo.equals("2.16.840.1.101.3.4.3.11")) {
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.9");
		} else if (algo.equals("2.16.840.1.101.3.4.3.16")
				|| algo.equals("2.16.840.1.101.3.4.3.12")) {
			return AlgorithmIdentifier.CreateAlgorithmIdentifier("2.16.840.1.101.3.4.2.10");
		}
		throw new PkiException("unsupport sign algo:" + algo);
	}

	/**
	 * Requests a timestamp over toTimestamp from the server. Only non-null implementations are
	 * installed, leaving the client's own defaults otherwise, and the token, time and TSA
	 * certificate are bundled together.
	 */
	private TimeStampRespInfo getTimeStampToken(
			String timestampServerUrl, 
			AlgorithmIdentifier tsaHashAlgo,
			byte[] toTimestamp, 
			IHttp http, 
			Hashable hasher,
			Verifible verifier, 
			SecureRandomGenerator randGenerator)
					throws PkiException {
		HttpGetTimeStamp tm = new HttpGetTimeStamp();
		if(http != null)
			tm.setHttpImplement(http);
		if(hasher != null)
			tm.setHashImplement(hasher);
		if(verifier != null)
			tm.setVerifyImplement(verifier);
		if(randGenerator != null)
			tm.setSecureRandomGenerator(randGenerator);
		tm.setHashAlgorithm(tsaHashAlgo);
		tm.setData(toTimestamp);
		Date time = tm.getTimeStamp(timestampServerUrl);
		ASN1Object obj =tm.getTimeStampTokenASN1Object();
		X509Certificate cert = tm.getTimeStampCert();
		return new TimeStampRespInfo(time, obj, cert);
	}

	/**
	 * Any '-' byte marks the dashed format; the compact form parsed by UTCTimeDecode contains
	 * none.
	 */
	private boolean isExtensionFormat(byte[] encTime) {
		for(int i=0; i<encTime.length; i++)
		{
			if(encTime[i] == '-')
				return true;
		}
		return false;
	}

	// 电子印章时间戳
	public byte[] attachTimeStamp(String timestampServerUrl,
			AlgorithmIdentifier tsaHashAlgo)
					throws PkiException {
		// Only GB/T 38540 seals carry a timestamp element.
		if (sealType != GBT_38540) {
			throw new PkiException("not GM/T 0031 SESeal");
		}
		// The value timestamped is the seal's signature value, matching the imprint check in
		// verifyTimeStamp.
		byte[] signatureValue = getSignature();

		TimeStampRespInfo timeStampObj = getTimeStampToken(
				timestampServerUrl, 
				tsaHashAlgo,
				signatureValue, http,
				hasher, verifier, randGenerator);

		byte[] timeStampTokenValue = timeStampObj.getTokenObject().encode();

		Sequence origseal = (Sequence) seal.getValue();

		// Copies only the first four elements, so a seal that already has a timestamp loses it and
		// gets the new one instead.
		Sequence newSeal = new Sequence(gbType);
		newSeal.add(origseal.get(0)); // tbs
		newSeal.add(origseal.get(1)); // cert
		newSeal.add(origseal.get(2)); // signatureAlgID
		newSeal.add(origseal.get(3)); // signature

		// The token encoding is wrapped in a BIT STRING with zero unused bits under context tag
		// [0], which verifyTimeStamp unwraps.
		newSeal.add(new TaggedValue(128, 0, false,
				new BitString(0, timeStampTokenValue)));

		seal = new ASN1Data("GBSES_Signature", newSeal);

		// Caches the results so the getTimeStamp getters return them without re-verifying.
		timestampTime = timeStampObj.getTime();
		tsaCert = timeStampObj.getCert();
		timestampObj = new SignedData((Sequence)timeStampObj.getTokenObject());

		return newSeal.encode();
	}

	public Sequence getASN1Object() {
		return (Sequence) seal.getValue();
	}

	public SequenceType getASN1Type() {
		if (sealType == GBT_38540)
			return gbType;
		else
			return type;
	}

	/**
	 * GB/T 38540 keeps the certificate at the outer level, while GM/T 0031 keeps it inside toSign.
	 */
	public X509Certificate getCert() throws PkiException {
		ASN1Object certASN;
		if (sealType == GBT_38540)
			certASN = seal.getValue("cert");
		else
			certASN = seal.getValue("toSign.cert");
		return new X509Certificate(((OctetString) certASN).getValue());
	}

	/**
	 * A BIT STRING with unused bits is rejected because the hash must be whole bytes; getSignature
	 * and getTimeInfo apply the same rule.
	 */
	public byte[] getDataHash() throws PkiException {
		BitString bs = ((BitString) seal.getValue("toSign.dataHash"));
		if (bs.getUnusedBits() != 0) {
			throw new PkiException("dataHash unusedBits is not zeor "
					+ bs.getUnusedBits());
		}
		return bs.getValue();
	}

	/**
	 * Returns null for GM/T 0031 seals and for GB/T 38540 seals without the optional [0] extension
	 * element.
	 */
	public ExtensionDatas getExtensions() throws PkiException {
		if (sealType == GBT_38540) {
			SequenceOf sequenceOf;
			ASN1Object asn = seal.getValue("toSign.extDatas.value");
			if (asn == null) {
				return null;
			} else {
				sequenceOf = (SequenceOf) asn;
			}
			return new ExtensionDatas(sequenceOf);
		}
		return null;
	}

	public AlgorithmIdentifier getHashAlgorithm() throws PkiException {
		String signatureAlgo = getSignatureAlgorithm();
		return getHashAlgoFromSignAlgo(signatureAlgo);
	}

	public String getPropertyInfo() throws PkiException {
		return ((IA5String) seal.getValue("toSign.propertyInfo")).getString();
	}

	public int getSealType() {
		return sealType;
	}

	public byte[] getSignature() throws PkiException {
		BitString bs = ((BitString) seal.getValue("signature"));
		if (bs.getUnusedBits() != 0) {
			throw new PkiException("signature unusedBits is not zeor "
					+ bs.getUnusedBits());
		}
		return bs.getValue();
	}

	/**
	 * Read from the outer sequence for GB/T 38540 and from toSign for GM/T 0031.
	 */
	public String getSignatureAlgorithm() throws PkiException {
		ObjectIdentifier algo;
		if (sealType == GBT_38540)
			algo = (ObjectIdentifier) seal.getValue("signatureAlgID");
		else
			algo = (ObjectIdentifier) seal.getValue("toSign.signatureAlgorithm");
		return algo.getString();
	}

	public Stamp getStamp() throws PkiException {
		ASN1Object asn = seal.getValue("toSign.eseal");
		return new Stamp((Sequence) asn);
	}

	/**
	 * GM/T 0031 time bytes are first tried as a standard Time encoding. If that fails, dashed text
	 * goes to ExtensionTimeDecode and anything else to UTCTimeDecode.
	 */
	public Date getTime() throws PkiException {

		if (sealType == GMT_0031) {
			byte[] encTime = getTimeInfo();
			Time time;
			try {
				time = Time.decode(encTime);			
			} catch (PkiException e) {
				if(isExtensionFormat(encTime))
					return ExtensionTimeDecode(encTime);
				return UTCTimeDecode(encTime);
			}
			return time.getTime();
		}
		return ((GeneralizedTime) seal.getValue("toSign.timeInfo")).getTime();
	}

	/**
	 * Raw time bytes exist only in the GM/T 0031 layout; GB/T 38540 stores a GeneralizedTime.
	 */
	public byte[] getTimeInfo() throws PkiException {
		if (sealType != GMT_0031) {
			throw new PkiException("not GM/T 0031 SES_Signature");
		}
		BitString bs = ((BitString) seal.getValue("toSign.timeInfo"));
		if (bs.getUnusedBits() != 0) {
			throw new PkiException("timeInfo unusedBits is not zeor "
					+ bs.getUnusedBits());
		}
		return bs.getValue();
	}

	/**
	 * These three getters return null until attachTimeStamp or a successful verifyTimeStamp has
	 * filled the cache.
	 */
	public X509Certificate getTimeStampCert() throws PkiException {
		if (sealType != GBT_38540)
			throw new PkiException("not GM/T 0031 SESeal");
		return tsaCert;
	}

	public SignedData getTimeStampObject() throws PkiException {
		if (sealType != GBT_38540)
			throw new PkiException("not GM/T 0031 SESeal");
		return timestampObj;
	}
	
	public Date getTimeStampTime() throws PkiException {
		if (sealType != GBT_38540)
			throw new PkiException("not GM/T 0031 SESeal");
		return timestampTime;
	}

	public int getVersion() throws PkiException {
		return ((net.belrerix.pki.encoding.asn1.Integer) seal.getValue("toSign.version")).getIntegerValue();
	}

	/**
	 * A fifth outer element is the tagged timestamp appended by attachTimeStamp.
	 */
	public boolean hasTimeStamp() {
		if (sealType != GBT_38540)
			return false;
		Sequence seal = getASN1Object();
		return seal.size() == 5;
	}

	public void setHashImplement(Hashable hash) {
		this.hasher = hash;
	}

	public void setHttpImplement(IHttp http) {
		this.http = http;
	}

	public void setSecureRandomGenerator(SecureRandomGenerator rand) {
		this.randGenerator = rand;
	}

	public void setVerifyImplement(Verifible verifyImplement) {
		this.verifier = verifyImplement;
	}

	/**
	 * Runs the checks in order: the stamp is valid at when, the signer certificate is within its
	 * validity and passes the key usage check, the stamp lists that certificate, and then the
	 * signature. Every check except the last throws on failure; only the signature result is
	 * returned.
	 */
	public boolean verify(Date when, Verifible verifier, Hashable hasher)
			throws PkiException {
		// A null time means checking at the seal's own signing time, which can throw if that time
		// cannot be parsed.
		if (when == null) {
			when = getTime();
		}

		Stamp eseal = getStamp();

		if (!eseal.verify(when, verifier)) {
			throw new PkiException("stamp verify fail");
		}

		X509Certificate pbCert = getCert();
		if (!pbCert.isInValidity(when)) {
			throw new PkiException("cert is not in validity");
		}

		Stamp.checkKeyUsage(pbCert);
		if (!eseal.hasCert(pbCert, hasher)) {
			throw new PkiException("cert not in stamp");
		}
		return this.verifySignature(verifier);
	}

	/**
	 * Hashes the signed range with the digest implied by the signature algorithm and requires an
	 * exact match with the stored data hash before running the other checks.
	 */
	public boolean verify(Date when, byte[] signed, int off, int length,
			Hashable hasher, Verifible verifier) throws PkiException {
		AlgorithmIdentifier hashAlg = getHashAlgorithm();
		byte[] calcHash = hasher.hash(hashAlg, signed, off, length);
		byte[] signedHash = getDataHash();
		if (!Arrays.equals(calcHash, signedHash)) {
			throw new PkiException("hash value mismatch");
		}
		return verify(when, verifier, hasher);
	}

	public boolean verify(Date when, byte[] signed, Hashable hasher,
			Verifible verifier) throws PkiException {
		return verify(when, signed, 0, signed.length, hasher, verifier);
	}

	/**
	 * These overloads pass a null time, so checks use the seal's signing time.
	 */
	public boolean verify(Verifible verifier, Hashable hasher)
			throws PkiException {
		return verify(null, verifier, hasher);
	}

	public boolean verify(byte[] signed, int off, int length, Hashable hasher,
			Verifible verifier) throws PkiException {
		return verify(null, signed, off, length, hasher, verifier);
	}

	public boolean verify(byte[] signed, Hashable hasher, Verifible verifier)
			throws PkiException {
		return verify(null, signed, 0, signed.length, hasher, verifier);
	}

	/**
	 * Verifies the signature over the re-encoded toSign element with the signer certificate's
	 * public key.
	 */
	public boolean verifySignature(Verifible verifier) throws PkiException {
		byte[] toSign = seal.getValue("toSign").encode();
		X509Certificate cert = getCert();
		byte[] signatureValue = getSignature();

		// The algorithm identifier is rebuilt with null parameters from the stored OID string.
		AlgorithmIdentifier sigAlgID = AlgorithmIdentifier.CreateAlgorithmIdentifierNullParam(getSignatureAlgorithm());

		return verifier.verify(cert.getSubjectPublicKeyInfo().getPublicKey(),
				sigAlgID, toSign, 0, toSign.length, signatureValue);
	}

	// 盖章时间通过时间戳获得
	public boolean verifyTimeStamp() throws PkiException {
		// Passes a null trust root on to the full check.
		return verifyTimeStamp(null);
	}

	// 盖章时间通过时间戳获得
	public boolean verifyTimeStamp(X509Certificate trustRoot)
			throws PkiException {
		if (sealType != GBT_38540) {
			throw new PkiException("not GM/T 0031 SESeal");
		}
		// Requires the fifth element appended by attachTimeStamp.
		Sequence origseal = getASN1Object();

		if (origseal.size() < 5) {
			throw new PkiException("no timestamp");
		}

		byte[] signatureValue = getSignature();

		// Unwraps the [0] tag and then the BIT STRING to reach the token bytes.
		TaggedValue timeStampTaggedValue = (TaggedValue) origseal.get(4);

		BitString timeStampBitString = (BitString) timeStampTaggedValue
				.getInnerValue();

		if (timeStampBitString.getUnusedBits() != 0) {
			throw new PkiException(
					"timestamp bitstring unusedbits is not 0");
		}

		byte[] timeStampTokenValue = timeStampBitString.getValue();

		SignedData timeStampObj = new SignedData(timeStampTokenValue);

		Verifible _verifier;
		if (this.verifier == null) {
			_verifier = new JCEVerifier();
		} else {
			_verifier = this.verifier;
		}

		Hashable _hasher;
		if (this.hasher == null) {
			_hasher = new JCEHasher();
		} else {
			_hasher = this.hasher;
		}

		// The token's signature is checked first; only then is its message imprint compared
		// against a fresh hash of this seal's signature value.
		if (!TimeStampResp.verifyTimeStamp(timeStampObj, _verifier, _hasher,
				trustRoot)) {
			return false;
		}

		Sequence content = (Sequence) timeStampObj.getEncapContentInfo()
				.getContentObject(TSTInfo.getASN1Type());

		TSTInfo tstInfo = new TSTInfo(content);

		MessageImprint mi = tstInfo.getMessageImprint();

		AlgorithmIdentifier algo = mi.getHashAlgorithm();

		byte[] orig = mi.getHashedMessage();

		// The hash uses the algorithm named in the token, not the seal's own digest.
		byte[] calc = _hasher.hash(algo, signatureValue, 0,
				signatureValue.length);

		if (!Arrays.equals(orig, calc)) {
			return false;
		}


		// The cache is filled only after both checks pass, so a failed verification leaves earlier
		// values untouched.
		timestampTime = tstInfo.getTime();
		
		this.timestampObj = timeStampObj;

		// The TSA certificate is taken as signer index 0 of the token.
		tsaCert = timeStampObj.getSignCert(0);

		return true;
	}

}
