/*
 * Typed holder for the views of the route-map page layout, written in the form of a view binding.
 * inflate builds the layout from MapLayoutIds and passes the root to bind. bind looks up each
 * required child by its id in MapViewIds and either returns a binding holding all of them or
 * throws, naming the first id it could not find. The fields are final and set once in the
 * constructor, so callers read the views directly instead of calling findViewById again.
 */
package app.navigation.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.bratetia.library.uikit.DGNavigationBar;
import com.tencent.tencentmap.mapsdk.maps.MapView;

import app.navigation.MapLayoutIds;
import app.client.module.navigation.MapViewIds;

public final class MapPageBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final AppCompatImageView backButton;

    @NonNull
    public final AppCompatImageView moreButton;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final MapView mapView;

    @NonNull
    public final DGNavigationBar navigationBar;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView addressView;

    /**
     * The constructor only stores references; bind is the usual way to get an instance because it
     * first checks that every view exists.
     */
    public MapPageBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatImageView backButton,
                          @NonNull AppCompatImageView moreButton,
                          @NonNull LinearLayout container, @NonNull MapView mapView,
                          @NonNull DGNavigationBar navigationBar, @NonNull TextView titleView,
                          @NonNull TextView addressView) {
        this.root = rootView;
        this.backButton = backButton;
        this.moreButton = moreButton;
        this.container = container;
        this.mapView = mapView;
        this.navigationBar = navigationBar;
        this.titleView = titleView;
        this.addressView = addressView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static MapPageBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so layout params declared on the XML root are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MapPageBinding inflate(@NonNull LayoutInflater inflater,
                                         @Nullable ViewGroup parent,
                                         boolean attachToParent) {
        // Inflating with attachToRoot false and adding the view by hand means root is the inflated
        // layout rather than the parent, which is what bind needs.
        View root = inflater.inflate(MapLayoutIds.mapLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MapPageBinding bind(@NonNull View rootView) {
        int id;
        // In this labelled block each failed lookup breaks out with id still holding the missing
        // id, so the code after the block can report it; when every lookup succeeds the method
        // returns from inside the block.
        missingId:
        {
            id = MapViewIds.backButton;
            AppCompatImageView backButton = rootView.findViewById(id);
            if (backButton == null) {
                break missingId;
            }

            id = MapViewIds.moreButton;
            AppCompatImageView moreButton = rootView.findViewById(id);
            if (moreButton == null) {
                break missingId;
            }

            id = MapViewIds.container;
            LinearLayout container = rootView.findViewById(id);
            if (container == null) {
                break missingId;
            }

            id = MapViewIds.mapView;
            MapView mapView = rootView.findViewById(id);
            if (mapView == null) {
                break missingId;
            }

            id = MapViewIds.navigationBar;
            DGNavigationBar navigationBar = rootView.findViewById(id);
            if (navigationBar == null) {
                break missingId;
            }

            id = MapViewIds.titleView;
            TextView titleView = rootView.findViewById(id);
            if (titleView == null) {
                break missingId;
            }

            id = MapViewIds.addressView;
            TextView addressView = rootView.findViewById(id);
            if (addressView == null) {
                break missingId;
            }

            // The cast requires the layout's root element to be a RelativeLayout; any other root
            // type throws ClassCastException.
            return new MapPageBinding((RelativeLayout) rootView, backButton, moreButton, container,
                    mapView, navigationBar, titleView, addressView);
        }
        // getResourceName turns the numeric id into its package:type/name form so the message is
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
