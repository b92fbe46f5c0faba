package app.net.callback;

public interface ErrorCallback {

	@Deprecated
	void onPayloadLegacy(byte[] payload, byte[] extra, String meta);

	void onPayload(byte[] data, String payload, String status, String token);

	void onCode(int code, int flag, String msg);

	void onError(int code, String msg);
}
