/*
 * Routes calls from JavaScript to native functions registered for one bridge source, either
 * returning a JSON response string at once (invokeSync) or delivering the result later through a
 * JavaScript callback (invoke). Each call looks up a JSFunctionParser by function name in the
 * source's JSFunctionRegistry. The parser turns the raw parameter string into arguments, and for
 * async calls it picks the thread that runs them. Failures become fail responses with code 10001
 * (empty or unparseable param), 10004 (function not found, or no sync result) or 10005 (thrown
 * exception). Missing functions, parse failures and exceptions are also sent to the configured
 * failure listener as a BridgeException of kind 1, 3 or 2. JsCallback wraps every result as
 * {"res":"1"|"0","data":...}; after an async result it advances the serial queue when one was
 * attached.
 */
package com.tencent.smtt.bridge.core.invoke;

import android.os.Looper;
import android.text.TextUtils;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.IConverter;
import com.tencent.smtt.bridge.api.IJSFunction;
import com.tencent.smtt.bridge.api.IJSFunctionCallback;
import com.tencent.smtt.bridge.api.JSFunctionResp;
import com.tencent.smtt.bridge.core.BridgeConfig;
import com.tencent.smtt.bridge.core.BridgeException;
import com.tencent.smtt.bridge.core.executor.CachedThreadExecutor;
import com.tencent.smtt.bridge.core.executor.MainThreadExecutor;
import com.tencent.smtt.bridge.core.executor.SerialExecutor;
import com.tencent.smtt.bridge.core.interfaces.IBridgeJSExecutor;
import com.tencent.smtt.bridge.core.interfaces.IBridgeListener;
import com.tencent.smtt.bridge.core.interfaces.IJSFunctionInvoker;
import com.tencent.smtt.bridge.core.utils.BLog;
import json.JsonArray;
import json.JsonObject2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.Set;

/**
 * 原生方法调用, 实现 js 直接调用
 *
 */
public final class BridgeFunctionInvoker implements IJSFunctionInvoker {

    /**
     * Log tag handed out by getTag and used by JsCallback when JSON building fails.
     */
    private static final String tag = "d";

    // 功能方法注册器
    private final JSFunctionRegistry functionRegistry;
    // js 调用原生方法失败回调
    private final IBridgeListener<Throwable> failureListener;
    /**
     * Prefix a bridge name must start with to be accepted by the sync paths; it is cut off to get
     * the registered function name.
     */
    private final String syncPrefix;
    /**
     * Name of the window object whose __callback function receives async results in the page.
     */
    private final String architectObject;
    private final IBridgeJSExecutor jsExecutor;
    private final IBridgeSource source;
    /**
     * Created on the first serial-thread call and reused for all later ones on this invoker, so
     * those functions are queued in order; JsCallback advances it after each result.
     */
    private SerialExecutor callbackQueue;

    /**
     * Reads the sync prefix and callback object name from the source's config once, at
     * construction, and gets the shared function registry for the source; the failure listener is
     * looked up separately by the source host.
     */
    public BridgeFunctionInvoker(IBridgeSource source, IBridgeJSExecutor jsExecutor) {
        BridgeConfig config = BridgeManager.getInstance().getConfig(source);
        this.source = source;
        this.jsExecutor = jsExecutor;
        syncPrefix = config.bridgeSyncFunctionPrefix;
        architectObject = config.bridgeArchitectObject;
        this.functionRegistry = JSFunctionRegistry.getOrCreate(source);
        failureListener = BridgeManager.getInstance().findConfig(source.sourceHost()).functionFailureListener;
    }

    @Override
    public IBridgeJSExecutor getBridgeJSExecutor() {
        return jsExecutor;
    }

    @Override
    public Set<String> getFunctionNameList() {
        // Passes null as the bridge name; what that selects is decided by the registry.
        return functionRegistry.getFunctionNames(null);
    }

    @Override
    public Set<String> getFunctionNameList(String bridgeName) {
        return functionRegistry.getFunctionNames(bridgeName);
    }

