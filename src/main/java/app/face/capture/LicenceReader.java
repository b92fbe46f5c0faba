/*
 * Restores the licence file by copying it from the Backup subfolder back into the CloudWalk
 * folder. If the copy reports success and a config exists, it reads the restored file as text and
 * applies it as the config's licence. The manager queues it on its executor when liveness fails
 * with code 718.
 */
package app.face.capture;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import app.common.CommonUtils;

public class LicenceReader implements Runnable {
    public final LivenessManager manager;

    public LicenceReader(LivenessManager manager) {
        this.manager = manager;
    }

    public void run() {
        // 恢复授权文件
        boolean restore = CommonUtils.copyFile(CommonUtils.getContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "CloudWalk" + File.separator + "Backup",
                CommonUtils.getContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "CloudWalk", "wz_cloud_walk.lic");
        // When no config has been built yet, the file is still restored but nothing is applied.
        if (restore && manager.config != null) {
            // 读取授权文件并设置授权信息
            manager.config.licence(getLicenceInfo(CommonUtils.getContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "CloudWalk" + File.separator + "wz_cloud_walk.lic"));
        }
    }

    /**
     * Returns the whole file with a newline after every line, including the last. A file holding
     * "a" and "b" yields "a\nb\n". It returns null if the file is missing or any read throws, and
     * decodes with the platform default charset.
     */
    private String getLicenceInfo(String licencePath) {
        String result = null;
        try {
            File fin = new File(licencePath);
            if (!fin.exists()) {
                return null;
            }

            FileInputStream fis = new FileInputStream(fin);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            StringBuilder sb = new StringBuilder();
            String line;

            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }

            reader.close();
            fis.close();

            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
