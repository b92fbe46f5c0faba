/*
 * Static helpers that route an open connection's response to a ResponseCallback and read a stream
 * into bytes in 8192-byte chunks; Lombok's @SneakyThrows lets both rethrow IOException without
 * declaring it.
 */
package http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

public final class ResponseHandler {

    @SneakyThrows
    public static void dispatchResponse(ResponseCallback callback,
            final HttpURLConnection urlConn) {
        final int code = urlConn.getResponseCode();
        final long length = urlConn.getContentLength();
        final Map<String, List<String>> headers = urlConn.getHeaderFields();
        // Only codes 200 to 299 read the normal body and call onSuccess; all others, 3xx included,
        // read the error stream and call onFailure.
        if (code >= HttpURLConnection.HTTP_OK
                && code < HttpURLConnection.HTTP_MULT_CHOICE) {
            try (InputStream is = urlConn.getInputStream()) {
                final byte[] bytes = callback.readFrom(is, length);
                callback.onSuccess(code, headers, bytes);
            }
        } else {
            try (InputStream es = urlConn.getErrorStream()) {
                final byte[] bytes = callback.readFrom(es, length);
                callback.onFailure(code, headers, bytes);
            }
        }
    }

    @SneakyThrows
    public static byte[] readStream(ResponseCallback callback,
            final InputStream stream, final long length) {
        // A null stream, which getErrorStream can return, gives an empty array and no progress
        // calls.
        if (stream == null) {
            return new byte[0];
        }
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        int len;
        while ((len = stream.read(buffer, 0, buffer.length)) != -1) {
            bytes.write(buffer, 0, len);
            // len is the size of this chunk, not a running total, and length is -1 when the server
            // sent no Content-Length.
            callback.onProgressChanged(len, length);
        }
        bytes.flush();
        bytes.close();
        return bytes.toByteArray();
    }

}
