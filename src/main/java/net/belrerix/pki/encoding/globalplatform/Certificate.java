/*
 * Reads and writes a certificate encoded as tag-length-value elements inside an outer 7F 21
 * element. The elements are a serial number, CA and subject identifiers, key usage, optional
 * effective and mandatory expiration dates, an optional image number, discretionary data, a 7F 49
 * public key and a 5F 37 signature. The byte-array constructor walks these elements in that fixed
 * order, one decode method per element; each method returns the bytes it consumed so the
 * constructor can advance its offset, and the signed portion is kept verbatim in tbs.
 * Alternatively an empty instance is filled through the setters and sign builds the signed portion
 * with getTbsEncode, signs it and wraps it. Every setter clears the cached tbs, so the next sign
 * or verify re-encodes it from the fields.
 */
package net.belrerix.pki.encoding.globalplatform;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.pki.AlgorithmIdentifier;
import net.belrerix.pki.encoding.asn1.pki.ECDSASigValue;
import net.belrerix.pki.encoding.asn1.pki.PublicKey;
import net.belrerix.pki.encoding.asn1.pki.Signable;
import net.belrerix.pki.encoding.asn1.pki.Verifible;

public final class Certificate {
	/**
	 * Signed portion: every element from the serial number through the public key, without the
	 * outer 7F 21 header and without the signature. The parsing constructor fills it verbatim and
	 * getTbsEncode builds it lazily; every setter sets it to null to force a rebuild.
	 */
	private byte[] tbs;
	private byte[] sn;
	private byte[] caId;
	private byte[] discretionaryData;
	private byte[] subjectId;
	private byte[] signatureValue;
	/**
	 * Bit set of the usage constants below. It is encoded as one byte up to 255 and as two bytes,
	 * low byte first, above that.
	 */
	private int keyUsage;
	/**
	 * Tag byte of the discretionary data element: 0x73 means BER-TLV content that gets parsed,
	 * 0x53 means opaque content. The default is 0x73.
	 */
	private int discretionaryDataType = 0x73;
	private ECCPublicKey publicKey;
	/**
	 * -1 means no C8 cert-type element is present; otherwise it holds one of the CERT_TYPE
	 * constants.
	 */
	private int serverCertType = -1;
	private byte[] eUICCSupplierIdentifier;
	private byte[] eUICCProductLineIdentifier;
	private byte[] eUICCExtendedGSMASASAccreditationSerialNumber;
	private byte[] issuerSubjectKeyIdentifier;
	private String expirationDate;
	private String effectiveDate;
	private byte[] ECASDImageNumber;
	/**
	 * Complete certificate bytes, set only by the parsing constructor (the caller's own array) or
	 * by sign; the setters leave it unchanged.
	 */
	private byte[] encodeValue;

	/**
	 * Key-usage bit values combined into keyUsage. The first eight fit the one-byte encoding,
	 * while KEYAGREEMENT forces the two-byte form.
	 */
	public final static int AUTHORIZATION = 0x0001;
	public final static int DIGITAL_SIGNATURE = 0x0002;
	public final static int CHECKSUM = 0x0004;
	public final static int CONFIDENTIALITY = 0x0008;
	public final static int SECURE_MESSAGING_IN_COMMAND = 0x0010;
	public final static int SECURE_MESSAGING_IN_RESPONSE = 0x0020;
	public final static int COMPUTATION_DECIPHERMENT = 0x0040;
	public final static int VERIFICATION_ENCIPHERMENT = 0x0080;
	public static final int KEYAGREEMENT = 0x8000;

	/**
	 * Each value packs the three bytes of the C8 element written by encodeCertType, so 0x00c80101
	 * is written as C8 01 01. parseBERDiscretionaryData maps those same bytes back.
	 */
	public static final int CERT_TYPE_SM_DP = 0x00c80101;
	public static final int CERT_TYPE_SM_SR = 0x00c80102;

	/**
	 * Tags accepted for the discretionary data element; only content under 0x73 is split into the
	 * sub-fields.
	 */
	public static final int DISCRETIONARY_DATA_TYPE_UNSPECIFIED_FORMAT = 0x53;
	public static final int DISCRETIONARY_DATA_TYPE_BER = 0x73;

	/**
	 * Empty certificate to be filled through the setters before sign.
	 */
	public Certificate() {

	}

	/**
	 * Each decode step throws PkiException on a wrong tag or on data that runs past the end. A
	 * returned instance therefore has every mandatory field set and its signature read.
	 */
	public Certificate(byte[] cert) throws PkiException {
		if (cert.length<4) {
			throw new PkiException("data too much short");
		}
		if ((byte) 0x7f!=cert[0]) {
			throw new PkiException("bad cert tag");
		}
		if ((byte) 0x21!=cert[1]) {
			throw new PkiException("bad cert tag");
		}
		// The header size is recomputed from the decoded value, so the value lines up only if the
		// outer length uses its shortest form. For example, a 300-byte value is encoded as 82 01
		// 2C, giving beginOfValue 5 and a total of 305 bytes.
		int length = decodeLength(cert,2);
		int beginOfValue = 2+ getLengthEncodeLength(length);
		if (beginOfValue+length!=cert.length) {
			throw new PkiException("bad length,mismatch");
		}
		if (length<2) {
			throw new PkiException("bad length,data too much short");
		}
		// Remember where the signed portion starts so it can be copied once the public key has
		// been read.
		int beginOfTbs = beginOfValue;
		beginOfValue += decodeCertificateSerialNumber(cert,beginOfValue);
		beginOfValue += decodeCAIdentifier(cert, beginOfValue);
		beginOfValue += decodeSubjectIdentifier(cert, beginOfValue);
		beginOfValue += decodeKeyUsage(cert, beginOfValue);
		// Two bytes must remain to peek at the next tag, which decides whether the optional
		// effective date is present.
		if (cert.length-beginOfValue<2) {
			throw new PkiException("bad length,data too much short");
		}
		// 5F 25 marks the optional effective date; anything else must be the mandatory expiration
		// date.
		if ((byte)0x5f==cert[beginOfValue]&&(byte)0x25==cert[beginOfValue+1]) {
			beginOfValue += decodeEffectiveDate(cert, beginOfValue);
		}else {
			effectiveDate = null;
		}
		beginOfValue += decodeExpirationDate(cert, beginOfValue);
		if (cert.length-beginOfValue<2) {
			throw new PkiException("bad length,data too much short");
		}
		// 0x45 marks the optional image number; otherwise the discretionary data follows directly.
		if ((byte)0x45==cert[beginOfValue]) {
			beginOfValue += decodeECASDImageNumber(cert, beginOfValue);
		}else {
			ECASDImageNumber = null;
		}
		beginOfValue += decodeDiscretionaryData(cert, beginOfValue);
		beginOfValue += decodePublicKey(cert, beginOfValue);
		// Copy the signed portion exactly as received, so verify checks the original bytes rather
		// than a re-encoding of the fields.
		tbs = new byte[beginOfValue-beginOfTbs];
		byte[] tbs = this.tbs;
		System.arraycopy(cert,beginOfTbs,tbs, 0, tbs.length);
		beginOfValue+=decodeSignature(cert,beginOfValue);
		// Bytes left over after the signature are rejected.
		if (beginOfValue!=cert.length) {
			throw new PkiException("bad length,mismatch");
		}
		encodeValue = cert;
	}

