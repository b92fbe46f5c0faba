/*
 * Represents the BER end-of-contents marker as one shared instance: universal class, tag 0,
 * primitive, with zero content length.
 */
package net.belrerix.pki.encoding.asn1;

/**
 * 一个END of Contents对象，只针对BER/DER中存在的对象，，特别是在使用不定长编码时。
 * 这个对象仅能在ANS1Tag中包含，且不能包含一个值
 */
public final class EndofContents extends ASN1Object {
	private static final EndofContents value = new EndofContents();

	private EndofContents() {
	}

	/**
	 * 获取唯一实例
	 * @return 本类的唯一实例对象
	 */
	public static EndofContents getInstance() {
		return value;
	}

	/**
	 * 判断两对象是否相等
	 * @param o 比较的对象
	 * @return 如果相等，返回true
	 */
	public boolean equals(Object o) {
		// Every instance equals every other, since the marker carries no value.
		if (o instanceof EndofContents) {
			return true;
		}

		return false;
	}

	/**
	 * 获取ASN1类型
	 * @return ASN1类型
	 */
	public ASN1Type getASN1Type() {
		return EndofContentsType.getInstance();
	}

	public long getContentLength() {
		return 0;
	}

	public int getTagClass() {
		return 0;
	}

	public int getTagNumber() {
		return 0;
	}

	public boolean isConstructed() {
		return false;
	}

	public boolean isIndefiniteFormLength() {
		return false;
	}
}
