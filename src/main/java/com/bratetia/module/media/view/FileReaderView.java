/*
 * FrameLayout that hosts the TBS file reader for one document and receives its callbacks.
 * openDocument loads the engine if needed, empties a TbsReaderTemp folder in the cache directory,
 * resolves the extension, and opens the file into this view. It returns null on success or a
 * message built by describeOpenError. closeReader removes the child views and closes the engine
 * reader, and a 7000 callback with typeId 1 finishes the hosting activity.
 */
package com.bratetia.module.media.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.tbs.reader.ITbsReaderCallback;
import com.tencent.tbs.reader.TbsFileInterfaceImpl;

import app.module.common.log.Logger2;
import app.core.lib.util.tools.FileUtils;

import java.io.File;

public class FileReaderView extends FrameLayout implements ITbsReaderCallback {
    public FileReaderView(Context context) {
        this(context, null);
    }

    public FileReaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FileReaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void closeReader() {
        // removeAllViews empties the view, so a second call skips closeFileReader.
        if (this.getChildCount() > 0) {
            this.removeAllViews();
            TbsFileInterfaceImpl.getInstance().closeFileReader();
        }

    }

    public final String describeOpenError(int errorCode, String fileExt) {
        String msg = "未知错误";
        // -8 is handled before the switch. -5, -2, -1 and any unlisted code keep the unknown-error
        // text.
        if (errorCode != -8) {
            switch (errorCode) {
                case -7:
                    msg = "不支持 " + fileExt + " 类型的文件";
                    break;
                case -6:
                    msg = "文件不存在";
                    break;
                case -5:
                case -2:
                case -1:
                default:
                    break;
                case -4:
                    msg = "无文件扩展名";
                    break;
                case -3:
                    msg = "路径不存在";
            }
        } else {
            msg = "文件流模式";
        }
        return msg;
    }

    public String openDocument(String docPath, String fileType) {
        if (TextUtils.isEmpty(docPath)) {
            return "文件不存在";
        }
        if (!TbsFileInterfaceImpl.isEngineLoaded()) {
            int rs = TbsFileInterfaceImpl.initEngine(this.getContext().getApplicationContext());
            if (rs != 0) {
                Logger2.error("FileReaderView初始化Engine失败 code:%s", rs);
                return "初始化失败:" + rs;
            }
        }
        String tbsReaderTemp = this.getContext().getCacheDir().getAbsolutePath() + File.separator + "TbsReaderTemp";
        FileUtils.createOrExistsDir(tbsReaderTemp);
        // Emptied on every open, so files left by an earlier document are removed.
        FileUtils.deleteAllInDir(tbsReaderTemp);
        Bundle bundle = new Bundle();
        // 未指定扩展名时从文件路径中解析
        if (TextUtils.isEmpty(fileType)) {
            fileType = getFileExtension(docPath);
        } else if (fileType.contains(".")) {
            fileType = getFileExtension(fileType);
        }
        bundle.putString("filePath", docPath);
        bundle.putString("fileExt", fileType);
        bundle.putString("tempPath", tbsReaderTemp);
        bundle.putInt("set_content_view_height", this.getHeight());
        int openResult = TbsFileInterfaceImpl.getInstance().openFileReader(this.getContext(), bundle, this, this);
        Logger2.debug("FileReaderViewopenFileReader result" + openResult);
        // For example, -7 with extension xyz gives the open-fail prefix, the unsupported-type
        // text, then -7 appended with no separator.
        return openResult == 0 ? null : "文件打开失败:" + this.describeOpenError(openResult, fileType) + openResult;
    }

    public final String getFileExtension(String filePath) {
        String extension = "";
        // 查找最后一个点号的位置
        if (TextUtils.isEmpty(filePath)) {
            return extension;
        }
        // Uses the last dot anywhere in the string, so /dir.v2/file yields v2/file.
        int lastDotIndex = filePath.lastIndexOf(".");

        // 检查是否存在点号
        if (lastDotIndex > -1) {
            // 从点号后一位截取到字符串末尾，得到扩展名
            extension = filePath.substring(lastDotIndex + 1);
        }

        return extension;
    }

    @Override
    public void onCallBackAction(Integer actionId, Object objArg, Object intArg) {
        // Only action 7000 is handled. Its data must be a Bundle, and typeId 1 finishes the
        // activity when the context is an Activity.
        if (7000 == actionId) {
            if (!(objArg instanceof Bundle)) {
                return;
            }
            Bundle bundle = (Bundle) objArg;
            if (1 == bundle.getInt("typeId") && this.getContext() instanceof Activity) {
                ((Activity) this.getContext()).finish();
            }
        }
    }
}
