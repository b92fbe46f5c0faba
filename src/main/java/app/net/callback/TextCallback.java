package app.net.callback;

public interface TextCallback {
	void onText(String text);
	void onFailure(int code, String msg);
}
