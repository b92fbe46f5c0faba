/*
 * Turns a captured photo into a Base64 JPEG of the area around the detected faces. call() rotates
 * the image by its EXIF orientation on API 24 and above, pads odd sides to even, converts it to
 * RGB_565 as android.media.FaceDetector requires, and then finds faces. It joins a square box
 * around each face into one crop rectangle. If no face is found it throws an exception carrying a
 * localized message taken from the PhotoTaker's context. Otherwise the crop is compressed, written
 * to a file in log-file mode, JPEG-encoded and returned, and both the crop and the input bitmap
 * are recycled.
 */
package app.face.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.media.FaceDetector;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.WiiAuthConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import app.support.AppLog;
import app.face.BitmapUtils2;
import app.face.FaceCropper;
import core.util.AppUtils;

/**
 * 人脸采集任务类
 */
public class FaceCropTask implements Callable<String> {

    /**
     * Read only for its context, which supplies the no-face error text and may be null once the
     * taker is released.
     */
    public final PhotoTaker taker;


    /**
     * call() recycles this bitmap at the end. It can also recycle it earlier, when neither
     * rotation, padding nor conversion replaced it, so callers must treat it as consumed.
     */
    public final Bitmap bitmap;

    /**
     * 构造方法
     *
     * @param paramPhotoUploader   人脸上传
     * @param bitmap               待识别的照片
     */
    public FaceCropTask(PhotoTaker paramPhotoUploader, Bitmap bitmap) {
        this.taker = paramPhotoUploader;
        this.bitmap = bitmap;
    }

    // 执行人脸采集任务
    @Override
    public String call() throws Exception {
        // 初始化人脸裁剪工具
        FaceCropper cutbitmap = new FaceCropper();
        // 关闭调试模式
        cutbitmap.debugMode = false;
        // Android 7.0以上进行图片矫正
        Bitmap timeBitmap;
        // EXIF correction runs only on Android N (API 24) and above. An undefined orientation
        // leaves the bitmap as it is.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int bodyOrientation = BitmapUtils2.getExifOrientation(this.bitmap);
            if (bodyOrientation != ExifInterface.ORIENTATION_UNDEFINED) {
                timeBitmap = BitmapUtils2.rotateBitmap(bodyOrientation, this.bitmap);
            } else {
                timeBitmap = this.bitmap;
            }
        } else {
            timeBitmap = this.bitmap;
        }

        // 读取调试模式
        boolean isDebug = cutbitmap.debugMode;
        // 重置是否识别到人脸标志为false
        cutbitmap.faceDetected = false;

        // Make sure width and height are even
        boolean bIsAltered = false;
        int bWidth = timeBitmap.getWidth();
        int bHeight = timeBitmap.getHeight();
        // FaceDetector needs an even width, so an odd side grows by one pixel. For example,
        // 641x480 is scaled without filtering to 642x480.
        if (bWidth % 2 == 1) {
            bWidth = bWidth + 1;
            bIsAltered = true;
        }

        if (bHeight % 2 == 1) {
            bHeight = bHeight + 1;
            bIsAltered = true;
        }

        if (bIsAltered) {
            timeBitmap = Bitmap.createScaledBitmap(timeBitmap, bWidth, bHeight, false);
        }

        // Make sure image is RGB_565
        if (timeBitmap.getConfig() != Bitmap.Config.RGB_565) {
            // FaceDetector only accepts RGB_565, so any other config is redrawn onto a new RGB_565
            // bitmap of the same size.
            Bitmap rgb565Bitmap = Bitmap.createBitmap(timeBitmap.getWidth(), timeBitmap.getHeight(),
                    Bitmap.Config.RGB_565);
            Paint paint = new Paint();
            Canvas canvas = new Canvas(rgb565Bitmap);
            paint.setColor(Color.BLACK);
            canvas.drawBitmap(timeBitmap, 0, 0, paint);
            timeBitmap = rgb565Bitmap;
        }
        // Convert
        Bitmap convertedBitmap = timeBitmap.copy(Bitmap.Config.RGB_565, true);

