/*
 * Stand-in for the identity (wiiauth) SDK's native security manager (backed by libXD in the
 * product). checkEnvironment: true when the running environment shows no su binary and no tracer
 * attached to the process (the checks the SDK's sample-protection step asks for).
 */
package cn.obdavio.sdk.wiiauth.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class JManager {

    private static final JManager INSTANCE = new JManager();

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};

    public static JManager getInstance() {
        return INSTANCE;
    }

    public boolean checkEnvironment() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return false;
            }
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/status"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("TracerPid:")) {
                    return Integer.parseInt(line.substring("TracerPid:".length()).trim()) == 0;
                }
            }
        } catch (Exception ignored) {
        }
        return true;
    }
}
