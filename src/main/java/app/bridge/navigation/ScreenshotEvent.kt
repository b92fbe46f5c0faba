/*
 * Sets up the onScreenshot event for a page. The first run creates a ScreenshotDetector that fires
 * onScreenshot back through the source's event controller, and it registers lifecycle callbacks.
 * Those callbacks stop listening on stop, resume it on resume and drop the detector on destroy.
 * Both objects live in fields of this event, so later runs reuse them, and the base run then
 * completes the registration.
 */
package app.bridge.navigation

import android.annotation.SuppressLint
import app.media.capture.ScreenshotDetector
import com.tencent.smtt.bridge.api.IBridgeSource
import com.tencent.smtt.bridge.api.IBridgeSourceLifecycleCallback
import com.tencent.smtt.bridge.api.JSEventFunction
import com.tencent.smtt.bridge.api.JSFunctionResp
import json.JsonObject2

/**
 * #onScreenshot
 *
 * #support:true
 *
 * #desc:监听截屏事件
 *
 * #example:
 * ...
 * onScreenshot() {
 * console.log('node onScreenshot')
 * }
 * 
 * componentDidMount() {
 * bridge.on('onScreenshot', this.onScreenshot)
 * }
 * componentWillUnmount() {
 * bridge.off('onScreenshot', this.onScreenshot)
 * }
 */
class ScreenshotEvent : JSEventFunction<JsonObject2>() {

    private var lifecycleCallback: IBridgeSourceLifecycleCallback? = null

    private var screenshotHelper: ScreenshotDetector? = null

    @SuppressLint("CheckResult")
    private fun onScreenshotReady(source: IBridgeSource, screenshot: ScreenshotDetector.Screenshot?) {
        // The screenshot details are not forwarded; the event always carries a null payload.
        source.eventController().fireEvent(source, "onScreenshot", null, true)
    }

    override fun run(source: IBridgeSource, param: JSEventFunction.Event<JsonObject2>): JSFunctionResp {
        // The callback is registered once per event object. It stays set after onDestroy clears
        // the detector, so a later run builds a fresh detector without registering the callback
        // again.
        if (lifecycleCallback == null) {
            lifecycleCallback = object : IBridgeSourceLifecycleCallback.Impl() {
                override fun onDestroy(source: IBridgeSource) {
                    super.onDestroy(source)
                    screenshotHelper = null
                }

                override fun onResume(source: IBridgeSource, arg: Any?) {
                    super.onResume(source, arg)
                    screenshotHelper?.startListening()
                }

                override fun onStop(source: IBridgeSource) {
                    super.onStop(source)
                    screenshotHelper?.stopListening()
                }
            }
            source.uiController().registerSourceLifecycleCallback(lifecycleCallback!!)
        }
        if (screenshotHelper == null) {
            screenshotHelper = ScreenshotDetector(source.context()).apply {
                setListener { onScreenshotReady(source, it) }
                startListening()
            }
        }
        return super.run(source, param)
    }

    override fun funcName(): String {
        return "onScreenshot"
    }
}