	/**
	 * Lists the fields sign requires. The effective date and image number are optional, and
	 * keyUsage is an int defaulting to 0, so it is not checked.
	 */
	private void checkData() throws PkiException {
		if (sn==null) {
			throw new PkiException("Certificate Serial Number is null");
		}
		if (caId==null) {
			throw new PkiException("CA Identifier is null");
		}
		if (subjectId==null) {
			throw new PkiException("Subject Identifier is null");
		}
		if (expirationDate==null) {
			throw new PkiException("Expiration Date is null");
		}
		if (discretionaryData==null) {
			throw new PkiException("Discretionary Data is null");
		}
		if (publicKey==null) {
			throw new PkiException("Public Key is null");
		}
	}

	/**
	 * Accepts exactly eight ASCII digits, such as 20300115; month and day ranges are not checked.
	 */
	private void checkDate(String date) throws PkiException {
		if (date.length()!=8) {
			throw new PkiException("date must be YYYYMMDD");
		}
		for (char ch:date.toCharArray()) {
			if (ch<'0'||ch>'9') {
				throw new PkiException("date must be YYYYMMDD");
			}
		}
	}

	/**
	 * Reads tag 42, a length field and the value into caId. It returns the tag byte plus the
	 * length field plus the value size, which the constructor adds to its offset; 42 08 followed
	 * by eight bytes returns 10.
	 */
	private int decodeCAIdentifier(byte[] value,int offset) throws PkiException {
		if (value.length-offset<=2) {
			throw new PkiException("bad length,data too much short");
		}
		if ((byte) 0x42!=value[offset]) {
			throw new PkiException("bad CA Identifier type");
		}
		int length = decodeLength(value,offset+1);
		int lengthEncodeLength = getLengthEncodeLength(length);
		int decodeLength = 1+lengthEncodeLength+length;
		if ((offset+decodeLength)>value.length) {
			throw new PkiException("decode CA Identifier fail,read end of data");
		}
		caId = new byte[length];
		System.arraycopy(value,offset+1+lengthEncodeLength,caId,0,caId.length);
		return decodeLength;
	}

	/**
	 * Same one-byte-tag layout as decodeCAIdentifier, with tag 93 filling sn.
	 */
	private int decodeCertificateSerialNumber(byte[] value,int offset) throws PkiException {
		if (value.length-offset<=2) {
			throw new PkiException("bad length,data too much short");
		}
		if ((byte) 0x93!=value[offset]) {
			throw new PkiException("bad Certificate Serial Number type");
		}
		int length = decodeLength(value,offset+1);
		int lengthEncodeLength = getLengthEncodeLength(length);
		int decodeLength = 1+lengthEncodeLength+length;
		if ((offset+decodeLength)>value.length) {
			throw new PkiException("decode Certificate Serial Number fail,read end of data");
		}
		sn = new byte[length];
		System.arraycopy(value,offset+1+lengthEncodeLength,sn,0,sn.length);
		return decodeLength;
	}

	/**
	 * Turns four packed-BCD bytes into eight digit characters, high nibble first, so 20 30 01 15
	 * yields "20300115". A nibble above 9 throws.
	 */
	private String decodeDate(byte[] value,int offset) throws PkiException {
		int high,low;
		char[] result = new char[8];
		for (int i=0,j=0;i<4;i++,j+=2) {
			high = value[offset+i]&0xff;
			high=(high>>>4)&0x0f;
			if (high<0||high>9) {
				throw new PkiException("bad Date");
			}
			high=high+0x30;
			result[j]=(char) high;

			low = value[offset+i]&0x0f;
			if (low<0||low>9) {
				throw new PkiException("bad Date");
			}
			low=low+0x30;
			result[j+1]=(char) low;
		}
		return new String(result);
	}

	/**
	 * Accepts tag 0x73 or 0x53 and stores it as the type; both bytes are positive, so the int
	 * equals the constant. This element uses the general length form, so its content may exceed
	 * 127 bytes. Only 0x73 content is then split into sub-elements.
	 */
	private int decodeDiscretionaryData(byte[] value,int offset) throws PkiException {
		if (value.length-offset<2) {
			throw new PkiException("bad length,data too much short");
		}
		if ((byte) 0x73!=value[offset]&&(byte) 0x53!=value[offset]) {
			throw new PkiException("bad Discretionary Data type");
		}
		discretionaryDataType = value[offset];
		int length = decodeLength(value,offset+1);
		int lengthEncodeLength = getLengthEncodeLength(length);
		int decodeLength = 1+lengthEncodeLength+length;
		if ((offset+decodeLength)>value.length) {
			throw new PkiException("decode Discretionary Data fail,read end of data");
		}
		discretionaryData = new byte[length];
		System.arraycopy(value,offset+1+lengthEncodeLength,discretionaryData,0,discretionaryData.length);
		if (discretionaryDataType==DISCRETIONARY_DATA_TYPE_BER) {
			parseBERDiscretionaryData(discretionaryData, 0, discretionaryData.length);
		}
		return decodeLength;
	}

