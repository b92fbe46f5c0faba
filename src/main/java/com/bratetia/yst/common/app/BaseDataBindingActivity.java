/*
 * An AppCompat screen base that is driven only by its subclass's getBindingConfig and two optional
 * hooks. Because prepareData runs before setContentView, binding is still null inside it.
 */
package com.bratetia.yst.common.app;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.module.common.ui.binding.ActivityBindingConfig;

/**
 * Base of the data-binding screens: prepareData runs first, then the layout of getBindingConfig is
 * bound (with its variable) into binding, then initView.
 */
public abstract class BaseDataBindingActivity<B extends ViewDataBinding> extends AppCompatActivity {

    /**
     * Null until onCreate inflates the layout, and set before initView is called.
     */
    public B binding;

    public Bundle savedState;

    public abstract ActivityBindingConfig getBindingConfig();

    public void prepareData() {
    }

    public void initView() {
    }

    /**
     * Scoped to this activity, so repeated calls with the same class return the same instance.
     */
    public <T extends ViewModel> T getViewModel(Class<T> modelClass) {
        return new ViewModelProvider(this).get(modelClass);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        prepareData();
        ActivityBindingConfig config = getBindingConfig();
        binding = DataBindingUtil.setContentView(this, config.layoutId);
        // Lets LiveData used by the layout update the views by following this activity's
        // lifecycle.
        binding.setLifecycleOwner(this);
        // A variableId of 0 means the config names no variable, so setVariable is skipped.
        if (config.variableId != 0) {
            binding.setVariable(config.variableId, config.variable);
        }
        initView();
    }
}
