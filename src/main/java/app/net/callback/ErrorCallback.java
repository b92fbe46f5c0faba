/*
 * Callback for data with status and token, a code with a flag and message, or an error.
 */
package app.net.callback;

public interface ErrorCallback {

	@Deprecated
	void onDataLegacy(byte[] payload, byte[] extra, String meta);

	void onData(byte[] data, String payload, String status, String token);

	void onCode(int code, int flag, String msg);

	void onError(int code, String msg);
}
