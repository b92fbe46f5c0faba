/*
 * Mutable bean describing how a device item is created: an id, the names of the creating class and
 * method, and a param string handed to it. All four fields start at their defaults, 0 or null, and
 * change only through the setters; nothing here checks or uses them.
 */
package net.belrerix.pki.crypto.android.bean;

/**
 * A device item's own create hook: its id, the class and static method that create it, and the config it is given.
 */
public class CreateDeviceParams {
	private int id;
	private String className;
	private String methodName;
	private String param;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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
