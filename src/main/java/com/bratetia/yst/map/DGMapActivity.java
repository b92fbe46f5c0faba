/*
 * Shows a map screen for one location: initView reads a NavMapEntity from the launching intent
 * under "key_location", wraps it in a MapFragment placed in the fl_map container, then turns on
 * the navigation bar with a title and a back button and gives the status bar a white light-mode
 * look. prepareData does nothing here.
 */
package com.bratetia.yst.map;

import android.graphics.Color;
import android.view.View;

import com.bratetia.library.uikit.navigation.DGNavigationBar;
import com.bratetia.yst.common.app.BaseDataBindingActivity;
import com.bratetia.yst.model.NavMapEntity;

import lib.core.base.util.IntentUtils;
import app.common.util.StatusBarUtils;
import app.module.common.ui.binding.ActivityBindingConfig;
import app.shared.module.map.MapFragment;
import app.shared.module.map.databinding.MapActivityMapBinding;

public class DGMapActivity extends BaseDataBindingActivity <MapActivityMapBinding> {
    @Override
    public void prepareData() {

    }

    @Override
    public ActivityBindingConfig getBindingConfig() {
        return new ActivityBindingConfig(R.layout.map_activity_map);
    }

    @Override
    public void initView() {
        super.initView();
        final String QTAG = "dgMap";
        NavMapEntity location = (NavMapEntity) IntentUtils.getParcelable(getIntent(), "key_location");
        MapFragment mapFragment = MapFragment.newInstance(location);
        // commitAllowingStateLoss lets the add go through even after the activity state was saved,
        // at the cost of the fragment not being part of that saved state.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_map,mapFragment,QTAG).commitAllowingStateLoss();

        DGNavigationBar navigationBar = binding.navigationBar;
        navigationBar.setNavBarVisible(true);
        navigationBar.setTitle("位置信息");
        navigationBar.setBackVisible(true);
        navigationBar.setBackClickListener(this::onBackClicked);

        StatusBarUtils.setStatusBarLightMode(this,true);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
    }


    private void onBackClicked(View v){
        DGMapActivity.this.onBackPressed();
    }


}
