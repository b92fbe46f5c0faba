/*
 * Builds a MapView in code, reads the place from its argument bundle, sets the zoom and then the
 * centre, drops a marker there, and returns the view as the fragment's root. mapView is assigned
 * only in onCreateView, and each later lifecycle method forwards to it. The forward comes after
 * super on start and resume, and before super on pause, stop and view destruction.
 */
package app.shared.module.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bratetia.yst.model.NavMapEntity;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

/**
 * Shows one place on the map: the camera is centred on it at its scale, with a marker there. The
 * map view is handed the fragment's lifecycle calls.
 */
public class MapFragment extends Fragment {

    /**
     * Bundle key of the NavMapEntity; newInstance writes it and onCreateView reads it back.
     */
    private static final String KEY_LOCATION = "key_location";

    public MapView mapView;

    public static MapFragment newInstance(NavMapEntity location) {
        MapFragment fragment = new MapFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_LOCATION, location);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The privacy agreement is set on every view creation, before the MapView is constructed.
        TencentMapInitializer.setAgreePrivacy(true);
        mapView = new MapView(inflater.getContext());
        // With no arguments or no stored location, the map keeps the SDK's default camera and gets
        // no marker.
        NavMapEntity location = getArguments() == null ? null : getArguments().getParcelable(KEY_LOCATION);
        if (location != null) {
            TencentMap map = mapView.getMap();
            LatLng latLng = new LatLng(location.latitude, location.longitude);
            // Zoom and centre are two separate camera moves, and the marker is placed at the same
            // LatLng as the centre.
            map.moveCamera(CameraUpdateFactory.zoomTo(location.scale));
            map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            map.addMarker(new MarkerOptions(latLng));
        }
        return mapView;
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The map is destroyed with the view rather than the fragment, because onCreateView builds
        // a new MapView each time the view is recreated.
        mapView.onDestroy();
        super.onDestroyView();
    }
}
