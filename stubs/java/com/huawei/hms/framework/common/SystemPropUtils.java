/*
 * Stand-in for the HMS framework SDK (Huawei repository, not served): reads a system property
 * through the named class's static getter, the default when it cannot.
 */
package com.huawei.hms.framework.common;

import java.lang.reflect.Method;

public final class SystemPropUtils {

    private SystemPropUtils() {
    }

    public static String getProperty(String methodName, String key, String className, String defaultValue) {
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName, String.class, String.class);
            Object value = method.invoke(null, key, defaultValue);
            return value == null ? defaultValue : value.toString();
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
