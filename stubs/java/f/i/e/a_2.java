/*
 * Thin adapter for the obfuscated name of androidx.core.content.ContextCompat (f.i.e.a_2) that some
 * files still call: a = checkSelfPermission, b = getColor. Hands on to the real AndroidX class.
 */
package f.i.e;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class a_2 {

    private a_2() {
    }

    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static int b(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
