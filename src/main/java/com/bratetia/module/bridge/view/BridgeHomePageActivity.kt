/*
 * Shows a tab bar over a ViewPager2 that cannot be swiped; each page is a bridge WebView fragment
 * built from HomeViewModel's page infos. Each tab menu emitted by the view model rebuilds the bar
 * and the pager. A tab click either switches page or, for "push" and "present" actions, opens the
 * page through the "fragment_web_view" route. LiveEventBus events set bubble tips and pass home
 * page config to the view model, and onResume refreshes the config. TabPagerAdapter records the
 * fragments it returns in fragmentRefs, so back handling and getBridgeSource can reach the current
 * page.
 */
package com.bratetia.module.bridge.view

import android.content.Intent
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.util.ActivityUtil
import com.bratetia.library.livebus.LiveEventBus
import com.bratetia.library.router.annotation.RouterAnno
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.library.router.support.ParameterSupport
import com.bratetia.library.uikit.tabbar.DGTabBarMenuBuilder
import com.bratetia.library.uikit.tabbar.DGTabBarMenuItemView
import com.bratetia.module.base.BaseCommonActivity
import com.bratetia.module.base.constant.PageKey
import com.bratetia.module.base.service.IDGFeedbackService
import app.res.WebViewHost
import app.res.WebViewUtils
import app.ui.binding.TabBarBinding
import app.bridge.page.BridgeSourceProvider
import app.bridge.page.PageHost
import home.tabs.HomeViewModel
import com.bratetia.module.model.bridge.BridgeHomeBubbleBean
import com.bratetia.module.model.config.HomePageConfigBean
import com.tencent.smtt.bridge.api.IBridgeSource
import lib.app.social.share.core.ShareManager
import java.lang.ref.WeakReference

@RouterAnno(path = "activity_bridge_main")
class BridgeHomePageActivity : BaseCommonActivity<TabBarBinding>(), BridgeSourceProvider {

  /**
   * 当前选中 tab 的 path
   */
  fun currentPagePath(): String? {
    // createFragment returns the attached fragment tagged "f" + position, or builds a new
    // unattached one whose pagePath is asked.
    val fragment = pagerAdapter.createFragment(mBinding.viewPager.currentItem)
    return (fragment as? WebViewHost)?.pagePath()
  }

  override fun getBridgeSource(): IBridgeSource? {
    // Null if that position has not been created yet or its fragment was collected.
    val fragment = fragmentRefs[mBinding.viewPager.currentItem]?.get()
    return fragment as? IBridgeSource
  }

  private val viewModel: HomeViewModel by viewModels()
  // 缓存各位置已创建的 fragment
  private val fragmentRefs = SparseArray<WeakReference<Fragment>>()
  private val pagerAdapter by lazy {
    TabPagerAdapter(this)
  }
  // region init
  override fun initData() {
    super.initData()
    // Each emission rebuilds the tab bar and the pager.
    viewModel.tabMenuLiveData.observe(this) { builder ->
      bindTabMenu(builder)
    }
  }

