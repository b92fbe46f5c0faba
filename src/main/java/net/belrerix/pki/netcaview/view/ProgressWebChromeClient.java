/*
 * Drives a page-load progress bar for a WebView and sends the page's file-chooser requests to an
 * image chooser opened from the hosting fragment. The pending callback is kept in
 * uploadMessageAboveL on the onShowFileChooser path and in uploadMessage for the openFileChooser
 * overloads, and it is exposed through getters and setters so the code that handles the chooser
 * result under FILE_CHOOSER_RESULT_CODE can deliver it.
 */
package net.belrerix.pki.netcaview.view;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import net.belrerix.pki.netcaview.util.UrlUtil;

public class ProgressWebChromeClient extends WebChromeClient {
    private ValueCallback<Uri> uploadMessage;
    /**
     * The array form is filled by onShowFileChooser and the single-Uri form by openFileChooser; a
     * new request replaces any callback still pending.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private final ProgressBar progressBar;
    private final Fragment fragment;
    public static final int FILE_CHOOSER_RESULT_CODE = 100;

    public ProgressWebChromeClient(Fragment fragment, ProgressBar progressBar) {
        this.progressBar = progressBar;
        this.fragment = fragment;
    }

    public ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }

    public ValueCallback<Uri[]> getUploadMessageAboveL() {
        return uploadMessageAboveL;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressBar != null) {
            // Exactly 100 hides the bar, and any other value shows it at that progress.
            if (newProgress != 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        this.uploadMessageAboveL = filePathCallback;
        UrlUtil.openImageChooserActivity(fragment, FILE_CHOOSER_RESULT_CODE);
        // Returning true tells WebView the chooser is handled here, so the stored callback must be
        // invoked later with the result.
        return true;
    }

    /**
     * All three overloads behave the same; the accept type and capture arguments are ignored and
     * the same request code is used.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        this.uploadMessage = valueCallback;
        UrlUtil.openImageChooserActivity(fragment, FILE_CHOOSER_RESULT_CODE);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        this.uploadMessage = valueCallback;
        UrlUtil.openImageChooserActivity(fragment, FILE_CHOOSER_RESULT_CODE);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback,
                                String acceptType, String capture) {
        this.uploadMessage = valueCallback;
        UrlUtil.openImageChooserActivity(fragment, FILE_CHOOSER_RESULT_CODE);
    }

    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        this.uploadMessage = uploadMessage;
    }

    public void setUploadMessageAboveL(ValueCallback<Uri[]> uploadMessageAboveL) {
        this.uploadMessageAboveL = uploadMessageAboveL;
    }
}
