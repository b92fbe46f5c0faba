/*
 * Implements the ASN.1 ANY type, which accepts any element except end-of-contents. Decoding works
 * only in the indefinite-length form. Nested elements are read one by one through a choice of ANY
 * and end-of-contents until the end marker arrives, and the octets collected by an AnyFilterStream
 * become an Unknown value. Encoding dispatches on the value's runtime class. Scalar values go to
 * the concrete type's encoder, while containers and tagged values write each inner element in
 * turn. One shared instance is exposed through getInstance.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.belrerix.pki.encoding.asn1.ASN1Object.LongOutputParam;

public final class AnyType extends ASN1Type {
	private static final AnyType value = new AnyType();
	private AnyType() {}
	
	public static AnyType getInstance() {
		return value;
	}
	
	/**
	 * Definite-length content is not decoded by this type, so every call fails with ASN1Exception.
	 */
	public ASN1Object decodeContent(boolean constructed, byte[] contentOctets) throws ASN1Exception {
		throw new ASN1Exception("any does not support decodeContent");
	}
	
	public ASN1Object decodeIndefiniteForm(int tagClass, int tagNumber,
			InputStream is, LongOutputParam lengthOctetsConsumed) throws IOException,
			ASN1Exception {
		
		// The choice lets each nested element be any type while the zero tag ends the loop:
		// matchTag below refuses class 0 number 0, so that tag can only resolve to
		// end-of-contents.
		ChoiceType ct = new ChoiceType();
		ct.add("any", AnyType.getInstance());
		ct.add("endofContents", EndofContentsType.getInstance());
		
		LongOutputParam param = new LongOutputParam();
		AnyFilterStream fs = new AnyFilterStream(is);
		
		long n = 0;
		ASN1Object o = null;
		do {
			// param is reused: each decode overwrites param.value with the octets that element
			// took, and n keeps the running sum, including the end-of-contents element that stops
			// the loop.
			o = ASN1Object.decode(fs, ct, param);
			n += param.value;
		} while(!(o instanceof EndofContents));
		
		lengthOctetsConsumed.value = n;
		// The result is marked constructed and indefinite-length and holds the octets fs gathered
		// while the loop ran.
		return new Unknown(tagClass, tagNumber, true, true, fs.toByteArray());
	}
	
	public ASN1Object decodeIndefiniteFormContent(InputStream is,
			LongOutputParam contentOctetsConsumed) throws IOException,
			ASN1Exception {
		throw new ASN1Exception("any does not support decodeIndefiniteFormContent");
	}
	
	public void encodeContent(OutputStream os, ASN1Object o) throws IOException, ASN1Exception {
		// Branches are tried in order and the first instanceof that holds picks the encoder; a
		// value whose class is not listed falls through to the exception at the end.
		if ( o instanceof Boolean ) {
			BooleanType.getInstance().encodeContent(os, o);
		} else if ( o instanceof Integer ) {
			IntegerType.getInstance().encodeContent(os, o);
		} else if ( o instanceof OctetString ) {
			OctetStringType.getInstance().encodeContent(os, o);
		} else if ( o instanceof BitString ) {
			BitStringType.getInstance().encodeContent(os, o);
		} else if ( o instanceof Null ) {
			NullType.getInstance().encodeContent(os, o);
		} else if ( o instanceof ObjectIdentifier ) {
			ObjectIdentifierType.getInstance().encodeContent(os, o);
		} else if ( o instanceof Enumerated ) {
			EnumeratedType.getInstance().encodeContent(os, o);
		} else if ( o instanceof UTF8String ) {
			UTF8StringType.getInstance().encodeContent(os, o);
		} else if ( o instanceof NumericString ) {
			NumericStringType.getInstance().encodeContent(os, o);
		} else if ( o instanceof PrintableString ) {
			PrintableStringType.getInstance().encodeContent(os, o);
		} else if ( o instanceof TeletexString ) {
			TeletexStringType.getInstance().encodeContent(os, o);
		} else if ( o instanceof VideotexString ) {
			VideotexStringType.getInstance().encodeContent(os, o);
		} else if ( o instanceof IA5String ) {
			IA5StringType.getInstance().encodeContent(os, o);
		} else if ( o instanceof GraphicString ) {
			GraphicStringType.getInstance().encodeContent(os, o);
		} else if ( o instanceof VisibleString ) {
			VisibleStringType.getInstance().encodeContent(os, o);
		} else if ( o instanceof GeneralString ) {
			GeneralStringType.getInstance().encodeContent(os, o);
		} else if ( o instanceof UniversalString ) {
			UniversalStringType.getInstance().encodeContent(os, o);
		} else if ( o instanceof BMPString ) {
			BMPStringType.getInstance().encodeContent(os, o);
		} else if ( o instanceof UTCTime ) {
			UTCTimeType.getInstance().encodeContent(os, o);
		} else if ( o instanceof GeneralizedTime ) {
			GeneralizedTimeType.getInstance().encodeContent(os, o);
		} else if ( o instanceof Unknown ) {
			// An Unknown keeps its whole stored encoding, which is written unchanged. A stored
			// indefinite form still ends with the first end-of-contents octet (decodeIndefiniteForm
			// keeps all but the last byte read), and encode writes both octets, so it is left out.
			byte[] b = ((Unknown)o).getEncode();
			os.write(b, 0, o.isIndefiniteFormLength() ? b.length - 1 : b.length);
		} else if ( o instanceof Sequence) {
			Sequence s = (Sequence)o;
			// Each present element is written with its full tag, length and content; null slots
			// are skipped, so absent elements produce no octets.
			for(int i=0, len=s.size(true); i<len; ++i){
				ASN1Object item = s.get(i, true);
				if ( item != null) {
					ASN1Type t = item.getASN1Type();
					t.encode(os, item);
				}
			}
			
		} else if ( o instanceof SequenceOf ) {
			SequenceOf seqof = (SequenceOf)o;
			for(int i=0, len=seqof.size(); i<len; ++i){
				ASN1Object item = seqof.get(i);
				ASN1Type t = item.getASN1Type();
				t.encode(os, item);
			}
		} else if ( o instanceof SetOf ) {
			SetOf setof = (SetOf)o;
			for(int i=0, len=setof.size(); i<len; ++i){
				ASN1Object item = setof.get(i);
				ASN1Type t = item.getASN1Type();
				t.encode(os, item);
			}
		} else if ( o instanceof TaggedValue ) {
			TaggedValue tv = (TaggedValue)o;
			ASN1Object v = tv.getInnerValue();
			// An implicit tag replaces the inner tag, so only the inner content is written; an
			// explicit tag wraps the inner value, so its complete encoding is written.
			if ( tv.isImplicitType() ) {
				v.getASN1Type().encodeContent(os, v);
			} else 
				v.getASN1Type().encode(os, v);
		} else {
			throw new ASN1Exception("unknow asn1 value?");
		}
	}

	public boolean match(ASN1Object obj) {
		// Rejecting end-of-contents keeps it from being taken as an ordinary ANY value inside the
		// choice used by the indefinite-length loops.
		if ( obj instanceof EndofContents)
			return false;
		return true;
	}

	public boolean matchConstructed(boolean constructed) {
		return true;
	}
	
	public boolean matchContent(boolean constructed, boolean indefiniteForm, InputStream is,
			long contentOctetsLen) throws IOException {
		return false;
	}
	
	/**
	 * Walks the same element loop as decodeIndefiniteForm but only checks types. It returns false
	 * as soon as an element matches neither alternative or an ASN1Exception is raised. On success
	 * it stores the summed octet count in lengthOctetsConsumed.
	 */
	public boolean matchIndefiniteForm(boolean constructed, InputStream is, LongOutputParam lengthOctetsConsumed) throws IOException {
		try {
			ChoiceType ct = new ChoiceType();
			ct.add("any", AnyType.getInstance());
			ct.add("endofContents", EndofContentsType.getInstance());
			
			long n = 0;
			LongOutputParam param = new LongOutputParam();
			AnyFilterStream fs = new AnyFilterStream(is);
			
			ASN1Type t = null;
			do {
				t  = ASN1Object.getMatchType(constructed, fs, ct, param);
				
				if ( t == null) {
					return false;
				}
				n += param.value;
			} while(!(t instanceof EndofContentsType));
			
			lengthOctetsConsumed.value = n;
			return true;
		} catch(ASN1Exception e) {
			return false;
		}
	}

	public boolean matchIndefiniteFormContent(boolean constructed, InputStream is,
			LongOutputParam contentOctetsConsumed) throws IOException {
		return false;
	}

	public boolean matchLengthForm(boolean constructed) {
		return true;
	}

	public boolean matchTag(int tagClass, boolean constructed, int tagNumber) {
		// Class 0 number 0 is the end-of-contents tag; every other tag, primitive or constructed,
		// is accepted.
		if ( 0==tagClass && 0== tagNumber)
			return false;
		return true;
	}
}
