/*
 * Shows a destination on a map with a marker, its name and its address. The user can move the
 * camera back to the last known position or pass the destination to an installed map app. initView
 * builds the destination bean and stores it in navigateBean, and the more-button handler reads it
 * later. The location view model gives the map its location source and the position used for that
 * camera move. Each lifecycle callback is passed on to the map view.
 */
package com.bratetia.module.map.ui

import android.graphics.Color
import android.text.TextUtils
import android.view.View

import androidx.activity.viewModels

import com.bratetia.library.router.annotation.RouterAnno
import com.bratetia.library.router.support.ParameterSupport
import com.bratetia.library.uikit.dialog.DGDialogConfig
import com.bratetia.library.uikit.dialog.DGDialogFragment
import com.bratetia.library.utilcode.util.ToastUtils
import com.bratetia.module.base.viewbinding.BaseBindingActivity
import com.bratetia.module.map.bean.MapNavigateBean
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer
import com.tencent.tencentmap.mapsdk.maps.UiSettings
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions

import app.navigation.MapIconIds
import app.navigation.MapNavigator
import app.navigation.MapStringIds
import app.navigation.view.MapPageBinding
import app.location3.LocationProvider

@RouterAnno(path = "activity_map_tx")
class MapNavigateActivity : BaseBindingActivity<MapPageBinding>() {

    companion object

    private val viewModel: LocationProvider by viewModels()
    /**
     * Starts as an empty bean and is replaced in initView; the navigation dialog reads its type,
     * name and coordinates.
     */
    private var navigateBean: MapNavigateBean = MapNavigateBean()

    override fun initListener() {
        mBinding.navigationBar.setOnBackClickListener {
            onBackPressed()
        }

        mBinding.backButton.setOnClickListener {
            // Nothing happens until the view model has a last position, because lastLatLng may be
            // null.
            viewModel.lastLatLng?.let { location->
                val cur = CameraUpdateFactory.newLatLng(location)
                mBinding.mapView.map.animateCamera(cur)
            }
        }

        mBinding.moreButton.setOnClickListener {
            val canOpenMaps = MapNavigator.getMapApps(this)
            // A null or empty list means no map app can be offered, so a toast is shown and no
            // dialog opens.
            if (canOpenMaps.isNullOrEmpty()) {
                ToastUtils.showShort(MapStringIds.titleText)
                return@setOnClickListener
            }
            val buttons: MutableList<DGDialogConfig.Button> = ArrayList()
            // Buttons are added in list order, so the position the dialog reports indexes the same
            // pair in canOpenMaps.
            for (applicationPair in canOpenMaps) {
                val button = DGDialogConfig.Button(
                    applicationPair.first,
                    applicationPair.second,
                    Color.BLACK
                )
                buttons.add(button)
            }
            DGDialogFragment.create()
                .setMaskClosable(true)
                .setTitle(resources.getString(MapStringIds.cancelText))
                .setButton(buttons)
                .setIDGDialogControlListener { position: Int, button: DGDialogConfig.Button, dialog: DGDialogFragment ->
                    val pair = canOpenMaps[position]
                    // The chosen pair's first value is passed together with the destination fields
                    // from navigateBean.
                    MapNavigator.navigateWithApp(
                        this,
                        pair.first,
                        navigateBean.type,
                        navigateBean.name,
                        navigateBean.latitude,
                        navigateBean.longitude
                    )
                }
                .build()
                .show(supportFragmentManager, "DGDialogFragment")
        }
    }

    override fun initView() {
        super.initView()
        TencentMapInitializer.setAgreePrivacy(true)

        // If the parcelable extra is missing, the nullable cast yields null and the run branch
        // below builds the bean instead.
        var bean = ParameterSupport.getParcelable(intent, "map_navigate_data") as MapNavigateBean?
        // Without a passed bean, build one from the single intent extras
        bean?.let {

        } ?: run {
            // Each extra is applied only when present, and otherwise the field keeps its default.
            // For example, an intent with only latitude and longitude keeps the default name,
            // address and scale.
            bean = MapNavigateBean().also { bean ->
                ParameterSupport.getString(intent, "name")?.let { name ->
                    bean.name = name
                }
                ParameterSupport.getString(intent, "address")?.let { address ->
                    bean.address = address
                }
                ParameterSupport.getDouble(intent, "longitude")?.let { longitude ->
                    bean.longitude = longitude
                }
                ParameterSupport.getDouble(intent, "latitude")?.let { latitude ->
                    bean.latitude = latitude
                }
                ParameterSupport.getInt(intent, "scale")?.let { scale ->
                    bean.scale = scale
                }
            }
        }

        // Never null here, since either the parcelable was found or the run branch assigned a new
        // bean.
        navigateBean = bean!!

        val map = mBinding.mapView.getMap()
        val latLng = LatLng(navigateBean.latitude, navigateBean.longitude)
        val uiSettings: UiSettings = map.getUiSettings()
        uiSettings.setLogoScale(0.1f)
        // The Int scale becomes the float zoom level, applied before centering on the destination.
        map.moveCamera(CameraUpdateFactory.zoomTo(navigateBean.scale.toFloat()))
        map.moveCamera(CameraUpdateFactory.newLatLng(latLng))
        map.setLocationSource(viewModel.locationSource)

        mBinding.addressView.text = navigateBean.name
        mBinding.titleView.text = navigateBean.address
        // Hides the address line when the address is null or empty.
        mBinding.titleView.visibility = if (TextUtils.isEmpty(navigateBean.address)) View.GONE else View.VISIBLE
        val icon: BitmapDescriptor =
            BitmapDescriptorFactory.fromResource(MapIconIds.mapIcon)
        val mapOptions: MarkerOptions = MarkerOptions(latLng)
            .icon(icon)
            .clockwise(false)
        val marker: Marker = map.addMarker(mapOptions)
        // Raises the info window by half the marker height using integer division, so a height of
        // 45 gives an offset of -22.
        marker.setInfoWindowOffset(
            0,
            -marker.getHeight(this) / 2
        )
    }

    /**
     * Each lifecycle callback calls the map view before the superclass.
     */
    override fun onResume() {
        mBinding.mapView.onResume()
        super.onResume()
    }

    override fun onPause() {
        mBinding.mapView.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        mBinding.mapView.onDestroy()
        super.onDestroy()
    }

    override fun onStart() {
        mBinding.mapView.onStart()
        super.onStart()
    }

    override fun onStop() {
        mBinding.mapView.onStop()
        super.onStop()
    }
}
