/*
 * Detects new screenshots by watching the internal and external image tables of MediaStore.
 * startListening registers a MediaObserver for each table, and their onChange runs on the
 * main-looper handler and calls queryLatestImage. That method reads the newest image row and
 * passes it through isScreenshot (taken after listening began, outside the rate limit, no larger
 * than the screen, path containing a keyword) and then isAlreadySent before calling the listener.
 * startListening resets startTime and sentPaths, stopListening clears sentPaths, and
 * lastNotifyTime carries across calls.
 */
package app.media.capture;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 截图内容监听器
 */

public final class ScreenshotDetector {

    /**
     * These are the columns queryLatestImage reads. DATA supplies the file path used for keyword
     * matching, and for decoding the size when WIDTH or HEIGHT is missing.
     */
    public static final String[] PROJECTION = new String[]{
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT,
            MediaStore.Images.ImageColumns.SIZE
    };
    /**
     * 截屏图片的关键字
     */
    public static final String[] SCREENSHOT_KEYWORDS = {
            "screenshot", "screencap", "screencapture", "截屏"
    };

    /**
     * 记录已回调过的图片
     */
    public final List<String> sentPaths = new ArrayList<>();


    /**
     * Holds one matched image: its file path, its content Uri with the row id appended, its pixel
     * size and its SIZE column value.
     */
    public static final class Screenshot {
        public final String path;
        public final Uri uri;
        public final int width;
        public final int height;
        public final int size;

        public Screenshot(String path, Uri uri, int width, int height, int size) {
            this.path = path;
            this.uri = uri;
            this.width = width;
            this.height = height;
            this.size = size;
        }
    }

    public interface ScreenshotListener {
        void onScreenshot(Screenshot screenshot);
    }


    /**
     * 上一次回调的时间，避免连续回调
     */
    public long lastNotifyTime;
    /**
     * Wall-clock millis when startListening ran; isScreenshot rejects any image whose DATE_TAKEN
     * is earlier.
     */
    public long startTime;

    /**
     * 两次回调的最小间隔
     */
    public long minInterval = 3000L;

    /**
     * 缓存的图片路径最大数量
     */
    public int maxCacheSize = 16;

    /**
     * 设备屏幕大小
     */
    public Point screenSize;

    /**
     * When null, matches are not reported and a match does not update lastNotifyTime.
     */
    public ScreenshotListener listener;

    public final ContentResolver resolver;

    public MediaObserver internalObserver;
    public MediaObserver externalObserver;

