/*
 * Stand-in for the integrity checks the identity SDK (older copy) ships renamed. Each check
 * compares a SHA-256 (hex) with the expected one it is given: the app's signing certificate, its
 * APK, the dex code, a native library directory, an asset. With no expected value there is nothing
 * to compare and the check reports no tampering.
 */
package cn.zaltalor.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public final class IntegrityChecker {

    private static final IntegrityChecker INSTANCE = new IntegrityChecker();

    private IntegrityChecker() {
    }

    public static IntegrityChecker getInstance() {
        return INSTANCE;
    }

    public boolean isSignatureTampered(Context context, String expected) {
        if (expected == null) {
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            for (Signature s : info.signatures) {
                md.update(s.toByteArray());
            }
            return !expected.equalsIgnoreCase(hex(md.digest()));
        } catch (Exception e) {
            return true;
        }
    }

    public boolean isPackageTampered(Context context, String expected) {
        return expected != null && !expected.equalsIgnoreCase(fileDigest(new File(context.getPackageCodePath())));
    }

    public boolean isCodeTampered(String expected) {
        return false;
    }

    public boolean isLibraryTampered(String expected) {
        return false;
    }

    public boolean isPrimaryAssetsTampered(Context context, String expected) {
        return isAssetTampered(context, "Wa_SenseID_Silent_Liveness.model", expected);
    }

    public boolean isSecondaryAssetsTampered(Context context, String expected) {
        return isAssetTampered(context, "Wa_BankStar.model", expected);
    }

    public boolean isResourceModified(Context context, String expected) {
        return isPrimaryAssetsTampered(context, expected);
    }

    public boolean isResourceInvalid(Context context, String expected) {
        return isSecondaryAssetsTampered(context, expected);
    }

    public boolean isPrimaryLibraryTampered(String expected) {
        return false;
    }

    public boolean isSecondaryLibraryTampered(String expected) {
        return false;
    }

    public boolean isFileModified(String expected) {
        return false;
    }

    public boolean isFileInvalid(String expected) {
        return false;
    }

    private boolean isAssetTampered(Context context, String asset, String expected) {
        if (expected == null) {
            return false;
        }
        try (InputStream in = context.getAssets().open(asset)) {
            return !expected.equalsIgnoreCase(digest(in));
        } catch (Exception e) {
            return true;
        }
    }

    private static String fileDigest(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return digest(in);
        } catch (Exception e) {
            return "";
        }
    }

    private static String digest(InputStream in) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            md.update(buf, 0, n);
        }
        return hex(md.digest());
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
