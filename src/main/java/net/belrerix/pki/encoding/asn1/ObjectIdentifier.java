/*
 * Represents an ASN.1 OBJECT IDENTIFIER (universal tag 6) and keeps the dotted text and the BER
 * content bytes in step. The string constructors split the dots into a list of longs. The byte
 * constructor decodes base-128 subidentifiers and splits the first one back into two arcs. Every
 * path ends in init(ArrayList), which checks the first two arcs and then builds both the text and
 * the encoding from the same list, and equality and hashing use only the text.
 */
package net.belrerix.pki.encoding.asn1;

import java.util.ArrayList;

/**
 * 对象标识符ASN.1类型。
 */
public final class ObjectIdentifier extends ASN1Object {
	private byte[] value;
	private String oidString;
	private ASN1Type type;

	/**
	 * 使用字符串格式的OID构造对象实例。
	 * @param oid 字符串格式对象标识符
	 * @throws ASN1Exception OID格式不正确
	 */
	public ObjectIdentifier(String oid) throws ASN1Exception {
		this.init(oid);

		this.type = ObjectIdentifierType.getInstance();
	}

	/**
	 * 使用字符串格式的OID及OID对应的ASN.1格式构造对象实例。
	 * @param oid 字符串格式对象标识符
	 * @param type OID标识符对应的ASN.1编码格式值
	 * @throws ASN1Exception ASN.1编码不匹配
	 */
	public ObjectIdentifier(String oid, ASN1Type type) throws ASN1Exception {
		this.init(oid);

		this.type = type;

		if (!type.match(this)) {
			throw new ASN1Exception("ASN1 Type Mismatch");
		}
	}

	/**
	 * 使用二进制编码的OID构造对象实例。
	 * @param oid 二进制格式对象标识符编码
	 * @throws ASN1Exception OID格式不正确
	 */
	public ObjectIdentifier(byte[] oid) throws ASN1Exception {
		ArrayList<Long> oidList = new ArrayList<Long>();

		// first subidentifier holds the first two items
		int curPos = 0;
		// An empty array, or one whose last byte still has the high bit set, has no terminating
		// byte, so endPos is -1 and decoding fails.
		int endPos = getOidItemEndPos(oid, curPos);
		if (endPos < 0) {
			throw new ASN1Exception("bad ObjectIdentifier encode");
		}
		long first = getOidItemValue(oid, curPos, endPos);
		if (first < 0) {
			throw new ASN1Exception("bad ObjectIdentifier encode");
		}
		curPos = endPos + 1;
		// Reverses the first*40+second merge: 42 gives 1.2, and any value of 80 or more goes to
		// arc 2, so 85 gives 2.5.
		if (first < 40) {
			oidList.add(new Long(0));
			oidList.add(new Long(first));
		}
		else if (first < 80) {
			oidList.add(new Long(1));
			oidList.add(new Long(first - 40));
		}
		else {
			oidList.add(new Long(2));
			oidList.add(new Long(first - 80));
		}

		// remaining subidentifiers
		while(curPos < oid.length) {
			endPos = getOidItemEndPos(oid, curPos);
			if (endPos < 0) {
				throw new ASN1Exception("bad ObjectIdentifier encode");
			}
			long item = getOidItemValue(oid, curPos, endPos);
			if (item < 0) {
				throw new ASN1Exception("bad ObjectIdentifier encode");
			}
			curPos = endPos + 1;

			oidList.add(new Long(item));
		}
		this.init(oidList);

		this.type = ObjectIdentifierType.getInstance();
	}

	/**
	 * Writes value big-endian in 7-bit groups, filling from the last byte backwards; only the last
	 * byte lacks 0x80. For example, 840 (6*128+72) takes two bytes, 0x86 0x48. Returns the byte
	 * count so the caller can advance its position.
	 */
	private static int encode(byte[] oid, int start, long value) {
		if (value == 0) {
			oid[start] = 0;
			return 1;
		}

		int len = getSubidentifierLength(value);
		long byteValue;
		int nByte = 1;
		while (value != 0) {
			byteValue = value & 0x7f;
			int curPos = start + len - nByte;
			if (nByte == 1) {
				oid[curPos] = (byte)byteValue;
			}
			else {
				oid[curPos] = (byte)(byteValue | 0x80);
			}

			value = value>>>7;
			nByte++;
		}
		return len;
	}

	/**
	 * The array is sized exactly by getLength, which uses the same first*40+second merge, so the
	 * writes from encode fill it with no gaps.
	 */
	private static byte[] getEncode(ArrayList<Long> oidList) {
		byte[] oid = new byte[getLength(oidList)];
		int curPos = 0;
		long value = oidList.get(0)*40 + oidList.get(1);
		curPos += encode(oid, curPos, value);

		for (int i=2; i<oidList.size(); i++) {
			long item = oidList.get(i);
			curPos += encode(oid, curPos, item);
		}

		return oid;
	}

