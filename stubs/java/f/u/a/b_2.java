/*
 * Stand-in for the obfuscated name of androidx.palette.graphics.Palette (f.u.a.b_2), whose library is
 * not on the class path: b(bitmap) = Palette.from, a(listener) = generate (async, answered on the main
 * thread), g = the dominant colour, h = the dominant colour muted. Called members only.
 */
package f.u.a;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class b_2 {

    public interface Listener {
        void onGenerated(b_2 palette);
    }

    public static final class Builder {
        private final Bitmap bitmap;

        Builder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void a(Listener listener) {
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                b_2 palette = new b_2(dominant(bitmap));
                main.post(() -> listener.onGenerated(palette));
            }, "palette").start();
        }
    }

    private final Integer dominant;

    private b_2(Integer dominant) {
        this.dominant = dominant;
    }

    public static Builder b(Bitmap bitmap) {
        return new Builder(bitmap);
    }

    /** The commonest colour (in 4-bit-per-channel buckets) of a sample grid, or null. */
    static Integer dominant(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) return null;
        Map<Integer, Integer> counts = new HashMap<>();
        int step = Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 64);
        Integer best = null;
        int bestCount = 0;
        for (int y = 0; y < bitmap.getHeight(); y += step) {
            for (int x = 0; x < bitmap.getWidth(); x += step) {
                int c = bitmap.getPixel(x, y) & 0xF0F0F0;
                int n = counts.merge(c, 1, Integer::sum);
                if (n > bestCount) {
                    bestCount = n;
                    best = c;
                }
            }
        }
        return best == null ? null : best | 0xFF080808;
    }

    public int g(int defaultColor) {
        return dominant == null ? defaultColor : dominant;
    }

    public int h(int defaultColor) {
        if (dominant == null) return defaultColor;
        float[] hsv = new float[3];
        Color.colorToHSV(dominant, hsv);
        hsv[1] *= 0.4f;
        hsv[2] = Math.min(hsv[2], 0.6f);
        return Color.HSVToColor(hsv);
    }
}
