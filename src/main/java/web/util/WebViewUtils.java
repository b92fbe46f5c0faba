/*
 * Static helpers around WebView and Android views: permission checks, WebView teardown,
 * screenshots of a view and of a whole scrolled page stitched from several captures, lookup of the
 * enclosing WebViewParentLayout by id, cleanup of webview_data.lock files on Android 9 and up, and
 * toasts. Static fields hold shared state: a lazily made main-thread handler, a cached language
 * tag and one reused Toast. clearWebViewLockFiles calls WebView.setDataDirectorySuffix, which
 * Android accepts only before the process first uses a WebView.
 */
package web.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.bratetia.bridge.web.WebViewParentLayout;

import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.ContextCompat;
import app.core.web.impl.BridgeWeb;

import web.core.Log2;

import app.res.WebConstants;

import common.util.ProcessConfig;
import data.common.util.FeatureFlags;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class WebViewUtils {
    public static Handler mainHandler;
    public static final String TAG = "x";
    /**
     * Filled by the first getLanguageTag call; null or empty means not yet computed.
     */
    public static String language;
    /**
     * One Toast shared by every showToast call, so a new message replaces the text of the current
     * one.
     */
    public static Toast toast;

    /**
     * Looks only at methods declared by the receiver's runtime class, not inherited ones, and
     * makes the result accessible so private methods can be invoked; a null receiver, a missing
     * method or any other failure yields null.
     */
    public static Method findDeclaredMethod(Object receiver, String methodName, Class<?>... parameterTypes) {
        if (receiver == null) {
            return null;
        } else {
            try {
                Class<?> clazz = receiver.getClass();
                Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (Throwable ignored) {
                return null;
            }
        }
    }

    /**
     * Below Android 6 permissions are granted at install, so everything counts as held. Otherwise
     * each permission must pass checkSelfPermission (-1 is denied) and, when it maps to an app op,
     * noteProxyOp must report allowed (0); the first failure returns false, and an empty list
     * returns true.
     */
    public static boolean hasAllPermissions(Context context, List<String> permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            Iterator<String> iterator = permissions.iterator();

            String permission;
            do {
                if (!iterator.hasNext()) {
                    return true;
                }

                permission = iterator.next();
                int result = ContextCompat.checkSelfPermission(context, permission);
                if (result == -1) {
                    return false;
                }

                String op = AppOpsManagerCompat.permissionToOp(permission);
                // Permissions with no app op are judged by checkSelfPermission alone.
                if (TextUtils.isEmpty(op)) {
                    continue;
                }

                result = AppOpsManagerCompat.noteProxyOp(context, op, context.getPackageName());
                if (result != 0) {
                    return false;
                }
            } while (true);
        }
    }

    public static boolean hasAllPermissions(Context context, String... permissions) {
        return hasAllPermissions(context, Arrays.asList(permissions));
    }


    /**
     * Null or empty input returns null, not an empty list; otherwise the result keeps input order
     * and holds each permission that fails the check, duplicates included.
     */
    public static List<String> filterUngrantedPermissions(Activity activity, String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return null;
        }

        List<String> ungrantedPermissions = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            if (!hasAllPermissions(activity, permission)) {
                ungrantedPermissions.add(permission);
            }
        }
        return ungrantedPermissions;
    }

    /** Brings a WebView that was paused while another app was in front back to running. */
    public static void fixWebViewState(WebView webView) {
        webView.onResume();
    }

    /**
     * Does nothing for null or off the main thread. Loading about:blank and stopping halts the
     * page first, then queued handler messages are dropped and the view is detached and stripped
     * of clients and tag, since WebView.destroy expects a view already out of the hierarchy.
     */
    public static void clearWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        if (!isMainThread()) {
            return;
        }
        webView.loadUrl("about:blank");
        webView.stopLoading();
        if (webView.getHandler() != null) {
            webView.getHandler().removeCallbacksAndMessages(null);
        }
        webView.removeAllViews();
        final ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.setTag(null);
        webView.clearHistory();
        webView.destroy();
    }

    /**
     * Recreates the file only when the caller reports a successful delete and the file is now
     * absent; with deleted false it does nothing. Errors are printed, not thrown.
     */
    public static void createFile(File file, boolean deleted) {
        try {
            if (deleted && !file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getAppName(Context context) {
        // 得到包管理器
        PackageManager pm = context.getApplicationContext().getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) pm.getApplicationLabel(applicationInfo);
    }

    /**
     * On Android 7 and up the first entry of the user's locale list is used, else the default
     * locale. The tag, e.g. en-US, is computed once and cached, so later locale changes are not
     * seen.
     */
    public static String getLanguageTag() {
        if (TextUtils.isEmpty(language)) {
            Locale locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = Locale.getDefault();
            }
            language = locale.toLanguageTag();
        }
        return language;
    }

    public static int getScreenWidth(Context context) {
        Point outSize = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(outSize);
        return outSize.x;
    }

    /**
     * Measures with EXACTLY specs at the view's current size and lays it out at its current
     * position, so the measured size matches what is shown. It then cuts a bitmap of that size
     * from the drawing cache before the cache is turned off and destroyed.
     */
    public static Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY);

        view.measure(widthSpec, heightSpec);
        view.layout((int) view.getX(), (int) view.getY(), (int) view.getX() + view.getMeasuredWidth(), (int) view.getY() + view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        return bitmap;
    }

    public static Bitmap captureViewExcludingPadding(View view) {
        if (view == null) {
            return null;
        }
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        //测量View的宽高
        int widthSpec = View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY);

        view.measure(widthSpec, heightSpec);
        view.layout((int) view.getX(), (int) view.getY(), (int) view.getX() + view.getMeasuredWidth(), (int) view.getY() + view.getMeasuredHeight());
        // Drops the bottom padding rows; e.g. height 1000 with paddingBottom 40 gives a 960-row
        // bitmap.
        int height = view.getMeasuredHeight() - view.getPaddingBottom();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, view.getMeasuredWidth(), height);
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        return bitmap;
    }

    /**
     * Walks up from the WebView's direct parent until an ancestor has id
     * WebConstants.parentLayoutId. A non-ViewGroup parent or no matching ancestor throws
     * IllegalStateException, and a match that is not a WebViewParentLayout fails the cast.
     */
    public static WebViewParentLayout findParentLayout(WebView webView) {
        ViewParent parent = webView.getParent();
        if (!(parent instanceof ViewGroup)) {
            throw new IllegalStateException("please check webcreator's create method was be called ?");
        }
        ViewGroup viewGroup = (ViewGroup) parent;

        while (viewGroup != null) {
            Log2.d(TAG, "ViewGroup:" + viewGroup);
            if (viewGroup.getId() == WebConstants.parentLayoutId) {
                Log2.d(TAG, "found WebParentLayout");
                return (WebViewParentLayout) viewGroup;
            }
            ViewParent temp = viewGroup.getParent();
            if (temp instanceof ViewGroup) {
                viewGroup = (ViewGroup) temp;
            } else {
                viewGroup = null;
            }
        }
        throw new IllegalStateException("please check webcreator's create method was be called ?");
    }

    /**
     * @param webView 目标WebView
     * @return WebBridge
     */
    public static BridgeWeb getWebBridge(WebView webView) {
        return findParentLayout(webView).getWebBridge();
    }

    /**
     * 截图长图
     */
    public static Bitmap captureLongWebView(Context context, WebView webView, float scale) {
        if (webView == null) {
            return null;
        }
        int oldY = webView.getScrollY();
        int oldX = webView.getScrollX();
        webView.scrollTo(0, 0);
        webView.buildDrawingCache(true);
        webView.setDrawingCacheEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        //截取第一屏幕的bitmap
        Bitmap result = captureViewExcludingPadding(webView);
        //截到的第一屏幕高度
        int y = webView.getHeight();

        // Target height is the content height times scale, in view pixels; y counts the rows
        // already captured, starting at one view height after the first capture from the top.
        int targetBitmapHeight = (int) (webView.getContentHeight() * scale);
        if (targetBitmapHeight > y) {
            //如果内容高度大于第一屏幕高度，就需要循环截取以后的屏幕进行拼接成一个完成的长图
            int merge = y - webView.getPaddingTop() - webView.getPaddingBottom();
            // merge, the view height minus top and bottom padding, is the scroll step for each
            // full screen; the stitched canvas takes the screen width, not the view width.
            int width = getScreenWidth(context);
            do {
                Bitmap bitmap;
                int left = width;
                float right = 0;
                float top;
                float bottom = 0;
                //如果需要截取的长度达到最后满屏,应全部截取,否则只截取到内容末尾
                if (targetBitmapHeight - y <= merge) {
                    // The last step scrolls only the remaining rows and captures the full view.
                    // Example: height 1000, no padding, scale 1, content 2500: step one scrolls
                    // 1000 (y 2000), step two scrolls 500 (y 2500) and ends the loop.
                    int scrollHeight = targetBitmapHeight - y;
                    webView.scrollBy(0, scrollHeight);
                    y += scrollHeight;
                    bitmap = captureView(webView);
                } else {
                    webView.scrollBy(0, merge);
                    y += merge;
                    bitmap = captureViewExcludingPadding(webView);
                }
                top = webView.getScrollY();
                Bitmap tempBitmap = result;
                // Draws the new capture at the current scrollY on a canvas of that width by y,
                // then the accumulated result over it from the top, so rows overlapped by the
                // short final step keep the older pixels; in the example the last capture lands at
                // 1500. A null capture makes the result null.
                result = mergeBitmaps(y, left, bitmap, right, top, tempBitmap, bottom, bottom);
            } while ((y < targetBitmapHeight));
        }
        webView.scrollTo(oldX, oldY);
        webView.setVerticalScrollBarEnabled(true);
        //结束截屏
        webView.setDrawingCacheEnabled(false);
        webView.destroyDrawingCache();
        return result;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static Bitmap mergeBitmaps(int height, int width, Bitmap child, float leftChild, float topChild, Bitmap parent, float leftParent, float topParent) {
        if (child == null || parent == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(child, leftChild, topChild, null);
        canvas.drawBitmap(parent, leftParent, topParent, null);
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    public static void runOnMainThread(Runnable runnable) {
        // Always posts, even when already on the main thread, so the runnable runs on a later loop
        // pass and never inline.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }


    /**
     * Android 9对于多进程多WebView同时打开时的webview_data.lock文件的锁定处理的问题,
     * 找到第一个存在的webview_data.lock并尝试释放锁或删除后重新创建
     */
    public static void clearWebViewLockFiles(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {

            Set<String> files = new HashSet<>();
            String root = context.getDataDir().getAbsolutePath();
            String processName = ProcessConfig.getCurrentProcessName();
            // A process whose name differs from the package is a secondary one and gets its own
            // WebView data directory, suffixed with its name or with the package name if the name
            // is empty. If WebView is already in use the suffix call throws, and the catch below
            // then skips the lock cleanup.
            if (!TextUtils.equals(context.getPackageName(), processName)) {
                if (TextUtils.isEmpty(processName)) {
                    processName = context.getPackageName();
                }
                //初始化WebView数据目录
                WebView.setDataDirectorySuffix(processName);
                String tag = "_" + processName;
                //多进程多WebView同时打开的WebView数据目录互相锁定问题
                files.add(root + "/app_webview" + tag + "/" + "webview_data.lock");
                if (FeatureFlags.hasHwsWebView()) {
                    files.add(root + "/app_hws_webview" + tag + "/" + "webview_data.lock");
                }
            } else {
                // The main process checks both the unsuffixed directory and one suffixed with its
                // own name.
                String tag = "_" + processName;
                files.add(root + "/app_webview/" + "webview_data.lock");
                files.add(root + "/app_webview" + tag + "/" + "webview_data.lock");
                if (FeatureFlags.hasHwsWebView()) {
                    files.add(root + "/app_hws_webview/" + "webview_data.lock");
                    files.add(root + "/app_hws_webview" + tag + "/" + "webview_data.lock");
                }
            }
            // HashSet order is unspecified, so the first existing file found is not necessarily
            // the first one added, and only that one file is handled.
            for (String pathName : files) {
                File file = new File(pathName);
                if (file.exists()) {
                    //锁定文件存在，尝试释放锁或删除后重新创建
                    deleteStaleLock(file);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    public static void deleteStaleLock(File file) {
        // If tryLock succeeds, no other process holds the lock, so it is released at once and the
        // file is kept. A null lock means another process holds it, so the file is deleted and
        // recreated empty. Any exception, such as an overlapping lock held in this process, also
        // leads to delete and recreate.
        try {
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
            FileChannel channel = randomAccessFile.getChannel();
            FileLock lock = channel.tryLock();
            if (lock != null) {
                lock.close();
            } else {
                boolean deleted = file.delete();
                createFile(file, deleted);
            }
        } catch (Exception e) {
            boolean deleted = false;
            if (file.exists()) {
                deleted = file.delete();
            }
            createFile(file, deleted);
        }
    }

    public static void showToast(Context context, String message) {
        // The Toast is built once from the application context; later calls reuse it, so their
        // context argument is ignored.
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }


}
