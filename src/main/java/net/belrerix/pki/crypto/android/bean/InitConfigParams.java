/*
 * Holds the optional init hook of a device item as three plain strings: a class name, a static
 * method name and the parameter passed to it. Nothing here loads or calls them, and each stays
 * null until set.
 */
package net.belrerix.pki.crypto.android.bean;

/**
 * Optional init hook of a device item: class and static method that build the init string, and the parameter handed to it.
 */
public class InitConfigParams {
	private String className;
	private String methodName;
	private String param;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}
}
