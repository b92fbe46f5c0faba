/*
 * Holds the element values of an ASN.1 SEQUENCE (universal tag 16, constructed) in a list whose
 * handling depends on the type it was created with. With a SequenceType the list is positional:
 * add moves a cursor through the declared items, leaving null in skipped optional or defaulted
 * slots, and set places a value by item name. get, size and equals then hide null slots and
 * substitute declared defaults. For the other two types the list is plain, and get(String) maps
 * "type", "id" and "value" to the first or second element. getContentLength sums the encoded
 * lengths of the stored elements.
 */
package net.belrerix.pki.encoding.asn1;

public final class Sequence
	extends ASN1Object {
	private java.util.ArrayList<ASN1Object> list;
	/**
	 * Index of the next declared item add may fill; it advances once per slot added, null or not.
	 */
	private int pos;
	/**
	 * Set when the value came from decoding; then values equal to their default still count toward
	 * the content length.
	 */
	private boolean isDecode;
	private ASN1Type type;

	public Sequence(InstanceOfType type) {
		this.list = new java.util.ArrayList<ASN1Object>();

		this.pos = 0;

		this.isDecode = false;
		this.type = type;
	}

	public Sequence(SequenceType type) {
		this.list = new java.util.ArrayList<ASN1Object>();

		this.pos = 0;

		this.isDecode = false;
		this.type = type;
	}

	public Sequence(SequenceType type, boolean isDecode) {
		this.list = new java.util.ArrayList<ASN1Object>();

		this.pos = 0;

		this.isDecode = false;
		this.type = type;
		this.isDecode = isDecode;
	}

	public Sequence(SequenceWithAnyDefinedByType type) {
		this.list = new java.util.ArrayList<ASN1Object>();

		this.pos = 0;

		this.isDecode = false;
		this.type = type;
	}

	public void add(ASN1Object object)
		throws ASN1Exception {
		if ((this.type instanceof SequenceType)) {
			SequenceType sequenceType = (SequenceType) this.type;
			int size = sequenceType.size();

			if (this.pos >= size) {
				throw new ASN1Exception("too much item");
			}

			// skip optional or defaulted items that the object does not match
			while (this.pos < size) {
				SequenceItem item = sequenceType.get(this.pos);

				if (item.type.match(object)) {
					break;
				}

				// For items a, b OPTIONAL, c, with list [a], adding a value that matches only c
				// stores null for b and then the value, giving [a, null, c] and pos 3.
				if ((item.isOptional) || (item.defaultValue != null)) {
					this.list.add(null);
					this.pos += 1;
				} else {
					throw new ASN1Exception("bad item,mismatch");
				}

			}

			// Reached when every remaining item was optional or defaulted and none matched.
			if (this.pos == size) {
				throw new ASN1Exception("bad item,mismatch");
			}

			this.pos += 1;
		}

		this.list.add(object);
	}

	public boolean equals(Object other) {
		if (!(other instanceof Sequence)) {
			return false;
		}

		Sequence sequence = (Sequence) other;
		int i = sequence.size();

		if (i != size()) {
			return false;
		}

		for (int j = 0; j < i; j++) {
			if (!sequence.get(j).equals(get(j))) {
				return false;
			}
		}

		return true;
	}

	/**
	 * The index counts only slots that are filled or have a default. With list [a, null, c] and no
	 * default for the second item, get(1) returns c; with a default, it returns that default. An
	 * index past the end returns null.
	 */
	public ASN1Object get(int index) {
		if ((this.type instanceof SequenceType)) {
			SequenceType sequenceType = (SequenceType) this.type;
			int i = 0;
			for (int j = 0; j < this.list.size(); j++) {
				ASN1Object object = (ASN1Object) this.list.get(j);
				if (object == null) {
					if (sequenceType.get(j).defaultValue == null) {
						continue;
					}

					if (i == index) {
						return sequenceType.get(j).defaultValue;
					}

				} else if (i == index) {
					return object;
				}

				i++;
			}

			return null;
		}

		if ((index < 0) || (index >= this.list.size())) {
			return null;
		}

		return (ASN1Object) this.list.get(index);
	}

	public ASN1Object get(int index, boolean raw) {
		if (raw) {
			// Reads the list slot directly, so skipped items come back as null and an index
			// outside the list throws IndexOutOfBoundsException.
			return (ASN1Object) this.list.get(index);
		}

		return get(index);
	}

	public ASN1Object get(String name) {
		ASN1Object object;
		if ((this.type instanceof SequenceType)) {
			SequenceType sequenceType = (SequenceType) this.type;
			int j = sequenceType.getPos(name);
			// A negative position, or one past the filled part of the list, falls back to the
			// declared default.
			if ((j < 0) || (j >= this.list.size())) {
				return sequenceType.getDefaultValue(name);
			}

			object = (ASN1Object) this.list.get(j);
			if (object != null) {
				return object;
			}

			return sequenceType.getDefaultValue(name);
		}

		if ((this.type instanceof InstanceOfType)) {
			if ((name.equals("id")) || (name.equals("type"))) {
				return get(0);
			}
			if (name.equals("value")) {
				object = get(1);
				// The second element is expected to be a TaggedValue; its inner value is returned,
				// and any other object gives null.
				if ((object instanceof TaggedValue)) {
					return ((TaggedValue) object).getInnerValue();
				}
			}
			return null;
		}if ((this.type instanceof SequenceWithAnyDefinedByType)) {
			if (name.equals("type")) {
				return get(0);
			}
			if (name.equals("value")) {
				// A one-element sequence carries no value, so null is returned.
				if (size() == 1) {
					return null;
				}
				return get(1);
			}
		}

		return null;
	}

	public ASN1Type getASN1Type() {
		return this.type;
	}

	public long getContentLength() {
		long l = 0L;

		if ((this.type instanceof SequenceType)) {
			SequenceType sequenceType = (SequenceType) this.type;
			for (int i = 0; i < this.list.size(); i++) {
				ASN1Object object = (ASN1Object) this.list.get(i);
				if (object != null) {
					SequenceItem item = sequenceType.get(i);
					// values equal to their default are not encoded unless decoded
					if ((this.isDecode) || (item.defaultValue == null)
						|| (!item.defaultValue.equals(object))) {
						l += object.getASN1Type().getEncodeLength(object);
					}

				}

			}

		} else {
			for (int j = 0; j < this.list.size(); j++) {
				ASN1Object object = (ASN1Object) this.list.get(j);
				if (object != null) {
					l += object.getASN1Type().getEncodeLength(object);
				}

			}

		}

		return l;
	}

	public int getTagClass() {
		return 0;
	}

	public int getTagNumber() {
		return 16;
	}

	public boolean isConstructed() {
		return true;
	}

	public boolean isDecode() {
		return this.isDecode;
	}

	public boolean isIndefiniteFormLength() {
		// The sequence reports indefinite length when any present element does.
		for (int i = 0; i < this.list.size(); i++) {
			ASN1Object object = (ASN1Object) this.list.get(i);
			if ((object != null) && (object.isIndefiniteFormLength())) {
				return true;
			}
		}
		return false;
	}

	public void set(String name, ASN1Object object)
		throws ASN1Exception {
		if (!(this.type instanceof SequenceType)) {
			throw new ASN1Exception("not SequenceType");
		}

		SequenceType sequenceType = (SequenceType) this.type;
		SequenceItem item = sequenceType.get(name);

		if (item == null) {
			throw new ASN1Exception("not such item,name is " + name);
		}

		if (!item.type.match(object)) {
			throw new ASN1Exception("vaule mismatch");
		}

		int i = sequenceType.getPos(name);
		// Pads with null so that the item's declared position exists: setting the third item on an
		// empty list adds three nulls, then replaces the last.
		if (i >= this.list.size()) {
			for (int j = this.list.size(); j <= i; j++) {
				this.list.add(null);
			}
		}
		this.list.set(i, object);
	}

	public void setValue(Sequence sequence) throws ASN1Exception {
		this.list.clear();

		this.pos = 0;

		this.isDecode = false;

		int i = sequence.size();
		// Rebuilds through add, so each source element must fit this sequence's declared items in
		// order; defaults that get returns are stored as explicit values.
		for (int j = 0; j < i; j++)
			add(sequence.get(j));
	}

	public int size() {
		int i;
		if ((this.type instanceof SequenceType)) {
			SequenceType sequenceType = (SequenceType) this.type;
			i = 0;
			for (int j = 0; j < this.list.size(); j++) {
				// A slot counts when it is filled or its item has a default, matching what
				// get(int) indexes.
				if (((ASN1Object) this.list.get(j) != null) || (sequenceType.get(j).defaultValue != null)) {
					i++;
				}
			}
			return i;
		}
		return this.list.size();
	}

	public int size(boolean raw) {
		if (raw) {
			return this.list.size();
		}
		return size();
	}
}
