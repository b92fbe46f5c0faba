/*
 * Mutable holder describing a signing request: the content to sign with its charset and encoding
 * type, a certificate filter, the allowed signature algorithms, the signature format and mode,
 * options for including certificates, CRL and OCSP data, and URLs for timestamping, CRL, OCSP,
 * signature submission and error reporting. It also carries an error code and text. Each field has
 * a plain getter and setter, and nothing here validates or converts any value.
 */
package net.belrerix.pki.crypto.android.bean;

import java.util.List;

public class SignDataBean {

	/**
	 * 自定义错误接口地址
	 */
	private String apperrurl;
	
	/**
	 * 证书过滤条件
	 */
	private String certfilter;
	
	/**
	 * 待签数据串
	 */
	private String content;
	
	/**
	 * 待签内容字符集
	 */
	private String contentcharset;
	
	/**
	 * 待签内容编码类型
	 */
	private String contenttype;
	
	/**
	 * Stays 0 until setErrcode is called, just as errinfo stays null.
	 */
	private int errcode;
	
	private String errinfo;
	
	/**
	 * 自定义的获取 CRL 地址
	 */
	private String getcrlurl;
	
	/**
	 * 自定义的获取 OCSP 地址
	 */
	private String getocspurl;
	
	/**
	 * 签名值中包含证书的选项
	 */
	private int includecertoption;
	
	/**
	 * 是否包含有效的 CRL 信息
	 */
	private boolean iscrlattached;
	
	/**
	 * 是否包含有效的OCSP信息
	 */
	private boolean isocspattached;
	
	/**
	 * 签名模式
	 */
	private int level;

	/**
	 * 签名算法支持的类型
	 */
	private List<String> signalgs;

	/**
	 * 签名的唯一标识
	 */
	private String signatureid;
	
	/**
	 * 签名的格式
	 */
	private String signformat;
	
	/**
	 * 签名提交地址
	 */
	private String signsubmiturl;
	
	/**
	 * 时间戳服务地址
	 */
	private String tasurl;

	public String getApperrurl() {
		return apperrurl;
	}

	public String getCertfilter() {
		return certfilter;
	}

	public String getContent() {
		return content;
	}

	public String getContentcharset() {
		return contentcharset;
	}

	public String getContenttype() {
		return contenttype;
	}

	public int getErrcode() {
		return errcode;
	}

	public String getErrinfo() {
		return errinfo;
	}

	public String getGetcrlurl() {
		return getcrlurl;
	}

	public String getGetocspurl() {
		return getocspurl;
	}

	public int getIncludecertoption() {
		return includecertoption;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it show up in this bean.
	 */
	public List<String> getSignalgs() {
		return signalgs;
	}

	public String getSignatureid() {
		return signatureid;
	}

	public String getSignformat() {
		return signformat;
	}

	public String getSignsubmiturl() {
		return signsubmiturl;
	}

	public String getTasurl() {
		return tasurl;
	}

	/**
	 * The boolean getters keep the field names as they are, iscrlattached and isocspattached,
	 * while the setters are setIscrlattached and setIsocspattached.
	 */
	public boolean iscrlattached() {
		return iscrlattached;
	}

	public boolean isocspattached() {
		return isocspattached;
	}

	public void setApperrurl(String apperrurl) {
		this.apperrurl = apperrurl;
	}

	public void setCertfilter(String certfilter) {
		this.certfilter = certfilter;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContentcharset(String contentcharset) {
		this.contentcharset = contentcharset;
	}

	public void setContenttype(String contenttype) {
		this.contenttype = contenttype;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public void setErrinfo(String errinfo) {
		this.errinfo = errinfo;
	}

	public void setGetcrlurl(String getcrlurl) {
		this.getcrlurl = getcrlurl;
	}

	public void setGetocspurl(String getocspurl) {
		this.getocspurl = getocspurl;
	}

	/**
	 * Takes any int; no set of allowed values is checked here.
	 */
	public void setIncludecertoption(int includecertoption) {
		this.includecertoption = includecertoption;
	}

	public void setIscrlattached(boolean iscrlattached) {
		this.iscrlattached = iscrlattached;
	}

	public void setIsocspattached(boolean isocspattached) {
		this.isocspattached = isocspattached;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Keeps the caller's list reference without copying, and null is accepted.
	 */
	public void setSignalgs(List<String> signalgs) {
		this.signalgs = signalgs;
	}

	public void setSignatureid(String signatureid) {
		this.signatureid = signatureid;
	}

	public void setSignformat(String signformat) {
		this.signformat = signformat;
	}

	public void setSignsubmiturl(String signsubmiturl) {
		this.signsubmiturl = signsubmiturl;
	}

	public void setTasurl(String tasurl) {
		this.tasurl = tasurl;
	}
}
