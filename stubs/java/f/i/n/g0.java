/*
 * Thin adapter for the obfuscated name of androidx.core.view.WindowCompat (f.i.n.g0), whose member
 * is newer than the androidx.core on the class path: b = setDecorFitsSystemWindows, handed on to the
 * platform Window (API 30). Called members only.
 */
package f.i.n;

import android.view.Window;

public final class g0 {

    private g0() {
    }

    public static void b(Window window, boolean decorFitsSystemWindows) {
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }
}
