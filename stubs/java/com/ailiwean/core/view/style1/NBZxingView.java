/*
 * Stand-in for the NBZxing scan library's scan view (com.ailiwean, JitPack only, not served). There
 * is no camera: the frame the camera sees is the image file the run names in the system property
 * "scan.frame.image", decoded with ZXing (served) each time the view's lifecycle owner resumes; no
 * file or a frame without a code keeps scanning. A picked image file is decoded by parseFile.
 */
package com.ailiwean.core.view.style1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.ailiwean.core.Result;
import com.ailiwean.core.view.ScanLightViewCallBack;
import com.ailiwean.core.view.ScanLocViewCallBack;
import com.ailiwean.core.zxing.ScanTypeConfig;
import com.ailiwean.core.zxing.core.BarcodeFormat;
import com.ailiwean.core.zxing.core.DecodeHintType;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public abstract class NBZxingView extends FrameLayout {

    public NBZxingView(Context context) {
        super(context);
    }

    public NBZxingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NBZxingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void resultBack(Result result);

    /** The text of the image given to parseFile; null when it holds no code. */
    public abstract void resultBackFile(String content);

    public ScanLightViewCallBack provideLightView() {
        return null;
    }

    public ScanLocViewCallBack provideLocView() {
        return null;
    }

    public int provideFloorView() {
        return 0;
    }

    public View provideParseRectView() {
        return null;
    }

    public ScanTypeConfig getScanType() {
        return ScanTypeConfig.HIGH_FREQUENCY;
    }

    /** Opens the camera each time the owner resumes. */
    public void synchLifeStart(LifecycleOwner owner) {
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_RESUME) {
                onCameraResume();
            }
        });
    }

    public void onCameraResume() {
        String image = System.getProperty("scan.frame.image");
        Bitmap frame = image == null ? null : BitmapFactory.decodeFile(image);
        Result result = frame == null ? null : decode(frame, getScanType().getHints());
        if (result != null) {
            resultBack(result);
        }
    }

    public void parseFile(String file) {
        Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(file);
        Result result = bitmap == null ? null : decode(bitmap, ScanTypeConfig.HIGH_FREQUENCY.getHints());
        resultBackFile(result == null ? null : result.getText());
    }

    static Result decode(Bitmap bitmap, Map<DecodeHintType, Object> hints) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<com.google.zxing.DecodeHintType, Object> zxingHints = new EnumMap<>(com.google.zxing.DecodeHintType.class);
        List<com.google.zxing.BarcodeFormat> formats = new ArrayList<>();
        for (Object format : (List<?>) hints.get(DecodeHintType.POSSIBLE_FORMATS)) {
            formats.add(com.google.zxing.BarcodeFormat.valueOf(((BarcodeFormat) format).name()));
        }
        zxingHints.put(com.google.zxing.DecodeHintType.POSSIBLE_FORMATS, formats);
        zxingHints.put(com.google.zxing.DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            com.google.zxing.Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), zxingHints);
            return new Result(result.getText(), BarcodeFormat.valueOf(result.getBarcodeFormat().name()));
        } catch (NotFoundException e) {
            return null;
        }
    }
}
