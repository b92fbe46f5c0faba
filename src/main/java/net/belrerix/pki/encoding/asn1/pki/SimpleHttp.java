/*
 * Fetches bytes over HTTP or HTTPS with HttpURLConnection. getData sends a GET and postData sends
 * a byte range as a POST body, and both hand the connection to getDataFromResponse, which checks
 * the status, records the Content-Type and reads the body. The recorded Content-Type is
 * unsynchronized instance state that each 2xx reply overwrites, so read getRespContentType right
 * after the request it belongs to.
 */
package net.belrerix.pki.encoding.asn1.pki;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.belrerix.pki.PkiException;

public final class SimpleHttp implements IHttp{
	
	/**
	 * Null until a 2xx response has been read. It is set before the body is read, so it is already
	 * updated if reading the body then fails.
	 */
	private String respContentType = null;
	
	// 读取URLConnection的返回内容
	private byte[] getDataFromResponse(HttpURLConnection uc ) throws PkiException, IOException{
		
		 byte[] retData = null;
		 // 获得返回状态码 2xx为成功   
         int respCode  = uc.getResponseCode();
		 int state  = uc.getResponseCode();
		
		 // Any status outside 200..299, such as 404 or 500, disconnects and throws with the code,
		 // and respContentType keeps its earlier value.
		 if(state<200 || state >299){
			uc.disconnect();
			throw new PkiException("bad resp status "+ respCode);
		 }
		 String contentType = uc.getHeaderField("Content-Type");  
         String clen = uc.getHeaderField("Content-Length");
         this.respContentType = contentType;
         
         
         // 如果没发现 content-length 自己读取数据
         if (clen == null) {                 
             ByteArrayOutputStream bos = new ByteArrayOutputStream();
             
             InputStream in = new BufferedInputStream( uc.getInputStream() );  
             for (;;) {  
		            int i = in.read();  
		            if (-1 == i) break;  
		            bos.write(i);  
             }  
             uc.disconnect();
             return bos.toByteArray();
         }       	
        
         int length = 0;
         // A non-numeric header makes parseInt throw NumberFormatException, which is not a
         // PkiException.
         length=(int)Integer.parseInt(clen);                   
         
         if(length<0){
        	 uc.disconnect();
        	 throw new PkiException("bad Content-Length "+ clen);
         }
         if(length==0){                	
        	 uc.disconnect();
        	 return new byte[0];                
         }
         ByteArrayOutputStream bos2 = new ByteArrayOutputStream(Math.min(length, 8192));
         InputStream in2 = new BufferedInputStream( uc.getInputStream() );  
         // Reads at most length bytes and stops early at end of stream, so a short body is
         // returned truncated with no error; e.g. Content-Length 100 with only 60 bytes sent gives
         // a 60-byte array.
         for(int i=0;i<length;i++){
             int b=in2.read();
             if(-1==b)break;
             bos2.write(b);
         }
         retData=bos2.toByteArray();
         in2.close();
         uc.disconnect();  
         this.respContentType = contentType;
		 return retData;
	}
	// 是否是Http URL
	public static boolean isHttp(String url){
		
		if(url.regionMatches(true, 0, "http://", 0, 7)){
			return true;
		}
		
		if(url.regionMatches(true, 0, "https://", 0, 8)){
			return true;
		}
		
		return false;
	}
	
	public byte[] getData(String url) throws PkiException, IOException {
		
		if(!isHttp(url)){
			throw new PkiException("not http url:" + url);
		}
	
		URL u = new URL(url);
		HttpURLConnection uc = (HttpURLConnection ) u.openConnection();
		
		uc.setRequestMethod("GET");
		
        uc.setDoOutput(true);
        uc.connect();
        
		return this.getDataFromResponse(uc);
	}
	
	public String getRespContentType() throws PkiException {
		
		return this.respContentType;
	}

	public byte[] postData(String url, String contentType, byte[] postData, int offset, int len)
			throws PkiException, IOException {
		
		if(!isHttp(url)){
			throw new PkiException("not http url:" + url);
		}
		
		URL u = new URL(url);
		HttpURLConnection uc = (HttpURLConnection ) u.openConnection();
		
		uc.setRequestMethod("POST");
		if(contentType!=null){
			uc.setRequestProperty("Content-Type", contentType);
		}
		// Content-Length is declared from len, so exactly len bytes starting at offset must be
		// written below before the response is read.
		uc.setRequestProperty("Content-Length", new Integer(len).toString());
		
        uc.setDoOutput(true);
        
        uc.connect();
        OutputStream out = uc.getOutputStream();
        BufferedOutputStream bos = new BufferedOutputStream(out); 
        bos.write(postData,offset,len);
        bos.flush();
        out.close();
        
		return this.getDataFromResponse(uc);		
	}
}