    @Override
    public String invokeSync(String bridgeName, String callbackName, boolean sync) {
        String functionName = bridgeName;
        String jsonParam = callbackName;
        if (sync) {
            if (bridgeName.startsWith(syncPrefix)) {
                functionName = bridgeName.substring(syncPrefix.length());
                try {
                    // callbackName is expected to be a JSON object; if it has a "param" key, that
                    // string is the argument. Otherwise, or if parsing throws, the whole string is
                    // passed to the parser.
                    JsonObject2 jsonObject = new JsonObject2(callbackName);
                    if (jsonObject.has("param")) {
                        jsonParam = jsonObject.optString("param");
                    }
                } catch (Exception e) {
                    // 解析失败时使用原始参数
                }
            } else {
                // A non-prefixed name in sync mode gives no function name, so the empty check
                // below returns null.
                functionName = null;
                jsonParam = callbackName;
            }
        }

        // Returns null here instead of a fail response, so the caller gets no JSON at all.
        if (TextUtils.isEmpty(functionName)) {
            return null;
        }
        JSFunctionParser parser = functionRegistry.getFunction(functionName);
        IJSFunction function = parser == null ? null : parser.getFunction();
        IConverter.Factory convertFactory = parser == null ? null : parser.getConverterFactory();
        String req = null;
        // Default code, kept only for the param-failure branch; the other branches overwrite it.
        int errCode = 10001;
        String errMsg;
        // The callback has no callback name and is only used to format the response string; no
        // JavaScript is run on this path.
        JsCallback callback = new JsCallback(source.sourceHost(), null, architectObject, jsExecutor, convertFactory);
        if (function == null) {
            errMsg = "sync function [" + functionName + "] not found";
            errCode = 10004;

            if (failureListener != null) {
                // Kind 1 marks a missing or sync-unsupported function, 2 a thrown exception and 3
                // a param that failed to parse.
                BridgeException exception = new BridgeException(1, errMsg,
                        functionName, jsonParam);
                failureListener.onResult(exception);
            }
            req = callback.buildResponse(JSFunctionResp.fail(errCode, errMsg));
        } else {
            JSFunctionResp resp;
            try {
                Object args = parser.parseArgs(jsonParam);
                // A null result from the parser is split in two: an empty param gives "param is
                // empty" and is not reported to the listener, while a non-empty one counts as a
                // parse failure.
                if (args == null) {
                    if (TextUtils.isEmpty(jsonParam)) {
                        errMsg = "function [" + functionName + "] param is empty";
                    } else {
                        errMsg = "function [" + functionName + "] parse param failed";
                        if (failureListener != null) {
                            BridgeException exception = new BridgeException(
                                    3, errMsg, functionName, jsonParam);
                            failureListener.onResult(exception);
                        }
                    }
                    resp = JSFunctionResp.fail(errCode, errMsg);
                } else {
                    // The two-argument run returns the response directly; a null return is handled
                    // below as "unsupported sync invoke".
                    resp = function.run(source, args);
                }
            } catch (Exception e) {
                errCode = 10005;
                // Unlike the other messages, this one uses bridgeName with the prefix still on it,
                // followed by the root cause's stack trace.
                errMsg = "sync function [" + bridgeName + "] invoke error:" + toStackTrace(e);
                if (failureListener != null) {
                    BridgeException exception = new BridgeException(2, errMsg,
                            e, functionName, jsonParam);
                    failureListener.onResult(exception);
                }

                resp = JSFunctionResp.fail(errCode, errMsg);
                req = callback.buildResponse(resp);
                // Returns at once so the null check on resp below is skipped.
                return req;
            }

            if (resp != null) {
                req = callback.buildResponse(resp);
            } else {
                errCode = 10004;
                errMsg = "function [" + functionName + "] unsupported sync invoke";
                if (failureListener != null) {
                    BridgeException exception = new BridgeException(1, errMsg,
                            functionName, jsonParam);
                    failureListener.onResult(exception);
                }

                resp = JSFunctionResp.fail(errCode, errMsg);
                req = callback.buildResponse(resp);
            }
        }

        return req;
    }

