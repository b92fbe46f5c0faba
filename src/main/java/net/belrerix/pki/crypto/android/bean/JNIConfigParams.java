/*
 * Plain holder for a native library's settings: library name, its signature string, a serialized
 * JSON parameter string, a name and an int type. Each field has a plain getter and setter with no
 * checks; unset strings stay null and type stays 0.
 */
package net.belrerix.pki.crypto.android.bean;

public class JNIConfigParams {

	/**
	 * 动态库名称
	 */
	private String libName;

	/**
	 * 序列化的json串
	 */
	private String jsonParams;

	/**
	 * 动态库的签名字符串
	 */
	private String libSignature;

	/**
	 * 名称
	 */
	private String name;

	/**
	 * 类型
	 */
	private int type;

	public String getJsonParams() {
		return jsonParams;
	}

	public String getLibName() {
		return libName;
	}

	public String getLibSignature() {
		return libSignature;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public void setJsonParams(String jsonParams) {
		this.jsonParams = jsonParams;
	}

	public void setLibName(String libName) {
		this.libName = libName;
	}

	public void setLibSignature(String libSignature) {
		this.libSignature = libSignature;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}

}
