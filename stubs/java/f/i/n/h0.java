/*
 * Thin adapter for the obfuscated name of androidx.core.view.WindowInsetsCompat (f.i.n.h0), whose
 * members are newer than the androidx.core on the class path: q = isVisible, f = getInsets (an
 * Insets with c = top, e = bottom), m_2 = Type (b = navigationBars, c = systemBars). Hands on to the
 * platform WindowInsets (API 30). Called members only.
 */
package f.i.n;

import android.graphics.Insets;
import android.view.WindowInsets;

public final class h0 {
    private final WindowInsets insets;

    h0(WindowInsets insets) {
        this.insets = insets;
    }

    WindowInsets toWindowInsets() {
        return insets;
    }

    public boolean q(int type) {
        return insets.isVisible(type);
    }

    public b_2 f(int type) {
        return new b_2(insets.getInsets(type));
    }

    /** The insets of one type: b left, c top, d right, e bottom. */
    public static final class b_2 {
        public final int b;
        public final int c;
        public final int d;
        public final int e;

        b_2(Insets insets) {
            b = insets.left;
            c = insets.top;
            d = insets.right;
            e = insets.bottom;
        }
    }

    public static final class m_2 {
        private m_2() {
        }

        public static int b() {
            return WindowInsets.Type.navigationBars();
        }

        public static int c() {
            return WindowInsets.Type.systemBars();
        }
    }
}
