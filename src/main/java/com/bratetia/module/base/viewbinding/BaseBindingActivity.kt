/*
 * Base activity that inflates a generic ViewBinding and runs a fixed series of init hooks in
 * onCreate. isInitDataFirst picks whether initData runs before setContentView or after initView,
 * initListener and initObserve.
 */
package com.bratetia.module.base.viewbinding

import android.os.Bundle

import androidx.viewbinding.ViewBinding

import library.base.ui.page.BaseActivity

abstract class BaseBindingActivity<VB : ViewBinding> : BaseActivity() {

    /**
     * Set in onCreate before any hook runs, so hooks may use it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mBinding: VB

    var mSavedInstanceState: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSavedInstanceState = savedInstanceState
        mBinding = ViewBindingUtil.inflateWithGeneric(this, layoutInflater)
        initIntent()
        if (isInitDataFirst()) initData()
        setContentView(mBinding.root)
        initView()
        initListener()
        initObserve()
        if (!isInitDataFirst()) initData()
    }

    /**
     * 是否在初始化视图之前执行initData
     */
    open fun isInitDataFirst(): Boolean {
        return true
    }

    open fun initIntent() {}

    open fun initData() {}

    open fun initView() {}

    open fun initListener() {}

    open fun initObserve() {}

}