    @Override
    public String invokeSync(String bridgeName, String callbackName) {
        String functionName = null;
        String jsonParam = callbackName;
        if (bridgeName.startsWith(syncPrefix)) {
            functionName = bridgeName.substring(syncPrefix.length());
            try {
                JsonObject2 jsonObject = new JsonObject2(callbackName);
                if (jsonObject.has("param")) {
                    jsonParam = jsonObject.optString("param");
                }
            } catch (Exception e) {
                // 解析失败时使用原始参数
            }
        } else {
            jsonParam = callbackName;
        }

        if (TextUtils.isEmpty(functionName)) {
            return null;
        }
        JSFunctionParser parser = functionRegistry.getFunction(functionName);
        IJSFunction function = parser == null ? null : parser.getFunction();
        IConverter.Factory convertFactory = parser == null ? null : parser.getConverterFactory();
        String req = null;
        int errCode = 10001;
        String errMsg;
        JsCallback callback = new JsCallback(source.sourceHost(), null, architectObject, jsExecutor, convertFactory);
        if (function == null) {
            errMsg = "sync function [" + functionName + "] not found";
            errCode = 10004;
            if (failureListener != null) {
                BridgeException exception = new BridgeException(1, errMsg,
                        functionName, jsonParam);
                failureListener.onResult(exception);
            }
            req = callback.buildResponse(JSFunctionResp.fail(errCode, errMsg));
        } else {
            JSFunctionResp resp;
            try {
                Object args = parser.parseArgs(jsonParam);
                if (args == null) {
                    if (TextUtils.isEmpty(jsonParam)) {
                        errMsg = "function [" + functionName + "] param is empty";
                    } else {
                        errMsg = "function [" + functionName + "] parse param failed";
                        if (failureListener != null) {
                            BridgeException exception = new BridgeException(
                                    3, errMsg, functionName, jsonParam);
                            failureListener.onResult(exception);
                        }
                    }
                    resp = JSFunctionResp.fail(errCode, errMsg);
                } else {
                    resp = function.run(source, args);
                }
            } catch (Exception e) {
                errCode = 10005;
                errMsg = "sync function [" + bridgeName + "] invoke error:" + toStackTrace(e);

                if (failureListener != null) {
                    BridgeException exception = new BridgeException(2, errMsg,
                            e, functionName, jsonParam);
                    failureListener.onResult(exception);
                }

                resp = JSFunctionResp.fail(errCode, errMsg);
                req = callback.buildResponse(resp);
                return req;
            }

            if (resp != null) {
                req = callback.buildResponse(resp);
            } else {
                errCode = 10004;
                errMsg = "function [" + functionName + "] unsupported sync invoke";
                if (failureListener != null) {
                    BridgeException exception = new BridgeException(1, errMsg,
                            functionName, jsonParam);
                    failureListener.onResult(exception);
                }
                resp = JSFunctionResp.fail(errCode, errMsg);
                req = callback.buildResponse(resp);
            }
        }

        return req;
    }

