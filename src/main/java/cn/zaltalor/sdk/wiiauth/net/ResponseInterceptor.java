/*
 * Checks each response as it comes back from the rest of the chain and lets only 2xx statuses
 * through. For example, a 500 becomes an IOException with the message "HTTP 500".
 */
package cn.zaltalor.sdk.wiiauth.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * An HTTP error status is a failed request (the screens' onFailure), not an answer.
 */
public class ResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (!response.isSuccessful()) {
            int code = response.code();
            // Closed before throwing, because nothing downstream receives this response to close
            // it.
            response.close();
            throw new IOException("HTTP " + code);
        }
        return response;
    }
}