	/**
	 * Tag 45, read with the same one-byte-tag layout as decodeCAIdentifier.
	 */
	private int decodeECASDImageNumber(byte[] value,int offset) throws PkiException {
		if (value.length-offset<2) {
			throw new PkiException("bad length,data too much short");
		}
		if ((byte) 0x45!=value[offset]) {
			throw new PkiException("bad ECASD Image Number type");
		}
		int length = decodeLength(value,offset+1);
		int lengthEncodeLength = getLengthEncodeLength(length);
		int decodeLength = 1+lengthEncodeLength+length;
		if ((offset+decodeLength)>value.length) {
			throw new PkiException("decode ECASD Image Number fail,read end of data");
		}
		ECASDImageNumber = new byte[length];
		System.arraycopy(value,offset+1+lengthEncodeLength,ECASDImageNumber,0,ECASDImageNumber.length);
		return decodeLength;
	}

	/**
	 * Always consumes seven bytes: 5F 25, a length byte that must be 04, and four BCD date bytes.
	 */
	private int decodeEffectiveDate(byte[] value,int offset) throws PkiException {
		if (value.length-offset<7) {
			throw new PkiException("bad length,data too much short");
		}
		if ((byte) 0x5f!=value[offset]) {
			throw new PkiException("bad Effective Date type");
		}
		if ((byte) 0x25!=value[offset+1]) {
			throw new PkiException("bad Effective Date type");
		}
		if ((byte) 0x04!=value[offset+2]) {
			throw new PkiException("bad Effective Date length");
		}
		effectiveDate = decodeDate(value,offset+3);
		return 7;
	}

	/**
	 * Same fixed seven-byte layout as decodeEffectiveDate, with tag 5F 24.
	 */
	private int decodeExpirationDate(byte[] value,int offset) throws PkiException {
		if (value.length-offset<7) {
			throw new PkiException("bad length,data too much short");
		}
		if ((byte) 0x5f!=value[offset]) {
			throw new PkiException("bad Expiration Date type");
		}
		if ((byte) 0x24!=value[offset+1]) {
			throw new PkiException("bad Expiration Date type");
		}
		if ((byte) 0x04!=value[offset+2]) {
			throw new PkiException("bad Effective Date length");
		}
		expirationDate = decodeDate(value,offset+3);
		return 7;
	}

	/**
	 * Accepts one or two value bytes; with two, the first byte is the low byte, so 95 02 00 80
	 * gives 0x8000 (KEYAGREEMENT). The value is read at offset+2, which holds because lengths 1
	 * and 2 always take a one-byte length field.
	 */
	private int decodeKeyUsage(byte[] value,int offset) throws PkiException {
		if (value.length-offset<=2) {
			throw new PkiException("bad length,data too much short");
		}
		if ((byte) 0x95!=value[offset]) {
			throw new PkiException("bad Key Usage type");
		}
		int length = decodeLength(value,offset+1);
		int decodeLength = 1+getLengthEncodeLength(length)+length;
		if ((offset+decodeLength)>value.length) {
			throw new PkiException("decode Key Usage fail,read end of data");
		}
		int temp;
		if (length==1) {
			temp = value[offset+2]&0xff;
		}else if (length==2) {
			temp = value[offset+2]&0xff;
			temp |= ((value[offset+3]&0xff)<<8);
		}else {
			throw new PkiException("decode Key Usage length fail");
		}
		keyUsage = temp;
		return decodeLength;
	}

	/**
	 * Decodes a BER length. A first byte from 0x01 to 0x7F is the length itself. 0x81 takes the
	 * next byte (81 C8 gives 200), and 0x82 takes the next two, big-endian (82 01 2C gives 300).
	 * 0x80 and longer forms throw. The method does not check that the value bytes themselves are
	 * present; its callers do.
	 */
	public static int decodeLength(byte[] value,int offset) throws PkiException {
		int decoded_length = value.length-offset;
		if (decoded_length<=0) {
			throw new PkiException("decode length fail,read end of data");
		}
		if (value[offset]==0) {
			return 0;
		}
		if (value[offset]>0) {
			return value[offset];
		}else {
			int l = value[offset]&0x7f;
			if (l+1>decoded_length) {
				throw new PkiException("decode length fail,read end of data");
			}

			if (l==1) {
				l = value[offset+1]&0xff;
			}else {
				if (l==2) {
					l = ((value[offset+1]&0xff)<<8)|(value[offset+2]&0xff);
				}else {
					throw new PkiException("decode length fail,unsupport");
				}
			}

			return l;
		}
	}

	/**
	 * The tag is 7F 49. The whole element, tag and length included, is handed to ECCPublicKey, and
	 * the returned count covers all of it.
	 */
	private int decodePublicKey(byte[] value,int offset) throws PkiException {
		if (value.length-offset<3) {
			throw new PkiException("bad length,data too much short");
		}
		if ((byte) 0x7f!=value[offset]) {
			throw new PkiException("bad Public Key type");
		}
		if ((byte) 0x49!=value[offset+1]) {
			throw new PkiException("bad Public Key type");
		}
		int length = decodeLength(value,offset+2);
		int decodeLength = 2+getLengthEncodeLength(length)+length;
		if ((offset+decodeLength)>value.length) {
			throw new PkiException("decode Public Key fail,read end of data");
		}
		publicKey = new ECCPublicKey(value, offset, decodeLength);
		return decodeLength;
	}

	/**
	 * Reads 5F 37 and keeps only the value bytes, which sign writes as fixed-width r||s.
	 */
	private int decodeSignature(byte[] value,int offset) throws PkiException {
		if (value.length-offset<=3) {
			throw new PkiException("bad length,data too much short");
		}
		if ((byte) 0x5f!=value[offset]) {
			throw new PkiException("bad Signature type");
		}
		if ((byte) 0x37!=value[offset+1]) {
			throw new PkiException("bad Signature type");
		}
		int length = decodeLength(value,offset+2);
		int lengthEncodeLength = getLengthEncodeLength(length);
		int decodeLength = 2+lengthEncodeLength+length;
		if ((offset+decodeLength)>value.length) {
			throw new PkiException("decode Signature fail,read end of data");
		}
		signatureValue = new byte[length];
		System.arraycopy(value,offset+2+lengthEncodeLength,signatureValue,0,signatureValue.length);
		return decodeLength;
	}