  override fun initListener() {
    super.initListener()
    mBinding.tabBar.setOnMenuItemClickListener { view ->
      onTabClicked(view)
    }
    mBinding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
      override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // FragmentStateAdapter tags fragments "f" + item id, and the default item id is the
        // position. The newly selected page is refreshed with its own config.
        val fragment = supportFragmentManager.findFragmentByTag("f" + position)
        if (fragment is PageHost && !fragment.isDetached) {
          fragment.refresh(fragment.pageConfig())
        }
        val feedbackService = DGServiceManager.get(IDGFeedbackService::class.java)
        // The service may be absent; on each page change it gets the path of the now-current page.
        feedbackService?.handleFeedbackFunction(this@BridgeHomePageActivity, currentPagePath())
      }
    })
    LiveEventBus.get<BridgeHomeBubbleBean?>("bridge_home_bubble").observe(this) { bean ->
      showBubble(bean)
    }
    LiveEventBus.get<HomePageConfigBean>("bridge_home_page_config").observe(this) { bean ->
      updateConfig(bean)
    }
  }
  // endregion

  override fun onBackPressed() {
    // 确保 pagerAdapter 已创建
    pagerAdapter
    // fragmentRefs is filled only by createFragment, so nothing is found for pages not created
    // yet.
    val fragment = fragmentRefs[mBinding.viewPager.currentItem]?.get()
    // The page consumes back first, for example to go back in web history.
    if (fragment is WebViewHost && fragment.goBack()) {
      return
    }
    // 回到桌面, 无法跳转时走默认返回
    val intent = Intent(Intent.ACTION_MAIN)
    intent.addCategory(Intent.CATEGORY_HOME)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    // If the home screen cannot be started, default back handling finishes the activity.
    if (!ActivityUtil.startActivity(intent)) {
      super.onBackPressed()
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // 分享（QQ、QQ空间）的结果交给发起分享的渠道
    ShareManager.getInstance().onActivityResult(requestCode, resultCode, data)
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    if (intent != null) {
      setIntent(intent)
      // A missing or unknown tag gives a negative index, and the selection stays unchanged.
      val indexOfTag = mBinding.tabBar.indexOfTag(ParameterSupport.getString(intent, "tab_tag"))
      if (indexOfTag >= 0) {
        mBinding.tabBar.setChecked(indexOfTag, true)
        mBinding.viewPager.setCurrentItem(indexOfTag, false)
      }
    }
  }

  override fun onResume() {
    super.onResume()
    // The config is refreshed on every resume, which may emit a new tab menu.
    viewModel.refreshConfig()
  }

  // region logic
  private fun bindTabMenu(builder: DGTabBarMenuBuilder?) {
    if (builder != null) {
      // Keeps the old selection within the new menu. For example, selection 3 with a two-item menu
      // becomes 1, and an empty menu gives -1, which is later raised to 0.
      var currentPosition = mBinding.tabBar.getSelectedPosition().coerceAtMost(builder.size() - 1)
      mBinding.tabBar.initialize(builder)
      // With a single page the bar is hidden and the pager's bottom margin drops to 0.
      val hasTabBar = builder.size() > 1
      mBinding.tabBar.visibility =  if (hasTabBar) View.VISIBLE else View.GONE
      val pageLayoutParams = mBinding.viewPager.layoutParams as? ViewGroup.MarginLayoutParams
      if (pageLayoutParams != null) {
        pageLayoutParams.bottomMargin = if (hasTabBar) mBinding.tabBar.getMenuHeight() else 0
      }
      mBinding.viewPager.run {
        // Keeps every page alive offscreen, so no page reloads when switching tabs.
        offscreenPageLimit = viewModel.pageInfos.size
        setCurrentItem(currentPosition.coerceAtLeast(0))
        // Swiping is off; pages change only through tab selection.
        isUserInputEnabled = false
        adapter = pagerAdapter
      }
      // When the old selection is 0 or none, the intent's tab_tag may pick the tab instead.
      if (currentPosition <= 0) {
        // 如果可以获取到 intent 中选中的 tab_tag, 则选中对应 tab
        currentPosition = mBinding.tabBar.indexOfTag(ParameterSupport.getString(intent, "tab_tag"))
      }
      if (currentPosition >= 0) {
        mBinding.tabBar.setChecked(currentPosition, true)
        mBinding.viewPager.setCurrentItem(currentPosition, false)
      }
    }
  }

  private fun onTabClicked(view: DGTabBarMenuItemView) {
    // The tab selection stays where it is for routed actions.
    when (view.itemData.action) {
      "push", "present" -> {
        DGRouter.with(this)
          .host(PageKey.Bridge.module)
          .path("fragment_web_view")
          .putParcelable("bridge_page_info", viewModel.getPageInfo(view.itemData.itemPosition))
          .forward()
      }
      else -> {
        mBinding.tabBar.setChecked(view)
        mBinding.viewPager.setCurrentItem(view.itemData.itemPosition, false)
      }
    }
  }

  private fun showBubble(bean: BridgeHomeBubbleBean?) {
    if (bean != null) {
      // A null bean clears the tip.
      mBinding.tabBar.setItemTip(bean.tag, bean.text, bean.isShowRedPoint)
    } else {
      mBinding.tabBar.hideTip()
    }
  }

  private fun updateConfig(bean: HomePageConfigBean) {
    viewModel.updateHomePageConfig(bean)
  }
  // endregion

  // region apply
  private class TabPagerAdapter(private val activity: BridgeHomePageActivity) : FragmentStateAdapter(activity) {
    override fun createFragment(position: Int): Fragment {
      // fragment 的初始化 tag 为 `f` + position
      var fragment = activity.supportFragmentManager.findFragmentByTag("f" + position)
      if (fragment == null) {
        fragment = DGRouter.with(WebViewUtils.getWebViewLayoutName())
          .putParcelable("bridge_page_info", activity.viewModel.getPageInfo(position))
          .putBoolean("bridge_page_lazy_load", true)
          .navigate<Fragment>()!!
      }
      // Updates the cache only when the fragment for this position changed.
      if (activity.fragmentRefs[position]?.get() != fragment) {
        activity.fragmentRefs.put(position, WeakReference(fragment))
      }
      return fragment
    }

    override fun getItemCount(): Int {
      // The page count follows the view model's page infos, which also set the offscreen limit.
      return activity.viewModel.pageInfos.size
    }
  }
  // endregion
}
