/*
 * Activity that shows a local document in FileReaderView through the TBS reader engine and falls
 * back to sharing the file when it cannot be shown. start passes path, name and extension as
 * extras. onCreate sets the title, then either opens the file at once if the engine is loaded or
 * starts async engine init and opens the file from that callback. Every open or init failure goes
 * to showTipWithShare, which shows the message, shares after half a second and lets a tap on the
 * tip share again.
 */
package com.bratetia.module.media.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.library.uikit.DGNavigationBar;
import com.bratetia.module.base.service.IDGShareService;
import com.tencent.tbs.reader.ITbsReaderCallback;
import com.tencent.tbs.reader.TbsFileInterfaceImpl;

import app.module.common.log.Logger2;
import app.common.utils.AppInfo;
import app.common.util.res.ResourceStrings;
import app.core.lib.util.tools.FileUtils;
import app.core.base.util.codec.Base64Util;

import com.bratetia.module.media.R;

import java.io.File;

public class FileReaderActivity extends Activity {
    public FileReaderView readerView;
    public TextView tipView;

    /**
     * A null or empty filePath starts nothing. The name and extension may be empty.
     */
    public static void start(Context context, String filePath, String fileName, String fileExt) {
        if (!TextUtils.isEmpty(filePath)) {
            Intent intent = new Intent(context, FileReaderActivity.class);
            intent.putExtra("file_path", filePath);
            intent.putExtra("file_name", fileName);
            intent.putExtra("file_ext", fileExt);
            context.startActivity(intent);
        }
    }

