/*
 * Stand-in for the HMS Scan Kit customized scanning view (Huawei repository, not served). There is
 * no camera: the frames it scans are images (a gallery pick through selectPictureFromLocalFile, or,
 * each time the visible view resumes, the image file the run names in the system property
 * "scan.frame.image"), decoded with ZXing; every decoded code goes to the result callback, and no
 * file or a frame without a code keeps scanning.
 */
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class RemoteView extends FrameLayout {

    public static final int REQUEST_CODE_PHOTO = 4371;

    public interface OnResultCallback {
        void onResult(HmsScan[] results);
    }

    public interface OnLightVisibleCallBack {
        void onVisibleChanged(boolean visible);
    }

    private final Context hostContext;
    private final int format;
    private OnResultCallback resultCallback;
    private OnLightVisibleCallBack lightVisibleCallback;
    private boolean lightOn;

    RemoteView(Builder builder) {
        super(builder.context);
        this.hostContext = builder.context;
        this.format = builder.format;
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.resultCallback = callback;
    }

    public void setOnLightVisibleCallback(OnLightVisibleCallBack callback) {
        this.lightVisibleCallback = callback;
    }

    /**
     * Only flips the flag that getLightStatus reads back, whereas Scan Kit turns the camera
     * flashlight on or off.
     */
    public void switchLight() {
        lightOn = !lightOn;
    }

    public boolean getLightStatus() {
        return lightOn;
    }

    public void selectPictureFromLocalFile() {
        if (hostContext instanceof Activity) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            ((Activity) hostContext).startActivityForResult(intent, REQUEST_CODE_PHOTO);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_PHOTO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        Bitmap bitmap = null;
        try (InputStream in = hostContext.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception ignored) {
        }
        deliver(bitmap == null ? null : decode(bitmap, format));
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
    }

    /**
     * Reports the light control as hidden once and never again, whereas Scan Kit calls this
     * callback as the ambient light changes.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (lightVisibleCallback != null) {
            lightVisibleCallback.onVisibleChanged(false);
        }
    }

    /**
     * Does nothing here, whereas Scan Kit starts the camera preview through these lifecycle calls.
     */
    public void onStart() {
    }

    public void onResume() {
        String image = System.getProperty("scan.frame.image");
        Bitmap frame = image == null || getVisibility() != VISIBLE ? null : BitmapFactory.decodeFile(image);
        deliver(frame == null ? null : decode(frame, format));
    }

    /**
     * onPause and onStop do nothing here, whereas Scan Kit stops the camera through them.
     */
    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        resultCallback = null;
    }

    private void deliver(HmsScan[] results) {
        if (resultCallback != null && results != null) {
            resultCallback.onResult(results);
        }
    }

    /** Decodes the codes of the image allowed by the format (0 = all); null when none is found. */
    public static HmsScan[] decode(Bitmap bitmap, int format) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        List<BarcodeFormat> formats = new ArrayList<>();
        for (BarcodeFormat barcodeFormat : BarcodeFormat.values()) {
            if (format == HmsScanBase.ALL_SCAN_TYPE || (toScanType(barcodeFormat) & format) != 0) {
                formats.add(barcodeFormat);
            }
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return new HmsScan[]{new HmsScan(toScanType(result.getBarcodeFormat()), result.getText())};
        } catch (NotFoundException e) {
            return null;
        }
    }

    static int toScanType(BarcodeFormat format) {
        switch (format) {
            case QR_CODE:
                return HmsScanBase.QRCODE_SCAN_TYPE;
            case AZTEC:
                return HmsScanBase.AZTEC_SCAN_TYPE;
            case DATA_MATRIX:
                return HmsScanBase.DATAMATRIX_SCAN_TYPE;
            case PDF_417:
                return HmsScanBase.PDF417_SCAN_TYPE;
            case CODE_39:
                return HmsScanBase.CODE39_SCAN_TYPE;
            case CODE_93:
                return HmsScanBase.CODE93_SCAN_TYPE;
            case CODE_128:
                return HmsScanBase.CODE128_SCAN_TYPE;
            case EAN_13:
                return HmsScanBase.EAN13_SCAN_TYPE;
            case EAN_8:
                return HmsScanBase.EAN8_SCAN_TYPE;
            case ITF:
                return HmsScanBase.ITF14_SCAN_TYPE;
            case UPC_A:
                return HmsScanBase.UPCCODE_A_SCAN_TYPE;
            case UPC_E:
                return HmsScanBase.UPCCODE_E_SCAN_TYPE;
            case CODABAR:
                return HmsScanBase.CODABAR_SCAN_TYPE;
            default:
                return 0;
        }
    }

    public static class Builder {
        private Context context;
        private int format;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setFormat(int format, int... otherFormats) {
            this.format = format;
            for (int other : otherFormats) {
                this.format |= other;
            }
            return this;
        }

        public RemoteView build() {
            return new RemoteView(this);
        }
    }
}
