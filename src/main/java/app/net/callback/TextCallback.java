/*
 * Delivers a single text result, or an error code with a message.
 */
package app.net.callback;

public interface TextCallback {
	void onText(String text);
	void onError(int code, String msg);
}