        // Explicitly release less likely to be garbage collected
        if (timeBitmap != convertedBitmap) {
            // copy() returns a new bitmap, so the previous one is always freed here. The copy is
            // mutable so the Canvas below can draw on it.
            timeBitmap.recycle();
        }
        timeBitmap = convertedBitmap;

        // maxFaces sets both the detector's limit and the size of the array it fills.
        FaceDetector detector = new FaceDetector(timeBitmap.getWidth(), timeBitmap.getHeight(), cutbitmap.maxFaces);
        FaceDetector.Face[] faces = new FaceDetector.Face[cutbitmap.maxFaces];
        FaceCropper.CropResult result;
        // findFaces fills the first `number` slots of faces and returns how many it found.
        int number = detector.findFaces(timeBitmap, faces);
        if (number == 0) {
            cutbitmap.faceDetected = false;
            // With no face the result wraps the whole bitmap. It is still cropped and freed below
            // before the exception is thrown.
            result = new FaceCropper.CropResult(timeBitmap);
        } else {
            cutbitmap.faceDetected = true;
            // The bounds start inverted, with end at 0 and start at the full size, so the first
            // face's box replaces them through min and max.
            int crop_endX = 0;
            int crop_endY = 0;
            int crop_startX = timeBitmap.getWidth();
            int crop_startY = timeBitmap.getHeight();
            int faceCrop_endY;
            int faceCrop_endX;
            int faceCrop_startY;
            int faceCrop_startX;
            PointF midpoint = new PointF();
            Matrix tempMatrix = new Matrix();
            Canvas canvas = new Canvas(timeBitmap);
            canvas.drawBitmap(timeBitmap, tempMatrix, null);

            for (int i = 0; i < number; i++) {
                FaceDetector.Face face = faces[i];
                // The box side is three eye distances plus a margin. For example, an eye distance
                // of 40 gives 120, and FACE_MARGIN with faceMargin 10 adds 20 for 140. minMargin
                // then sets the smallest allowed size.
                int face_size = (int)(3.0f * face.eyesDistance());

                if (FaceCropper.CropMargin.FACE_MARGIN.equals(cutbitmap.marginType)) {
                    face_size += cutbitmap.faceMargin * 2;
                } else if (FaceCropper.CropMargin.EYE_MARGIN.equals(cutbitmap.marginType)) {
                    face_size += cutbitmap.eyeMarginScale * face.eyesDistance();
                }

                face_size = Math.max(face_size, cutbitmap.minMargin);

                face.getMidPoint(midpoint);
                if (isDebug) {
                    // center point
                    canvas.drawPoint(midpoint.x, midpoint.y, cutbitmap.debugPaint);
                    // eye distance circle
                    canvas.drawCircle(midpoint.x, midpoint.y, 1.5f * face.eyesDistance(), cutbitmap.debugPaint);
                }

                // The box is centred on the face midpoint, using integer halving. A midpoint of
                // (100, 80) with size 140 gives a start of (30, 10) and an end of (170, 150). A
                // start clamped to 0 shifts the box rather than shrinking it, and only the end is
                // cut at the bitmap edge.
                faceCrop_startX = (int)(midpoint.x - face_size / 2);
                faceCrop_startY = (int)(midpoint.y - face_size / 2);
                faceCrop_startX = Math.max(0, faceCrop_startX);
                faceCrop_startY = Math.max(0, faceCrop_startY);
                faceCrop_endX = Math.min(faceCrop_startX + face_size, timeBitmap.getWidth());
                faceCrop_endY = Math.min(faceCrop_startY + face_size, timeBitmap.getHeight());
                // Each face widens the union rectangle, so the final crop holds every detected
                // face.
                crop_startX = Math.min(crop_startX, faceCrop_startX);
                crop_startY = Math.min(crop_startY, faceCrop_startY);
                crop_endX = Math.max(crop_endX, faceCrop_endX);
                crop_endY = Math.max(crop_endY, faceCrop_endY);
            }

            int crop_width = crop_endX - crop_startX;
            int crop_height = crop_endY - crop_startY;
            // Keeps the union rectangle inside the bitmap before the corners are built.
            if ((crop_startX + crop_width) > timeBitmap.getWidth()) {
                crop_width = timeBitmap.getWidth() - crop_startX;
            }
            if ((crop_startY + crop_height) > timeBitmap.getHeight()) {
                crop_height = timeBitmap.getHeight() - crop_startY;
            }

            Point topLeft = new Point(crop_startX, crop_startY);
            Point bottomRight = new Point(crop_startX + crop_width, crop_startY + crop_height);

            result = new FaceCropper.CropResult(timeBitmap, topLeft, bottomRight);
        }

