/*
 * Lazily created shared holder for a TsdkInterfaceService and a Gson configured once in the
 * constructor. getIns is synchronized, so concurrent first calls create only one shared instance.
 * The constructor is public, so separately built instances get their own service and Gson.
 */
package com.huawei.ecterminalsdk.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;
import com.huawei.ecterminalsdk.TsdkInterfaceService;

/**
 * 提供SDK接口的java层和json层的数据适配
 */
public class AdaptJsonInterface {
    private TsdkInterfaceService ifService = new TsdkInterfaceService();
    private Gson ifGson = null;
    private static AdaptJsonInterface ins;

    public AdaptJsonInterface() {
        GsonBuilder gBuilder = new GsonBuilder();
        gBuilder.setPrettyPrinting();
        // Null fields are written as explicit null rather than dropped from the output.
        gBuilder.serializeNulls();
        // Longs serialize as JSON strings, e.g. 5L becomes "5".
        gBuilder.setLongSerializationPolicy(LongSerializationPolicy.STRING);
        // Characters such as < > & = are written literally instead of as unicode escapes.
        gBuilder.disableHtmlEscaping();
        ifGson = gBuilder.create();
    }

    public static synchronized AdaptJsonInterface getIns() {
        if (ins == null) {
            ins = new AdaptJsonInterface();
        }
        return ins;
    }

    public Gson getIfGson() {
        return ifGson;
    }

    public TsdkInterfaceService getIfService() {
        return ifService;
    }
}
