package cn.zaltalor.sdk.wiiauth.util;

import android.content.Context;

import cn.zaltalor.sdk.wiiauth.R;

public class SoResCheck {
    private SoResCheck() {
    }

    public static boolean checkSdkSecurity(Context ctx) {
        // Compare the digest of the bundled raw resource with the expected value
        String digest = RawResourceReader.getRawResourceMd5(ctx, R.raw.wiiauth_logo);

        // Comparing from the constant side makes a null digest return false instead of throwing.
        if ("8272FFDEBD579A73FCE2FE38D33B58B1".equals(digest)) {
            return true;
        } else {
            return false;
        }
    }
}