	/**
	 * Two-byte tag 5F 20, so the value starts at offset plus 2 plus the length-field size.
	 */
	private int decodeSubjectIdentifier(byte[] value,int offset) throws PkiException {
		if (value.length-offset<=3) {
			throw new PkiException("bad length,data too much short");
		}
		if ((byte) 0x5f!=value[offset]) {
			throw new PkiException("bad Subject Identifier type");
		}
		if ((byte) 0x20!=value[offset+1]) {
			throw new PkiException("bad Subject Identifier type");
		}
		int length = decodeLength(value,offset+2);
		int lengthEncodeLength = getLengthEncodeLength(length);
		int decodeLength = 2+lengthEncodeLength+length;
		if ((offset+decodeLength)>value.length) {
			throw new PkiException("decode Subject Identifier fail,read end of data");
		}
		subjectId = new byte[length];
		System.arraycopy(value,offset+2+lengthEncodeLength,subjectId,0,subjectId.length);
		return decodeLength;
	}

	/**
	 * Sub-element decoders for 0x73 discretionary content (this one C2; the next three C1, C0 and
	 * C9) read tag, length and value like decodeCAIdentifier. Here value is the discretionary
	 * content array and offset points inside it.
	 */
	private int decodeeUICCExtendedGSMASASAccreditationSerialNumber(byte[] value,int offset) throws PkiException {
		if (value.length-offset<2) {
			throw new PkiException("bad length,data too much short");
		}
		if ((byte) 0xc2!=value[offset]) {
			throw new PkiException("bad eUICC Extended GSMA SAS Accreditation Serial Number type");
		}
		int length = decodeLength(value,offset+1);
		int lengthEncodeLength = getLengthEncodeLength(length);
		int decodeLength = 1+lengthEncodeLength+length;
		if ((offset+decodeLength)>value.length) {
			throw new PkiException("decode eUICC Extended GSMA SAS Accreditation Serial Number fail,read end of data");
		}
		eUICCExtendedGSMASASAccreditationSerialNumber = new byte[length];
		System.arraycopy(value,offset+1+lengthEncodeLength,eUICCExtendedGSMASASAccreditationSerialNumber,0,eUICCExtendedGSMASASAccreditationSerialNumber.length);
		return decodeLength;
	}

	/**
	 * Tag C1, same layout as the C2 decoder above.
	 */
	private int decodeeUICCProductLineIdentifier(byte[] value,int offset) throws PkiException {
		if (value.length-offset<2) {
			throw new PkiException("bad length,data too much short");
		}
		if ((byte) 0xc1!=value[offset]) {
			throw new PkiException("bad eUICC Product Line Identifier type");
		}
		int length = decodeLength(value,offset+1);
		int lengthEncodeLength = getLengthEncodeLength(length);
		int decodeLength = 1+lengthEncodeLength+length;
		if ((offset+decodeLength)>value.length) {
			throw new PkiException("decode eUICC Product Line Identifier fail,read end of data");
		}
		eUICCProductLineIdentifier = new byte[length];
		System.arraycopy(value,offset+1+lengthEncodeLength,eUICCProductLineIdentifier,0,eUICCProductLineIdentifier.length);
		return decodeLength;
	}

	/**
	 * Tag C0, same layout as the C2 decoder above.
	 */
	private int decodeeUICCSupplierIdentifier(byte[] value,int offset) throws PkiException {
		if (value.length-offset<2) {
			throw new PkiException("bad length,data too much short");
		}
		if ((byte) 0xc0!=value[offset]) {
			throw new PkiException("bad eUICC Supplier Identifier type");
		}
		int length = decodeLength(value,offset+1);
		int lengthEncodeLength = getLengthEncodeLength(length);
		int decodeLength = 1+lengthEncodeLength+length;
		if ((offset+decodeLength)>value.length) {
			throw new PkiException("decode eUICC Supplier Identifier fail,read end of data");
		}
		eUICCSupplierIdentifier = new byte[length];
		System.arraycopy(value,offset+1+lengthEncodeLength,eUICCSupplierIdentifier,0,eUICCSupplierIdentifier.length);
		return decodeLength;
	}

	/**
	 * Tag C9, same layout as the C2 decoder above; fills issuerSubjectKeyIdentifier.
	 */
	private int decodeissuerSubjectKeyIdentifier(byte[] value,int offset) throws PkiException {
		if (value.length-offset<2) {
			throw new PkiException("bad length,data too much short");
		}
		if ((byte) 0xc9!=value[offset]) {
			throw new PkiException("bad Subject Key Identifier of issuer type");
		}
		int length = decodeLength(value,offset+1);
		int lengthEncodeLength = getLengthEncodeLength(length);
		int decodeLength = 1+lengthEncodeLength+length;
		if ((offset+decodeLength)>value.length) {
			throw new PkiException("decode Subject Key Identifier of issuer fail,read end of data");
		}
		issuerSubjectKeyIdentifier = new byte[length];
		System.arraycopy(value,offset+1+lengthEncodeLength,issuerSubjectKeyIdentifier,0,issuerSubjectKeyIdentifier.length);
		return decodeLength;
	}

	/**
	 * Writes bits 16-23, 8-15 and 0-7 of data as three bytes and drops the top byte, so
	 * CERT_TYPE_SM_SR becomes C8 01 02. The temp-256 branches yield the same byte a plain cast
	 * would.
	 */
	private void encodeCertType(byte[] value,int offset,int data) {
		int temp = (data>>>16)&0xff;
		if (temp>127) {
			value[offset]=(byte) (temp-256);
		}else {
			value[offset]=(byte)temp;
		}
		temp = (data>>>8)&0xff;
		if (temp>127) {
			value[offset+1]=(byte) (temp-256);
		}else {
			value[offset+1]=(byte)temp;
		}
		temp = (data)&0xff;
		if (temp>127) {
			value[offset+2]=(byte) (temp-256);
		}else {
			value[offset+2]=(byte)temp;
		}
	}

