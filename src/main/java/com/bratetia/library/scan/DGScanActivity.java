/*
 * Scans codes with the camera or from a picked gallery image and passes results to
 * ScanManager.resultListener. prepareData fetches the ScanViewModel that getBindingConfig binds
 * under BR.viewModel, so it has to run before the binding config is built. initView ties the scan
 * view to this activity's lifecycle and routes its results to onScanResult. The view model's
 * options decide whether a result is passed on and whether the screen then closes.
 */
package com.bratetia.library.scan;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bratetia.yst.common.app.BaseDataBindingActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import app.module.common.ui.binding.ActivityBindingConfig;
import app.module.library.picker.ImageEngineProvider;
import app.module.library.picker.PictureSelectorHelper;
import app.module.library.scan.BR;
import app.module.library.scan.ScanManager;
import app.module.library.scan.ScanViewModel;
import app.module.library.scan.databinding.ScanActivityScanBinding;

import java.util.List;

public class DGScanActivity extends BaseDataBindingActivity<ScanActivityScanBinding> {

    public ScanViewModel scanViewModel;

    @Override
    public ActivityBindingConfig getBindingConfig() {
        // scanViewModel is still null here unless prepareData has already run.
        return new ActivityBindingConfig(R.layout.scan_activity_scan, BR.viewModel, scanViewModel);
    }

    @Override
    public void prepareData() {
        this.scanViewModel = getViewModel(ScanViewModel.class);
    }

    @Override
    public void initView() {
        super.initView();
        binding.scanView.synchLifeStart(this);

        binding.closeButton.setOnClickListener(this::onCloseClicked);
        binding.albumButton.setOnClickListener(this::onPickImageClicked);

        // Camera scans and gallery file scans both arrive through this one listener.
        binding.scanView.setScanResultListener(this::onScanResult);
    }

    @Override
    public void onBackPressed() {
        // When notifyResult is set, leaving by back notifies the listener with a null type and a
        // null result; the close button finishes without this notification.
        super.onBackPressed();
        if (scanViewModel.getOptions().notifyResult) {
            if (ScanManager.resultListener != null) {
                ScanManager.resultListener.onScanResult(null, null);
            }
        }
    }

    private void onScanResult(String scanType, String result) {
        // An empty or null result resumes the camera and shows a toast, without notifying or
        // finishing, so scanning carries on.
        if (TextUtils.isEmpty(result)) {
            binding.scanView.onCameraResume();
            Toast.makeText(DGScanActivity.this, "未能识别此图片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (scanViewModel.getOptions().notifyResult) {
            if (ScanManager.resultListener != null) {
                ScanManager.resultListener.onScanResult(scanType, result);
            }
        }
        if (scanViewModel.getOptions().finishOnResult) {
            DGScanActivity.this.finish();
        }
    }

    private void onCloseClicked(View view) {
        finish();
    }

    private void onPickImageClicked(View view) {
        // Picks a single image, with no camera and no preview. Only the first item's real path is
        // scanned; a null or empty list, or a cancel, does nothing.
        PictureSelectorHelper.openGallery(this, PictureMimeType.ofImage())
                .imageEngine(ImageEngineProvider.get())
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(false)
                .isSingleDirectReturn(true)
                .isPreviewImage(false)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (result == null || result.isEmpty()) {
                            return;
                        }
                        LocalMedia localMedia = result.get(0);
                        binding.scanView.scanFile(localMedia.getRealPath());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }
}
