/*
 * Models an ASN.1 CHOICE as an ordered list of named alternatives, each with its own ASN1Type.
 * Alternatives are registered with add before use. Encoding and most match queries then scan the
 * list in insertion order and defer to the first alternative that answers yes. A CHOICE has no
 * content of its own, so the content-level decode and encode hooks throw, and callers reach a
 * concrete alternative through encode or getMatchItem.
 */
package net.belrerix.pki.encoding.asn1;

/**
 * ASN.1 内置的<code>Choice</code>类型的对象必须基于此类才能使用。
 * <p>见{@link ASN1Type}
 */
public final class ChoiceType extends ASN1Type {
	/**
	 * Alternatives in insertion order; the order decides which one wins when several would match,
	 * and equals compares it too.
	 */
	private java.util.ArrayList<ChoiceItem> list;

	/**
	 * 构造函数
	 */
	public ChoiceType() {
		list = new java.util.ArrayList<ChoiceItem>();
	}

	/**
	 * Linear scan by exact, case-sensitive name, used by add to keep names unique.
	 */
	private boolean nameIsExist(String name) {
		for (int i = 0; i < list.size(); i++) {
			ChoiceItem item = list.get(i);
			if (item.name.equals(name)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 添加一个names和and类型
	 * @param name Choice成员的名字
	 * @param type Choice成员的类型
	 * @throws ASN1Exception 该名字已经存在时抛出
	 */
	public void add(String name, ASN1Type type) throws ASN1Exception {
		// 是否存在此名字
		if (nameIsExist(name)) {
			throw new ASN1Exception("name " + name + " exist");
		}

		ChoiceItem item = new ChoiceItem(name, type);
		list.add(item);
	}

	/**
	 * A CHOICE carries no content octets of its own, so this hook always throws; getMatchItem
	 * yields the concrete alternative type to decode with.
	 */
	public ASN1Object decodeContent(boolean constructed, byte[] content) throws ASN1Exception {
		throw new ASN1Exception("choice unsupport decode content");
	}

	public ASN1Object decodeIndefiniteFormContent(java.io.InputStream input, ASN1Object.LongOutputParam NumOfOctet)
			throws java.io.IOException, ASN1Exception {
		throw new ASN1Exception("choice's encodeContent does not implement");
	}

	/**
	 * 编码ASN1对象
	 * @param encode 输出流
	 * @param value 编码数据
	 * @throws java.io.IOException 写入流失败时抛出
	 * @throws ASN1Exception 编码数据失败时
	 */
	public void encode(java.io.OutputStream encode, ASN1Object value) throws java.io.IOException,
			ASN1Exception {
		// The first alternative that accepts the value writes the complete encoding, tag included;
		// if two alternatives accept the same object class, the one added earlier always wins.
		for (int i = 0; i < list.size(); i++) {
			ChoiceItem item = list.get(i);
			if (item.type.match(value)) {
				item.type.encode(encode, value);
				return;
			}
		}

		// Also reached when the list is empty, since then no alternative can accept the value.
		throw new ASN1Exception("value mismatch");
	}

	public void encodeContent(java.io.OutputStream output, ASN1Object value)
			throws java.io.IOException, ASN1Exception {
		throw new ASN1Exception("choice's encodeContent does not implement");
	}

	/**
	 * 判断两对象是否相等
	 * @param o 比较的对象
	 * @return 如果相等，返回true
	 */
	public boolean equals(Object o) {
		if (!(o instanceof ChoiceType)) {
			return false;
		}

		ChoiceType another = (ChoiceType) o;
		// 判断数量是否相等
		if (list.size() != another.list.size()) {
			return false;
		}

		// 判断类型是否相等
		for (int i = 0; i < list.size(); i++) {
			// Comparison is positional, so the same alternatives added in a different order make
			// the two choices unequal.
			ChoiceItem item1 = list.get(i);
			ChoiceItem item2 = another.list.get(i);

			// 判断名字
			if (!item1.name.equals(item2.name)) {
				return false;
			}

			// 判断类型
			if (!item1.type.equals(item2.type)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 获取命名元素
	 * @param name 命名元素的名字
	 * @return 命名元素对象
	 */
	public ChoiceItem get(String name) {
		for (int i = 0; i < list.size(); i++) {
			ChoiceItem item = list.get(i);
			if (item.name.equals(name)) {
				return item;
			}
		}

		return null;
	}

	/**
	 * 获取和信息头匹配的项
	 * @param tagClass Tag类型
	 * @param constructed Tag是否为构造型
	 * @param tagNum Tag号
	 * @return 匹配成功，返回Choice的每一项，否则返回null
	 */
	public ASN1Type getMatchItem(int tagClass, boolean constructed, int tagNum) {
		for (int i = 0; i < list.size(); i++) {
			ChoiceItem item = list.get(i);

			if (item.type.matchTag(tagClass, constructed, tagNum)) {
				// A nested CHOICE is searched recursively so the caller receives a concrete
				// alternative; its matchTag already succeeded, so the inner search finds a hit.
				if (item.type instanceof ChoiceType) {
					return ((ChoiceType) item.type)
							.getMatchItem(tagClass, constructed, tagNum);
				} else {
					return item.type;
				}
			}
		}

		return null;
	}

	/**
	 * 判断ASN.1对象和本类型是否能匹配
	 * @param value ASN1对象实例
	 * @return 匹配则返回true，否则返回false
	 */
	public boolean match(ASN1Object value) {
		for (int i = 0; i < list.size(); i++) {
			ChoiceItem item = list.get(i);
			if (item.type.match(value)) {
				return true;
			}
		}

		return false;
	}

	public boolean match(ASN1Type type) {
		for (int i = 0; i < list.size(); i++) {
			ChoiceItem item = list.get(i);
			// An alternative accepts the given type when its class is the same as, or a superclass
			// of, that type's class; otherwise a nested CHOICE is searched recursively.
			if (item.type.getClass().isAssignableFrom(type.getClass())) {
				return true;
			} else {
				if (item.type instanceof ChoiceType && ((ChoiceType) item.type).match(type)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * One alternative permitting the form is enough; an empty choice permits nothing.
	 */
	public boolean matchConstructed(boolean isConstructed) {
		for (int i = 0; i < list.size(); i++) {
			ChoiceItem item = list.get(i);
			if (item.type.matchConstructed(isConstructed)) {
				return true;
			}
		}

		return false;
	}

	public boolean matchContent(boolean isConstructed, boolean isDefinateLength, java.io.InputStream input,
			long numOfOctet) throws java.io.IOException {
		// choice has not content
		return false;
	}

	public boolean matchIndefiniteFormContent(boolean isConstructed, java.io.InputStream input,
			ASN1Object.LongOutputParam octetNum) throws java.io.IOException {
		// choice has not content
		return false;
	}

	public boolean matchLengthForm(boolean isDefinateLength) {
		for (int i = 0; i < list.size(); i++) {
			ChoiceItem item = list.get(i);
			if (item.type.matchLengthForm(isDefinateLength)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * True when any alternative's tag matches; getMatchItem then resolves which one.
	 */
	public boolean matchTag(int tagClass, boolean isConstructed, int tagNumber) {
		for (int i = 0; i < list.size(); i++) {
			ChoiceItem item = list.get(i);

			if (item.type.matchTag(tagClass, isConstructed, tagNumber)) {
				return true;
			}
		}

		return false;
	}
}
