/*
 * Sends HTTP GET and POST requests through native calls. Each Java method encodes the URL and
 * every header string as UTF-8 byte arrays, hands them to the native function and returns its byte
 * result. Static natives take settings that are not tied to an instance: the HTTPS verification
 * flag, the timeout and the transport library name. contentType and statusCode are per-instance
 * fields read through their getters.
 */
package net.belrerix.pki;

import java.io.UnsupportedEncodingException;

/**
 * Http通信工具，提供了Http 的 Get 和 Post方法
 * 
 */
public final class HttpUtil {
	/**
	 * getContentType returns null while this is null and otherwise decodes it as UTF-8.
	 */
	private byte[] contentType;
	private int statusCode;
	private final Logger logger = LoggerFactory.getLogger(HttpUtil.class);
	static {
		// Runs once when the class is initialized, before any native method here can be called.
		Util.loadJNI();
	}
	
	/**
	 * 设置HTTPS验证标识
	 * @param VerifyFlag 验证标识
	 * @throws PkiException
	 */
	public native static void setHttpsVerifyFlag(int VerifyFlag) throws PkiException;
	private native static void setHttpImplement(byte[]name);
	
	/**
     * 设置通信层库
     * @param name 通信层库的库名
     * @throws PkiException
     */
	public static void setHttpImplement(String name) throws PkiException{
		// A static method cannot reach the instance logger field, so it fetches its own.
		Logger logger = LoggerFactory.getLogger(HttpUtil.class);
		logger.debug("Enter setHttpImplement(String name),name={}",name);
		byte[] name_utf8;
		try {
			// Java requires every platform to support UTF-8. A null name throws
			// NullPointerException here rather than reaching the native call.
			name_utf8 = name.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.error("utf-8 encode fail",e);
			logger.debug("Leave setHttpImplement(String name) fail");
			throw new PkiException("utf-8 encode fail", e);
		}
		setHttpImplement(name_utf8);
		logger.debug("Leave setHttpImplement(String name)");
	}
	
	 /**
     * 设置超时时间
     * @param time 超时时间
     * @throws PkiException
     */
	public native static void setTimeout(int time) throws PkiException;
	private native byte[] httpGet(byte[] url_utf8,byte[][] headers_utf8);

    /**
     * 发送Get请求
     * @param url 
     * @return server端返回的数据
     * @throws PkiException
     */
	public byte[] get(String url) throws PkiException {
		// Null headers are passed on to the native call as a null array.
		return get(url,null);
	}

    /**
     * 发送Get请求
     * @param url 
     * @param headers 通行头
     * @return server端返回的数据
     * @throws PkiException
     */
	public byte[] get(String url,String[] headers) throws PkiException {
		logger.debug("Enter get(String url,String[] headers),url={}",url);
		byte[] url_utf8;
		byte[][] headers_utf8 ;
		try {
			url_utf8 = url.getBytes("UTF-8");
			if(headers != null){
				int headersLen = headers.length;
				headers_utf8 = new byte[headersLen][];
				for(int i=0;i<headersLen;i++){
					headers_utf8[i] = headers[i].getBytes("UTF-8");
				}
			}else{
				headers_utf8 = null;
			}
		} catch (UnsupportedEncodingException e) {
			logger.error("utf-8 encode fail",e);
			logger.debug("Leave get(String url,String[] headers) fail");
			throw new PkiException("utf-8 encode fail", e);
		}
		byte[] httpGet = httpGet(url_utf8,headers_utf8);
		logger.debug("Leave get(String url,String[] headers)");
		return httpGet;
	}

    /**
     * 获取http get 请求时返回的ContentType
     * @return ContentType
     * @throws PkiException
     */
	public String getContentType() throws PkiException{
		try {
			if(contentType == null) return null;
			return new String(contentType,"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			throw new PkiException("utf-8 encode fail", e1);
		}
	}

    /**
     * 获取Http状态码
     * @return 状态码
     * @throws PkiException
     */
	public int getStatusCode() throws PkiException {
		// Returns the field as it stands, which is 0 unless something has assigned it.
		return statusCode;
	}
	private native byte[] httpPost(byte[] url_utf8,byte[][] headers_utf8,byte[] data,int datalen,int datalen2);
	
	/**
     * 发送Post请求
     * @param url 
     * @param headers 通行头
     * @param data 发送的数据
     * @return server端返回的数据
     * @throws PkiException
     * */
	public byte[] post(String url,String[] headers,byte[] data) throws PkiException {
		// Sends the whole array as offset 0 and length data.length.
		return post(url,headers,data,0,data.length);
	}

	public byte[] post(String url,String[] headers,byte[] encode,int offset,int len) throws PkiException {
		logger.debug("Enter post(String url,String[] headers,byte[]data,int offset,int length),url={},offset={},length={}",new Object[]{url,offset,len});
		byte[] url_utf8;
		byte[][] headers_utf8 ;
		try {
			url_utf8 = url.getBytes("UTF-8");
			if(headers != null){
				int headersLen = headers.length;
				headers_utf8 = new byte[headersLen][];
				for(int i=0;i<headersLen;i++){
					headers_utf8[i] = headers[i].getBytes("UTF-8");
				}
			}else{
				headers_utf8 = null;
			}
		} catch (UnsupportedEncodingException e) {
			logger.error("utf-8 encode fail",e);
			logger.debug("Leave post(String url,String[] headers,byte[]data,int offset,int length) fail");
			throw new PkiException("utf-8 encode fail", e);
		}
		// offset and len go to the native call's last two parameters in that order. The data array
		// is not trimmed or copied here.
		byte[] httpPost = httpPost(url_utf8,headers_utf8,encode,offset,len);
		logger.debug("Leave post(String url,String[] headers,byte[]data,int offset,int length) fail");
		return httpPost;
	}
	
	
}
