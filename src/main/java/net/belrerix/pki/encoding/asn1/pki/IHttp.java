/*
 * HTTP transport contract. getData fetches bytes from a URL, and postData sends a slice of bytes
 * with a request content type. getRespContentType reports the content type of a response.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.io.IOException;

import net.belrerix.pki.PkiException;

public interface IHttp {
	
	public byte[] getData(String url) throws PkiException,IOException;
	
	public String getRespContentType() throws PkiException;
	
	public byte[] postData(String url,String reqContentType,byte[] b,int offset,int len) throws PkiException,IOException;
}
