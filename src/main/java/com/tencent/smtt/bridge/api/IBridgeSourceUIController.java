package com.tencent.smtt.bridge.api;

import android.view.View;
import android.view.ViewGroup;

/**
 * 定义{@link IBridgeSource}对应的界面控制接口
 */
public interface IBridgeSourceUIController {
    /**
     * 向h5所在View容器内添加View
     *
     * @param view   要添加的view
     * @param params 布局参数
     */
    void addView(View view, ViewGroup.LayoutParams params);

    /**
     * 注册{@link IBridgeSource}对应的生命周期回调接口
     */
    void registerSourceLifecycleCallback(IBridgeSourceLifecycleCallback callback);

    /**
     * 移除h5所在View容器内指定的view
     *
     * @param view 要移除的view
     */
    void removeView(View view);

    /**
     * 获取h5所在的view
     */
    View sourceView();

    /**
     * 注销{@link IBridgeSource}对应的生命周期回调接口
     */
    void unregisterSourceLifecycleCallback(IBridgeSourceLifecycleCallback callback);
}
