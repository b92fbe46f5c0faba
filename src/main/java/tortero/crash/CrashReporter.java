/*
 * Sets up the crash-reporting library with a strategy carrying whether this is the main process
 * for upload, the device id and the DG_APP_CHANNEL metadata value, then initializes it with debug
 * mode from AppInfo.isDebug.
 */
package tortero.crash;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import app.common.utils.AppInfo;
import common.util.DeviceInfo2;
import base.util.meta.MetaDataReader;
import common.util.ProcessConfig;

/**
 * @brief 崩溃分析
 */
public class CrashReporter {


    public static void initCrashReport(Context context) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setUploadProcess(ProcessConfig.isMainProcess());

        strategy.setDeviceID(DeviceInfo2.getDeviceId());
        strategy.setAppChannel( MetaDataReader.getMetaData("DG_APP_CHANNEL") );

        //调试模式
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", AppInfo.isDebug() ,strategy);

    }
}
