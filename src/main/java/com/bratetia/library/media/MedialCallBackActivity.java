/*
 * Runs a one-shot system file picker and reports the outcome through the static listener on
 * FileChooserConfig. onCreate starts the chooser at once with request code 1. onActivityResult
 * checks that code, turns the returned Uri into a SelectedFile via resolveFileInfo, calls
 * onSuccess, onError or onCancel, then finishes. resolveFileInfo reads the name and size from the
 * content resolver or the file system. When FileChooserConfig names a directory, it copies the
 * file there using copyStream and closeQuietly.
 */
package com.bratetia.library.media;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.yalantis.ucrop.util.FileUtils;

import sdk.library.core.media.FileChooserConfig;
import sdk.library.core.media.SelectedFile;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MedialCallBackActivity extends AppCompatActivity {

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // No content view is set, so the activity serves only as the host whose onActivityResult
    // receives the picked file.
    launchFilePicker();
  }

  /**
   * 启动文件选择器
   */
  public final void launchFilePicker() {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    // The filter is whatever mimeType the shared FileChooserConfig holds when this activity
    // starts.
    intent.setType(FileChooserConfig.getInstance().mimeType);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    try {
      // Request code 1 is the value onActivityResult matches, and the chooser wrapper lets the
      // user pick among apps that handle the intent.
      startActivityForResult(Intent.createChooser(intent, "\u9009\u62e9\u6587\u4ef6"), 1);
    } catch (ActivityNotFoundException ex) {
      // If no app can handle the intent, the failure goes to the listener as an error message;
      // without a listener it is dropped.
      if (FileChooserConfig.listener != null) {
        FileChooserConfig.listener.onError("\u627e\u4e0d\u5230\u6587\u4ef6\u7ba1\u7406\u5668");
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Any other request code, or a result other than RESULT_OK such as the user backing out, is
    // reported as onCancel.
    if (requestCode == 1 && resultCode == RESULT_OK) {
      if (data == null) {
        return;
      }
      if (FileChooserConfig.listener != null) {

        // resolveFileInfo returns null for a missing Uri, unreadable metadata, zero size or an
        // unsupported scheme, and that null is reported below through onError.
        SelectedFile chooseFile = resolveFileInfo(data.getData(), this);
        if (chooseFile != null) {
          FileChooserConfig.listener.onSuccess(chooseFile);
        } else {
          FileChooserConfig.listener.onError("\u6587\u4ef6\u4e0d\u5b58\u5728\u6216\u65e0\u6743\u9650\u8bbf\u95ee");
        }
      }
    } else {
      if (FileChooserConfig.listener != null) {
        FileChooserConfig.listener.onCancel();
      }
    }

    // Finishing here ends the activity after success, error or cancel has been reported.
    finish();
  }

  /**
   * 解析选中文件的信息，指定了目录时复制到该目录下
   */
  public final SelectedFile resolveFileInfo(Uri uri, Context context) {
    if (uri == null || uri.getScheme() == null) {
      return null;
    }

    String path = uri.getPath();
    // Only size and display name are requested, and both are read from the first row. If either
    // column is absent, neither value is used and the method later returns null.
    String[] DATA_PROJECTION = new String[] {OpenableColumns.SIZE, OpenableColumns.DISPLAY_NAME};
    long size = 0;
    ContentResolver cr = context.getContentResolver();
    Cursor cursor = cr.query(uri, DATA_PROJECTION, null, null, null);
    String name = null;
    File file = null;
    // Without a cursor, the Uri path is treated as a file-system path. On the cursor branch file
    // stays null, which later rules out the same-file shortcut.
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          int sizeIndex = cursor.getColumnIndex(DATA_PROJECTION[0]);
          int nameIndex = cursor.getColumnIndex(DATA_PROJECTION[1]);
          if (sizeIndex >= 0 && nameIndex >= 0) {
            size = cursor.getLong(sizeIndex);
            name = cursor.getString(nameIndex);
          }
        }
      } finally {
        cursor.close();
      }
    } else {
      if (!TextUtils.isEmpty(path)) {
        file = new File(path);
        if (file.exists()) {
          size = file.length();
          name = file.getName();
        } else {
          name = null;
          size = 0;
        }
      }
    }

    // Zero size counts as failure too, so an empty file yields null even when it exists.
    if (TextUtils.isEmpty(path) || name == null || size == 0) {
      return null;
    }

    if (TextUtils.isEmpty(FileChooserConfig.getInstance().directory)) {
      return new SelectedFile(uri, name, path, size);
    }
    //如果指定了目录，需要把文件复制到这个目录下
    String outFileName = FileChooserConfig.getInstance().directory + File.separator + new File(name).getName();
    //相同文件
    if (TextUtils.equals(outFileName, path) && file != null && file.exists()) {
      return new SelectedFile(uri, name, path, size);
    }

    // outFileName is the directory plus the last segment of the display name; for example,
    // directory /sdcard/dl and name docs/a.pdf give /sdcard/dl/a.pdf. A file already at that path
    // is reused without copying.
    File outFile = new File(outFileName);
    if (!outFile.exists()) {
      if (TextUtils.equals("file", uri.getScheme())) {
        //1.如果是 TYPE_FILE_FILE 直接复制即可
        try {
          // A file Uri is copied by path. If the copy throws, the result falls back to the
          // original path.
          FileUtils.copyFile(path, outFileName);
        } catch (Exception e) {
          e.printStackTrace();
          outFileName = path;
        }

      } else if (TextUtils.equals("content", uri.getScheme())) {
        //2.如果 TYPE_CONTENT_FILE 需要先读取流然后保存到
        InputStream in = null;
        FileOutputStream out = null;
        try {
          in = cr.openInputStream(uri);
          // The bytes are read through the content resolver, because the path of a content Uri
          // need not be a readable file.
          out = new FileOutputStream(outFile);
          copyStream(in, out);
        } catch (IOException e) {
          e.printStackTrace();
          // out is closed before the delete so the partial copy can be removed, which stops the
          // exists check from reusing a truncated file on a later pick. The result then points
          // back at the original path.
          closeQuietly(out);
          outFile.delete();
          outFileName = path;
        } finally {
          closeQuietly(in);
          closeQuietly(out);
        }
      } else {
        // When no copy exists yet, schemes other than file and content give null, which the caller
        // reports as an error.
        return null;
      }
    }

    return new SelectedFile(uri, name, outFileName, size);
  }

  /**
   * Copies in 2048-byte chunks until read returns -1. Null streams make it a no-op, and neither
   * stream is closed here, so the caller must close them.
   */
  public static void copyStream(InputStream inputStream, FileOutputStream out) throws IOException {
    if (inputStream == null || out == null) {
      return;
    }
    byte[] buffer = new byte[2048];
    int read;
    while (true) {
      read = inputStream.read(buffer);
      if (read != -1) {
        out.write(buffer, 0, read);
      } else {
        break;
      }
    }
  }

  /**
   * Takes Object so that null or non-Closeable values are ignored. IOException from close is
   * swallowed, so cleanup inside catch and finally blocks cannot throw.
   */
  public static void closeQuietly(Object closeable) {
    try {
      if (closeable instanceof Closeable) {
        ((Closeable) closeable).close();
      }
    } catch (IOException ignored) {
    }
  }
}
