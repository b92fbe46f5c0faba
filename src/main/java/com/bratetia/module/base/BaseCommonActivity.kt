/*
 * onCreate keeps the saved state, inflates mBinding from the class's type argument and then calls
 * the empty hooks that subclasses override; the hooks run in a fixed order.
 */
package com.bratetia.module.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.bratetia.module.base.viewbinding.ViewBindingUtil

/**
 * Base of the module screens: inflates the binding named by the class's type argument, sets it
 * as content, then runs the init hooks in the order of [com.bratetia.module.base.viewbinding.BaseBindingActivity].
 */
abstract class BaseCommonActivity<VB : ViewBinding> : AppCompatActivity() {

    /**
     * Reading it before onCreate assigns it throws, because the property is lateinit.
     */
    lateinit var mBinding: VB

    var mSavedInstanceState: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSavedInstanceState = savedInstanceState
        // Inflated before any hook runs, so even an early initData can reach mBinding's views,
        // although they are not yet the content view.
        mBinding = ViewBindingUtil.inflateWithGeneric(this, layoutInflater)
        initIntent()
        // isInitDataFirst is read twice, so it must return the same value both times; otherwise
        // initData runs twice or not at all.
        if (isInitDataFirst()) initData()
        setContentView(mBinding.root)
        initView()
        initListener()
        initObserve()
        if (!isInitDataFirst()) initData()
    }

    /** Whether initData runs before the view hooks. */
    open fun isInitDataFirst(): Boolean = true

    open fun initIntent() {}

    open fun initData() {}

    open fun initView() {}

    open fun initListener() {}

    open fun initObserve() {}
}
