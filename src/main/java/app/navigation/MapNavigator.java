/*
 * Hands route planning to an installed third-party map app through that app's URI scheme.
 * getMapApps checks a fixed list of three package names and returns package-and-label pairs for
 * the installed ones, so a picker can offer only those. navigateWithApp then dispatches on the
 * chosen package name to the matching navigate method. Each navigate method builds a route URI for
 * the destination coordinates and returns quietly if no activity can handle it. No state is kept
 * between calls.
 */
package app.navigation;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class MapNavigator {
    public static void navigateBaidu(Context context, String title, String coord, double latitude,
                                     double longitude) {
        Intent intent = new Intent();
        // A null or empty title falls back to a fixed destination label, so the name field in the
        // URI is not blank.
        title = TextUtils.isEmpty(title) ? "目的地" : title;
        try {
            // coord goes straight into coord_type, telling the app which coordinate system the
            // latitude and longitude use; %s prints each double in its string form, so 39.9 and
            // 116.4 become latlng:39.9,116.4.
            intent.setData(Uri.parse(String.format(
                    "baidumap://map/direction?destination=name:%s|latlng:%s,%s&coord_type=%s&mode=driving&src=%s",
                    title,
                    latitude,
                    longitude,
                    coord,
                    context.getPackageName())));
            context.startActivity(intent);
        } catch (ActivityNotFoundException exp) {
            // 未安装对应地图应用时不做处理
        }
    }

    public static void navigateAmap(Context context, String title, double latitude, double longitude) {
        title = TextUtils.isEmpty(title) ? "目的地" : title;
        Uri uri = null;
        try {
            uri = Uri.parse(String.format("amapuri://route/plan/?dlat=%s&dlon=%s&dname=%s&dev=0&t=0",
                    latitude, longitude, title));

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Pinning the package sends the intent only to that app; if it is absent,
            // startActivity throws ActivityNotFoundException, which is caught below.
            intent.setPackage("com.autonavi.minimap");
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 未安装对应地图应用时不做处理
        }
    }

    public static List<Pair<String, String>> getMapApps(Context context) {
        List<Pair<String, String>> lists = new ArrayList<>();
        // The order of these checks sets the order of the returned list; an empty list means none
        // of the three apps was found.
        if (isAppInstalled(context, "com.baidu.BaiduMap")) {
            lists.add(new Pair<>("com.baidu.BaiduMap", "百度地图"));
        }
        if (isAppInstalled(context, "com.autonavi.minimap")) {
            lists.add(new Pair<>("com.autonavi.minimap", "高德地图"));
        }
        if (isAppInstalled(context, "com.tencent.map")) {
            lists.add(new Pair<>("com.tencent.map", "腾讯地图"));
        }
        return lists;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;

        try {

            // getPackageInfo throws NameNotFoundException for an unknown package, which leaves
            // packageInfo null and makes the method return false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    public static void navigateWithApp(Context context, String app, String coordType, String destination,
                                       double destLatitude, double destLongitude) {
        if (TextUtils.isEmpty(app)) {
            return;
        }
        // Only the three package names that getMapApps can return are matched, and any other value
        // does nothing; coordType is used only by the first branch.
        switch (app) {
            case "com.baidu.BaiduMap":
                navigateBaidu(context, destination, coordType, destLatitude, destLongitude);
                break;
            case "com.autonavi.minimap":
                navigateAmap(context, destination, destLatitude, destLongitude);
                break;
            case "com.tencent.map":
                navigateTencent(context, destination, destLatitude, destLongitude);
                break;
            default:
                break;
        }
    }

    public static void navigateTencent(Context context, String title, double latitude, double longitude) {
        Intent intent = new Intent();
        try {
            intent.setData(Uri.parse(String.format(
                    "qqmap://map/routeplan?fromcoord=CurrentLocation&to=%s&tocoord=%s,%s&referer=%s",
                    title,
                    latitude,
                    longitude,
                    "YOUR_TENCENT_MAP_KEY")));
            context.startActivity(intent);
        } catch (ActivityNotFoundException exp) {
            // 未安装对应地图应用时不做处理
        }
    }
}