	/**
	 * Reverses decodeDate by packing each digit pair into one BCD byte, so "20300115" gives 20 30
	 * 01 15. Dates come from checkDate or decodeDate, so they have eight digits and fill four
	 * bytes.
	 */
	private void encodeDate(byte[] value,int offset,String date) {
		char[] temp = date.toCharArray();
		for (int i=0,j=offset;i<temp.length;i+=2) {
			int temp2 = encodeDateChar(temp[i],temp[i+1]);
			if (temp2>127) {
				value[j]=(byte) (temp2-256);
			}else {
				value[j]=(byte)temp2;
			}
			j++;
		}
	}

	/**
	 * Subtracting '0' from each digit gives the two nibbles, so '1','5' yields 0x15.
	 */
	private int encodeDateChar(char h,char l) {
		int hh = h-0x30;
		int ll = l-0x30;
		int result=(hh<<4)|(ll);
		return result;
	}

	/**
	 * Mirror of decodeKeyUsage. Above 255 it writes 95 02, the low byte, then the high byte, and
	 * returns 4; otherwise it writes 95 01 and the value and returns 3. For example, 0x8082 gives
	 * 95 02 82 80. Only the low 16 bits are written, and getTbsLength uses the same 255 threshold.
	 */
	private int encodeKeyUsage(byte[] value,int offset,int keyUsage) {
		value[offset]=(byte) 0x95;
		if (keyUsage>255) {
			value[offset+1]=2;
			int temp = keyUsage&0xff;
			if (temp>127) {
				value[offset+2]=(byte) (temp-256);
			}else {
				value[offset+2]=(byte)temp;
			}
			temp = (keyUsage>>>8)&0xff;
			if (temp>127) {
				value[offset+3]=(byte) (temp-256);
			}else {
				value[offset+3]=(byte)temp;
			}
			return 4;
		}
		value[offset+1]=1;
		if (keyUsage>127) {
			value[offset+2]=(byte) (keyUsage-256);
		}else {
			value[offset+2]=(byte)keyUsage;
		}
		return 3;
	}

	/**
	 * Writes the shortest BER length form and returns its size, matching getLengthEncodeLength:
	 * 200 gives 81 C8 and 300 gives 82 01 2C. Above 65535 it writes nothing and returns -1.
	 */
	public static int encodeLength(byte[] value,int offset,int d) {
		if (d<=127) {
			value[offset]=(byte) d;
			return 1;
		}else if (d<=255) {
			value[offset]=(byte) 0x81;
			if (d>127) {
				value[offset+1]=(byte) (d-256);
			}else {
				value[offset+1]=(byte)d;
			}
			return 2;
		}else if (d<=65535) {
			value[offset]=(byte) 0x82;
			int temp = (d>>>8)&0xff;
			if (temp>127) {
				value[offset+1]=(byte) (temp-256);
			}else {
				value[offset+1]=(byte)temp;
			}
			temp = (d)&0xff;
			if (temp>127) {
				value[offset+2]=(byte) (temp-256);
			}else {
				value[offset+2]=(byte)temp;
			}
			return 3;
		}else {
			return -1;
		}
	}

	/**
	 * Size of the content built by the two-argument setDiscretionaryData: 2 header bytes plus the
	 * identifier, and 3 more for the C8 element when serverCertType is not -1. A 20-byte
	 * identifier with a type gives 25.
	 */
	private int getDiscretionaryDataLength(byte[] issuerSubjectKeyIdentifier, int serverCertType) {
		int length = 0;
		if (issuerSubjectKeyIdentifier != null) {
			length += (2 + issuerSubjectKeyIdentifier.length);
		}
		if (serverCertType != -1) {
			length +=3;
		}
		return length;
	}

	/**
	 * Adds 2 plus the value size for each non-null sub-element, for the four-argument setter.
	 */
	private int getDiscretionaryDataLength(byte[] eUICCSupplierIdentifier, byte[] eUICCProductLineIdentifier,
			byte[] eUICCExtendedGSMASASAccreditationSerialNumber, byte[] issuerSubjectKeyIdentifier) {
		int length = 0;
		if (eUICCSupplierIdentifier != null) {
			length += (2 + eUICCSupplierIdentifier.length);
		}
		if (eUICCProductLineIdentifier != null) {
			length += (2 + eUICCProductLineIdentifier.length);
		}
		if (eUICCExtendedGSMASASAccreditationSerialNumber != null) {
			length += (2 + eUICCExtendedGSMASASAccreditationSerialNumber.length);
		}
		if (issuerSubjectKeyIdentifier != null) {
			length += (2 + issuerSubjectKeyIdentifier.length);
		}
		return length;
	}

	/**
	 * Size of the shortest BER length field for value: 1, 2 or 3 bytes, or -1 above 65535.
	 */
	public static int getLengthEncodeLength(int value) {
		if (value<=127) {
			return 1;
		}else if (value<=255) {
			return 2;
		}else if (value<=65535) {
			return 3;
		}else {
			return -1;
		}
	}

	/**
	 * Total size of the outer certificate. The signature element (2 tag bytes, its length field,
	 * the value) is added to tbs, and the sum is wrapped in 7F 21 plus an outer length field. With
	 * 200 tbs bytes and a 64-byte signature: 2+1+64+200 = 267, which needs a 3-byte length, so the
	 * total is 272.
	 */
	private int getSignLength(byte[] tbs,byte[] signatureValue) {
		int temp = getLengthEncodeLength(signatureValue.length);
		temp = 2+temp+signatureValue.length;
		temp += tbs.length;
		int temp2 = getLengthEncodeLength(temp);
		return 2+temp2+temp;
	}

