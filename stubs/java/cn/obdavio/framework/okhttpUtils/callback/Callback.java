/*
 * Thin adapter for the shaded okhttputils Callback: before/after hooks, parse on the network
 * thread, error and response on the main thread.
 */
package cn.obdavio.framework.okhttpUtils.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback {

    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    public abstract Object parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(Object response, int id);
}
