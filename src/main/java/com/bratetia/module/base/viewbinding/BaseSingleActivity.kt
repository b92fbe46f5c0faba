/*
 * Hosts a stack of PageRuleMatcher fragments over the content view, tracking them in a deque next
 * to the fragment back stack. Each add or replace pushes one entry onto both. Back handling pops
 * both and finishes the activity once the deque is empty.
 */
package com.bratetia.module.base.viewbinding

import android.os.Bundle

import library.base.ui.page.BaseActivity
import library.base.ui.page.PageRuleMatcher

import java.util.ArrayDeque

open class BaseSingleActivity : BaseActivity() {

    /**
     * push, first and removeFirst all work on the front, so first is the most recently added
     * fragment.
     */
    private val mFragments = ArrayDeque<PageRuleMatcher>()

    /**
     * 添加跳转Fragment
     * target 跳转目标Fragment
     * bundle 参数
     */
    @JvmOverloads
    fun addFragment(target: PageRuleMatcher, bundle: Bundle? = null) {
        target.arguments = bundle
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(android.R.id.content, target)
        mFragments.push(target)
        transaction.addToBackStack(null)
        try {
            // commit throws once state is saved, so that case commits allowing state loss; any
            // other exception falls back the same way.
            if (supportFragmentManager.isStateSaved) transaction.commitAllowingStateLoss() else transaction.commit()
        } catch (e: Exception) {
            transaction.commitAllowingStateLoss()
        }
    }

    @JvmOverloads
    fun replaceFragment(target: PageRuleMatcher, bundle: Bundle? = null) {
        target.arguments = bundle
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(android.R.id.content, target)
        mFragments.push(target)
        transaction.addToBackStack(null)
        try {
            if (supportFragmentManager.isStateSaved) transaction.commitAllowingStateLoss() else transaction.commit()
        } catch (e: Exception) {
            transaction.commitAllowingStateLoss()
        }
    }

    fun doBack(fragment: PageRuleMatcher) {
        if (mFragments.contains(fragment)) {
            mFragments.remove(fragment)
            supportFragmentManager.popBackStackImmediate()
            if (mFragments.isEmpty()) finish()
        }

    }
    override fun onBackPressed() {
        if (mFragments.isNotEmpty()) {
            // The top fragment may consume back itself; if it returns false it is dropped and the
            // back stack pops. For example, with two fragments the second press empties the deque
            // and finishes the activity.
            if (!mFragments.first.onBackPressed()) {
                mFragments.removeFirst()
                super.onBackPressed()
                if (mFragments.isEmpty()) finish()
            }
        } else {
            super.onBackPressed()
        }
    }

}
