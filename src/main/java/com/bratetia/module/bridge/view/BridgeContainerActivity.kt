/*
 * Hosts one bridge page fragment over the whole screen and handles its back navigation and screen
 * orientation. onCreate either takes back a restored WebViewHost from the fragment manager or
 * calls initView, which routes to the fragment named by "target_fragment" or falls back to
 * BridgeWebViewFragment. Orientation changes come from the intent's "page_orientation" once after
 * setup, or from the sensor listener between onResume and onStop. Both paths go through
 * requestOrientation, which checks the last orientation, the fragment's consent and the
 * supported-orientation mask.
 */
package com.bratetia.module.bridge.view

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.OrientationEventListener
import androidx.fragment.app.Fragment
import library.base.ui.page.BaseActivity
import com.bratetia.library.router.annotation.RouterAnno
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.router.impl.RouterRequest
import com.bratetia.library.router.support.ParameterSupport
import app.res.WebViewHost
import app.res.WebViewUtils
import app.bridge.page.BridgeSourceProvider
import com.tencent.smtt.bridge.api.IBridgeSource
import lib.app.social.share.core.ShareManager
import com.tencent.smtt.bridge.core.BridgeSourceFragment

@RouterAnno(path = "activity_bridge")
class BridgeContainerActivity : BaseActivity(), BridgeSourceProvider {

  companion object {
    /**
     * module?path=fragment_web_view 标记了一个 Activity 容器
     */
    @RouterAnno(path = "fragment_web_view")
    fun buildWebViewIntent(request: RouterRequest): Intent {
      // The "target_fragment" extra is read back by initView to route to the WebView layout
      // fragment inside this activity.
      val intent = Intent(request.rawContext, BridgeContainerActivity::class.java)
      intent.putExtra("target_fragment", WebViewUtils.getWebViewLayoutName())
      return intent
    }
  }

  private var fragment : WebViewHost? = null

  /**
   * Last known orientation; requestOrientation and onConfigurationChanged both write it, and
   * requestOrientation skips a request equal to it.
   */
  private var orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
  // 页面支持的方向掩码
  private val supportedOrientation by lazy {
    // Bit mask matching the pairs passed to requestOrientation: 2 portrait, 8 landscape, 16
    // reverse landscape. The default of 2 allows portrait only, and 10 allows portrait and
    // landscape.
    intent?.extras?.getInt("page_supported_orientation", 2) ?: 2
  }
  /**
   * While false, sensor readings are ignored, but applyPageOrientation still applies.
   */
  var orientationListeningEnabled = true
  /**
   * When false, the listener is never enabled or disabled.
   */
  private val sensorEnabled by lazy {
    intent?.extras?.getBoolean("sensor_enabled", true) ?: true
  }
  private val orientationListener : OrientationEventListener by lazy {
    object : OrientationEventListener(this) {
      override fun onOrientationChanged(orientation: Int) {
        if (!orientationListeningEnabled) return
        // Angles in degrees. Readings between the bands, such as 45 or 200, leave the orientation
        // unchanged. For example, 90 requests reverse landscape with bit 16.
        when (orientation) {
          in 71..109 -> requestOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, 16)
          in 251..289 -> requestOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, 8)
          in 0..20, in 340..360 -> requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, 2)
        }
      }
    }
  }

  override fun getBridgeSource(): IBridgeSource? {
    // Null when no fragment is set or it is not a BridgeSourceFragment.
    return fragment as? BridgeSourceFragment<*>
  }

  private fun initView() {
    // Null when the extra is missing or the router returns no fragment; all intent extras are
    // forwarded as arguments.
    var pageFragment = ParameterSupport.getString(intent, "target_fragment")?.let { destination ->
      DGRouter.with(destination).putAll(intent.extras).navigate<Fragment>()
    }
    if (pageFragment == null) {
      // 未指定目标 fragment 时以 BridgeWebViewFragment 作为入口
      pageFragment = BridgeWebViewFragment().apply {
        arguments = intent?.extras
      }
    }
    // A fragment that is not a WebViewHost throws, so the activity fails to start.
    if (pageFragment is WebViewHost) {
      fragment = pageFragment
      // Retained across configuration changes, so onCreate can find it again instead of adding a
      // second copy.
      pageFragment.retainInstance = true
      commitFragment(pageFragment, intent.extras)
    } else {
      throw RuntimeException("Fragment need impl IDGBridgeFragment")
    }
    // Runs after the fragment is set so requestOrientation can ask it through
    // isScreenOrientationState.
    applyPageOrientation()
  }

  private fun commitFragment(fragment: Fragment, bundle: Bundle?) {
    fragment.arguments = bundle
    val fragmentManager = supportFragmentManager
    val fragmentTransaction = fragmentManager.beginTransaction()
    fragmentTransaction.add(android.R.id.content, fragment)
    try {
      // commit throws once state is saved; the fallback adds the fragment anyway, accepting
      // possible loss on restore.
      fragmentTransaction.commit()
    } catch (e: Exception) {
      fragmentTransaction.commitAllowingStateLoss()
    }
  }

  override fun onBackPressed() {
    // The fragment can veto back. Only an explicit false from goBack reaches super and leaves the
    // page.
    if (fragment?.isAllowBackPressed() == false) {
      return
    }
    if (fragment?.goBack() == false) {
      super.onBackPressed()
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // 分享（QQ、QQ空间）的结果交给发起分享的渠道
    ShareManager.getInstance().onActivityResult(requestCode, resultCode, data)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    orientation = newConfig.orientation
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // After recreation the retained fragment is already attached; the last WebViewHost found
    // becomes the page.
    if (fragment == null && savedInstanceState != null) {
      supportFragmentManager.fragments.forEach { fragment ->
        if (fragment is WebViewHost) {
          this.fragment = fragment
        }
      }
    }
    if (fragment == null) {
      // 未能恢复出页面 fragment 时重新创建
      initView()
    }
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    // Later reads of extras see the new intent, but lazy values already read keep their old ones.
    setIntent(intent)
    if (fragment != null) {
      // The existing page gets the new extras instead of being replaced.
      fragment?.updateArguments(intent?.extras)
    } else {
      initView()
    }
  }

  override fun onResume() {
    super.onResume()
    if (sensorEnabled) {
      orientationListener.enable()
    }
  }

  override fun onStop() {
    super.onStop()
    if (sensorEnabled) {
      orientationListener.disable()
    }
  }

  private fun applyPageOrientation() {
    val orientation = intent?.extras?.getString("page_orientation")
    // Without the extra, only the sensor listener changes orientation.
    if (orientation.isNullOrEmpty()) return
    // Any other string, such as "portrait", maps to portrait with bit 2.
    val (activityInfo, activityInfoConfig) = when (orientation) {
      "landscape-left" -> (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE to 8)
      "landscape-right" -> (ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE to 16)
      else -> (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT to 2)
    }
    requestOrientation(activityInfo, activityInfoConfig)
  }

  private fun requestOrientation(activityOrientation: Int, activityConfig: Int) {
    if (this.orientation == activityOrientation) return
    var orientationState = true
    // With no fragment the request is allowed; a fragment returning false blocks it.
    if (fragment != null) orientationState = fragment?.isScreenOrientationState() != false
    if (!orientationState) return
    // 页面不支持该方向时不切换
    if ((activityConfig and supportedOrientation) == 0) {
      return
    }
    requestedOrientation = activityOrientation
    this.orientation = activityOrientation
  }
}
