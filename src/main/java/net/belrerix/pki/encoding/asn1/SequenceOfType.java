/*
 * Describes a SEQUENCE OF whose elements share one item type and whose count lies between min and
 * max, by default 0 and Integer.MAX_VALUE. Definite-length decoding reads elements from the
 * content bytes until none remain. Indefinite-length decoding reads from the stream using a choice
 * of the item type or an end-of-contents marker, and stops at the marker. Both reject a count
 * outside the bounds. The match methods walk the same input without building values, and encoding
 * writes each element with its own type.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

public final class SequenceOfType
  extends ASN1Type {
  /**
   * Inclusive bounds on the element count, enforced when decoding and matching.
   */
  private int min;
  private int max;
  private ASN1Type type;

  public SequenceOfType(ASN1Type type) {
    this.min = 0;
    this.max = 2147483647;

    Objects.requireNonNull(type, "type must not null");
    this.type = type; }

  public SequenceOfType(ASN1Type type, int min) {
    this.min = 0;
    this.max = 2147483647;

    this.type = type;
    this.min = min;
  }

  public SequenceOfType(ASN1Type type, int min, int max) {
    this.min = 0;
    this.max = 2147483647;

    this.type = type;
    this.min = min;
    this.max = max;
  }

  public ASN1Object decodeContent(boolean isConstructed, byte[] content)
    throws ASN1Exception {
    if (!isConstructed) {
      throw new ASN1Exception("sequenceof  must be constructed");
    }

    try
    {
      SequenceOf sequenceOf = new SequenceOf(this);
      ByteArrayInputStream stream = new ByteArrayInputStream(content);
      // On a ByteArrayInputStream, available() is the number of unread bytes, so the loop ends
      // exactly when the content is used up.
      while (stream.available() > 0) {
        ASN1Object.LongOutputParam param = new ASN1Object.LongOutputParam();
        // add also enforces max, so surplus elements fail there with "too much item" before the
        // check below.
        sequenceOf.add(ASN1Object.decode(stream, this.type, param));
      }

      if (sequenceOf.size() < this.min) {
        throw new ASN1Exception("too little item");
      }

      if (sequenceOf.size() > this.max) {
        throw new ASN1Exception("too much item");
      }

      return sequenceOf;
    } catch (IOException e) {
      // Any IOException from reading is reported as ASN1Exception.
      throw new ASN1Exception("read content fail");
    }
  }

  public ASN1Object decodeIndefiniteFormContent(InputStream stream, ASN1Object.LongOutputParam lengthParam) throws IOException, ASN1Exception {
    // items are read until the end-of-contents marker
    ChoiceType choiceType = new ChoiceType();
    // The choice lets each step accept either an element or the end marker.
    choiceType.add("type", this.type);
    choiceType.add("endofContents", EndofContentsType.getInstance());

    SequenceOf sequenceOf = new SequenceOf(this);
    ASN1Object.LongOutputParam param = new ASN1Object.LongOutputParam();

    long l = 0L;
    while (true) {
      ASN1Object object = ASN1Object.decode(stream, choiceType, param);
      // Each decode reports its bytes read in param. The running total, marker included, is
      // returned through lengthParam.
      l += param.value;
      if ((object instanceof EndofContents)) {
        break;
      }
      sequenceOf.add(object);
    }

    if (sequenceOf.size() < this.min) {
      throw new ASN1Exception("too little item");
    }

    if (sequenceOf.size() > this.max) {
      throw new ASN1Exception("too much item");
    }

    lengthParam.value = l;
    return sequenceOf;
  }

  public void encodeContent(OutputStream stream, ASN1Object object)
    throws IOException, ASN1Exception {
    SequenceOf sequenceOf = (SequenceOf)object;
    int i = sequenceOf.size();
    for (int j = 0; j < i; j++) {
      ASN1Object item = sequenceOf.get(j);
      ASN1Type itemType = item.getASN1Type();
      // Each element is encoded by the type it carries rather than by this.type.
      itemType.encode(stream, item);
    }
  }

  public boolean equals(Object object) {
    if (!(object instanceof SequenceOfType)) {
      return false;
    }
    SequenceOfType other = (SequenceOfType)object;
    if (!this.type.equals(other.type)) {
      return false;
    }
    if (this.min != other.min) {
      return false;
    }
    if (this.max != other.max) {
      return false;
    }
    return true;
  }

  public ASN1Type getItemType() {
    return this.type;
  }

  public int getMaxItemCount()
  {
    return this.max;
  }

  public int getMinItemCount()
  {
    return this.min;
  }

  public boolean match(ASN1Object object) {
    if (!(object instanceof SequenceOf)) {
      return false;
    }

    SequenceOf sequenceOf = (SequenceOf)object;
    int i = sequenceOf.size();
    if ((i < this.min) || (i > this.max)) {
      return false;
    }
    for (int j = 0; j < i; j++) {
      if (!this.type.match(sequenceOf.get(j))) {
        return false;
      }
    }
    return true;
  }

  public boolean matchConstructed(boolean isConstructed) {
    if (isConstructed) {
      return true;
    }
    return false;
  }

  public boolean matchContent(boolean isConstructed, boolean isExplicit, InputStream stream, long contentLength)
    throws IOException
  {
    if (!isConstructed) {
      return false;
    }
    int i = 0;
    // Each matched element's length is subtracted: 10 bytes holding elements of 4 and 6 bytes
    // leave 0 with a count of 2.
    while (contentLength > 0L) {
      ASN1Object.LongOutputParam param = new ASN1Object.LongOutputParam();
      if (!ASN1Object.match(isExplicit, stream, this.type, param)) {
        return false;
      }
      i++;
      contentLength -= param.value;
    }
    // A negative remainder means the last element ran past the declared length, so the match
    // fails.
    if (contentLength != 0L) {
      return false;
    }
    if (i < this.min) {
      return false;
    }
    if (i > this.max) {
      return false;
    }
    return true;
  }

  public boolean matchIndefiniteFormContent(boolean isBERSupport, InputStream stream, ASN1Object.LongOutputParam lengthParam)
    throws IOException
  {
    ChoiceType choiceType = new ChoiceType();
    try {
      choiceType.add("type", this.type);
      choiceType.add("endofContents", EndofContentsType.getInstance());
    }
    catch (ASN1Exception e) {
      return false;
    }
    long l = 0L;
    ASN1Object.LongOutputParam param = new ASN1Object.LongOutputParam();
    int i = 0;

    while (true) {
      ASN1Type matchType = ASN1Object.getMatchType(isBERSupport, stream, choiceType, param);
      // Null means the next element matches neither the item type nor the end marker.
      if (matchType == null) {
        return false;
      }
      l += param.value;
      if ((matchType instanceof EndofContentsType)) {
        break;
      }
      i++;
    }
    if (i < this.min) {
      return false;
    }
    if (i > this.max) {
      return false;
    }
    lengthParam.value = l;
    return true;
  }

  public boolean matchLengthForm(boolean isIndefiniteFormLength) {
    return true;
  }

  public boolean matchTag(int tagClass, boolean isConstructed, int tagNumber) {
    // Only universal, constructed tag 16 matches; a primitive encoding with tag 16 is rejected.
    if ((tagClass == 0) && (isConstructed) && (tagNumber == 16))
    {
      return true;
    }

    return false;
  }
}
