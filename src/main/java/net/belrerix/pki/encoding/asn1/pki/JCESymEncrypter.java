/*
 * Maps a symmetric algorithm identifier's OID to a JCE transformation string, a key algorithm name
 * and an optional parameter spec, then runs one Cipher pass over a slice of the input in either
 * direction. getIV pulls the IV from the identifier's parameter for the CBC modes. RC2 reads its
 * own parameter structure, and RC4 may append an octet-string parameter to the key. The provider
 * name chosen at construction applies to every Cipher lookup, and each checked JCE exception is
 * rethrown as PkiException with the exception's name prefixed to its message.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.Null;
import net.belrerix.pki.encoding.asn1.OctetString;
import net.belrerix.pki.encoding.asn1.OctetStringType;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.Unknown;

public final class JCESymEncrypter implements SymEncrypter {
	/**
	 * When null, Cipher.getInstance searches the installed providers in order. Otherwise every
	 * lookup is bound to this named provider, and an absent provider surfaces as
	 * NoSuchProviderException wrapped in PkiException.
	 */
	private String cipherProvider = null;

	public JCESymEncrypter() {
	}

	/**
	 * 指定算法提供者
	 *
	 * @param provider
	 */
	public JCESymEncrypter(String provider) {
		cipherProvider = provider;
	}

	/**
	 * Accepts the parameter either already as an OctetString or as an Unknown that is converted to
	 * one. Any other type, including a null parameter, raises "bad algorithm param". The IV length
	 * is not checked here; Cipher.init reports a wrong length as
	 * InvalidAlgorithmParameterException.
	 */
	private byte[] getIV(AlgorithmIdentifier alg) throws PkiException {
		ASN1Object param = alg.getParam();
		if (param instanceof OctetString) {
		} else if (param instanceof Unknown) {
			param = param.to(OctetStringType.getInstance());
		} else {
			throw new PkiException("bad algorithm param");
		}
		return ((OctetString) param).getValue();
	}

	/**
	 * enc selects encryption or decryption, and only buf[off, off+len) is processed, in a single
	 * doFinal, so the whole input must be given in one call. Key length is checked only for 3DES
	 * and AES; for the other algorithms a wrong length is reported by the provider at init as
	 * InvalidKeyException.
	 */
	public byte[] cipher(boolean enc, byte[] key, AlgorithmIdentifier alg, byte[] buf, int off, int len)
			throws PkiException {
		// 仅当密钥被复制到新数组时才清除
		boolean clearkey = false;
		// Starts as the caller's own key array. Only the RC4 branch with a parameter replaces it
		// with a fresh combined array, and only then is clearkey set, so the caller's key is never
		// zeroed.
		byte[] encryptbuf = key;
		String oid = alg.getOid();
		// DES，兼容
		String cipher = "DES/CBC/PKCS5Padding";
		// SM4 分支沿用默认密钥名
		String key_name = "SM4";
		// CBC
		AlgorithmParameterSpec spec = null;
		// Each branch below sets cipher, key_name and spec for one OID. The DES branch keeps the
		// default "DES/CBC/PKCS5Padding" transformation, and an OID matching no branch ends in
		// "unknown algorithm".
		if (oid.equals("1.3.14.3.2.7")) {// DES-CBC
			byte[] iv = getIV(alg);
			spec = new IvParameterSpec(iv);
			key_name = "DES";
		} else {
			if (oid.equals("1.2.840.113549.3.7")) {// 3des-168-cbc
				// DESede takes three 8-byte DES keys, so exactly 8 × 3 = 24 bytes are required;
				// the AES branches likewise demand 16, 24 or 32 bytes.
				if (key.length != 24) {
					throw new PkiException("3des's key length must be 24");
				}
				byte[] iv = getIV(alg);
				spec = new IvParameterSpec(iv);
				cipher = "DESede/CBC/PKCS5Padding";
				key_name = "DESede";
			} else {
				if (oid.equals("2.16.840.1.101.3.4.1.2")) {// AES-CBC
					if (key.length != 16) {
						throw new PkiException("aes-128's key length must be 16");
					}
					byte[] iv = getIV(alg);
					spec = new IvParameterSpec(iv);
					cipher = "AES/CBC/PKCS5Padding";
					key_name = "AES";
				} else {
					if (oid.equals("2.16.840.1.101.3.4.1.22")) {// AES-CBC
						if (key.length != 24) {
							throw new PkiException("aes-192's key length must be 24");
						}
						byte[] iv = getIV(alg);
						spec = new IvParameterSpec(iv);
						cipher = "AES/CBC/PKCS5Padding";
						key_name = "AES";
					} else {
						if (oid.equals("2.16.840.1.101.3.4.1.42")) {// AES-CBC
							if (key.length != 32) {
								throw new PkiException("aes-256's key length must be 32");
							}
							byte[] iv = getIV(alg);
							spec = new IvParameterSpec(iv);
							cipher = "AES/CBC/PKCS5Padding";
							key_name = "AES";
						} else {
							if (oid.equals("1.2.840.113549.3.2")) {// rc2-cbc
								ASN1Object param = alg.getParam();
								// An absent parameter is rejected before conversion. Otherwise the
								// parameter is converted to the RC2CBCParameter sequence, whose
								// effective key bits and IV both go into RC2ParameterSpec.
								if (param == null) {
									throw new PkiException("no rc2 algorithm param");
								}
								RC2CBCParameter rc2cbc = new RC2CBCParameter((Sequence) param
										.to(RC2CBCParameter.getASN1Type()));
								int keybits = rc2cbc.getEffectiveKeyBits();
								byte[] iv = rc2cbc.getIV();
								spec = new RC2ParameterSpec(keybits, iv);
								cipher = "RC2/CBC/PKCS5Padding";
								key_name = "RC2";
							} else {
								if (oid.equals("1.2.840.113549.3.4")) {// rc4
									// RC4 is a stream cipher with no IV, so spec stays null. An
									// octet-string parameter, whether still an Unknown with tag 4
									// or already an OctetString, is appended to the key: a 5-byte
									// key and an 11-byte parameter give a 16-byte key buffer. A
									// NULL parameter (Unknown tag 5, or Null) leaves the key
									// unchanged. Any other parameter, including a missing one, is
									// rejected.
									clearkey = false;
									ASN1Object param = alg.getParam();
									if (param instanceof Unknown) {
										Unknown u = (Unknown) param;
										if (u.getTagNumber() == 4) {
											clearkey = true;
											byte[] data = ((OctetString) param.to(OctetStringType.getInstance()))
													.getValue();
											encryptbuf = new byte[key.length + data.length];
											System.arraycopy(key, 0, encryptbuf, 0, key.length);
											System.arraycopy(data, 0, encryptbuf, key.length, data.length);
											key_name = "RC4";
										} // 5 is null
										else if (u.getTagNumber() != 5) {
											throw new PkiException("bad rc4 algorithm param");
										}
									} else if (param instanceof OctetString) {
										byte[] data = ((OctetString) param).getValue();
										encryptbuf = new byte[key.length + data.length];
										System.arraycopy(key, 0, encryptbuf, 0, key.length);
										System.arraycopy(data, 0, encryptbuf, key.length, data.length);
										clearkey = true;
										key_name = "RC4";
									} else if (!(param instanceof Null)) {
										throw new PkiException("bad rc4 algorithm param");
									}
									// Set unconditionally so that the NULL-parameter paths, which
									// skip the assignments above, also use "RC4" as the key
									// algorithm.
									key_name = "RC4";
									cipher = "RC4";
								} else {
									if (oid.equals("1.3.6.1.4.1.18760.8.1")) {// sm1-cbc
										byte[] iv = getIV(alg);
										spec = new IvParameterSpec(iv);
										cipher = "SM1/CBC/PKCS5Padding";
										key_name = "SM1";
									} else {
										if (oid.equals("1.3.6.1.4.1.18760.8.2")) {// ssf33-cbc
											byte[] iv = getIV(alg);
											spec = new IvParameterSpec(iv);
											cipher = "SSF33/CBC/PKCS5Padding";
											key_name = "SSF33";
										} else {
											// Both SM4-CBC OIDs leave key_name at its default
											// "SM4".
											if (oid.equals("1.3.6.1.4.1.18760.8.3")
													|| oid.equals("1.2.156.10197.1.104.1")) {// sm4-cbc
												byte[] iv = getIV(alg);
												spec = new IvParameterSpec(iv);
												cipher = "SM4/CBC/PKCS5Padding";
											} else {
												// The ECB branches use no IV and NoPadding, so the
												// input length must be a multiple of the cipher's
												// block size. Otherwise doFinal throws
												// IllegalBlockSizeException, which is rethrown as
												// PkiException.
												if (oid.equals("1.2.156.10197.1.102")) {// sm1,NoPadding as origin
													cipher = "SM1/ECB/NoPadding";
													key_name = "SM1";
												} else {
													if (oid.equals("1.2.156.10197.1.103")) {// ssf33-ecb
														cipher = "SSF33/ECB/NoPadding";
														key_name = "SSF33";
													} else {
														if (oid.equals("1.2.156.10197.1.104")) {// sm4-ecb
															cipher = "SM4/ECB/NoPadding";
														} else {
															throw new PkiException("unknown algorithm");
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		try {
			Cipher obj = null;
			if (cipherProvider != null) {
				obj = Cipher.getInstance(cipher, cipherProvider);
			} else {
				obj = Cipher.getInstance(cipher);
			}
			// spec is null only for RC4 and the ECB modes, which take the two-argument init
			// without algorithm parameters.
			if (enc) {
				if (spec != null) {
					obj.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encryptbuf, key_name), spec);
				} else
					obj.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encryptbuf, key_name));
			} else {
				if (spec != null) {
					obj.init(Cipher.DECRYPT_MODE, new SecretKeySpec(encryptbuf, key_name), spec);
				} else
					obj.init(Cipher.DECRYPT_MODE, new SecretKeySpec(encryptbuf, key_name));
			}
			return obj.doFinal(buf, off, len);
		} catch (NoSuchAlgorithmException e) {
			throw new PkiException("NoSuchAlgorithmException: " + e.getMessage());
		} catch (InvalidKeyException e) {
			throw new PkiException("InvalidKeyException: " + e.getMessage());
		} catch (NoSuchPaddingException e) {
			throw new PkiException("NoSuchPaddingException: " + e.getMessage());
		} catch (IllegalBlockSizeException e) {
			throw new PkiException("IllegalBlockSizeException: " + e.getMessage());
		} catch (BadPaddingException e) {
			throw new PkiException("BadPaddingException: " + e.getMessage());
		} catch (NoSuchProviderException e) {
			throw new PkiException("NoSuchProviderException: " + e.getMessage());
		} catch (InvalidAlgorithmParameterException e) {
			throw new PkiException("InvalidAlgorithmParameterException: " + e.getMessage());
		} finally {
			// Zeroes only the combined RC4 key buffer, and does so whether doFinal returned or
			// threw.
			if (clearkey) {
				Arrays.fill(encryptbuf, (byte) 0);
			}
		}
	}
}
