/*
 * Collects usable private-key entries from a JCA KeyStore and exposes them through iteration. Each
 * entry pairs a certificate with a signer, a decrypter or both. Key usage bits decide the roles,
 * and an entry is skipped silently if any step throws or if it gets neither role.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

public final class JCEKeyStore implements Iterable<X509CertificateAndPrivateKey>{

	private ArrayList<X509CertificateAndPrivateKey> list=
		new ArrayList<X509CertificateAndPrivateKey>();
	
	/**
	 * 构造函数。
	 * @param ks JCE证书库
	 * @param password 证书库的密码
	 */	
	public JCEKeyStore(KeyStore ks,String password){
		// Converts the string password to a char array. A null password throws here, since nothing
		// catches it.
		this(ks,password.toCharArray());
	}
	
	/**
	 * 构造函数。
	 * @param ks JCE证书库
	 * @param password 证书库的密码
	 */	
	public JCEKeyStore(KeyStore ks,char[] password){
		// Any exception, for example from a keystore that was never loaded, ends the scan and
		// keeps the entries collected so far.
		try{
			Enumeration<String> aliases=ks.aliases();
			while(aliases.hasMoreElements()){
				add(ks,aliases.nextElement(),password);
			}
		}catch(Exception e){}
	}
	
	private void add(KeyStore ks,String alias,char[] password){
		try{			
			if(!ks.isKeyEntry(alias))
				return;
			Key key=ks.getKey(alias,password);
			if(!(key instanceof PrivateKey))
				return;
			PrivateKey pk=(PrivateKey)key;
			Certificate cert=ks.getCertificate(alias);
			if(cert==null)
				return;
			X509Certificate x509cert=new X509Certificate(cert.getEncoded());
			Extensions es=x509cert.getExtensions();
			// A certificate with no extensions at all is skipped, even though the branch below
			// handles a missing key usage extension.
			if(es==null)
				return;
			
			// key usage extension
			Extension keyUsageExt=es.get("2.5.29.15");
			JCESigner signer=null;
			JCEPrivateKeyDecrypter decrypter=null;
			// Without a key usage extension, the key always gets a decrypter, and gets a signer
			// only if the certificate is within its validity period.
			if(keyUsageExt==null){
                if(x509cert.isInValidity())
				    signer=new JCESigner(pk);
                decrypter=new JCEPrivateKeyDecrypter(pk);
			}
			else{
				// Per the standard KeyUsage bit positions, bits 0, 1, 5 and 6 are
				// digitalSignature, nonRepudiation, keyCertSign and cRLSign, and bits 2 and 3 are
				// keyEncipherment and dataEncipherment. For example, a usage with only bit 2 set
				// gives a decrypter and no signer. If the extension object is not a
				// NamedBitStringExtension, the cast throws and the entry is skipped.
				NamedBitStringExtension NamedBitString=(NamedBitStringExtension)keyUsageExt.getExtensionObject();				
				if((NamedBitString.isSet(0)||NamedBitString.isSet(1)
					||NamedBitString.isSet(5)||NamedBitString.isSet(6))&&x509cert.isInValidity())
                    signer=new JCESigner(pk);
                if(NamedBitString.isSet(2)||NamedBitString.isSet(3))
                    decrypter=new JCEPrivateKeyDecrypter(pk);
			}
			// An entry with no role is dropped rather than stored with two nulls.
			if(signer==null&&decrypter==null)
                return;
            
			list.add(new X509CertificateAndPrivateKey(
				x509cert,signer,decrypter
			));	
		}catch(Exception e){}
	}
	
	/**
	 * Iteration follows the order in which the keystore enumerated its aliases, and the iterator
	 * runs over the internal list.
	 */
	public Iterator<X509CertificateAndPrivateKey> iterator(){
		return list.iterator();
	}
}
