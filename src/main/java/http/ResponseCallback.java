/*
 * Receives the stages of one request: HttpClient calls onStart, processResponse,
 * onFailure(Throwable) and onFinish, while ResponseHandler calls readFrom, onProgressChanged and
 * the code-bearing onSuccess or onFailure.
 */
package http;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public interface ResponseCallback {

	public void processResponse(HttpURLConnection urlConn);

	public byte[] readFrom(InputStream stream, long size);

	public void onFailure(int code, Map<String, List<String>> headers, byte[] res);

	public void onFailure(Throwable t);

	public void onSuccess(int code, Map<String, List<String>> headers, byte[] res);

	public void onStart(HttpURLConnection urlConn);

	public void onProgressChanged(long len, long size);

	public void onFinish();
}
