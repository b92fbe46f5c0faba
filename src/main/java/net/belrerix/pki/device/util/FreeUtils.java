/*
 * Null-tolerant release of Freeable objects.
 */
package net.belrerix.pki.device.util;

import java.util.Collection;

import net.belrerix.pki.Freeable;

/**
 * 证书操作相关方法
 *
 */
public class FreeUtils {
    //批量释放不为null的Freeable并清空集合
    public static void freeAll(Collection<? extends Freeable> deviceList) {
        if (deviceList == null) {
            return;
        }
        for (Freeable device : deviceList) {
            if (device != null) {
                device.free();
            }
        }
        // The collection is emptied after freeing so it holds no freed objects; it must therefore
        // be modifiable.
        deviceList.clear();
    }

    public static void free(Freeable object) {//判断是否为空后执行free操作
        if (object != null) {
            object.free();
        }
    }
}
