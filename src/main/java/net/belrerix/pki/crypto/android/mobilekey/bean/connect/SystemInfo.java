/*
 * Describes the PC-side system in the connection info as two strings, a name and a type, each null
 * until set.
 */
package net.belrerix.pki.crypto.android.mobilekey.bean.connect;

/**
 * PC 端连接信息中的系统描述：名称与类型
 */
public class SystemInfo {
	private String name;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
