/*
 * Declares the six page lifecycle hooks a bridge source reports: start, resume, pause, stop, view
 * destroyed and destroyed. Each hook receives the source it belongs to, and onResume also gets an
 * untyped page load status. The nested Impl gives every hook an empty body, so a callback
 * registered through the UI controller can override only the hooks it needs.
 */
package com.tencent.smtt.bridge.api;

/**
 * {@link IBridgeSource}对应生命周期回调接口
 */
public interface IBridgeSourceLifecycleCallback {
    /**
     * 当h5释放时会回调到该方法
     */
    void onDestroy(IBridgeSource source);

    /**
     * 当h5所在的容器View销毁时会回调到该方法
     */
    void onDestroyView(IBridgeSource source);

    /**
     * 当h5切换到后台时会回调到该方法
     */
    void onPause(IBridgeSource source);

    /**
     * 当h5显示时会回调到该方法
     */
    void onResume(IBridgeSource source, Object pageLoadStatus);

    /**
     * 当h5开启加载时会回调到该方法
     */
    void onStart(IBridgeSource source);

    /**
     * 当h5不可见时会回调到该方法
     */
    void onStop(IBridgeSource source);

    /**
     * 空实现，便于只需要监听部分回调的场景
     */
    class Impl implements IBridgeSourceLifecycleCallback {
        @Override
        public void onDestroy(IBridgeSource source) {
        }

        @Override
        public void onDestroyView(IBridgeSource source) {
        }

        @Override
        public void onPause(IBridgeSource source) {
        }

        /**
         * pageLoadStatus is declared as Object, so an override must cast it before using it.
         */
        @Override
        public void onResume(IBridgeSource source, Object pageLoadStatus) {

        }

        @Override
        public void onStart(IBridgeSource source) {

        }

        @Override
        public void onStop(IBridgeSource source) {

        }
    }
}