	private static int getLength(ArrayList<Long> oidList) {
		long first = oidList.get(0)*40 + oidList.get(1);
		int len = getSubidentifierLength(first);
		for (int i=2; i<oidList.size(); i++) {
			long item = oidList.get(i);
			int nByte = getSubidentifierLength(item);
			len += nByte;
		}

		return len;
	}

	private int getOidItemEndPos(byte[] oid, int start) {
		for (int i=start; i<oid.length; i++) {
			if ((oid[i] & 0x80) == 0) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Stops once the value passes 56 bits, so the next 7-bit shift can never reach the sign bit.
	 * The -1 result is the failure signal the callers test for.
	 */
	private long getOidItemValue(byte[] oid, int start, int end) {
		long value = 0;
		for (int i=start; i<=end; i++) {
			value = (value<<7) | (oid[i] & 0x7f);
			if (value > 0xffffffffffffffL) {
				return -1;
			}
		}
		return value;
	}

	private static int getSubidentifierLength(long value) {
		if (value == 0) {
			return 1;
		}
		int nByte = 0;
		while (value != 0) {
			nByte++;
			value = value>>>7;
		}
		return nByte;
	}

	private void init(String oid) throws ASN1Exception {
		ArrayList<Long> oidList = this.toList(oid);
		init(oidList);
	}

	/**
	 * Needs at least two arcs. For arc 0 or 1 the second arc must be 0 to 39, while arc 2 leaves
	 * the second arc unbounded. Text and encoding are both derived here from the same list, so
	 * every constructor leaves them consistent.
	 */
	private void init(ArrayList<Long> oidList) throws ASN1Exception {
		if (oidList.size() < 2) {
			throw new ASN1Exception("ObjectIdentifier's item count is less 2");
		}
		long first = oidList.get(0).longValue();
		long second = oidList.get(1).longValue();
		if (first > 2) {
			throw new ASN1Exception("ObjectIdentifier's first item is bigger 1");
		}
		if ((first == 0) || (first == 1)) {
			if (second > 39) {
				throw new ASN1Exception("bad ObjectIdentifier's second item");
			}
		}

		this.oidString = this.toString(oidList);

		this.value = getEncode(oidList);
	}

	/**
	 * Accepts only digits and dots. An arc with no digits (a leading dot, "1..2" or empty input)
	 * makes Long.parseLong throw NumberFormatException, as does an arc beyond the long range, and
	 * both become ASN1Exception.
	 */
	private ArrayList<Long> toList(String oid) throws ASN1Exception {
		try {
			char[] oids = oid.toCharArray();
			ArrayList<Long> oidList = new ArrayList<Long>();
			int start = 0;
			for (int i=0; i<oids.length; i++) {
				if (oids[i] == '.') {
					// last character can not be '.'
					if (i == (oids.length-1)) {
						throw new ASN1Exception("bad ObjectIdentifier " + oid);
					}
					String temp = new String(oids, start, i-start);
					long value = Long.parseLong(temp);
					oidList.add(new Long(value));
					start = i+1;
				}
				else if ((oids[i]<'0') || (oids[i]>'9')) {
					throw new ASN1Exception("bad ObjectIdentifier " + oid);
				}
			}
			String temp = new String(oids, start, oids.length-start);
			long value = Long.parseLong(temp);
			oidList.add(new Long(value));

			return oidList;
		}
		catch (NumberFormatException e) {
			throw new ASN1Exception("bad ObjectIdentifier " + oid);
		}
	}

	/**
	 * Joins the arcs with dots, so [1, 2, 840] gives "1.2.840". init has already required at least
	 * two arcs, so the final get is in range.
	 */
	private String toString(ArrayList<Long> oidList) {
		String oid = "";
		int count = oidList.size() - 1;
		int i;
		for (i=0; i<count; i++) {
			oid = oid + oidList.get(i).toString();
			oid = oid + ".";
		}
		oid = oid + oidList.get(i).toString();

		return oid;
	}

	public boolean equals(Object o) {
		if (!(o instanceof ObjectIdentifier)) {
			return false;
		}
		ObjectIdentifier that = (ObjectIdentifier)o;
		return that.getString().equals(this.getString());
	}

	public int hashCode() {
		return this.getString().hashCode();
	}

	public ASN1Type getASN1Type() {
		return this.type;
	}

	public long getContentLength() {
		return this.value.length;
	}

	/**
	 * 返回字符串格式的OID。
	 * @return 字符串格式OID
	 */
	public String getString() {
		return this.oidString;
	}

	public int getTagClass() {
		return 0;
	}

	public int getTagNumber() {
		return 6;
	}

	/**
	 * 返回二进制编码的OID。
	 * @return 二进制格式OID
	 */
	public byte[] getValue() {
		return this.value;
	}

	public boolean isConstructed() {
		return false;
	}

	public boolean isIndefiniteFormLength() {
		return false;
	}

}
