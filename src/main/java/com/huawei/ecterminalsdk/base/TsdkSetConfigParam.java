/*
 * Command that sets one group of configuration under a single fixed command code. Param has
 * fourteen slots, one per configuration type, and each constructor fills exactly one slot, chosen
 * by the argument's type, and leaves the rest null. No setter exists, so changing several groups
 * takes one instance per group.
 */
package com.huawei.ecterminalsdk.base;

public class TsdkSetConfigParam implements TsdkCmdBase {

	public static class Param {
		private TsdkLogParam logParam;

		private TsdkTlsParam tlsParam;

		private TsdkLocalAddress localAddress;

		private TsdkAppFilePathInfo filePathInfo;

		private TsdkServiceSecurityParam serviceSecurityParam;

		private TsdkNetworkInfoParam networkInfo;

		private TsdkAnonymousCallParam anonymouscallnumber;

		private TsdkSipParam sipport;

		private TsdkServerRegAddressParam serverregaddress;

		private TsdkIPCallSwitchParam ipCallSwitch;

		private TsdkCallSipSessionTimeParam sessionInfo;

		private TsdkTerminalLocalName terminalLocalName;

		private TsdkAudioDeviceSwitchParam audioAdvanceParam;

		private TsdkConfEnableReportedNum confEnableReportedNum;

	}

	private int cmd = 65537;

	private String description = "tsdk_set_config_param";

	private Param param = new Param();

	/**
	 * The overload is picked at compile time from the argument's declared type, so an untyped null
	 * literal is ambiguous and does not compile.
	 */
	public TsdkSetConfigParam(TsdkLogParam param) {
		this.param.logParam = param;
	}

	public TsdkSetConfigParam(TsdkTlsParam param) {
		this.param.tlsParam = param;
	}

	public TsdkSetConfigParam(TsdkServiceSecurityParam param) {
		this.param.serviceSecurityParam = param;
	}

	public TsdkSetConfigParam(TsdkLocalAddress localAddress) {
		this.param.localAddress = localAddress;
	}

	public TsdkSetConfigParam(TsdkAppFilePathInfo filePathInfo) {
		this.param.filePathInfo = filePathInfo;
	}

	public TsdkSetConfigParam(TsdkNetworkInfoParam param) {
		this.param.networkInfo = param;

	}

	public TsdkSetConfigParam(TsdkAnonymousCallParam param) {
		this.param.anonymouscallnumber = param;
	}

	public TsdkSetConfigParam(TsdkSipParam param) {
		this.param.sipport = param;
	}

	/**
	 * The whole primary-plus-backups registration parameter fills this single slot.
	 */
	public TsdkSetConfigParam(TsdkServerRegAddressParam param) {
		this.param.serverregaddress = param;
	}

	public TsdkSetConfigParam(TsdkIPCallSwitchParam ipCallSwitch) {
		this.param.ipCallSwitch = ipCallSwitch;
	}


	public TsdkSetConfigParam(TsdkCallSipSessionTimeParam sessionInfo) {
		this.param.sessionInfo = sessionInfo;
	}

	public TsdkSetConfigParam(TsdkTerminalLocalName terminalLocalName) {
		this.param.terminalLocalName = terminalLocalName;
	}

	public TsdkSetConfigParam(TsdkAudioDeviceSwitchParam audioAdvanceParam) {
		this.param.audioAdvanceParam = audioAdvanceParam;
	}
	
	public TsdkSetConfigParam(TsdkConfEnableReportedNum confEnableReportedNum) {
		this.param.confEnableReportedNum = confEnableReportedNum;
	}

}
