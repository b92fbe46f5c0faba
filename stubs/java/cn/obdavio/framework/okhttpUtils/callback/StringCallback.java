/*
 * Thin adapter for the shaded okhttputils StringCallback: the response body as a string.
 */
package cn.obdavio.framework.okhttpUtils.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback {

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