    /**
     * The failure text is formatted into a string resource. A share runs automatically after 500
     * ms and again on every tap, so one failure can lead to several share attempts.
     */
    public final void showTipWithShare(final String filePath, final String fileName, String msg) {
        this.tipView.setText(ResourceStrings.getString(R.string.file_reader_open_fail_tip, new Object[]{msg}));
        this.tipView.setVisibility(View.VISIBLE);
        this.tipView.postDelayed(new Runnable() {
            public void run() {
                FileReaderActivity.this.shareFileNow(filePath, fileName);
            }
        }, 500L);
        this.tipView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FileReaderActivity.this.onShareClick(filePath, fileName, view);
            }
        });
    }

    /**
     * openDocument returns null on success and a message otherwise. An exception is also turned
     * into a message, so every failure reaches showTipWithShare.
     */
    public final void openFile(final String filePath, final String fileName, String fileExt) {
        String result = "";

        try {
            result = this.readerView.openDocument(filePath, fileExt);
        } catch (Exception exception) {
            result = "文件打开异常:" + exception.getMessage();
        }

        if (!TextUtils.isEmpty(result)) {
            this.showTipWithShare(filePath, fileName, result);
        }

    }

    /**
     * Uses the share service from DGServiceManager when one is registered. Otherwise it shares
     * through the system chooser using only the path.
     */
    private void shareFileNow(final String filePath, String fileName) {
        IDGShareService shareService = (IDGShareService) DGServiceManager.get(IDGShareService.class);
        if (shareService != null) {
            shareService.shareFile(this, filePath, fileName);
            return;
        }
        FileReaderActivity.this.shareViaChooser(FileReaderActivity.this, filePath);
    }

    /**
     * Maps engine init codes to messages: 103 and 305 share one text, 212 and 322 another, and any
     * unlisted code keeps the default unknown message.
     */
    public final String tbsErrorMessage(int code) {
        String msg = "未知异常";
        switch (code) {
            case 102:
                msg = "未添加配置";
                break;
            case 103:
            case 305:
                msg = "请检查设备网络是否连通";
                break;
            case 212:
            case 322:
                msg = "调用量次数已用完";
                break;
            case 4002:
                msg = "licenseKey不匹配";
        }
        return msg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_file_reader);
        // A missing extra gives null, and openDocument reports an empty path as a missing file.
        final String filePath = this.getIntent().getStringExtra("file_path");
        final String fileName = this.getIntent().getStringExtra("file_name");
        String fileExt = this.getIntent().getStringExtra("file_ext");
        this.readerView = this.findViewById(R.id.file_reader_view);
        // With no fileName, the title is the file name from the path, passed through
        // Base64Util.decode; a name that is not Base64 is shown as it is.
        this.tipView = this.findViewById(R.id.tv_tip);
        String pathName = FileUtils.getFileName(filePath);
        byte[] decodedName = Base64Util.decode(pathName);
        ((DGNavigationBar) this.findViewById(R.id.navigation_bar)).setTitleText(TextUtils.isEmpty(fileName) ? (decodedName == null ? pathName : new String(decodedName)) : fileName)
                .setOnBackClickListener(view -> FileReaderActivity.this.closeOnBack(view))
                .setOnMoreClickListener(view -> FileReaderActivity.this.onMoreClick(filePath, fileName, view));


        // When the engine is loaded, the file opens synchronously. Otherwise opening waits for
        // onTbsInitResult, and an exception while starting init goes straight to the share tip.
        if (TbsFileInterfaceImpl.isEngineLoaded()) {
            this.openFile(filePath, fileName, fileExt);
        } else {
            try {
                TbsFileInterfaceImpl.initEngineAsync(this, new ITbsReaderCallback() {
                    public void onCallBackAction(Integer actionType, Object data, Object extra) {
                        FileReaderActivity.this.onTbsInitResult(filePath, fileName, fileExt, actionType, data, extra);
                    }
                });
            } catch (Exception exception) {
                this.showTipWithShare(filePath, fileName, "打开文档失败:" + exception.getMessage());
            }
        }

    }

    private void closeOnBack(View view) {
        finish();
    }

    private void onMoreClick(final String filePath, String fileName, View view) {
        IDGShareService shareService = (IDGShareService) DGServiceManager.get(IDGShareService.class);
        if (shareService != null) {
            shareService.shareFile(this, filePath, fileName);
            return;
        }
        FileReaderActivity.this.shareViaChooser(FileReaderActivity.this, filePath);
    }

    private void onShareClick(final String filePath, String fileName, View view) {
        IDGShareService shareService = (IDGShareService) DGServiceManager.get(IDGShareService.class);
        if (shareService != null) {
            shareService.shareFile(this, filePath, fileName);
            return;
        }
        FileReaderActivity.this.shareViaChooser(FileReaderActivity.this, filePath);
    }

    /**
     * Callbacks with actions other than 7002 are ignored. For 7002, data holds the init result: 0
     * opens the file, and any other value is shown with its message and code, prefixed differently
     * in the test environment.
     */
    private void onTbsInitResult(String filePath, String fileName, String fileExt, Integer typeId, Object data, Object object) {
        int actionId = typeId;

        if (7002 == actionId) {
            actionId = (Integer) data;
            Logger2.debug("TbsFileInterfaceImpl异步初始化结果:" + actionId);
            if (actionId == 0) {
                this.openFile(filePath, fileName, fileExt);
            } else {
                this.showTipWithShare(filePath, fileName, (AppInfo.isTestEnv() ? "测试环境" : "初始化失败, ") + this.tbsErrorMessage(actionId) + ": " + actionId);
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int[] location = new int[2];
        this.readerView.getLocationOnScreen(location);
        TbsFileInterfaceImpl.getInstance().onSizeChanged(metrics.widthPixels, metrics.heightPixels - location[1]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // closeReader acts only while the view has children, so calling it after onPause has
        // already closed the reader does nothing.
        if (this.readerView != null) {
            this.readerView.closeReader();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the reader early only when the activity is finishing, not on an ordinary pause.
        if (this.isFinishing() && this.readerView != null) {
            this.readerView.closeReader();
        }

    }

    /**
     * Builds an ACTION_SEND chooser for the file. From Android 7.0, the Uri comes from a
     * FileProvider whose authority is the package name plus .provider and must be declared in the
     * manifest. Older versions pass a plain file Uri.
     */
    public final void shareViaChooser(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 对于Android 7.0（N）及以上版本，使用FileProvider来获取Uri
            fileUri = FileProvider.getUriForFile(context.getApplicationContext(), context.getPackageName() + ".provider", new File(filePath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
            fileUri = Uri.fromFile(new File(filePath));
        }
        // 添加文件附件
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        try {
            // 获取媒体元数据
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filePath); // 使用文件路径
            String mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            intent.setType(mimeType);
        } catch (Exception e) {
            // 无法识别类型时使用通配类型
            intent.setType("*/*");
        }
        // 创建并设置Chooser
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setFlags replaced every earlier flag, including the read grant added for Android 7.0, so
        // the grant is added again here. NEW_TASK lets a non-activity context start the chooser.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "分享"));
    }
}
