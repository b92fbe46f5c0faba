/*
 * Describes an ASN.1 SEQUENCE as an ordered list of named items, each with a type, an optional
 * flag and a possible default value, and decodes, encodes and checks values against it. Decoding
 * and the match methods walk the items with a position cursor. getPossibleType gives the types
 * that may come next, each decoded or matched element moves the cursor through getNextPos, and
 * isLastItem finally checks that every item left may be omitted. In the indefinite form an
 * end-of-contents element ends the walk. Encoding writes the present values in item order, leaving
 * out values equal to their default unless seq.isDecode() is true.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public final class SequenceType extends ASN1Type {
    /**
     * Items are kept in declaration order, and that order decides which element may appear at each
     * cursor position; names must be unique.
     */
    private ArrayList<SequenceItem> list = new ArrayList<>();

    /**
     * The checks run in this order: a repeated name is refused, then a default value must match
     * the type, then a null type is refused. Only after all three is the item appended at the end.
     */
    private void add(String name, ASN1Type type, boolean isOptional, ASN1Object defaultValue) throws ASN1Exception {
        if (nameIsExist(name))
            throw new ASN1Exception("name " + name + " exist");

        if (defaultValue != null)
            if (!type.match(defaultValue))
                throw new ASN1Exception("defalut value mismatch type");

        if (type == null)
            throw new ASN1Exception("type must not null");

        SequenceItem item = new SequenceItem(name, type, isOptional, defaultValue);
        this.list.add(item);
    } // add


    /**
     * Scans forward from pos for the first item whose type matches the decoded object and returns
     * the index just after it, so optional items passed over count as absent. Example: with items
     * [a optional INTEGER, b BOOLEAN], pos 0 and a BOOLEAN object, a fails, b matches and the
     * result is 2. It returns -1 when nothing matches, and then getPossibleType gives null and
     * isLastItem gives false.
     */
    private int getNextPos(int pos, ASN1Object obj) {

        while (true) {
            if (pos >= this.list.size()) {
                return -1;
            } // if

            SequenceItem item = this.list.get(pos);
            pos++;
            if (item.type.match(obj)) {
                return pos;
            } // if
        } // while

    } // getNextPos

    /**
     * Does the same walk for a type already chosen by a match call. An item counts when its type
     * is that very instance, or when it is a ChoiceType whose match accepts the type. The choices
     * built by getPossibleType hold the items' own type instances, so identity comparison finds
     * them.
     */
    private int getNextPos(int pos, ASN1Type type) {

        while (true) {
            if (pos >= this.list.size()) {
                return -1;
            } // if

            SequenceItem item = this.list.get(pos);
            if (item.type == type) {
                pos++;
                return pos;
            } // if

            if (item.type instanceof ChoiceType) {
                ChoiceType t = (ChoiceType) item.type;
                pos++;
                if (t.match(type)) {
                    return pos;
                }
            } else {
                pos++;
            } // if

        } // while

    } // getNextPos

    /**
     * Builds the type expected at the cursor. A mandatory item, or the last one, stands alone; an
     * optional or defaulted item yields a choice of itself and the items after it. In stream mode
     * end-of-contents is always added, even after a mandatory item, so the caller can stop and
     * report a short sequence through isLastItem. Example: items [x optional, y default, z
     * mandatory, w] at pos 0 give the choice {a: x, 1: y, 2: z}. A cursor just past the end gives
     * end-of-contents in stream mode and null otherwise.
     */
    private ASN1Type getPossibleType(int pos, boolean inStream) throws ASN1Exception {
        if (pos >= 0 && pos < this.list.size()) {
            ChoiceType type = new ChoiceType();

            SequenceItem item = this.list.get(pos);
            if (pos == this.list.size() - 1) {
                if (inStream) {
                    type.add("a", item.type);
                    type.add("b", EndofContentsType.getInstance());
                    return type;
                } else {
                    return item.type;
                } // if
            } // if

            if (item.isOptional || item.defaultValue != null) {
                type.add("a", item.type);
            } else if (inStream) {
                type.add("a", item.type);
                type.add("b", EndofContentsType.getInstance());
                return type;
            } else {
                return item.type;
            } // if

            // the following items up to and including the first mandatory one are also possible
            while (true) {
                pos++;
                if (pos >= this.list.size())
                    break;
                item = this.list.get(pos);
                // Members after the first are named by their position as text, which keeps them
                // distinct from "a" and "b".
                type.add(new java.lang.Integer(pos).toString(), item.type);

                if (!item.isOptional && item.defaultValue == null)
                    break;
            } // while

            if (inStream) {
                type.add("b", EndofContentsType.getInstance());
            } // if

            return type;

        } else {
            if (inStream && pos == this.list.size())
                return EndofContentsType.getInstance();

            return null;
        } // if

    } // getPossibleType


    /**
     * Returns true when the cursor sits at the end, or when every item from it on is optional or
     * has a default. A negative cursor, as getNextPos returns on no match, gives false. Example:
     * with items [a, b optional], pos 1 gives true and pos 0 gives false.
     */
    private boolean isLastItem(int pos) {
        if (pos == this.list.size())
            return true;

        if (pos < 0)
            return false;

        if (pos > this.list.size())
            return false;

        while (pos < this.list.size()) {
            SequenceItem item = this.list.get(pos);
            if (!item.isOptional && item.defaultValue == null) {
                return false;
            }

            pos++;
        } // while

        return true;
    } // isLastItem


    private boolean nameIsExist(String name) {
        for (int i = 0; i < this.list.size(); i++) {
            if (this.list.get(i).name.equals(name))
                return true;
        }

        return false;
    } // nameIsExist


    /**
     * Adds a mandatory item with no default.
     */
    public void add(String name, ASN1Type type) throws ASN1Exception {
        add(name, type, false, null);
    } // add


    /**
     * The item is not flagged optional, but it is treated as omittable everywhere the code tests
     * isOptional or defaultValue.
     */
    public void add(String name, ASN1Type type, ASN1Object defaultValue) throws ASN1Exception {
        add(name, type, false, defaultValue);
    } // add


    public void add(String name, ASN1Type type, boolean isOptional) throws ASN1Exception {
        add(name, type, isOptional, null);
    } // add


    /**
     * Decodes definite-length content. Each element is read from the byte buffer with the type the
     * cursor allows, appended, and the cursor is moved. A null type means there are more elements
     * than items remain.
     */
    @Override
    public ASN1Object decodeContent(boolean isConstructed, byte[] content) throws ASN1Exception {
        if (!isConstructed)
            throw new ASN1Exception("sequence  must be constructed");

        try {
            Sequence seq = new Sequence(this, true);
            ByteArrayInputStream content_is = new ByteArrayInputStream(content);

            int pos = 0;
            while (content_is.available() > 0) {
                ASN1Object.LongOutputParam len = new ASN1Object.LongOutputParam();
                ASN1Type type = getPossibleType(pos, false);
                if (type == null) {
                    throw new ASN1Exception("too much item");
                }
                ASN1Object obj = ASN1Object.decode(content_is, type, len);
                seq.add(obj);

                pos = getNextPos(pos, obj);

            } // while

            // Once the bytes run out, every item left must be omittable.
            if (isLastItem(pos))
                return seq;
            else
                throw new ASN1Exception("too little item");

        } catch (IOException ex) {
            // The stream reads from a byte array, and any IOException is reported as an
            // ASN1Exception.
            throw new ASN1Exception("read content fail");
        } // try

    } // decodeContent


    /**
     * Reads elements from the stream until an end-of-contents element, which is not added to the
     * sequence. len receives the bytes consumed, end-of-contents included, and it is set only on
     * that path.
     */
    @Override
    public ASN1Object decodeIndefiniteFormContent(InputStream is, ASN1Object.LongOutputParam len) throws IOException, ASN1Exception {
        ASN1Object.LongOutputParam len2 = new ASN1Object.LongOutputParam();

        Sequence seq = new Sequence(this, true);

        int pos = 0;
        long total = 0;

        while (true) {

            ASN1Type type = getPossibleType(pos, true);
            if (type == null) {
                throw new ASN1Exception("too much item");
            }
            len2.value = 0;
            ASN1Object obj = ASN1Object.decode(is, type, len2);
            total += len2.value;

            if (obj instanceof EndofContents) {
                len.value = total;
                if (isLastItem(pos))
                    return seq;
                else
                    throw new ASN1Exception("too little item");
            } else {
                seq.add(obj);
            } // if

            pos = getNextPos(pos, obj);

        } // while

    } // decodeIndefiniteFormContent


    /**
     * The value at position i is paired with item i, and a null value is an omitted item that
     * writes nothing. Sequences with isDecode true are written as they are, even where a value
     * equals its default.
     */
    @Override
    public void encodeContent(OutputStream os, ASN1Object obj) throws IOException, ASN1Exception {
        Sequence seq = (Sequence) obj;
        int size = seq.size(true);
        for (int i = 0; i < size; i++) {
            ASN1Object value = seq.get(i, true);
            SequenceItem item = this.list.get(i);

            if (value != null) {
                if (!seq.isDecode()) {
                    if (item.defaultValue != null && item.defaultValue.equals(value)) {
                        continue; // default value 不編碼
                    } // if

                } // if

                value.getASN1Type().encode(os, value);
            } // if

        } // for

    } // encodeContent


    /**
     * Two sequence types are equal when they have the same number of items and each pair, taken in
     * order, is equal by SequenceItem.equals.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof SequenceType))
            return false;

        SequenceType other_type = (SequenceType) other;
        if (this.list.size() != other_type.list.size())
            return false;

        for (int i = 0; i < this.list.size(); i++) {
            SequenceItem item1 = this.list.get(i);
            SequenceItem item2 = other_type.list.get(i);

            if (!item1.equals(item2))
                return false;
        } // for

        return true;
    } // equals


    public SequenceItem get(int pos) {
        return this.list.get(pos);
    } // get


    /**
     * Searches linearly by name and returns null when the name is absent; getPos works the same
     * way and returns -1.
     */
    public SequenceItem get(String name) {
        for (int i = 0; i < this.list.size(); i++) {
            SequenceItem item = this.list.get(i);

            if (item.name.equals(name))
                return item;

        } // for

        return null;
    } // get


    /**
     * Returns null both when the name is unknown and when the item has no default.
     */
    public ASN1Object getDefaultValue(String name) {
        SequenceItem item = get(name);
        if (item != null) {
            if (item.defaultValue != null)
                return item.defaultValue;
        } // if

        return null;
    } // getDefaultValue


    public int getPos(String name) {
        for (int i = 0; i < this.list.size(); i++) {
            if (this.list.get(i).name.equals(name))
                return i;
        } // for

        return -1;
    } // getPos


    /**
     * Checks a built Sequence against the items by position. It may not hold more positions than
     * there are items. A null position must belong to an omittable item, a present value must
     * match its item's type, and every item past its end must be omittable.
     */
    @Override
    public boolean match(ASN1Object obj) {
        if (!(obj instanceof Sequence))
            return false;

        Sequence seq = (Sequence) obj;
        int size = seq.size(true);
        if (size > this.list.size())
            return false;

        int i = 0;
        for (; i < size; i++) {
            ASN1Object value = seq.get(i, true);
            SequenceItem item = this.list.get(i);

            if (value == null) {
                if (item.isOptional || item.defaultValue != null) {
                    continue;
                } else {
                    return false; // 必選項目不存在
                } // if

            } else {
                if (!item.type.match(value))
                    return false;
            } // if

        } // for

        while (i < this.list.size()) {
            // 剩餘項目必須為 optional 或有 default value
            SequenceItem item = this.list.get(i);
            if (!item.isOptional && item.defaultValue == null)
                return false;

            i++;
        } // while

        return true;
    } // match


    @Override
    public boolean matchConstructed(boolean isConstructed) {
        if (!isConstructed)
            return false;

        return true;
    } // matchConstructed


    /**
     * Checks definite-length content without building objects. When a choice is possible,
     * getMatchType reports which member fitted, and that member type moves the cursor. Each
     * element's length is subtracted from content_length, which must reach exactly zero with only
     * omittable items left; for example, 10 with elements of 4 and 6 bytes ends at 0. A failure
     * while building the choice gives false instead of an exception.
     */
    @Override
    public boolean matchContent(boolean is_constructed, boolean isIndefiniteLength, InputStream content_is, long content_length) throws IOException {
        if (!is_constructed)
            return false;

        int pos = 0;
        ASN1Object.LongOutputParam len = new ASN1Object.LongOutputParam();

        while (content_length > 0) {
            len.value = 0;
            ASN1Type type = null;
            try {
                type = getPossibleType(pos, false);
            } catch (ASN1Exception ex) {
                return false;
            } // try

            if (type == null)
                return false;

            if (type instanceof ChoiceType) {
                ChoiceType choiceType = (ChoiceType) type;
                type = ASN1Object.getMatchType(isIndefiniteLength, content_is, choiceType, len);
                if (type == null) {
                    return false;
                }
            } else if (!ASN1Object.match(isIndefiniteLength, content_is, type, len)) {
                return false;
            } // if

            content_length -= len.value;
            pos = getNextPos(pos, type);

        } // while

        if (content_length != 0)
            return false;

        if (!isLastItem(pos))
            return false;

        return true;
    } // matchContent


    /**
     * Works like matchContent for the indefinite form: it steps until the matched type is
     * end-of-contents, stores the total bytes, end-of-contents included, in len, and requires that
     * only omittable items remain.
     */
    @Override
    public boolean matchIndefiniteFormContent(boolean is_constructed, InputStream content_is, ASN1Object.LongOutputParam len) throws IOException {

        ASN1Object.LongOutputParam len2 = new ASN1Object.LongOutputParam();

        long total = 0;

        int pos = 0;

        while (true) {

            ASN1Type type = null;
            try {
                type = getPossibleType(pos, true);
            } catch (ASN1Exception ex) {
                return false;
            } // try

            if (type == null)
                return false;

            len2.value = 0;
            if (type instanceof ChoiceType) {
                ChoiceType choiceType = (ChoiceType) type;
                type = ASN1Object.getMatchType(is_constructed, content_is, choiceType, len2);
                if (type == null) {
                    return false;
                }
            } else if (!ASN1Object.match(is_constructed, content_is, type, len2)) {
                return false;
            } // if

            total += len2.value;

            if (type instanceof EndofContentsType) {
                len.value = total;

                if (isLastItem(pos))
                    return true;
                else
                    return false;

            } // if

            pos = getNextPos(pos, type);

        } // while

    } // matchIndefiniteFormContent


    /**
     * Both definite and indefinite length forms are accepted.
     */
    @Override
    public boolean matchLengthForm(boolean isIndefiniteLength) {
        return true;
    } // matchLengthForm


    /**
     * Accepts only universal class 0, constructed, with tag number 16, the SEQUENCE tag of X.690.
     */
    @Override
    public boolean matchTag(int tag_class, boolean is_constructed, int tag_code) {
        if (tag_class != 0)
            return false;

        if (!is_constructed)
            return false;

        if (tag_code != 16)
            return false;

        return true;
    } // matchTag


    public int size() {
        return this.list.size();
    } // size


} // class SequenceType
