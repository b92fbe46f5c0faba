/*
 * Hosts two pages in a ViewPager2 that only the bottom navigation drives. Swiping is off, choosing
 * a tab sets the page, and each page change ticks the matching menu item back. Page 0 is built as
 * the recent-session list. Page 1 is a navigation fragment whose open_url argument is the contacts
 * page address ImManager gives at the moment the fragment is created.
 */
package com.bratetia.module.chat.recent.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.chat.ImManager
import app.chat.nav.ChatNavFragment
import app.chat.ui.binding.MainTabsBinding
import chat.base.BaseObserverActivity
import com.bratetia.library.router.annotation.RouterAnno
import com.bratetia.module.chat.R

/**
 * The chat home (route activity_chat_main): the recent-session list and the contacts page, one
 * bottom tab each.
 */
@RouterAnno(path = "activity_chat_main")
class ChatMainActivity : BaseObserverActivity<MainTabsBinding>() {

    override fun initView() {
        super.initView()
        mBinding.bottomNavigation.inflateMenu(R.menu.chat_main_tabs)
        mBinding.viewPager.isUserInputEnabled = false
        mBinding.viewPager.adapter = object : FragmentStateAdapter(this) {
            // Fixed at two, matching the two branches of createFragment and the two tabs.
            override fun getItemCount(): Int = 2

            override fun createFragment(position: Int): Fragment =
                if (position == 0) {
                    RecentSessionListFragment()
                } else {
                    ChatNavFragment().apply {
                        arguments = Bundle().apply { putString("open_url", ImManager.getContactsPageUrl()) }
                    }
                }
        }
        mBinding.bottomNavigation.setOnNavigationItemSelectedListener { item ->
            mBinding.viewPager.setCurrentItem(if (item.itemId == R.id.chat_tab_contact) 1 else 0, false)
            true
        }
        mBinding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The menu item at the page's position is checked, so the item order in
                // chat_main_tabs must match the page order: index 0 for sessions, 1 for contacts.
                mBinding.bottomNavigation.menu.getItem(position).isChecked = true
            }
        })
    }
}
