/*
 * Base fragment that inflates a generic ViewBinding in onCreateView and clears it in
 * onDestroyView, so the binding exists only between those two calls. isInitDataFirst picks whether
 * initData runs before inflation or after initView.
 */
package com.bratetia.module.base.viewbinding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewbinding.ViewBinding

import library.base.ui.page.PageRuleMatcher

abstract class BaseBindingFragment<VB : ViewBinding> : PageRuleMatcher() {

    private var _binding: VB? = null

    /**
     * Throws NullPointerException outside the view lifecycle, including inside initData when
     * isInitDataFirst returns true, because inflation has not happened yet.
     */
    val binding: VB get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View
        if (isInitDataFirst()) initData()
        _binding = ViewBindingUtil.inflateWithGeneric(this, layoutInflater, container, false)
        initView()
        if (!isInitDataFirst()) initData()
        view = binding.root
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * 是否在创建视图之前执行initData
     */
    open fun isInitDataFirst(): Boolean {
        return true
    }

    open fun initData(){}

    open fun initView(){}

    /**
     * 移除该Fragment
     */
    open fun pullFragment() {
        // Delegates removal to the host activity's back handling.
        mActivity.onBackPressed()
    }

}