	/**
	 * Returns the cached signed portion, or builds it from the fields and caches it. The array is
	 * sized by getTbsLength, so both methods must list the same elements with the same sizes.
	 * Identifiers and the image number get a single length byte here, while discretionary data
	 * uses encodeLength.
	 */
	private byte[] getTbsEncode() {
		if (tbs!=null) {
			return tbs;
		}
		// A null mandatory field fails here with NullPointerException; sign runs checkData first
		// to report it as PkiException.
		byte[] tbs = new byte[getTbsLength()];
		int offset = 0;
		//Certificate Serial Number
		tbs[offset++]=(byte) 0x93;
		tbs[offset++]=(byte) sn.length;
		System.arraycopy(sn,0, tbs,offset, sn.length);
		offset += sn.length;
		//CA Identifier
		tbs[offset++]=(byte) 0x42;
		tbs[offset++]=(byte) caId.length;
		System.arraycopy(caId,0, tbs,offset, caId.length);
		offset += caId.length;
		//Subject Identifier
		tbs[offset++]=(byte) 0x5f;
		tbs[offset++]=(byte) 0x20;
		tbs[offset++]=(byte) subjectId.length;
		System.arraycopy(subjectId,0, tbs,offset, subjectId.length);
		offset += subjectId.length;
		//Key Usage
		offset += encodeKeyUsage(tbs,offset,keyUsage);
		//Effective Date
		if (effectiveDate!=null) {
			tbs[offset++]=(byte) 0x5f;
			tbs[offset++]=(byte) 0x25;
			tbs[offset++]=(byte) 0x04;
			encodeDate(tbs, offset,effectiveDate);
			offset += 4;
		}
		//Expiration Date
		tbs[offset++]=(byte) 0x5f;
		tbs[offset++]=(byte) 0x24;
		tbs[offset++]=(byte) 0x04;
		encodeDate(tbs, offset,expirationDate);
		offset += 4;
		//ECASD Image Number
		if (ECASDImageNumber!=null) {
			tbs[offset++]=(byte) 0x45;
			tbs[offset++]=(byte) ECASDImageNumber.length;
			System.arraycopy(ECASDImageNumber,0, tbs,offset, ECASDImageNumber.length);
			offset += ECASDImageNumber.length;
		}
		//Discretionary Data
		tbs[offset++]=(byte) discretionaryDataType;
		offset += encodeLength(tbs, offset, discretionaryData.length);
		System.arraycopy(discretionaryData, 0, tbs, offset, discretionaryData.length);
		offset += discretionaryData.length;
		//Public Key
		byte[] publicKey = this.publicKey.encode();
		System.arraycopy(publicKey, 0, tbs, offset, publicKey.length);
		this.tbs = tbs;
		return tbs;
	}

	/**
	 * Mirrors getTbsEncode field by field: tag and length bytes per identifier, 3 or 4 bytes for
	 * key usage, 7 per date, and tag plus encoded length for the discretionary data.
	 */
	private int getTbsLength() {
		int result = 0;
		//Certificate Serial Number
		result += 2;
		result += sn.length;
		//CA Identifier
		result += 2;
		result += caId.length;
		//Subject Identifier
		result += 3;
		result += subjectId.length;
		//Key Usage
		if (keyUsage>255) {
			result += 4;
		}else {
			result += 3;
		}
		//Effective Date
		if (effectiveDate!=null) {
			result += 7;
		}
		//Expiration Date
		result += 7;
		//ECASD Image Number
		if (ECASDImageNumber!=null) {
			result += 2;
			result += ECASDImageNumber.length;
		}
		//Discretionary Data
		result += 1;
		result += getLengthEncodeLength(discretionaryData.length);
		result += discretionaryData.length;
		//Public Key
		result += publicKey.encode().length;
		return result;
	}

	/**
	 * Sub-fields are reset first, so any element missing from this content reads as null or -1.
	 * Tags C0, C1, C2 and C9 are read as tag-length-value, while C8 is a fixed three-byte cert
	 * type. An unknown tag or an unrecognised C8 value ends parsing without error; the rest stays
	 * only inside discretionaryData.
	 */
	private void parseBERDiscretionaryData(byte[] value,int offset,int length) throws PkiException {
		eUICCSupplierIdentifier = null;
		eUICCProductLineIdentifier = null;
		eUICCExtendedGSMASASAccreditationSerialNumber = null;
		issuerSubjectKeyIdentifier = null;
		serverCertType = -1;

		// Content under two bytes cannot hold a single element.
		if (length<2) {
			throw new PkiException("bad discretionaryData");
		}
		int end = offset+length;
		int l;
		while (offset<end) {
			if ((byte)0xc0==value[offset]) {
				l = decodeeUICCSupplierIdentifier(value,offset);
				offset +=l;
				if (offset>end) {
					throw new PkiException("bad eUICC Supplier Identifier,too long");
				}
			}else if ((byte)0xc1==value[offset]) {
				l = decodeeUICCProductLineIdentifier(value,offset);
				offset +=l;
				if (offset>end) {
					throw new PkiException("bad eUICC Product Line Identifier,too long");
				}
			}else if ((byte)0xc2==value[offset]) {
				l = decodeeUICCExtendedGSMASASAccreditationSerialNumber(value,offset);
				offset +=l;
				if (offset>end) {
					throw new PkiException("bad eUICC Extended GSMA SAS Accreditation Serial Number,too long");
				}
			}else if ((byte)0xc8==value[offset]) {
				// Fewer than three bytes left for a C8 element also ends parsing without error.
				if (end-offset<3) {
					return;
				}
				// C8 01 01 selects SM-DP and C8 01 02 selects SM-SR, the same bytes encodeCertType
				// writes.
				if ((value[offset+1]==1)&&(value[offset+2]==1)) {
					serverCertType = CERT_TYPE_SM_DP;
				}else if ((value[offset+1]==1)&&(value[offset+2]==2)) {
					serverCertType = CERT_TYPE_SM_SR;
				}else {
					return;
				}
				offset+=3;
			}else if ((byte)0xc9==value[offset]) {
				l = decodeissuerSubjectKeyIdentifier(value,offset);
				offset +=l;
				if (offset>end) {
					throw new PkiException("bad Subject Key Identifier of issuer,too long");
				}
			}else {
				return;
			}
		}
		if (offset!=end) {
			throw new PkiException("bad discretionaryData,data too short");
		}
	}

	/**
	 * Getters return the stored arrays themselves, so changing a returned array changes the
	 * certificate without clearing tbs.
	 */
	public byte[] getCAIdentifier() {
		return caId;
	}

	public byte[] getDiscretionaryData() {
		return discretionaryData;
	}

