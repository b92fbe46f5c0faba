/*
 * Mutable configuration entry for one supported device: an int id, a class name, a type string,
 * parameter objects for creating and initializing the device, per-connection parameter objects for
 * Bluetooth, OTG and SIM, native-library settings, a free-form general parameter string and a flag
 * for extra parameters. Fields keep the references given to them, with plain getters and setters
 * and no validation; object fields stay null until set.
 */
package net.belrerix.pki.crypto.android.bean;

public class SupportiveDeviceConfigItem {
	/**
	 * id
	 */
	private int id;

	/**
	 * 接口调用类
	 */
	private String className;

	/**
	 * 类型
	 */
	private String type;

	/**
	 * 建立设备的参数
	 */
	private CreateDeviceParams createDeviceParam;

	/**
	 * 初始化参数
	 */
	private InitConfigParams initParam;

	/**
	 * 蓝牙配置参数类
	 */
	private BluetoothConfigParams bluetoothParams;

	private OTGConfigParams otgParams;

	private SIMConfigParams simParams;

	/**
	 * jni配置
	 */
	private JNIConfigParams jniParams;

	/**
	 * 其它任意参数配置
	 */
	private String generalParams;

	/**
	 * 是否使用额外参数配置
	 */
	private boolean usingExtraParams = false;

	public BluetoothConfigParams getBluetoothParams() {
		return bluetoothParams;
	}

	/**
	 * Kept as plain text; nothing here loads or checks the named class.
	 */
	public String getClassName() {
		return className;
	}

	public CreateDeviceParams getCreateDeviceParam() {
		return createDeviceParam;
	}

	public String getGeneralParams() {
		return generalParams;
	}

	public int getId() {
		return id;
	}

	public InitConfigParams getInitParam() {
		return initParam;
	}

	/**
	 * Returns the same JNIConfigParams instance that was set, so edits to it change this item.
	 */
	public JNIConfigParams getJniParams() {
		return jniParams;
	}

	public OTGConfigParams getOtgParams() {
		return otgParams;
	}

	public SIMConfigParams getSimParams() {
		return simParams;
	}

	public String getType() {
		return type;
	}

	/**
	 * False unless setUsingExtraParams(true) was called, because the field starts as false.
	 */
	public boolean isUsingExtraParams() {
		return usingExtraParams;
	}

	public void setBluetoothParams(BluetoothConfigParams bluetoothParams) {
		this.bluetoothParams = bluetoothParams;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setCreateDeviceParam(CreateDeviceParams createDeviceParam) {
		this.createDeviceParam = createDeviceParam;
	}

	public void setGeneralParams(String generalParams) {
		this.generalParams = generalParams;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setInitParam(InitConfigParams initParam) {
		this.initParam = initParam;
	}

	public void setJniParams(JNIConfigParams jniParams) {
		this.jniParams = jniParams;
	}

	public void setOtgParams(OTGConfigParams otgParams) {
		this.otgParams = otgParams;
	}

	public void setSimParams(SIMConfigParams simParams) {
		this.simParams = simParams;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUsingExtraParams(boolean usingExtraParams) {
		this.usingExtraParams = usingExtraParams;
	}
}
