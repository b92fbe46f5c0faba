/*
 * Delivers anp data with extra text, or an error code with a message.
 */
package app.net.callback;

public interface ResultCallback {
	void onData(byte[] anpData, String extra);
	void onError(int code, String msg);
}
