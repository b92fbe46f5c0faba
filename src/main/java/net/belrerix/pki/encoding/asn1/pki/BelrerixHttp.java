/*
 * Wraps one HttpUtil for GET and POST requests and turns any status outside 200 to 299 into a
 * PkiException. getRespContentType reads from the same HttpUtil, so it reports on whichever
 * request ran last.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.io.IOException;

import net.belrerix.pki.HttpUtil;
import net.belrerix.pki.PkiException;

/** 使用底层HTTP接口实现通信的类<br>
 */
public final class BelrerixHttp implements IHttp {
	private HttpUtil http;
	
	/** 构造函数<br>
	 */
	public BelrerixHttp() {
		http = new HttpUtil();
	}
	

	public byte[] getData(String url) throws PkiException, IOException {
		byte[] data = http.get(url);
		
		int statusCode = http.getStatusCode(); 
		if(statusCode<200||statusCode>299) {
			throw new PkiException("http get fail,http status:"+statusCode);
		}
		
		return data;
	}
	


	@Override
	public String getRespContentType() throws PkiException {
		return http.getContentType();
	}


	public byte[] postData(String url, String contentType, byte[] data, int off,
			int len) throws PkiException, IOException {
		String[] headers = new String[1];

		// Only this one header is sent; a contentType of "text/plain" yields
		// "Content-Type:text/plain".
		headers[0] = "Content-Type:"+contentType;
		byte[] retData = http.post(url,headers,data,off,len);
		
		int statusCode = http.getStatusCode(); 
		if(statusCode<200||statusCode>299) {
			throw new PkiException("http post fail,http status:"+statusCode);
		}
		
		return retData;
	}
}
