/*
 * Keeps a SubjectPublicKeyInfo as given and hands back that same reference on conversion, without
 * parsing or re-encoding it.
 */
package net.belrerix.pki.encoding.asn1.pki;

import net.belrerix.pki.PkiException;

/**
 * 未识别的公钥，存储原始的SubjectPublicKeyInfo数据。
 */
public final class UnknownPublicKey extends PublicKey{

	private SubjectPublicKeyInfo pubkey;
	
	public UnknownPublicKey(SubjectPublicKeyInfo pubkey){
		this.pubkey=pubkey;
	}
	
	@Override
	public SubjectPublicKeyInfo toSubjectPublicKeyInfo() throws PkiException {
		return pubkey;
	}

}
