/*
 * Builds two prompts around a link: one offers to copy it to the clipboard, and the other offers
 * to open it in an outside app such as a browser. The second falls back to the copy prompt when no
 * app can handle the link or starting it fails.
 */
package app.media.capture;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bratetia.library.uikit.dialog.DGDialogFragment;

import app.common.Logger;
import app.common.utils.AppInfo;
import app.common.utils.ClipboardUtils;
import app.media.ResColors;
import app.media.ResStrings;

/**
 * desc   : 下载链接与拷贝链接相关的对话框
 */
public class CaptureDialogs {
    /**
     * 弹出拷贝成功窗口
     */
    public static void showCopySuccess(final AppCompatActivity activity, final String url) {
        // Showing this dialog copies nothing; the url is written to the clipboard only when the
        // positive button is tapped.
        DGDialogFragment.create()
                .setTitle(ResStrings.clipboardTitle)
                .setContent(ResStrings.clipboardContent)
                .setAutoDismiss(true)
                .setPositiveButton(ResStrings.copyLink, (dialog, button, fromInstanceState) -> ClipboardUtils.copyText(url))
                .build()
                .show(activity.getSupportFragmentManager(), "showClipboardSuccess");
    }

    /**
     * 弹出下载窗口
     */
    public static void showWebViewDownload(final AppCompatActivity activity, final String url) {
        // The negative button has no listener, so with auto-dismiss on it only closes the dialog.
        DGDialogFragment.create()
                .setContent(activity.getResources().getString(ResStrings.downloadContentFormat, AppInfo.getAppName()))
                .setAutoDismiss(true)
                .setNegativeButton(ResStrings.cancel, ContextCompat.getColor(activity, ResColors.negativeButton), null)
                .setPositiveButton(ResStrings.openInBrowser, (dialog, button, fromInstanceState) -> {
                    boolean isStarted = false;
                    try {
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // NEW_TASK starts the handling app in its own task rather than on top of
                        // this activity's stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PackageManager manager = activity.getPackageManager();
                        // The MATCH_DEFAULT_ONLY lookup returns null when no app can take this
                        // ACTION_VIEW, so startActivity is skipped instead of throwing
                        // ActivityNotFoundException.
                        ResolveInfo info = manager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (info != null) {
                            activity.startActivity(intent);
                            isStarted = true;
                        }
                    } catch (Exception error) {
                        // Any failure in building, resolving or starting the intent is logged and
                        // leaves isStarted false, so the copy prompt below still appears.
                        Logger.error("showWebViewDownloadStart error: %s", error.getMessage());
                    }
                    if (!isStarted) {
                        // 如果启动三方浏览器失败直接copy链接
                        showCopySuccess(activity, url);
                    }
                })
                .build()
                .show(activity.getSupportFragmentManager(), "showWebViewDownloadStart");
    }
}
