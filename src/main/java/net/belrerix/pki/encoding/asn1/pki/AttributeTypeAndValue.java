/*
 * Wraps a two-element ASN.1 sequence holding an object identifier at index 0 and a value at index
 * 1. The sequence comes from the parts, from an existing Sequence checked against the registered
 * type, or from decoded bytes. getLdapName renders the pair as "name=value" text. It picks a short
 * name from the caller's map or a fixed table, reads the value through getStringValue and escapes
 * special characters. It falls back to "#" plus hex of the value's encoding when no short name
 * exists or the value is not a readable string. getASN1Object hands out the stored sequence
 * itself.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.util.Map;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.Hex;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.BMPString;
import net.belrerix.pki.encoding.asn1.IA5String;
import net.belrerix.pki.encoding.asn1.NumericString;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.PrintableString;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TeletexString;
import net.belrerix.pki.encoding.asn1.UTF8String;
import net.belrerix.pki.encoding.asn1.UniversalString;
import net.belrerix.pki.encoding.asn1.Unknown;
import net.belrerix.pki.encoding.asn1.VisibleString;

/**
 * <p>AttributeTypeAndValue是属性类型和属性值的组合</p>
 * 
 * <p/><h3>抽象语法</h3>
 * <p/><code>
 * AttributeTypeAndValue ::= SEQUENCE {
 *   type <a target='_blank' href='ObjectIdentifier.html'>ObjectIdentifier</a>,
 *   value <a target='_blank' href='AnyType.html'>AnyType</a>}
 * </code>
 */
public final class AttributeTypeAndValue {
	/**
	 * Type definition looked up once by name and shared by every instance, both to build new
	 * sequences and to check or decode existing ones.
	 */
	private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("AttributeTypeAndValue");
	private Sequence attr;
	
	/**
	 * 构造一个<font color='red'>AttributeTypeAndValue</font>对象
	 * @param type 类型
	 * @param value 值
	 * @throws PkiException 在构造过程中发生错误，抛出该异常
	 */
	public AttributeTypeAndValue(String type,ASN1Object value) throws PkiException {
		// The String parameter named type shadows the static field, so this.type is needed here to
		// reach the SequenceType. The OID must be added before the value because getType and
		// getValue read by position.
		attr = new Sequence(this.type);
		attr.add(new ObjectIdentifier(type));
		attr.add(value);
	}

	/**
	 * 根据ASN1Object对象构造AttributeTypeAndValue对象
	 * @param obj ASN1Object对象
	 * @throws PkiException  在构造过程中发生错误，抛出该异常
	 */
	public AttributeTypeAndValue(Sequence obj) throws PkiException{
		// Sequences that do not fit the registered type are rejected; an accepted one is kept as
		// is, not rebuilt.
		if(!type.match(obj))
			throw new PkiException("not AttributeTypeAndValue");
		this.attr = obj;
	}
	
	private AttributeTypeAndValue(byte[] code) throws PkiException {
		// The cast relies on decoding against a SequenceType; malformed input fails inside decode
		// with PkiException.
		this.attr = (Sequence)ASN1Object.decode(code,type);
	}

	/**
	 * 根据二进编码构造一个实例
	 * @param code 二进制编码
	 * @return AttributeTypeAndValue对象
	 * @throws PkiException 在解码过程中发生错误，抛出该异常
	 */
	public static AttributeTypeAndValue decode(byte[] code) throws PkiException {
		return new AttributeTypeAndValue(code);
	}
	
	/**
	 * 返回AttributeTypeAndValue类型
	 * @return SequenceType对象
	 */
	public static SequenceType getASN1Type() {
		return type;
	}
	
	/**
	 * Escapes one value for LDAP text: a leading '#', leading or trailing spaces, the listed
	 * special characters and NUL get a backslash, and NUL becomes "\00". Example " a#b," gives "\
	 * a#b\,", because only a '#' at index 0 is escaped. A one-character " " is both first and
	 * last, so it becomes "\ ".
	 */
	private void getLdapAttrValue(StringBuilder ldapName,String attrValue){
		char tmpc[] = attrValue.toCharArray();
		int size = tmpc.length;
	    for(int k=0; k<size; ++k) {
	        if ((tmpc[k]=='#') && (k == 0)) {
	            ldapName.append("\\" + '#');
	        } else if ((tmpc[k] == '\"') ||
	        		(tmpc[k] == '+') ||
	                (tmpc[k] == ',') ||
	                (tmpc[k] == ';') ||
	                (tmpc[k] == '<') ||
	                (tmpc[k] == '=') ||
	                (tmpc[k] == '>') ||
	                (tmpc[k] == '\\')){
	            ldapName.append("\\"+(char)tmpc[k]);
	        } else if(( (tmpc[k] == ' ') && (k == (size-1)) ) || ((tmpc[k] == ' ') && (k == 0))) {
	        	//首尾空格需要转义
	            ldapName.append("\\ ");
	        } else if(tmpc[k] == 0) {
	            ldapName.append("\\00") ;
	        } else {
	            ldapName.append((char)tmpc[k]);
	        }
	    }
	}
	
