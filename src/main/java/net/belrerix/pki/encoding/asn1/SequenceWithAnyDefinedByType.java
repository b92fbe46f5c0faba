/*
 * Describes a SEQUENCE holding a type identifier followed by a value whose type depends on that
 * identifier. The value type is looked up in a map keyed by the identifier's text, with an "other"
 * entry as fallback. The identifier is an object identifier, INTEGER or ENUMERATED, and with
 * isOptional set the value may be absent. Decoding and matching read the identifier, find the
 * value type through get, then read the value and check either the length or the closing
 * end-of-contents. An identifier with no entry gives null from decoding and false from matching,
 * and encoding writes the first element plus the second when present.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class SequenceWithAnyDefinedByType extends ASN1Type {

    /**
     * When true, a sequence holding only the identifier is valid.
     */
    private boolean isOptional = false;
    /**
     * Keys are identifier strings produced by getTypeString; the key "other" serves any identifier
     * without its own entry.
     */
    private Map<String, ASN1Type> map = new HashMap<String, ASN1Type>();
    /**
     * This is the type of the first element; the no-argument constructor uses object identifiers.
     */
    private ASN1Type typeType;


    public SequenceWithAnyDefinedByType() {
        this.typeType = ObjectIdentifierType.getInstance();
    } // constructor


    public SequenceWithAnyDefinedByType(ASN1Type typeType) throws ASN1Exception {

		if (!(typeType instanceof ObjectIdentifierType)
				&& !(typeType instanceof IntegerType)
				&& !(typeType instanceof EnumeratedType))
			throw new ASN1Exception("bad typeType");

        this.typeType = typeType;
    } // constructor
    
    
    public SequenceWithAnyDefinedByType(ASN1Type typeType, boolean isOptional) throws ASN1Exception {
    	
		if (!(typeType instanceof ObjectIdentifierType)
				&& !(typeType instanceof IntegerType)
				&& !(typeType instanceof EnumeratedType))
			throw new ASN1Exception("bad typeType");
		
		this.typeType = typeType;
        this.isOptional = isOptional;
    } // constructor


    /**
     * Turns the decoded identifier into a map key. Object identifiers use getString, while INTEGER
     * and ENUMERATED use their decimal value, so add(BigInteger) with 5 stores key "5", which a
     * decoded INTEGER 5 finds. The cast assumes obj was decoded with typeType.
     */
    private String getTypeString(ASN1Object obj) {
        if (this.typeType instanceof ObjectIdentifierType) {

            return ((ObjectIdentifier) obj).getString();
        } else if (this.typeType instanceof IntegerType) {
            return ((Integer) obj).getValue().toString(10);
        } else
            return ((Enumerated) obj).getValue().toString(10);
    } // getTypeString


    /**
     * A later add with the same key replaces the earlier type.
     */
    public void add(String oid, ASN1Type type) {
        this.map.put(oid, type);
    } // add


    public void add(BigInteger code, ASN1Type type) {
        this.map.put(code.toString(10), type);
    } // add


    /**
     * Returns null rather than throwing when the identifier has no value type, so callers must
     * check for null. len2 adds up the bytes read, and with isOptional set, content used up by the
     * identifier alone ends decoding with one element. Example: 12 content bytes split into an
     * identifier of 5 and a value of 7 total 12 and pass, while any unread byte fails the final
     * check.
     */
    @Override
    public ASN1Object decodeContent(boolean is_constructed, byte[] content) throws ASN1Exception {
        if (!is_constructed)
            throw new ASN1Exception("SequenceWithAnyDefinedByType  must be constructed");

        Sequence seq = new Sequence(this);

		long len2 = 0;
        try {
            ASN1Object.LongOutputParam len = new ASN1Object.LongOutputParam();
            ByteArrayInputStream content_is = new ByteArrayInputStream(content);

            len.value = 0;
            ASN1Object obj = ASN1Object.decode(content_is, this.typeType, len);
            len2 += len.value;

            // 檢查 obj 的 oid 是否指定型別
            ASN1Type type = get(getTypeString(obj));
            if (type == null)
            	return null;

            seq.add(obj);
            
			if (this.isOptional && len2 == content.length) {
				return seq;
			} // if

            len.value = 0;
            obj = ASN1Object.decode(content_is, type, len);
            len2 += len.value;

            seq.add(obj);

        } catch (IOException ex) {
            throw new ASN1Exception("read content fail");
        } // try

        if (len2 != content.length)
            throw new ASN1Exception("content too long");

        return seq;
    } // decodeContent


    /**
     * In the optional case the next element is decoded as a choice of the value type or
     * end-of-contents, so an early end-of-contents returns the one-element sequence. Otherwise the
     * value is read and then the closing end-of-contents is consumed. len gets the total bytes,
     * end-of-contents included.
     */
    @Override
    public ASN1Object decodeIndefiniteFormContent(InputStream is, ASN1Object.LongOutputParam len) throws ASN1Exception, IOException {

        ASN1Object.LongOutputParam len2 = new ASN1Object.LongOutputParam();
        Sequence seq = new Sequence(this);

        long total = 0;

        len2.value = 0;
        ASN1Object obj = ASN1Object.decode(is, this.typeType, len2);
        total += len2.value;

        // 檢查 obj 的 oid 是否指定型別
        ASN1Type type = get(getTypeString(obj));

        if (type == null)
        	return null;
        
        seq.add(obj);

        if (this.isOptional) {
            // 判斷是否解碼到 end of contents, 若是則不繼續解碼 value type
            ChoiceType t = new ChoiceType();
            t.add("a", type);
            t.add("b", EndofContentsType.getInstance());

            len2.value = 0;
            obj = ASN1Object.decode(is, t, len2);
            total += len2.value;

            if (obj instanceof EndofContents) {
                len.value = total;
                return seq;
            } // if

        } else {

            len2.value = 0;
            obj = ASN1Object.decode(is, type, len2);
            total += len2.value;

        } // if

        seq.add(obj);

        len2.value = 0;
        ASN1Object.decode(is, EndofContentsType.getInstance(), len2);
        total += len2.value;
        len.value = total;
        return seq;

    } // decodeIndefiniteFormContent


    /**
     * The second element is written only when the sequence holds exactly two.
     */
    @Override
    public void encodeContent(OutputStream os, ASN1Object obj) throws IOException, ASN1Exception {
        Sequence seq = (Sequence) obj;
        ASN1Object element = seq.get(0);
        element.getASN1Type().encode(os, element);

        if (seq.size() == 2) {
            element = seq.get(1);
            element.getASN1Type().encode(os, element);
        } // if

    } // encodeContent


    /**
     * Entries are compared through other_type.get, so a key missing from the other map is compared
     * with that map's "other" entry.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof SequenceWithAnyDefinedByType))
            return false;

        SequenceWithAnyDefinedByType other_type = (SequenceWithAnyDefinedByType) other;
        if (!this.typeType.equals(other_type.typeType))
            return false;

        if (this.isOptional != other_type.isOptional)
            return false;

        if (this.map.size() != other_type.map.size())
            return false;

        for (Iterator<Map.Entry<String, ASN1Type>> iterator = this.map.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, ASN1Type> e = iterator.next();
            ASN1Type type2 = other_type.get(e.getKey());
            if (!e.getValue().equals(type2))
                return false;
        } // for

        return true;
    } // equals


    /**
     * Falls back to the "other" entry, so null comes only when neither entry exists.
     */
    public ASN1Type get(String oid) {
        ASN1Type type = this.map.get(oid);
		return type != null? type: this.map.get("other");
    } // get


    /**
     * Returns null when the identifiers are object identifiers, since those keys are not decimal
     * numbers.
     */
    public ASN1Type get(BigInteger code) {
    	if (this.typeType instanceof ObjectIdentifierType)
    		return null;
    	
        ASN1Type type = this.map.get(code.toString(10));
		return type != null? type: this.map.get("other");
    } // get


    /**
     * Accepts exactly two elements, or one when optional. The identifier must match typeType and
     * have a mapped type, and the value must match that type.
     */
    @Override
    public boolean match(ASN1Object obj) {
        if (!(obj instanceof Sequence))
            return false;

        Sequence seq = (Sequence) obj;

        if (seq.size() != 2 && !(this.isOptional && seq.size() == 1))
            return false;

        ASN1Object typeId = seq.get(0);
        if (!this.typeType.match(typeId)) {
            return false;
        } // if

        ASN1Type type = get(getTypeString(typeId));
        if (type == null)
            return false;

        if (this.isOptional && seq.size() == 1) {
            return true;
        } // if

        if (!type.match(seq.get(1))) {
            return false;
        } // if

        return true;
    } // match


    @Override
    public boolean matchConstructed(boolean isConstructed) {
        if (!isConstructed)
            return false;

        return true;
    } // matchConstructed


    /**
     * Reads the identifier by decoding it from the stream, then matches the value against the
     * mapped type. The consumed lengths must add up to content_length exactly. An optional value
     * may be missing when the identifier alone fills the content.
     */
    @Override
    public boolean matchContent(boolean is_constructed,
                                boolean isIndefiniteLength, InputStream content_is,
                                long content_length) throws IOException {
        if (!is_constructed)
            return false;

        ASN1Object.LongOutputParam len = new ASN1Object.LongOutputParam();
        long len2 = 0;

        len.value = 0;
        ASN1Object obj = null;
        try {
            obj = ASN1Object.decode(content_is, this.typeType, len);
        } catch (ASN1Exception ex) {
            return false;
        } // try
        len2 += len.value;

        // 檢查 obj 的 oid 是否指定型別
        ASN1Type type = get(getTypeString(obj));
        if (type == null)
            return false;

        if (this.isOptional) {
            if (content_length == len2) {
                return true;
            } // if

        } // if

        len.value = 0;
        if (!ASN1Object.match(isIndefiniteLength, content_is, type, len)) {
            return false;
        } // if

        len2 += len.value;

        if (content_length != len2) {
            return false;
        } // if

        return true;
    } // matchContent


    /**
     * Follows decodeIndefiniteFormContent without keeping values. getMatchType tells whether
     * end-of-contents came before a value; otherwise the value is matched and the closing
     * end-of-contents decoded, and the total bytes are stored in len.
     */
    @Override
    public boolean matchIndefiniteFormContent(boolean is_constructed, InputStream content_is, ASN1Object.LongOutputParam len) throws IOException {

        long total = 0;

        ASN1Object.LongOutputParam len2;

        len2 = new ASN1Object.LongOutputParam();
        ASN1Object obj = null;
        try {
            obj = ASN1Object.decode(content_is, this.typeType, len2);
        } catch (ASN1Exception ex) {
            return false;
        } // try

        total += len2.value;

        // 檢查 obj 的 oid 是否指定型別
        ASN1Type type2 = get(getTypeString(obj));
        if (type2 == null)
            return false;

        if (this.isOptional) {
            // 判斷是否到 end of contents, 若是的話不繼續比對 value
            ChoiceType t = new ChoiceType();
            try {
                t.add("a", type2);
                t.add("b", EndofContentsType.getInstance());
            } catch (ASN1Exception ex) {
                return false;
            }
            len2.value = 0;
            type2 = ASN1Object.getMatchType(is_constructed, content_is, t, len2);
            if (type2 == null) {
                return false;
            }
            total += len2.value;

            if (type2 instanceof EndofContentsType) {
                len.value = total;
                return true;
            } // if
        } else {
            len2.value = 0;
            if (!ASN1Object.match(is_constructed, content_is, type2, len2)) {
                return false;
            } // if
            total += len2.value;
        } // if

        len2.value = 0;
        try {
            ASN1Object.decode(content_is, EndofContentsType.getInstance(), len2);
        } catch (ASN1Exception ex) {
            return false;
        } // try
        total += len2.value;
        len.value = total;
        return true;

    } // matchIndefiniteFormContent


    @Override
    public boolean matchLengthForm(boolean isIndefiniteLength) {
        // Both length forms are accepted.
        return true;
    } // matchLengthForm


    /**
     * Uses the same tag test as a plain SEQUENCE: universal class 0, constructed, with number 16.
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


} // class SequenceWithAnyDefinedByType
