/*
 * Reply envelope of the PIN management system. The content is kept as a raw JSON string, so the
 * caller parses it separately once the code shows success.
 */
package net.belrerix.pki.crypto.android.pinmanagesystem.bean;

/**
 * 口令管理系统的应答：code 为 200 时成功，content 为业务数据的 JSON
 */
public class SysResponse {
	private Integer code;
	private String content;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
