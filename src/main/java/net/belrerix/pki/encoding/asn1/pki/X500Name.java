/*
 * Holds a distinguished name as an ordered list of RDNs, filled by add or from a DistinguishedName
 * SEQUENCE OF whose items become RDNs. Encoding returns the source sequence when there is one, and
 * otherwise builds a new one from the list; equals and hashCode both work on that DER encoding.
 * The LDAP form prints RDNs from last to first, comma-separated, with an optional OID-to-label map
 * passed down to each RDN. The constants give attribute type OIDs.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;
import net.belrerix.pki.encoding.asn1.SetOf;

/**
 * X500名称对象。包含LDAP名称生成等便捷API。
 */
public final class X500Name {
	
	/**
	 * Source sequence when built from one; stays null for the no-arg constructor, which makes
	 * getASN1Object build from list instead.
	 */
	private SequenceOf name;

	/**
	 * 通用名
	 */
	public final static String COMMONNAME_OID="2.5.4.3";

	/**
	 * 姓
	 */
	public final static String SURNAME_OID="2.5.4.4";

	/**
	 * 国家
	 */
	public final static String COUNTRYNAME_OID="2.5.4.6";

	/**
	 * 地点
	 */
	public final static String LOCALITYNAME_OID="2.5.4.7";

	/**
	 * 州或省
	 */
	public final static String STATEORPROVINCENAME_OID="2.5.4.8";

	/**
	 * 街道地址
	 */
	public final static String STREETADDRESS_OID="2.5.4.9";

	/**
	 * 机构
	 */
	public final static String ORGANIZATIONNAME_OID="2.5.4.10";

	/**
	 * 机构单位
	 */
	public final static String ORGANIZATIONUNITNAME_OID="2.5.4.11";

	/**
	 * 职务
	 */
	public final static String TITLE_OID="2.5.4.12";

	/**
	 * 描述信息
	 */
	public final static String DESCRIPTION_OID="2.5.4.13";

	/**
	 * 查找指令
	 */
	public final static String SEARCHGUIDE_OID="2.5.4.14";

	/**
	 * 业务类别
	 */
	public final static String BUSINESSCATEGORY_OID="2.5.4.15";

	/**
	 * 邮政地址
	 */
	public final static String POSTALADDRESS_OID="2.5.4.16";

	/**
	 * 邮编
	 */
	public final static String POSTALCODE_OID="2.5.4.17";

	/**
	 * 邮政信箱
	 */
	public final static String POSTOFFICEBOX_OID="2.5.4.18";

	/**
	 * 物理传递办公室名
	 */
	public final static String PHYSICALDELIVEROFFICENAME_OID="2.5.4.19";

	/**
	 * 电话号码
	 */
	public final static String TELEPHONE_NUMBER_OID="2.5.4.20";

	/**
	 * 电传号码
	 */
	public final static String TELEX_NUMBER_OID="2.5.4.21";

	/**
	 * 传真号码
	 */
	public final static String FACSIMILE_TELEPHONE_NUMBER_OID="2.5.4.23";

	/**
	 * X121地址
	 */
	public final static String X121ADDRESS_OID="2.5.4.24";

	/**
	 * 国际ISDN号码
	 */
	public final static String INTERNATIONAL_ISDN_NUMBER_OID="2.5.4.25";

	/**
	 * 登记地址
	 */
	public final static String REGISTERED_ADDRESS_OID="2.5.4.26";

	/**
	 * 目的索引
	 */
	public final static String DESTINATION_INDICATOR_OID="2.5.4.27";

	/**
	 * 首选投递方法
	 */
	public final static String PREFFERRED_DELIVERY_METHOD_OID="2.5.4.28";

	/**
	 * 展现地址
	 */
	public final static String PRESENTATION_ADDRESS_OID="2.5.4.29";

	/**
	 * 提供应用上下文
	 */
	public final static String SUPPORTED_APPLICATION_CONTEXT_OID="2.5.4.30";

