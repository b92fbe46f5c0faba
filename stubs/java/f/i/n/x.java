/*
 * Thin adapter for the obfuscated name of androidx.core.view.ViewCompat (f.i.n.x), whose members are
 * newer than the androidx.core on the class path: Q = getWindowInsetsController (a = hide,
 * b = setAppearanceLightNavigationBars, c = setAppearanceLightStatusBars, d = setSystemBarsBehavior),
 * H0 = setOnApplyWindowInsetsListener. Hands on to the platform View / WindowInsetsController
 * (API 30). Called members only.
 */
package f.i.n;

import android.view.View;
import android.view.WindowInsetsController;

public final class x {

    private x() {
    }

    public interface OnApplyWindowInsetsListener {
        h0 a(View view, h0 insets);
    }

    public static final class Controller {
        private final WindowInsetsController controller;

        Controller(WindowInsetsController controller) {
            this.controller = controller;
        }

        public void a(int types) {
            controller.hide(types);
        }

        public void b(boolean light) {
            int flag = WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
            controller.setSystemBarsAppearance(light ? flag : 0, flag);
        }

        public void c(boolean light) {
            int flag = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
            controller.setSystemBarsAppearance(light ? flag : 0, flag);
        }

        public void d(int behavior) {
            controller.setSystemBarsBehavior(behavior);
        }
    }

    public static Controller Q(View view) {
        WindowInsetsController controller = view.getWindowInsetsController();
        return controller == null ? null : new Controller(controller);
    }

    public static void H0(View view, OnApplyWindowInsetsListener listener) {
        view.setOnApplyWindowInsetsListener((v, insets) -> listener.a(v, new h0(insets)).toWindowInsets());
    }
}
