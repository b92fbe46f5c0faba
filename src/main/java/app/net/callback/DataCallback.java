/*
 * Receives byte data together with extra text and the cert and anp tokens.
 */
package app.net.callback;

public interface DataCallback {

	@Deprecated
	void onDataLegacy(byte[] data, byte[] extra, String meta);

	void onData(byte[] data, String extra, String certToken, String anpToken);
}