	/**
	 * 成员
	 */
	public final static String MEMBER_OID="2.5.4.31";

	/**
	 * 所有者
	 */
	public final static String OWER_OID="2.5.4.32";

	/**
	 * role occupant
	 */
	public final static String ROLE_OCCUPANT_OID="2.5.4.33";

	/**
	 * 另见
	 */
	public final static String SEEALSO_OID="2.5.4.34";

	/**
	 * 用户标识
	 */
	public final static String USERID_OID="0.9.2342.19200300.100.1.1";

	/**
	 * 序列号
	 */
	public final static String SERIALNUMBER_OID="2.5.4.5";

	/**
	 * 姓名
	 */
	public final static String NAME_OID="2.5.4.41";

	/**
	 * 名
	 */
	public final static String GIVEN_NAME_OID="2.5.4.42";

	/**
	 * 姓名首字母
	 */
	public final static String INITIALS_OID="2.5.4.43";

	/**
	 * 族系
	 */
	public final static String GENERATION_QUALIFIER_OID="2.5.4.44";

	/**
	 * 唯一标识
	 */
	public final static String UNIQUE_IDENTIFIER_OID="2.5.4.45";

	/**
	 * DN限定符
	 */
	public final static String DNQUALIFIER_OID="2.5.4.46";

	/**
	 * 增强查找指令
	 */
	public final static String ENHANCED_SEARCHGUIDE_OID="2.5.4.47";

	/**
	 * 协议信息
	 */
	public final static String PROTOCOL_INFORMATION_OID="2.5.4.48";

	/**
	 * 显名
	 */
	public final static String DISTINGUISHED_NAME_OID="2.5.4.49";

	/**
	 * unique member
	 */
	public final static String UNIQUE_MEMBER_OID="2.5.4.50";

	/**
	 * house identifier
	 */
	public final static String HOUSE_IDENTIFIER_OID="2.5.4.51";

	public final static String DMDNAME_OID="2.5.4.54";

	/**
	 * 笔名
	 */
	public final static String PSEUDONYM_OID="2.5.4.65";

	/**
	 * UUID pair
	 */
	public final static String UUIDPAIR_OID="2.5.4.76";

	//Email address
	public final static String EMAILADDRESS_OID="1.2.840.113549.1.9.1";
	//Domain Component
	public final static String DOMAIN_COMPONENT_OID="0.9.2342.19200300.100.1.25";
	/**
	 * Registered DistinguishedName type used both to validate a given sequence and to decode DER.
	 */
	private final static SequenceOfType dnType= (SequenceOfType)ASN1TypeManager.getInstance().get("DistinguishedName");
	/**
	 * RDNs in encoding order: index 0 is the first SEQUENCE OF element and is printed last in the
	 * LDAP form.
	 */
	private ArrayList<RelativeDistinguishedName> list = new ArrayList<RelativeDistinguishedName>();

	/**
	 * 创建对象实例。
	 */
	public X500Name(){}

	public X500Name(SequenceOf name) throws PkiException{
		if(dnType.match(name)){
			int sz = name.size();
			for(int i=0;i<sz;i++){
				ASN1Object obj = name.get(i);
				// Each element is cast to SetOf and appended through add, so list mirrors the
				// sequence in order.
				add(new RelativeDistinguishedName((SetOf)obj));
			}
			this.name=name;
		}else throw new PkiException("not X500Name");
	}

	public static X500Name decode(byte[] der) throws PkiException{
		// Decodes against dnType and then reuses the validating constructor, so the type match
		// runs on the decoded value too.
		SequenceOf name=(SequenceOf)ASN1Object.decode(der,dnType);
		return new X500Name(name);
	}

	public static SequenceOfType getASN1Type(){
		return dnType;
	}

