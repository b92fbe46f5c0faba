/*
 * Pairs a window list with its size, which is taken once at construction; a null list throws
 * there.
 */
package com.huawei.ecterminalsdk.base;

import java.util.List;

public class TsdkAllSvcVideoWindow {
    private int attendNum;

    private List<TsdkAllSvcWndInfoBean> attendWndInfo;

    public TsdkAllSvcVideoWindow(List<TsdkAllSvcWndInfoBean> windowArr) {
        attendNum = windowArr.size();
        this.attendWndInfo = windowArr;
    }
}