    /**
     * Walks getCause to the innermost throwable and prints only its trace. For example, a
     * RuntimeException wrapping an IOException yields just the IOException's stack trace.
     */
    private String toStackTrace(Throwable throwable) {
        while (throwable.getCause() != null) {
            throwable = throwable.getCause();
        }

        StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw, true));
        return sw.toString();
    }

    /**
     * js 调用原生方法
     *
     * @param bridgeName   仿造 js bridge 机制, 标记原生方法名称
     * @param callbackName js 侧的 callback 名称, 用于原生方法执行结果回调给 js 侧
     * @param jsonParam    js 调用原生方法, 传递的参数
     */
    @Override
    public void invoke(String bridgeName, String callbackName, String jsonParam) {
        // Async entry point: the result reaches JavaScript later through callbackName. Only a
        // missing function fails right away, on the calling thread.
        final JSFunctionParser parser = functionRegistry.getFunction(bridgeName);
        IJSFunction function = parser == null ? null : parser.getFunction();
        IConverter.Factory convertFactory = parser == null ? null : parser.getConverterFactory();
        String errMsg;
        int errCode;
        final JsCallback callback = new JsCallback(source.sourceHost(), callbackName, architectObject, jsExecutor, convertFactory);
        if (function == null) {
            errMsg = "sync function [" + bridgeName + "] not found";
            errCode = 10004;
            // The fail result is sent to JavaScript before the listener is told; this callback has
            // no queue, so nothing is advanced.
            callback.onFail(errCode, errMsg);
            if (failureListener != null) {
                BridgeException exception = new BridgeException(1, errMsg,
                        bridgeName, jsonParam);
                failureListener.onResult(exception);
            }
            return;
        }

        final String function_name = bridgeName;
        final String param = jsonParam;
        final IJSFunction run = function;
        // The lambda captures final copies, so the chosen executor runs parsing and the call
        // itself, not only the function body.
        Runnable runnable = () -> invokeFunction(parser, param, function_name, callback, run);

        // 1: 串行队列, 2: 线程池, 其他: 主线程
        int executeThread = parser.getExecuteThread();
        // Thread choice comes from the parser: 1 means the per-invoker serial queue, 2 the shared
        // cached thread pool, and any other value the main thread.
        switch (executeThread) {
            case 1:
                if (callbackQueue == null) {
                    callbackQueue = new SerialExecutor();
                }

                // Giving the callback a weak reference to the queue lets its onResult call
                // scheduleNext once the result is delivered.
                callback.setQueueRef(callbackQueue);
                callbackQueue.enqueue(runnable);
                break;

            case 2:
                CachedThreadExecutor.getInstance().execute(runnable);
                break;

            default:
                // Already on the main thread, the call runs inline instead of being posted, so the
                // result may reach JavaScript before invoke returns.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    runnable.run();
                    return;
                }
                MainThreadExecutor.getInstance().execute(runnable);
                break;
        }
    }

    /**
     * Runs on the thread chosen by invoke. It parses the parameter and calls the three-argument
     * run, which reports through the callback; every failure here is also reported through the
     * callback, with 10001 or 10005.
     */
    private void invokeFunction(JSFunctionParser parser, String jsonParam, String bridgeName, JsCallback callback, IJSFunction run) {
        try {
            Object args = parser.parseArgs(jsonParam);
            if (args == null) {
                String errMsg;
                if (TextUtils.isEmpty(jsonParam)) {
                    errMsg = "function [" + bridgeName + "] param is empty";
                } else {
                    errMsg = "function [" + bridgeName + "] parse param failed";
                    if (failureListener != null) {
                        BridgeException exception = new BridgeException(3,
                                errMsg, bridgeName, jsonParam);
                        failureListener.onResult(exception);
                    }
                }
                callback.onFail(10001, errMsg);
            } else {
                // From here the function itself must call the callback, or JavaScript gets no
                // answer and a serial queue is never advanced by this call.
                run.run(source, args, callback);
            }
        } catch (Exception e) {
            String errMsg = "function [" + bridgeName + "] invoke error:" + toStackTrace(e);
            callback.onFail(10005, errMsg);

            if (failureListener != null) {
                BridgeException exception = new BridgeException(2,
                        errMsg, e, bridgeName, jsonParam);
                failureListener.onResult(exception);
            }
        }
    }

    public static String getTag() {
        return tag;
    }

    /**
     * Delivers one call's result as JSON, either by running script through the executor or, for
     * sync calls, by returning the string from buildResponse. The executor is held weakly, so a
     * callback that a function keeps will not keep it alive.
     */
    public static class JsCallback implements IJSFunctionCallback {

        private final String host;
        private final String callbackName;
        private final WeakReference<IBridgeJSExecutor> executorRef;
        private final String objectName;
        private final IConverter.Factory converterFactory;
        /**
         * Set only for serial-queue calls; it stays null for the pool, the main thread and sync
         * calls.
         */
        private WeakReference<SerialExecutor> queueRef;

        private JsCallback(String host, String callbackName, String objectName, IBridgeJSExecutor executor, IConverter.Factory converterFactory) {
            this.host = host;
            this.callbackName = callbackName;
            executorRef = new WeakReference<>(executor);
            this.objectName = objectName;
            this.converterFactory = converterFactory;
        }

        @Override
        public void onSuccess() {
            onSuccess(null);
        }

        @Override
        public void onSuccess(Object data) {
            // Success uses code 0, and buildResponseJson adds no errCode for 0.
            onResult(true, 0, "success", data);
        }

        @Override
        public void onFail(int errorCode, String errorMsg) {
            onResult(false, errorCode, errorMsg, null);
        }

        @Override
        public void onFail(int errorCode, String errorMsg, Object errData) {
            onResult(false, errorCode, errorMsg, errData);
        }

        @Override
        public void onResult(JSFunctionResp resp) {
            // A null response is ignored: nothing is sent and a serial queue is not advanced.
            if (resp != null) {
                onResult(resp.isSuccess(), resp.getCode(), resp.getMsg(), resp.getData());
            }
        }

        // 调用方法结果回调给 js 侧
        @Override
        public void onResult(boolean isSuccess, int errorCode, String errorMsg, Object data) {
            final IBridgeJSExecutor executor = executorRef.get();
            // With the executor already collected the result is dropped, but the queue is still
            // advanced so later serial calls are not left waiting on this one.
            if (executor == null) {
                if (queueRef != null) {
                    SerialExecutor queueExecutor = queueRef.get();
                    if (queueExecutor != null) {
                        queueExecutor.scheduleNext();
                    }
                }

                return;
            }

            String req = buildResponseJson(isSuccess, errorCode, errorMsg, data);

            // 调用 JS 的回调方法, 将参数传递到 JS
            String js = String.format("if(window.%s) {window.%s.__callback('%s', %s);}", objectName, objectName, escapeJsString(callbackName), req);
            executor.callJs(js);

            // The queue is advanced only after callJs has been issued, so the next serial function
            // starts after this result is handed to the executor.
            if (queueRef != null) {
                SerialExecutor queueExecutor = queueRef.get();
                if (queueExecutor != null) {
                    queueExecutor.scheduleNext();
                }
            }
        }

        /**
         * Used by the sync paths to get the response string without calling JavaScript; resp must
         * not be null.
         */
        public String buildResponse(JSFunctionResp resp) {
            return buildResponseJson(resp.isSuccess(), resp.getCode(), resp.getMsg(), resp.getData());
        }

        private static String escapeJsString(String value) {
            if (value == null) {
                return null;
            }
            // Leaves 16 chars of spare room for escapes before the builder has to grow.
            StringBuilder sb = new StringBuilder(value.length() + 16);
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                switch (c) {
                    case '\\': sb.append("\\\\"); break;
                    case '\'': sb.append("\\'"); break;
                    case '"': sb.append("\\\""); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\u2028': sb.append("\\u2028"); break;
                    case '\u2029': sb.append("\\u2029"); break;
                    case '<': sb.append("\\u003C"); break;
                    case '>': sb.append("\\u003E"); break;
                    default:
                        if (c < 0x20) {
                            sb.append(String.format("\\u%04X", (int) c));
                        } else {
                            sb.append(c);
                        }
                        break;
                }
            }
            return sb.toString();
        }

        /**
         * Normalizes data first. Null becomes an empty object, and JSON objects and arrays are
         * used as they are. Strings, numbers, booleans and chars stay raw. Any other object goes
         * through a converter and is parsed back into JSON when the text starts with { or [.
         */
        private String buildResponseJson(boolean isSuccess, int errorCode, String errorMsg, Object data) {
            Object data_json = null;
            try {
                if (data == null) {
                    data_json = new JsonObject2();
                } else if ((data instanceof JsonObject2) || (data instanceof JsonArray)) {
                    data_json = data;
                } else if ((data instanceof String) || (data instanceof Number) || (data instanceof Boolean)
                        || (data instanceof Character)) {
                    // 基本类型直接作为 data 返回
                } else {
                    IConverter<Object, String> converter = null;
                    if (converterFactory != null) {
                        // A converter from the function's own factory wins; if there is none, the
                        // host config's nextJsonConverter is used.
                        converter = converterFactory.jsonConverter(data);
                    }

                    String json;
                    if (converter != null) {
                        json = converter.convert(data);
                    } else {
                        json = (String) BridgeManager.SingletonHolder.getInstance().findConfig(host)
                                .nextJsonConverter(data).convert(data);
                    }

                    if (json != null && json.startsWith("{")) {
                        data_json = new JsonObject2(json);
                    } else if (json != null && json.startsWith("[")) {
                        data_json = new JsonArray(json);
                    } else {
                        // Converter output that is neither an object nor an array is dropped, so
                        // the original object is written as data below.
                        data_json = null;
                    }
                }
            } catch (Exception e) {
                // Conversion errors are only logged; data_json becomes null and the raw object is
                // used as data.
                BLog.e(BridgeFunctionInvoker.getTag(), e.getMessage());
                data_json = null;
            }

            JsonObject2 json = new JsonObject2();
            try {
                // Only object data gets error details: msg on failure and errCode when it is
                // non-zero, each only if not already present. A JsonObject2 passed in by the
                // caller is changed in place. For example, onFail(10001, "x") gives
                // {"res":"0","data":{"msg":"x","errCode":10001}}.
                if (data_json instanceof JsonObject2) {
                    JsonObject2 dataObject = ((JsonObject2) data_json);
                    if (!dataObject.has("msg")) {
                        if (!isSuccess) {
                            dataObject.put("msg", errorMsg);
                        }
                    }

                    if (!dataObject.has("errCode")) {
                        if (errorCode != 0) {
                            dataObject.put("errCode", errorCode);
                        }
                    }
                }
                json.put("res", isSuccess ? "1" : "0");
                // When no JSON form was made, the original value is stored, which is how strings
                // and numbers reach JavaScript unchanged.
                json.put("data", data_json != null ? data_json : data);
                return json.toString();
            } catch (Exception e) {
                BLog.e(BridgeFunctionInvoker.getTag(), e.getMessage());
            }

            // Reached only if building the outer object throws; the caller then gets null instead
            // of a JSON string.
            return null;
        }

        /**
         * Called by invoke only for serial-queue calls, before the function is queued.
         */
        public void setQueueRef(SerialExecutor executor) {
            this.queueRef = new WeakReference<>(executor);
        }
    }
}