	private void getLdapName(StringBuilder nameb, Map<String,String> map) throws PkiException{
		int sz = size();
		// An empty name appends nothing, so the LDAP string is empty.
		if(sz==0) return;
		sz--;
		// Walks from the highest index down to 1, writing a comma after each, then writes index 0
		// with no trailing comma: RDNs r0, r1, r2 come out as r2,r1,r0.
		for(int i=sz;i>=1;i--){
			this.get(i).getLdapName(nameb,map);
			nameb.append(",");
		}
		this.get(0).getLdapName(nameb,map);
	}

	/**
	 * 向X500Name添加一个RelativeDistinguishedName。
	 * @param rdn
	 * <blockquote>RelativeDistinguishedName对象</blockquote>
	 */
	public void add(RelativeDistinguishedName rdn){
		// Appends at the end, so the newest RDN is printed first in the LDAP form.
		this.list.add(rdn);
	}

	/**
	 * 判断该X500Name对象与目标对象是否相同。
	 * @param obj
	 * <blockquote>目标对象</blockquote>
	 * @return
	 * <blockquote>相同返回<tt>true</tt>,否则返回<tt>false</tt><br>
	 * <tt>注：目标对象不是X500Name类型，返回false</tt>
	 * </blockquote>
	 */
	public boolean equals(Object obj){
		// A null argument or any other type fails this instanceof test.
		if(!(obj instanceof X500Name)) return false;
		try {
			// Names are equal only when their DER encodings match byte for byte; an encoding
			// failure yields false instead of propagating.
			return Arrays.equals(this.getASN1Object().encode(), ((X500Name)obj).getASN1Object().encode());
		} catch (PkiException e) {
			return false;
		}
	}

	public int hashCode(){
		// Based on the same DER encoding that equals compares.
		try {
			return Arrays.hashCode(this.getASN1Object().encode());
		} catch (PkiException e) {
			// An encoding failure falls back to 0, matching equals, which then returns false.
			return 0;
		}
	}

	/**
	 * 获取第i个RelativeDistinguishedName(i从0开始，最高的i=size()-1)。
	 * @param i
	 * <blockquote>第i个RelativeDistinguishedName</blockquote>
	 * @return
	 * <blockquote>第i个RelativeDistinguishedName</blockquote>
	 */
	public RelativeDistinguishedName get(int i){
		// Indexes run from 0 to size()-1; anything outside throws the ArrayList index exception.
		return this.list.get(i);
	}

	public SequenceOf getASN1Object() throws PkiException{

		// When built from a sequence, that same object is returned.
		if(name!=null) return name;

		// Otherwise a new SequenceOf is built from the list on every call.
		SequenceOf asn = new SequenceOf(dnType);
		int sz = size();
		for(int i=0;i<sz;i++){
			asn.add(this.get(i).getASN1Object());
		}
		return asn;
	}

	/**
	 * 输出X500名称的LDAP名称表示。
	 * @return
	 * <blockquote>X500名称的LDAP名称表示</blockquote>
	 * @throws PkiException
	 * <blockquote>生成LDAP名称出错时抛出该异常</blockquote>
	 */
	public String getLdapName() throws PkiException{
		// Passes a null map down to each RDN's LDAP rendering.
		return getLdapName(null);
	}

	/**
	 * 输出X500名称的LDAP名称表示。
	 * @param myoid
	 * <blockquote>OID库，将map的Key定义为OID，Value定义为其描述信息。</blockquote>
	 * @return
	 * <blockquote>X500名称的LDAP名称表示</blockquote>
	 * @throws PkiException
	 * <blockquote>生成LDAP名称出错时抛出该异常</blockquote>
	 */
	public String getLdapName(Map<String,String> myoid) throws PkiException{
		// Fresh builder per call; the private overload appends every RDN into it.
		StringBuilder nameb = new StringBuilder();
		getLdapName(nameb,myoid);
		return nameb.toString();
	}

	/**
	 * 获取该X500Name对象中RelativeDistinguishedName的个数。
	 * @return
	 * <blockquote>该X500Name对象中RelativeDistinguishedName的个数</blockquote>
	 */
	public int size(){
		// Counts the RDNs in list, which matches the source sequence's size when built from one.
		return this.list.size();
	}

}
