/*
 * Holds an extension whose value is a single BIT STRING, either decoded from extnValue bytes or
 * built from a boolean array. Bit count and bit queries are passed straight to that BitString.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.BitString;
import net.belrerix.pki.encoding.asn1.BitStringType;

/**
 * 用一个有名BitString来构造扩展<br>
 */
public final class NamedBitStringExtension extends ExtensionObject {
	
	private BitString str;
		
	private NamedBitStringExtension(byte[] b) throws PkiException {
		// Decoded against the shared BitStringType instance, the same one getASN1Type returns.
		str = (BitString) ASN1Object.decode(b,BitStringType.getInstance());
	}

	/**
	 * 用一个有名BitString来构造扩展<br>
	 * @param flags BitString的值
	 */
	public NamedBitStringExtension(boolean[] flags) throws PkiException {
		str = new BitString(flags);
	}

	/**
	 * 扩展的二进制格式转NamedBitStringExtension扩展
	 * @param b extnValue的值
	 * @return 转换后的NamedBitStringExtension扩展
	 */
	public static NamedBitStringExtension decode(byte[] b) throws PkiException {
		return new NamedBitStringExtension(b);
	}
	
	/**
	 * 获得BitString类型
	 */
	public static BitStringType getASN1Type() {
		return BitStringType.getInstance();
	}

	/**
	 * 将NamedBitString扩展转ASN1对象
	 */
	@Override
	public ASN1Object getASN1Object() throws PkiException {
		return str;
	}
	
	/**
	 * 获得BitString的大小
	 */
	public int getBitCount() {
		return str.getBitCount();
	}
	
	/**
	 * 获得BitString指定下标的位值
	 * @param pos 位下标
	 * @return true表示该位被置为1,否则是0
	 */
	public boolean isSet(int pos) {
		return str.isSet(pos);
	}
}
