/*
 * Holds an ordered list of ASN.1 values for a SEQUENCE OF, encoded as universal tag 16,
 * constructed. Each add checks the element against the SequenceOfType's item type and refuses to
 * go past its maximum count. The minimum is not checked here; SequenceOfType checks it when
 * decoding or matching. getContentLength sums the full encoded length of each element.
 */
package net.belrerix.pki.encoding.asn1;

/**
* 同一类型的值的有序列表,不存储不同类型的变量
*/
public final class SequenceOf extends ASN1Object {

  private java.util.ArrayList<ASN1Object> list;
  private ASN1Type type;

  /**
  * list is a empty list
  */
  public SequenceOf(SequenceOfType s) {
    list = new java.util.ArrayList<ASN1Object>();
    type = s;
  }

  /**
   * Elements are copied one by one through add, so the first one that fails the type or count
   * check aborts construction with ASN1Exception.
   */
  public SequenceOf(SequenceOfType s, java.util.ArrayList<ASN1Object> l) throws ASN1Exception {
    list = new java.util.ArrayList<ASN1Object>();
    type = s;
    for (int j = 0; j < l.size(); j++) {
      add(l.get(j));
    }
  }

  public void add(ASN1Object object) throws ASN1Exception {
    if (type instanceof SequenceOfType) {

      SequenceOfType sot = (SequenceOfType) type;
      int count = sot.getMaxItemCount();
      // With a maximum of 2, a third add throws, since the list size is already 2.
      if (list.size() >= count) {
        throw new ASN1Exception("too much item");
      }
      if (!sot.getItemType().match(object)) {
        throw new ASN1Exception("item type mismatch");
      }
    }
    list.add(object);
  }

  public void delete(int index) throws ASN1Exception {
    // An out-of-range index is reported as ASN1Exception rather than the list's own exception.
    if (index < 0 || index >= size()) {
      throw new ASN1Exception("out of range");
    }
    list.remove(index);
  }

  public boolean equals(Object object) {
    if (!(object instanceof SequenceOf)) {
      return false;
    }
    SequenceOf thisObject = (SequenceOf) object;
    int thisSize = thisObject.size();
    if (thisSize != size()) {
      return false;
    }
    for (int j = 0; j < thisSize; j++) {
      if (!thisObject.get(j).equals(get(j))) {
        return false;
      }
    }
    return true;
  }

  public ASN1Object get(int index){

return list.get(index);
  }

  public ASN1Type getASN1Type() {
    return (ASN1Type)type;
  }

  public long getContentLength() {
    long length = 0;
    for (int j = 0; j < list.size(); j++) {
      ASN1Object item = (ASN1Object) list.get(j);
      length += (item.getASN1Type()).getEncodeLength(item);
    }
    return length;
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

  public boolean isIndefiniteFormLength() {
    return false;
  }

  public int size() {
    return list.size();
  }

}
