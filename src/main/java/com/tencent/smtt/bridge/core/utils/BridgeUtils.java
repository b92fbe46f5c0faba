/*
 * Static helpers. readAsset loads text assets through an LRU cache keyed by file name, matchesType
 * compares a reflected Type with a Class by name for TypeResolver, and getMetaData reads a string
 * from the app's manifest meta-data.
 */
package com.tencent.smtt.bridge.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

/**
 * 加载资源
 */
public final class BridgeUtils {

    /**
     * Starting index that TypeResolver uses when scanning type variables.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * LruCache's default sizeOf counts each entry as 1, so this bound is about two million
     * entries, not bytes.
     */
    private static final LruCache<String, String> assetCache = new LruCache<>(1024 * 1024 * 2);
    private static final String simpleName = BridgeUtils.class.getSimpleName();

    /**
     * 从asset目录中读取字符文件
     */
    public static String readAsset(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        // An empty cached string counts as a miss, so an asset that reads back empty is read again
        // on every call.
        final String cache = assetCache.get(fileName);
        if (!TextUtils.isEmpty(cache)) {
            return cache;
        }
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            BufferedReader bis = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder buffer = new StringBuilder();
            String line;
            do {
                line = bis.readLine();
                // Only whole lines that start with // after optional spaces are dropped; a
                // trailing // after code stays. Kept lines are joined with no newline, so lines
                // "a" and "b" become "ab".
                if (line != null && !line.matches("^\\s*//.*")) {
                    // 排除//注释
                    buffer.append(line);
                }
            } while (line != null);
            bis.close();
            inputStream.close();
            String js = buffer.toString();
            assetCache.put(fileName, js);
            return js;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 判断Type的名称是否与指定Class的名称相符
     */
    public static boolean matchesType(Class<?> param, Type actualType) {

        String actualTypeName = null;
        // Class types compare full names exactly, so java.lang.String matches only String.class.
        if (actualType instanceof Class<?>) {
            actualTypeName = ((Class<?>) actualType).getName();
            return TextUtils.equals(actualTypeName, param.getName());
        } else {
            // getTypeName is used from API 28 and toString before it. The resulting name must end
            // with param's full name to match.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // API 28 以上
                actualTypeName = actualType.getTypeName();
            } else {
                actualTypeName = actualType.toString();
            }
            return actualTypeName.endsWith(param.getName());
        }

    }

    /**
     * 获取某一键在 Manifest 中的值
     */
    public static String getMetaData(final Context context, final String key) {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        ApplicationInfo applicationInfo;
        String value;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            // A missing meta-data bundle or key yields an empty string rather than null.
            if (metaData == null || !metaData.containsKey(key)) {
                return "";
            }
            // Bundle.getString returns null when the stored value is not a String, such as an
            // integer meta-data value, so callers may still get null.
            value = metaData.getString(key);
            return value;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

}