    /**
     * The handler uses the main looper, so observer callbacks and the queries they trigger run on
     * the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public ScreenshotDetector(Context context) {
        this.resolver = context.getApplicationContext().getContentResolver();
        try {
            screenSize = new Point();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                // getRealSize includes system bars, giving the full display size. If anything here
                // throws, screenSize is null and isScreenshot skips the size filter.
                wm.getDefaultDisplay().getRealSize(screenSize);
            }
        } catch (Exception e) {
            screenSize = null;
        }
    }

    public void setListener(ScreenshotListener listener) {
        this.listener = listener;
    }

    public class MediaObserver extends ContentObserver {
        public final Uri uri;

        public MediaObserver(Uri uri, Handler handler) {
            super(handler);
            this.uri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Every change notification triggers a fresh query for the newest row, since the
            // notification itself names no row.
            queryLatestImage(uri);
        }
    }

    /**
     * 开始监听前会清空记录的图片列表
     */
    public void startListening() {
        // Registers only when neither observer exists, so repeated calls neither register twice
        // nor reset startTime.
        if (internalObserver == null && externalObserver == null) {
            sentPaths.clear();
            startTime = System.currentTimeMillis();

            internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
            externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);

            // Android Q 及以上同时监听子路径的变化
            boolean notifyForDescendants = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
            resolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, notifyForDescendants, internalObserver);
            resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, notifyForDescendants, externalObserver);
        }
    }

    public void stopListening() {
        if (internalObserver != null) {
            try {
                resolver.unregisterContentObserver(internalObserver);
            } catch (Exception e) {
                // Unregistration errors are printed and swallowed so the other observer is still
                // released and both fields end null, allowing startListening to register again.
                e.printStackTrace();
            }
            internalObserver = null;
        }
        if (externalObserver != null) {
            try {
                resolver.unregisterContentObserver(externalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }

            externalObserver = null;
        }
        // Clearing the record means a path seen before stopping can be reported again after a
        // restart, provided it passes the time check.
        sentPaths.clear();
    }

    /**
     * 从数据库中获取最新的图片
     */
    public final void queryLatestImage(Uri contentUri) {
        Cursor cursor = null;
        try {
            // From Android O, the sort and the one-row limit go in a query-args Bundle; older
            // versions append the limit to the sort-order string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Bundle bundle = new Bundle();
                bundle.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS,
                        new String[]{MediaStore.Images.ImageColumns.DATE_ADDED});
                bundle.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION,
                        ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                bundle.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);

                cursor = resolver.query(contentUri,
                        PROJECTION, bundle, null);
            } else {
                // 按日期降序，限制查询结果的前一行
                cursor = resolver.query(contentUri,
                        PROJECTION, null, null,
                        MediaStore.Images.ImageColumns.DATE_ADDED + " DESC limit 1");
            }

            // A null or empty cursor is turned into an exception so it takes the same catch path
            // as a failed query.
            if (cursor == null) {
                throw new RuntimeException("cursor is null");
            }

            if (!cursor.moveToFirst()) {
                throw new RuntimeException("cursor count size is 0");
            }

            int idIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            int dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
            int widthIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
            int heightIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);
            int sizeIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE);

            long id = cursor.getLong(idIndex);
            String path = cursor.getString(dataIndex);
            long dateTaken = cursor.getLong(dateTakenIndex);
            int width = cursor.getInt(widthIndex);
            int height = cursor.getInt(heightIndex);
            int size = cursor.getInt(sizeIndex);

            // 部分机型获取不到宽高，尝试从文件获取
            if (width <= 0 || height <= 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // inJustDecodeBounds reads only the image header, so the size comes back without
                // loading pixels.
                BitmapFactory.decodeFile(path, options);
                width = options.outWidth;
                height = options.outHeight;
            }

            // The item Uri is built from the observed table Uri plus the row id.
            Uri screenshotContentUri = ContentUris.withAppendedId(contentUri, id);
            // isAlreadySent runs only after isScreenshot passes, and it records the path as a side
            // effect, so each qualifying path is reported at most once while it stays in the
            // record.
            if (isScreenshot(path, dateTaken, width, height) && !isAlreadySent(path)) {
                if (listener != null) {
                    listener.onScreenshot(new Screenshot(path, screenshotContentUri, width, height, size));
                    // Set only when a listener was called; this starts the minInterval quiet
                    // period checked in isScreenshot and in the catch below.
                    lastNotifyTime = System.currentTimeMillis();
                }
            }
        } catch (Exception e) {
            // A failure reports onScreenshot(null), so listeners must accept null, unless it falls
            // within minInterval of the last notification.
            // 回调频率过快时只更新回调时间
            if (lastNotifyTime != 0 && System.currentTimeMillis() - lastNotifyTime < minInterval) {
                String.format("图片回调频率过快 上次回调时间：%s，" +
                        " 当前时间：%s, 时差%s", lastNotifyTime, System.currentTimeMillis(), (System.currentTimeMillis() - lastNotifyTime));
                // Inside the quiet period the null report is dropped and the timestamp moves to
                // now, so a run of failures keeps extending the quiet period.
                lastNotifyTime = System.currentTimeMillis();
            } else if (listener != null) {
                listener.onScreenshot(null);
                lastNotifyTime = System.currentTimeMillis();
            }
        } finally {
            // Closing in finally covers every path, including the thrown null and empty cases.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * 判断是否是截屏
     */
    public final boolean isScreenshot(String imagePath, long dateTaken, int width, int height) {
        // 图片在开始监听之前就已经存在，不触发回调
        if (dateTaken < startTime) {
            String.format("图片不在有效时间内 图片时间：%s，" +
                    " 开始监听时间：%s", dateTaken, startTime);
            return false;
        }

        long currentTime = System.currentTimeMillis();
        // 无效时间内不触发
        if (lastNotifyTime != 0 && currentTime - lastNotifyTime < minInterval) {
            // The format call also sets lastNotifyTime to now, so each rejected change restarts
            // the window. With a last notify at t=10000 and a change at t=12000, 2000 < 3000
            // rejects it, and the next change must come after t=15000.
            String.format("图片回调频率过快 上次回调时间：%s，" +
                    " 当前时间：%s, 时差%s", (lastNotifyTime = System.currentTimeMillis()), System.currentTimeMillis(), (currentTime - lastNotifyTime));
            return false;
        }

        // 图片尺寸超出屏幕大小，过滤掉
        if (screenSize != null && (width > screenSize.x && height > screenSize.y
                || width > screenSize.y && height > screenSize.x)) {
            // Both orientations are checked: on a 1080x2400 screen a 1440x3200 image is rejected,
            // while a 2400x1080 landscape capture fits.
            String.format("图片超出屏幕大小：w:%s，h:%s", width, height);
            return false;
        }

        // Normalizing lets separators vary: "Screen_Shot-01.png" becomes "screenshot01.png" and
        // matches "screenshot".
        String lowerCasePath = imagePath.toLowerCase()
                .replace("-", "")
                .replace("_", "")
                .replace(" ", "");
        //判断图片路径是否含有指定的关键字之一
        for (String keyword : SCREENSHOT_KEYWORDS) {
            if (lowerCasePath.contains(keyword)) {
                return true;
            }
        }
        String message = "图片名未匹配中: " + imagePath;
        return false;
    }

    /**
     * 判断指定路径的图片是否已经处理过
     */
    public final boolean isAlreadySent(String path) {
        // A repeated path is reported as sent without changing the record.
        if (sentPaths.contains(path)) {
            String message = "图片已经发送过通知: " + path;
            return true;
        } else {
            // The record holds at most maxCacheSize paths. With 16 stored, a 17th drops the oldest
            // at index 0, so a path evicted that way can pass again.
            if (sentPaths.size() >= maxCacheSize) {
                sentPaths.remove(0);
            }
            sentPaths.add(path);
            return false;
        }
    }
}
