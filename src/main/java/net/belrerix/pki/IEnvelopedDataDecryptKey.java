/*
 * Decrypts an enveloped symmetric key for a recipient found by issuer-and-serial or key ID, then
 * reports the certificate used.
 */
package net.belrerix.pki;

public interface IEnvelopedDataDecryptKey {
	public final static int RID_TYPE_ISSUERNAME_AND_SN = 1; // ISSUERNAME_AND_SN
	public final static int RID_TYPE_KEYID = 2; // KEYID_RID
	
	public byte[] decrypt(int rid_type, byte[] rid, int symAlg, Object symAlgpInfo, byte[] encryptSymKey) throws PkiException;
	
	public Certificate getDecryptCertificate() throws PkiException;
	
}
