/*
 * Shows a stack of BaseFragment pages in one activity. Each page is added over the window content,
 * and every push and pop happens in both mFragments and the fragment back stack, so the two keep
 * the same depth. The activity finishes once the deque is empty.
 */
package com.bratetia.module.base

import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import androidx.viewbinding.ViewBinding
import app.sdk.common.base.BaseFragment
import java.util.ArrayDeque

abstract class BaseSingleActivity<VB : ViewBinding> : BaseCommonActivity<VB>() {

    private val mFragments = ArrayDeque<BaseFragment>()

    fun doBack(baseFragment: BaseFragment) {
        if (mFragments.contains(baseFragment)) {
            mFragments.remove(baseFragment)
            supportFragmentManager.popBackStackImmediate()
            if (mFragments.isEmpty()) {
                finish()
            }
        }
    }

    override fun onBackPressed() {
        if (mFragments.isEmpty()) {
            super.onBackPressed()
            return
        }
        // push adds at the front, so first is the newest page; if its onBackPressed returns true,
        // it has handled back itself and nothing is popped.
        if (!mFragments.first.onBackPressed()) {
            mFragments.removeFirst()
            super.onBackPressed()
            if (mFragments.isEmpty()) {
                finish()
            }
        }

    }

    /**
     * load Fragment
     *
     * @param target target Fragment
     */
    @JvmOverloads
    fun showFragment(target: BaseFragment, bundle: Bundle? = null) {
        target.arguments = bundle
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.add(android.R.id.content, target)
        mFragments.push(target)
        transaction.addToBackStack("")
        transaction.commit()
    }

}
