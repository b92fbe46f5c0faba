/*
 * Helpers for lists of CertSource devices that treat one device class, matched by its fully
 * qualified name, specially. closeDevices clears each device's stored errors and then hands that
 * class the current Activity through setCloudKeyContext, which finds setContext by reflection so
 * this code never links to the class.
 */
package net.belrerix.pki.device.util;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.List;

import net.belrerix.pki.crypto.android.global.GlobalContextManager;
import net.belrerix.pki.device.CertSource;

/**
 * CertSource相关方法
 *
 */

public class DeviceHelper {

    public static void closeDevices(List<CertSource> deviceList) {//清除各CertSource的错误信息并设置上下文
        if (deviceList == null) {
            return;
        }
        for (CertSource cs : deviceList) {
            try {
                // A failure here is logged and the loop goes on, so one device cannot stop the
                // others from being handled.
                DeviceErrorHelper.clearErrorInfo(cs.getDeviceIndex());//清除设备错误码对应的错误信息
            } catch (Exception e) {
                e.printStackTrace();
                PkiLog.logError("DeviceUtils", e);
            }
            setCloudKeyContext(cs);//设置云密钥设备上下文
        }
    }

    public static boolean isNotCloudKey(CertSource certSource) {//判断设备是否不是同步云密钥
        if (certSource == null) {
            return true;
        }
        // Only an exact class-name match counts, so a subclass of that device is reported as not
        // matching.
        return !certSource.getDevice().getClass().getName().equals("net.belrerix.pki.cloudkey.device.CloudKeyDevice");
    }

    //同isNotCloudKey的判断
    public static boolean isNotCloudKeyDevice(CertSource device) {
        if (device == null) {
            return true;
        }
        return !device.getDevice().getClass().getName().equals("net.belrerix.pki.cloudkey.device.CloudKeyDevice");
    }


    public static void setCloudKeyContext(CertSource certSource){//同步云密钥设备，设置Activity
        if (certSource == null) {
            return;
        }
        try {
            Class c = certSource.getDevice().getClass();
            if (c.getName().equals("net.belrerix.pki.cloudkey.device.CloudKeyDevice")) {
                Activity activity = GlobalContextManager.getInstance().getActivity();
                // With no Activity nothing is set; a missing setContext method or a failing call
                // is printed and swallowed.
                if (activity != null) {
                    Method method = c.getMethod("setContext", Context.class);
                    method.invoke(certSource.getDevice(), activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
