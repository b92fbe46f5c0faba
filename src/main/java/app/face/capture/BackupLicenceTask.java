/*
 * Copies the licence file from the CloudWalk folder in the app's external documents directory into
 * its Backup subfolder, where LicenceReader later restores it from; the manager argument is
 * ignored.
 */
package app.face.capture;

import android.os.Environment;

import java.io.File;

import app.common.CommonUtils;

public class BackupLicenceTask implements Runnable {
    public BackupLicenceTask(LivenessManager manager) {
    }

    public void run() {
        CommonUtils.copyFile(CommonUtils.getContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "CloudWalk",
                CommonUtils.getContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "CloudWalk" + File.separator + "Backup", "wz_cloud_walk.lic");
    }
}
