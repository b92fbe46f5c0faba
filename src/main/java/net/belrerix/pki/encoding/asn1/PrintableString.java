/*
 * Holds an ASN.1 PrintableString as its raw content bytes and, when they pass the character check,
 * the decoded text. A String passed in has each character checked against the PrintableString set
 * and narrowed to one byte, and a bad character fails with ASN1Exception. Bytes passed in, as the
 * decoder does, are kept as given. Their text is read as UTF-8 and left null if any character
 * falls outside the set, and getString reports that null as an exception. getValue,
 * getContentLength and equals work on the bytes only, so a badly formed value can still be carried
 * and re-encoded.
 */
package net.belrerix.pki.encoding.asn1;

import java.io.UnsupportedEncodingException;

/**
* 存储PrintableString的值
*/
public final class PrintableString extends ASN1Object {

  private byte[] value;
  private ASN1Type type;
  private String str;

  /**
   * @param string 由可打印字符串(A–Z、a–z、0–9、空格、'()+,-./:=?)组成
   */
  public PrintableString(String string) throws ASN1Exception {
    PrintableStringType printableStringType = PrintableStringType.getInstance();
    init(string, printableStringType);
  }

  /**
   * @param bytes 由可打印字符串(A–Z、a–z、0–9、空格、'()+,-./:=?)组成
   */
  public PrintableString(byte[] bytes) throws ASN1Exception {
    value = bytes;
    type = PrintableStringType.getInstance();
    try {
      // Any byte outside ASCII decodes to a character outside the printable set, so isValid
      // rejects it.
      str = new String(bytes, "UTF-8");
      if (!isValid(str)) {
        str = null;
      }
    } catch (UnsupportedEncodingException e) {
      str = null;
    }
  }

  private void init(String string, ASN1Type type) throws ASN1Exception {
    str = string;
    char[] cs = string.toCharArray();
    value = new byte[cs.length];
    for (int j = 0; j < cs.length; j++) {
      if (!PrintableString.isPrintableChar(cs[j])) {
        throw new ASN1Exception("bad PrintableString");
      }
      // The cast keeps only the low 8 bits, which is exact because every accepted character is
      // ASCII; for example 'A' (65) becomes byte 65.
      value[j] = (byte) cs[j];
    }
    this.type = type;
  }

  /**
   * Accepts letters, digits and space ' ( ) + , - . / : = ?; characters such as '@' or '*' return
   * false.
   */
  private static boolean isPrintableChar(char ch) {
    if (ch >= 'a' && ch <= 'z') {
      return true;
    } else if (ch >= 'A' && ch <= 'Z') {
      return true;
    } else if (ch >= '0' && ch <= '9') {
      return true;
    } else if (ch == ' ' || ch == '\'' ||
               ch == '(' || ch == ')' ||
               ch == '+' || ch == ',' ||
               ch == '-' || ch == '.' ||
               ch == '/' || ch == ':' ||
               ch == '=' || ch == '?') {
      return true;
    } else {
      return false;
    }
  }

  /**
   * An empty string is valid, since the loop never runs.
   */
  public static boolean isValid(String string) {
    char[] cs = string.toCharArray();
    for (int j = 0; j < cs.length; j++) {
      if (!PrintableString.isPrintableChar(cs[j])) {
        return false;
      }
    }
    return true;
  }

  /**
   * Only the content bytes are compared, so a value built from "AB" equals one built from bytes
   * {65, 66}.
   */
  public boolean equals(Object object) {
    if (!(object instanceof PrintableString)) {
      return false;
    }
    PrintableString that = (PrintableString) object;
    int length = this.value.length;
    byte[] thatValue = that.getValue();
    if (length != thatValue.length) {
      return false;
    }
    for (int j = 0; j < length; j++) {
      if (thatValue[j] != this.value[j]) {
        return false;
      }
    }
    return true;
  }

  public ASN1Type getASN1Type() {
    return type;
  }

  public long getContentLength() {
    return value.length;
  }

  /**
   * @return String类型的PrintableString,如果包含非可打印字符,抛出ASN1Exception
  */
  public String getString() throws ASN1Exception {
    String s = str;
    // str is null only when the byte constructor found a character outside the set.
    if (s == null) {
      throw new ASN1Exception("bad PrintableString");
    } else {
      return s;
    }
  }

  public int getTagClass() {
    return 0;
  }

  public int getTagNumber() {
    // Universal class 0 with tag number 19 identifies PrintableString;
    // PrintableStringType.matchTag checks the same pair.
    return 19;
  }

  public byte[] getValue() {
    return value;
  }

  public boolean isConstructed() {
    return false;
  }

  public boolean isIndefiniteFormLength() {
    return false;
  }
}
