/*
 * Draws a list of watermark bitmaps onto the overlay canvas supplied by GlOverlayFilter. Each
 * bitmap is scaled relative to the canvas and placed by a gravity code plus an offset. drawCanvas
 * calls drawImage for each image in list order, so later images are drawn over earlier ones.
 */
package media.mp4;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.daasuu.mp4compose.filter.GlOverlayFilter;
import com.bratetia.library.media.watermark.bean.WatermarkImage;
import com.bratetia.library.media.watermark.bean.WatermarkPosition;
import com.bratetia.library.media.watermark.utils.BitmapUtils;

import java.util.List;

public class WatermarkOverlayFilter extends GlOverlayFilter {

  public List<WatermarkImage> images;

  public WatermarkOverlayFilter(List<WatermarkImage> images) {
    this.images = images;
  }

  @Override
  public void drawCanvas(Canvas canvas) {
    // A null or empty list draws nothing.
    if (images != null && !images.isEmpty()) {
      for (WatermarkImage wImage : images) {
        drawImage(canvas, wImage);
      }
    }
  }

  // 画图
  public final void drawImage(Canvas canvas, WatermarkImage wImage) {
    Bitmap src = wImage.getImage();
    // Missing or recycled bitmaps are skipped.
    if (src == null || src.isRecycled()) {
      return;
    }
    int parentW = canvas.getWidth();
    int parentH = canvas.getHeight();
    // 缩放数
    float scaleNumber = 1;
    // 根据画布宽高中的较小值缩放
    if (wImage.getSize() != 0) {
      // The bitmap width cancels out, so the factor is the smaller canvas side divided by size, up
      // to any rounding in the division. For example, a 200-pixel-wide image, size 4 and a
      // 1080x1920 canvas give 200/4*1080/200 = 270. A size of 0 keeps the factor at 1.
      scaleNumber = (src.getWidth() / wImage.getSize()) * Math.min(canvas.getWidth(),
        canvas.getHeight()) / src.getWidth();
    }

    WatermarkPosition position = wImage.getPosition();
    Bitmap insertBitmap = BitmapUtils.resizeBitmap(src, scaleNumber);
    // The offsets are scaled by the same factor as the bitmap.
    int dx = (int) (position.getPositionX() * scaleNumber);
    int dy = (int) (position.getPositionY() * scaleNumber);
    // Code 1 anchors the bitmap top-right, 2 bottom-right, 3 bottom-left, 4 top-centre, 5
    // bottom-centre and 6 centre; any other code measures from the top-left. For example, code 1
    // with canvas width 1080, bitmap width 200 and offset 10 gives dx = 870.
    switch (position.getGravity()) {
      case 1:
        dx = parentW - insertBitmap.getWidth() - dx;
        break;
      case 2:
        dx = parentW - insertBitmap.getWidth() - dx;
        dy = parentH - insertBitmap.getHeight() - dy;
        break;
      case 3:
        dy = parentH - insertBitmap.getHeight() - dy;
        break;
      case 4:
        dx = (parentW - insertBitmap.getWidth()) / 2 + dx;
        break;
      case 5:
        dx = (parentW - insertBitmap.getWidth()) / 2 + dx;
        dy = parentH - insertBitmap.getHeight() - dy;
        break;
      case 6:
        dx = (parentW - insertBitmap.getWidth()) / 2 + dx;
        dy = (parentH - insertBitmap.getHeight()) / 2 + dy;
        break;
    }
    canvas.drawBitmap(insertBitmap, dx, dy, null);
  }

}
