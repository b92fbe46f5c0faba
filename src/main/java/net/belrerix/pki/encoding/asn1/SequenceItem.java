/*
 * Describes one declared element of a constructed type: its name, its ASN1Type, whether it may be
 * absent, and a default value that Sequence substitutes when the element is absent. equals
 * compares all four fields.
 */
package net.belrerix.pki.encoding.asn1;

/**
* 构造类型的元素
*/
public class SequenceItem {

  public String name; //元素名称
  public ASN1Type type; //元素的类型
  public boolean isOptional; //是否是可选的
  public ASN1Object defaultValue; //元素的默认值（可以为null）

  public SequenceItem(String name, ASN1Type type, boolean isOptional, ASN1Object defaultValue) {
    this.name = name;
    this.type = type;
    this.isOptional = isOptional;
    this.defaultValue = defaultValue;
  }

  public boolean equals(Object object) {
    if (!(object instanceof SequenceItem)) {
      return false;
    }
    SequenceItem that = (SequenceItem) object;
    if (!this.name.equals(that.name)) {
      return false;
    }
    if (!this.type.equals(that.type)) {
      return false;
    }
    if (this.isOptional != that.isOptional) {
      return false;
    }
    // Two null defaults are equal. When only one is null, the equals of the non-null default
    // receives null and decides.
    if (this.defaultValue == null && that.defaultValue == null) {
      return true;
    }
    if (this.defaultValue == null) {
      return that.defaultValue.equals(this.defaultValue);
    } else {
      return defaultValue.equals(that.defaultValue);
    }
  }

  public ASN1Object getDefaultValue() {
    return defaultValue;
  }

  public String getName() {
    return name;
  }

  public ASN1Type getType() {
    return type;
  }

  public boolean isOptionalItem() {
    return isOptional;
  }
}
