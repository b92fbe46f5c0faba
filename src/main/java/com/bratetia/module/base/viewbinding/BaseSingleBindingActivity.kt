/*
 * Binding-activity form of the single-activity fragment stack: showFragment adds a fragment over
 * the content view and records it in a deque whose front is the top page. Back handling is the
 * same as in BaseSingleActivity and finishes once the last tracked fragment is popped.
 */
package com.bratetia.module.base.viewbinding

import android.os.Bundle

import androidx.viewbinding.ViewBinding

import library.base.ui.page.PageRuleMatcher

import java.util.ArrayDeque

abstract class BaseSingleBindingActivity<VB : ViewBinding> : BaseBindingActivity<VB>() {

    private val mFragments = ArrayDeque<PageRuleMatcher>()

    @JvmOverloads
    fun showFragment(target: PageRuleMatcher, bundle: Bundle? = null) {
        target.arguments = bundle
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(android.R.id.content, target)
        mFragments.push(target)
        transaction.addToBackStack("")
        // Uses a plain commit with no state-saved check, so calling this after state is saved
        // throws IllegalStateException.
        transaction.commit()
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