	public int getDiscretionaryDataType() {
		return discretionaryDataType;
	}

	public byte[] getECASDImageNumber() {
		return ECASDImageNumber;
	}

	public String getEffectiveDate() {
		return effectiveDate;
	}

	/**
	 * Null for a setter-built instance until sign runs; after a setter call it still holds the
	 * earlier encoding.
	 */
	public byte[] getEncode() {
		return encodeValue;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public byte[] getIssuerSubjectKeyIdentifier() {
		return issuerSubjectKeyIdentifier;
	}

	public int getKeyUsage() {
		return keyUsage;
	}

	public ECCPublicKey getPublicKey() {
		return publicKey;
	}

	public byte[] getSerialNumber() {
		return sn;
	}

	/**
	 * -1 unless parsed 0x73 content held a recognised C8 element or the two-argument setter was
	 * given a type.
	 */
	public int getServerCertType() {
		return serverCertType;
	}

	public byte[] getSignature() {
		return signatureValue;
	}

	public byte[] getSubjectIdentifier() {
		return subjectId;
	}

	public byte[] geteUICCExtendedGSMASASAccreditationSerialNumber() {
		return eUICCExtendedGSMASASAccreditationSerialNumber;
	}

	public byte[] geteUICCProductLineIdentifier() {
		return eUICCProductLineIdentifier;
	}

	public byte[] geteUICCSupplierIdentifier() {
		return eUICCSupplierIdentifier;
	}

	//return r||s,fixed bits
	private byte[] toR_SSignValue(int bits,byte[] sign) throws PkiException {
		ECDSASigValue info = ECDSASigValue.decode(sign);
		return info.encodeNonASN1(bits);
	}

	/**
	 * Stores the caller's array; like every setter, it clears tbs so the next sign or verify
	 * re-encodes.
	 */
	public void setCAIdentifier(byte[] caId) throws PkiException {
		this.caId = caId;
		tbs=null;
	}

	/**
	 * Shortcut that marks the content as BER (0x73).
	 */
	public void setDiscretionaryData(byte[] discretionaryData) throws PkiException {
		int type = DISCRETIONARY_DATA_TYPE_BER;
		setDiscretionaryData(type, discretionaryData);
	}

	/**
	 * Stores the bytes as given without parsing them, so the identifier and cert-type fields keep
	 * their earlier values and their getters do not reflect this content.
	 */
	public void setDiscretionaryData(int type,byte[] discretionaryData) throws PkiException {
		if (type!=DISCRETIONARY_DATA_TYPE_BER&&type!=DISCRETIONARY_DATA_TYPE_UNSPECIFIED_FORMAT) {
			throw new PkiException("bad Discretionary Data type");
		}
		this.discretionaryDataType = type;
		this.discretionaryData = discretionaryData;
		tbs=null;
	}

	/**
	 * Builds 0x73 content from a C9 element followed, when serverCertType is not -1, by the three
	 * C8 bytes. It then sets the matching fields and clears the three eUICC fields. A 20-byte
	 * identifier with CERT_TYPE_SM_DP gives C9 14, the 20 bytes, then C8 01 01.
	 */
	public void setDiscretionaryData(byte[] issuerSubjectKeyIdentifier, int serverCertType)
			throws PkiException {
		if (issuerSubjectKeyIdentifier == null) {
			throw new PkiException("must has Discretionary Data");
		}
		if (serverCertType != CERT_TYPE_SM_DP && serverCertType != CERT_TYPE_SM_SR && serverCertType != -1) {
			throw new PkiException("bad cert type");
		}
		byte[] discretionaryData = new byte[getDiscretionaryDataLength(issuerSubjectKeyIdentifier, serverCertType)];
		int offset = 0;
		//Subject Key Identifier of issuer
		discretionaryData[offset++] = (byte)0xc9;
		discretionaryData[offset++] = (byte)issuerSubjectKeyIdentifier.length;
		System.arraycopy(issuerSubjectKeyIdentifier, 0, discretionaryData, offset, issuerSubjectKeyIdentifier.length);
		offset += issuerSubjectKeyIdentifier.length;
		//cert type
		if (serverCertType != -1) {
			encodeCertType(discretionaryData, offset, serverCertType);
		}
		this.discretionaryData = discretionaryData;
		this.discretionaryDataType = DISCRETIONARY_DATA_TYPE_BER;
		this.eUICCSupplierIdentifier = null;
		this.eUICCProductLineIdentifier = null;
		this.eUICCExtendedGSMASASAccreditationSerialNumber = null;
		this.issuerSubjectKeyIdentifier = issuerSubjectKeyIdentifier;
		this.serverCertType = serverCertType;
		tbs=null;
	}

	/**
	 * Builds 0x73 content from the non-null arguments in the order C0, C1, C2, C9, each with a
	 * one-byte length, and resets serverCertType to -1. At least one argument must be non-null.
	 */
	public void setDiscretionaryData(byte[] eUICCSupplierIdentifier, byte[] eUICCProductLineIdentifier,
			byte[] eUICCExtendedGSMASASAccreditationSerialNumber, byte[] issuerSubjectKeyIdentifier)
			throws PkiException {
		if (eUICCSupplierIdentifier == null && eUICCProductLineIdentifier == null
				&& eUICCExtendedGSMASASAccreditationSerialNumber == null && issuerSubjectKeyIdentifier == null) {
			throw new PkiException("must has Discretionary Data");
		}
		byte[] discretionaryData = new byte[getDiscretionaryDataLength(eUICCSupplierIdentifier, eUICCProductLineIdentifier,
				eUICCExtendedGSMASASAccreditationSerialNumber, issuerSubjectKeyIdentifier)];
		int offset = 0;
		//eUICC Supplier Identifier
		if (eUICCSupplierIdentifier != null) {
			discretionaryData[offset++] = (byte)0xc0;
			discretionaryData[offset++] = (byte)eUICCSupplierIdentifier.length;
			System.arraycopy(eUICCSupplierIdentifier, 0, discretionaryData, offset, eUICCSupplierIdentifier.length);
			offset += eUICCSupplierIdentifier.length;
		}
		//eUICC Product Line Identifier
		if (eUICCProductLineIdentifier != null) {
			discretionaryData[offset++] = (byte)0xc1;
			discretionaryData[offset++] = (byte)eUICCProductLineIdentifier.length;
			System.arraycopy(eUICCProductLineIdentifier, 0, discretionaryData, offset, eUICCProductLineIdentifier.length);
			offset += eUICCProductLineIdentifier.length;
		}
		//eUICC Extended GSMA SAS Accreditation Serial Number
		if (eUICCExtendedGSMASASAccreditationSerialNumber != null) {
			discretionaryData[offset++] = (byte)0xc2;
			discretionaryData[offset++] = (byte)eUICCExtendedGSMASASAccreditationSerialNumber.length;
			System.arraycopy(eUICCExtendedGSMASASAccreditationSerialNumber, 0, discretionaryData, offset, eUICCExtendedGSMASASAccreditationSerialNumber.length);
			offset += eUICCExtendedGSMASASAccreditationSerialNumber.length;
		}
		//Subject Key Identifier of issuer
		if (issuerSubjectKeyIdentifier != null) {
			discretionaryData[offset++] = (byte)0xc9;
			discretionaryData[offset++] = (byte)issuerSubjectKeyIdentifier.length;
			System.arraycopy(issuerSubjectKeyIdentifier, 0, discretionaryData, offset, issuerSubjectKeyIdentifier.length);
		}
		this.discretionaryData = discretionaryData;
		this.discretionaryDataType = DISCRETIONARY_DATA_TYPE_BER;
		this.eUICCSupplierIdentifier = eUICCSupplierIdentifier;
		this.eUICCProductLineIdentifier = eUICCProductLineIdentifier;
		this.eUICCExtendedGSMASASAccreditationSerialNumber = eUICCExtendedGSMASASAccreditationSerialNumber;
		this.issuerSubjectKeyIdentifier = issuerSubjectKeyIdentifier;
		this.serverCertType = -1;
		tbs=null;
	}

	/**
	 * The image number must be 1 to 16 bytes long; the same limit applies to the serial number and
	 * subject identifier below.
	 */
	public void setECASDImageNumber(byte[] ECASDImageNumber) throws PkiException {
		if (ECASDImageNumber.length<1||ECASDImageNumber.length>16) {
			throw new PkiException("the length of ECASD Image Number must be 1-16");
		}
		this.ECASDImageNumber = ECASDImageNumber;
		tbs=null;
	}

	/**
	 * Null removes the optional effective date; any other value must pass checkDate.
	 */
	public void setEffectiveDate(String effectiveDate) throws PkiException {
		if (effectiveDate==null) {
			this.effectiveDate = null;
		}else {
			checkDate(effectiveDate);
			this.effectiveDate = effectiveDate;
		}
		tbs=null;
	}

	/**
	 * Mandatory date, so null is not accepted: checkDate would throw NullPointerException on it.
	 */
	public void setExpirationDate(String expirationDate) throws PkiException {
		checkDate(expirationDate);
		this.expirationDate = expirationDate;
		tbs=null;
	}

	/**
	 * Any int is stored, but encodeKeyUsage writes only its low 16 bits.
	 */
	public void setKeyUsage(int keyUsage) throws PkiException {
		this.keyUsage = keyUsage;
		tbs=null;
	}

	public void setPublicKey(ECCPublicKey publicKey) throws PkiException {
		this.publicKey = publicKey;
		tbs=null;
	}

	public void setSerialNumber(byte[] sn) throws PkiException {
		if (sn.length<1||sn.length>16) {
			throw new PkiException("the length of Certificate Serial Number must be 1-16");
		}
		this.sn = sn;
		tbs=null;
	}

	public void setSubjectIdentifier(byte[] subjectId) throws PkiException {
		if (subjectId.length<1||subjectId.length>16) {
			throw new PkiException("the length of Subject Identifier must be 1-16");
		}
		this.subjectId = subjectId;
		tbs=null;
	}

	/**
	 * Checks the mandatory fields, signs the cached or rebuilt signed portion and converts the
	 * signature to r||s. It then assembles 7F 21, a length, tbs, 5F 37, a length and the
	 * signature, stores the result as the encoding and returns it.
	 */
	public byte[] sign(Signable signer,AlgorithmIdentifier algId) throws PkiException {
		checkData();
		byte[] tbs = getTbsEncode();
		byte[] signatureValue = signer.sign(algId, tbs, 0, tbs.length);
		signatureValue = toR_SSignValue(publicKey.getBits(), signatureValue);
		this.signatureValue = signatureValue;
		byte[] sign = new byte[getSignLength(tbs,signatureValue)];
		int offset = 0;
		sign[offset++] = (byte)0x7f;
		sign[offset++] = (byte)0x21;
		// The outer length is tbs plus the signature element (2 tag bytes, its length field, its
		// value), the same sum getSignLength wraps.
		int temp = tbs.length;
		int temp2 = getLengthEncodeLength(signatureValue.length);
		temp += (2+temp2+signatureValue.length);
		offset += encodeLength(sign, offset, temp);
		System.arraycopy(tbs, 0, sign, offset, tbs.length);
		offset += tbs.length;
		sign[offset++] = (byte)0x5f;
		sign[offset++] = (byte)0x37;
		offset += encodeLength(sign, offset, signatureValue.length);
		System.arraycopy(signatureValue, 0, sign, offset, signatureValue.length);
		encodeValue = sign;
		return sign;
	}

	/**
	 * Checks the stored r||s signature, taken from parsing or an earlier sign, against the signed
	 * portion. It uses the caller's key, not this certificate's publicKey, and turns the signature
	 * back into ASN.1 form for verifier.verify. For a parsed certificate tbs holds the received
	 * bytes unless a setter has cleared it.
	 */
	public boolean verify(Verifible verifier, PublicKey publicKey, AlgorithmIdentifier algId) throws PkiException {
		if (signatureValue==null) {
			throw new PkiException("signature is null");
		}
		ECDSASigValue value = ECDSASigValue.decodeNonASN1(signatureValue);
		byte[] tbs = getTbsEncode();
		return verifier.verify(publicKey, algId, tbs, 0, tbs.length, value.getASN1Object().encode());
	}
}
