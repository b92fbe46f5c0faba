/*
 * Per-function helper that reads generics and annotations from an IJSFunction to decode its call
 * arguments and pick its execution thread. getParamType resolves the function's type argument
 * through TypeResolver and caches it. parseArgs uses that type to get a converter, either from the
 * supplied factory or from the BridgeManager config for the object name, and wraps event payloads
 * in JSEventFunction.Event. getExecuteThread finds the ExecuteThread annotation on the matching
 * handler method and caches the mode.
 */
package com.tencent.smtt.bridge.core.invoke;

import android.text.TextUtils;

import com.tencent.smtt.bridge.api.ExecuteThread;
import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.IConverter;
import com.tencent.smtt.bridge.api.IJSFunction;
import com.tencent.smtt.bridge.api.IJSFunctionCallback;
import com.tencent.smtt.bridge.api.JSEventFunction;
import com.tencent.smtt.bridge.core.utils.BLog;
import com.tencent.smtt.bridge.core.utils.TypeResolver;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import json.JsonObject2;

public final class JSFunctionParser {

    /**
     * Lazily set by getExecuteThread. Null means not yet computed, and 0 is stored when no
     * annotation is found.
     */
    private volatile Integer threadMode;
    /**
     * Cached by getParamType. It falls back to Object.class when no single type argument is found.
     */
    private Type paramType;
    private final IConverter.Factory converterFactory;
    private final IJSFunction<?> function;
    private final String objectName;

    /**
     * 解析JS调用传入的参数
     */
    public Object parseArgs(String argJson) throws Exception {
        IConverter converter = null;
        Object arg = null;

        // A per-function factory takes precedence over the object's shared config. If neither
        // returns a converter, the null checks below leave arg null.
        if (converterFactory != null) {
            converter = converterFactory.paramConverter(getParamType());
        } else {
            converter = BridgeManager.SingletonHolder.getInstance().findConfig(objectName).nextParamConverter(getParamType());
        }

        // Event functions wrap their payload: the JSON carries control fields plus a param string,
        // and only param goes through the converter.
        if (function instanceof JSEventFunction) {
            JsonObject2 jsonObject;
            try {
                // Empty or unparsable input is replaced by an empty object, so the call does not
                // fail.
                if (TextUtils.isEmpty(argJson)) {
                    jsonObject = new JsonObject2();
                } else {
                    jsonObject = new JsonObject2(argJson);
                }
            } catch (Exception e) {
                jsonObject = new JsonObject2();
            }

            // once is true only for the integer 1. For example,
            // {"once":1,"name":"tap","param":"{\"x\":2}"} gives once true and name "tap", and it
            // passes the string {"x":2} to the converter as the event argument.
            boolean once = jsonObject.optInt("once") == 1;
            String name = jsonObject.optString("name");
            String id = jsonObject.optString("id");
            String action = jsonObject.optString("action");
            // When isNull reports param as null, arg stays null and the converter is not called.
            String param = jsonObject.isNull("param") ? null : jsonObject.getString("param");
            Object post = jsonObject.opt("post");
            if (converter != null && param != null) {
                arg = converter.convert(param);
            }
            return new JSEventFunction.Event<>(name, action, once, id, post, arg);
        }
        // Other functions convert the whole argument JSON; with no converter the result is null.
        if (converter != null) {
            arg = converter.convert(argJson);
        }
        return arg;
    }

    public int getExecuteThread() {

        // Computed once; later calls return the cached mode.
        if (threadMode == null) {

            try {
                Type type = getParamType();
                // isAssignableFrom needs a raw class. For example, List<User> is reduced to List,
                // and a type that is neither a Class nor parameterized, such as an unresolved type
                // variable, falls back to Object.
                if (type instanceof ParameterizedType) {
                    type = ((ParameterizedType) type).getRawType();
                }
                Class<?> paramType = Object.class;
                if (type instanceof Class) {
                    paramType = (Class<?>) type;
                }
                Method[] methods = function.getClass().getMethods();


                for (Method method : methods) {
                    Class<?>[] paramsTypes = method.getParameterTypes();
                    // Looks for the handler signature (source, argument, callback).
                    // isAssignableFrom accepts declared parameter types that are the same class or
                    // a supertype, so a method taking Object as its argument also matches.
                    if (paramsTypes.length == 3) {
                        if (paramsTypes[0].isAssignableFrom(IBridgeSource.class)
                                && paramsTypes[1].isAssignableFrom(paramType)
                                && paramsTypes[2].isAssignableFrom(IJSFunctionCallback.class)) {
                            ExecuteThread executeThread = method.getAnnotation(ExecuteThread.class);
                            BLog.d("JSFunctionParser", "obj [" + function + "] function[" + function.funcName() + "] ExecuteThread:" + executeThread);
                            // Only an annotated match sets the mode. The first one found in
                            // getMethods order, which is unspecified, ends the search.
                            if (executeThread != null) {
                                threadMode = executeThread.thread();
                            }
                        }
                        if (threadMode != null) {
                            return threadMode;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                BLog.e("JSFunctionParser", "获取线程注解异常:" + e.getMessage());
            }
            // A missing annotation and a reflection failure both settle on mode 0, so the scan is
            // not repeated.
            if (threadMode == null) {
                threadMode = 0;
            }

        }
        return threadMode;


    }


    public JSFunctionParser(String objectName, String functionName, IJSFunction<?> function, IConverter.Factory converterFactory) {
        this.objectName = objectName;
        this.function = function;
        this.converterFactory = converterFactory;
    }

    public IConverter.Factory getConverterFactory() {
        return converterFactory;
    }

    public IJSFunction<?> getFunction() {
        return function;
    }

    public Type getParamType() {
        // Event functions use the type argument of their JSEventFunction superclass; others use
        // that of the IJSFunction interface. For example, a class implementing IJSFunction<User>
        // yields User, while zero or several arguments give Object.
        if (paramType == null) {
            Type[] types;

            if (function instanceof JSEventFunction) {
                types = new TypeResolver(function).getSuperTypeArgs(JSEventFunction.class);
            } else {
                types = new TypeResolver(function).getInterfaceTypeArgs(IJSFunction.class);
            }
            paramType = Object.class;
            if (types != null && types.length == 1) {
                // A variable that TypeResolver could not bind is kept here as the TypeVariable
                // itself, not replaced by Object.
                paramType = types[0];
            }

        }
        return paramType;
    }
}