        // Crop the handledBitmap
        Bitmap handledBitmap = result.bitmap;
        int startX = result.topLeft.x;
        int startY = result.topLeft.y;
        int endX = result.bottomRight.x;
        int endY = result.bottomRight.y;

        // createBitmap can hand back the source bitmap itself, so the identity check below keeps
        // the crop from being recycled.
        Bitmap croppedBitmap = Bitmap.createBitmap(handledBitmap, startX, startY, endX - startX, endY - startY);

        Bitmap temp = result.bitmap;
        if (temp != croppedBitmap) {
            temp.recycle();
        }

        // This check comes after the crop so the intermediate bitmaps are freed first. The message
        // is null when the taker's context has already been released.
        if (!cutbitmap.faceDetected) {
            AppLog.warn("zca", "!faceCropperUtil.isRecognizeFace()");
            Context context = taker.context;
            throw new Exception(context != null ? context.getString(R.string.wa_photo_can_not_recognize) : null);
        }

        // 重新压缩图片
        croppedBitmap = BitmapUtils2.compressBitmap(croppedBitmap);

        // Only in log-file mode is the crop saved as CroppedFiles/cropped.jpg under the app's
        // external Documents folder. An existing file is deleted and recreated first. IO and
        // permission errors are swallowed so the capture result is unaffected.
        if (WiiAuthConfig.isLvdtLogFileMode()) {
            // 保存照片到本地
            String rootPath = AppUtils.getContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "CroppedFiles";
            try {
                File destDir = new File(rootPath);
                if (!destDir.exists()) {
                    if (destDir.mkdirs()) {
                        File mCurrentPhotoFile = new File(destDir + File.separator + "cropped.jpg");
                        if (mCurrentPhotoFile.createNewFile()) {
                            mCurrentPhotoFile = new File(rootPath + File.separator + "cropped.jpg");
                            FileOutputStream outputStream = new FileOutputStream(mCurrentPhotoFile);
                            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            outputStream.flush();
                            outputStream.close();
                        }
                    }
                } else {
                    File mCurrentPhotoFile = new File(destDir + File.separator + "cropped.jpg");
                    if (AppUtils.deleteFile(destDir + File.separator + "cropped.jpg") && mCurrentPhotoFile.createNewFile()) {
                        mCurrentPhotoFile = new File(rootPath + File.separator + "cropped.jpg");
                        FileOutputStream outputStream = new FileOutputStream(mCurrentPhotoFile);
                        croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.flush();
                        outputStream.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                // permission deny, currently not add notification
            }
        }

        // The crop is encoded as a JPEG at quality 100 in memory. These bytes become the returned
        // string.
        byte[] bytesPic = null;
        if (croppedBitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            bytesPic = baos.toByteArray();
        }
        if (!croppedBitmap.isRecycled()) {
            croppedBitmap.recycle();
        }
        // The caller's input bitmap is freed here as well.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // NO_WRAP yields a single-line string with no line breaks.
        String base64Photo = Base64.encodeToString(bytesPic, Base64.NO_WRAP);

        return base64Photo;
    }
}
