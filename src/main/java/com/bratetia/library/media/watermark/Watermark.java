/*
 * Holds a background bitmap, a target size and a copy of the watermark list, and renders them on
 * the first getOutputImage, caching the result. Each image is scaled to the canvas by its size and
 * placed by its position's gravity and offsets. The background is copied before drawing, so the
 * caller's bitmap is left as it was.
 */
package com.bratetia.library.media.watermark;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.bratetia.library.media.watermark.bean.WatermarkImage;
import com.bratetia.library.media.watermark.bean.WatermarkPosition;
import com.bratetia.library.media.watermark.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A background with watermark images drawn on it. Without a background the output is a
 * transparent layer of the builder's size holding only the watermarks.
 */
public class Watermark {
    private final Bitmap background;
    private final int width;
    private final int height;
    private final List<WatermarkImage> images;
    private Bitmap outputImage;

    Watermark(Bitmap background, int width, int height, List<WatermarkImage> images) {
        this.background = background;
        this.width = width;
        this.height = height;
        // Copies the builder's list, so images added to the builder afterwards do not change this
        // watermark.
        this.images = new ArrayList<>(images);
    }

    public List<WatermarkImage> getWatermarkImages() {
        return images;
    }

    public Bitmap getOutputImage() {
        // A null render (no background and no positive size) is not cached, so each later call
        // renders again and again returns null.
        if (outputImage == null) {
            outputImage = render();
        }
        return outputImage;
    }

    private Bitmap render() {
        Bitmap out;
        if (background != null) {
            // The ARGB_8888 copy is made mutable because Canvas can only draw into a mutable
            // bitmap.
            out = background.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            if (width <= 0 || height <= 0) return null;
            out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(out);
        for (WatermarkImage image : images) {
            draw(canvas, image);
        }
        return out;
    }

    /** Scales the image to the canvas by its design size and places it by its gravity. */
    static void draw(Canvas canvas, WatermarkImage wImage) {
        Bitmap src = wImage.getImage();
        if (src == null || src.isRecycled()) return;
        int parentW = canvas.getWidth();
        int parentH = canvas.getHeight();
        float scale = 1;
        if (wImage.getSize() != 0) {
            // The shorter canvas side divided by the image's size gives the factor. For example, a
            // 1080 by 1920 canvas with size 540 gives a scale of 2, which doubles both the image
            // and its offsets below.
            scale = Math.min(parentW, parentH) / wImage.getSize();
        }
        Bitmap insert = BitmapUtils.resizeBitmap(src, scale);
        WatermarkPosition position = wImage.getPosition();
        int dx = (int) (position.getPositionX() * scale);
        int dy = (int) (position.getPositionY() * scale);
        // Gravity 0, or any unlisted value, keeps the offsets from the top left. 1 measures x from
        // the right, 2 measures both from the bottom right, 3 measures y from the bottom, 4
        // centres x, 5 centres x at the bottom, and 6 centres both. Example: canvas width 1000,
        // scaled image width 200, offset 30 and gravity 1 give x = 1000 - 200 - 30 = 770.
        switch (position.getGravity()) {
            case 1:
                dx = parentW - insert.getWidth() - dx;
                break;
            case 2:
                dx = parentW - insert.getWidth() - dx;
                dy = parentH - insert.getHeight() - dy;
                break;
            case 3:
                dy = parentH - insert.getHeight() - dy;
                break;
            case 4:
                dx = (parentW - insert.getWidth()) / 2 + dx;
                break;
            case 5:
                dx = (parentW - insert.getWidth()) / 2 + dx;
                dy = parentH - insert.getHeight() - dy;
                break;
            case 6:
                dx = (parentW - insert.getWidth()) / 2 + dx;
                dy = (parentH - insert.getHeight()) / 2 + dy;
                break;
            default:
                break;
        }
        canvas.drawBitmap(insert, dx, dy, null);
    }
}
