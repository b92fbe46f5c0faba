/*
 * Singleton type descriptor that decodes, encodes and recognises PrintableString values. Primitive
 * content is wrapped directly in a PrintableString. Constructed and indefinite-length content is
 * first passed through the OctetStringType helpers, and their bytes are wrapped the same way. Bad
 * characters are not rejected at this stage. Encoding writes the stored bytes unchanged, and
 * matching accepts universal tag 19 in either form and either length form.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PrintableStringType extends ASN1Type {

  /**
   * Shared instance returned by getInstance; the private constructor keeps it the only one.
   */
  private static final PrintableStringType value = new PrintableStringType();

  private PrintableStringType() {
  }

  public static PrintableStringType getInstance() {
    return value;
  }

  public ASN1Object decodeContent(boolean isConstructed, byte[] content) throws ASN1Exception {
    if (!isConstructed) {
      return new PrintableString(content);
    } else {
      byte[] bytes = OctetStringType.decodeConstructedContent(content);
      return new PrintableString(bytes);
    }
  }

  public ASN1Object decodeIndefiniteFormContent(InputStream is, ASN1Object.LongOutputParam lengthReadOutputParam) throws IOException, ASN1Exception {
    byte[] bytes = OctetStringType.decodeIndefiniteLengthFormContent(is, lengthReadOutputParam);
    return new PrintableString(bytes);
  }

  public void encodeContent(OutputStream os, ASN1Object ASN1Value)
                    throws IOException, ASN1Exception {
    // The cast throws ClassCastException for any object that is not a PrintableString.
    PrintableString vs = (PrintableString) ASN1Value;
    os.write(vs.getValue());
  }

  /**
   * All instances are interchangeable, so any PrintableStringType equals any other.
   */
  public boolean equals(Object object) {
    if (object instanceof PrintableStringType) {
      return true;
    } else {
      return false;
    }
  }

  public boolean match(ASN1Object ASN1Value) {
    if (ASN1Value instanceof PrintableString) {
      return true;
    } else {
      return false;
    }
  }

  public boolean matchConstructed(boolean isConstructed) {
    return true;
  }

  public boolean matchContent(boolean isConstructed,boolean isExplicit,InputStream is,long contentLength) throws IOException {
    // A fresh output holder is passed because the helper's extra length result is not needed here.
    return OctetStringType.internalMatchContent(isConstructed, isExplicit, is, contentLength, new ASN1Object.LongOutputParam());
  }

  public boolean matchIndefiniteFormContent(boolean isBERSupport, InputStream is, ASN1Object.LongOutputParam contentLengthOutputParam)
                                    throws IOException {
    return OctetStringType.internalMatchIndefiniteFormContent(isBERSupport, is, contentLengthOutputParam, new ASN1Object.LongOutputParam());
  }

  public boolean matchLengthForm(boolean isIndefiniteFormLength) {
    return true;
  }

  public boolean matchTag(int tagClass, boolean isConstructed, int tagNumber) {
    // isConstructed is ignored, so both primitive and constructed PrintableStrings match.
    if (tagClass == 0 && tagNumber == 19) {
      return true;
    } else {
      return false;
    }
  }
}