	/**
	 * The caller's map is consulted first, so it can override or extend the built-in table. A null
	 * map is allowed. An OID with no entry anywhere returns null, which makes getLdapName use the
	 * hex form.
	 */
	private String getLdapOidName(Map<String, String> maps, String oid) {
		if (maps != null) {
			String ret = maps.get(oid);
			if (ret!=null)
				return ret;
		}
		if (oid.equals("2.5.4.6"))
			return "C";
		if (oid.equals("2.5.4.8"))
			return "ST";
		else if (oid.equals("2.5.4.7"))
			return "L";
		else if (oid.equals("2.5.4.10"))
			return "O";
		else if (oid.equals("2.5.4.11"))
			return "OU";
		else if (oid.equals("2.5.4.3"))
			return "CN";
		else if (oid.equals("2.5.4.9"))
			return "STREET";
		else if (oid.equals("0.9.2342.19200300.100.1.25"))
			return "DC";
		else if (oid.equals("0.9.2342.19200300.100.1.1"))
			return "UID";
		else if (oid.equals("1.2.840.113549.1.9.1"))
			return "E";
		else
			return null;
	}
	
	/**
	 * 返回内部的ASN1Object对象
	 * @return ASN1Object对象
	 * @throws PkiException 在构造ASN1Object过程中发生错误，抛出该异常
	 */
	public Sequence getASN1Object() throws PkiException {
		return attr;
	}
	
	/**
	 * 返回LDAP名称
	 * @return LDAP名称
	 * @throws PkiException 在构造过程中发生错误，抛出该异常
	 */
	public String getLdapName() throws PkiException {
		// With a null map, only the built-in table can supply short names.
		return getLdapName(null);
	}
	
	/**
	 * 按参数返回LDAP名称
	 * @param maps oid 对常用名称的对应关系
	 * @return LDAP名称
	 * @throws PkiException 在构造过程中发生错误，抛出该异常
	 */
	public String getLdapName(Map<String, String> maps) throws PkiException {
		StringBuilder ldapName = new StringBuilder();
		getLdapName(ldapName,maps);
		return ldapName.toString();
	}
	
	/**
	 * 根据参数将LDAP名称追加到ldapName
	 * @param ldapName 用于追加LDAP名称的StringBuilder
	 * @param maps oid 对常用名称的对应关系
	 * @throws PkiException 在构造名称过程中发生错误，抛出该异常
	 */
	public void getLdapName(StringBuilder ldapName, Map<String, String> maps) throws PkiException {
		// Appends to the caller's builder with no separator, so code that joins several pairs must
		// add its own separators.
		String oid = getType();
		String shortName = getLdapOidName(maps,oid);
		if (shortName==null) {
			ldapName.append(oid);
			ldapName.append("=");

			// Without a short name, the whole encoded value is written in hex after "#", with the
			// dotted OID as the name.
			byte[] data = getValue().encode();
			ldapName.append("#");
			ldapName.append(Hex.encode(true,data));
		}
		else {
			ldapName.append(shortName);
			ldapName.append("=");
			String tmpv;
			try {
				// Any exception, not only PkiException, sends a known short name to the hex form,
				// so a non-string value still yields output such as "CN=#..." instead of failing.
				tmpv = getStringValue();
			}
			catch (Exception e) {
				byte[] data = getValue().encode();
				ldapName.append("#");
				ldapName.append(Hex.encode(true,data));
				return;
			}
			getLdapAttrValue(ldapName,tmpv);
		}
	}
	
	/**
	 * <p>返回属性字符串值
	 * @return 属性字符串值
	 * @throws PkiException 在属性值不是字符串时，抛出该异常
	 */
	public String getStringValue() throws PkiException {
		ASN1Object value = getValue();
		// An Unknown value is first turned into its basic ASN.1 object so that the string-type
		// checks below can recognize it.
		if (value instanceof Unknown) {
			value = ((Unknown)value).toBasicASN1Object();
		}
		if (value instanceof BMPString) {
			return ((BMPString)value).getString();
		}
		else if (value instanceof IA5String) {
			return ((IA5String)value).getString();
		}
		else if (value instanceof NumericString) {
			return ((NumericString)value).getString();
		}
		else if (value instanceof PrintableString) {
			return ((PrintableString)value).getString();
		}
		else if (value instanceof UniversalString) {
			return ((UniversalString)value).getString();
		}
		else if (value instanceof UTF8String) {
			return ((UTF8String)value).getString();
		}
		else if (value instanceof VisibleString) {
			return ((VisibleString)value).getString();
		}
		else if (value instanceof TeletexString) {
			// Teletex bytes are copied one by one into chars, so only 7-bit bytes are accepted.
			// Java bytes are signed, so a byte such as 0xC3 reads as -61 and is rejected by the
			// negative test.
			byte[] data = ((TeletexString)value).getValue();
			char[] ca = new char[data.length];
			for (int i = 0; i < data.length; ++i) {
				if (data[i]<0 || data[i]>127) {
					throw new PkiException("unsupport t61string,not ascii");
				}
				ca[i] = (char)data[i];
			}
			return new String(ca);
		}
		// Non-string values end here; getLdapName catches this and falls back to hex.
		throw new PkiException("not string type");
	}

	/**
	 * <p>返回属性类型
	 * @return 属性类型OID
	 */
	public String getType() {
		return ((ObjectIdentifier)attr.get(0)).getString();
	}

	/**
	 * <p>返回属性值（ASN1Object）
	 * @return ASN1Object对象
	 */
	public ASN1Object getValue() {
		return attr.get(1);
	}
}
