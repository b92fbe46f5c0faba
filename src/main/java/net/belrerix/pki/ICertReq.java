/*
 * Declares certificate enrollment on a device: create or delete a key pair, get its signer, build
 * a PKCS#10 request from a DN, and install or delete certificates, including an encrypted one with
 * a protection key.
 */
package net.belrerix.pki;

public interface ICertReq {
	public String generateKeyPair(int keyType) throws PkiException;
	public void deleteKeyPair(String keyPairName) throws PkiException;
	public ICertReqSignHash getCertReqSignHashObject(String keyPairName) throws PkiException;
	public byte[] generatePKCS10CertReq(String dn,String keyPairName,int subject_family,Object signAlgoParam)throws PkiException;
	public void installCert(Certificate cert)throws PkiException;
	public void installCert(Certificate EEcert,Certificate CAcert,int derFormat,byte[] signDataPreHash)throws PkiException;
	public void installEncCert(byte[] encCert,int encCertFormat,byte[] protectKey)throws PkiException;
	public void deleteCert(Certificate cert)throws PkiException;
}
