package conf.call;

import android.os.Environment;

import app.belrinor.BelriNorMeetingManager;

import java.io.File;

/**
 * 日志及图像文件路径常量
 */
public class LogPaths {
    /**
     * 日志压缩文件目录
     * 格式：外部存储目录/Zip_CloudLink_Log/
     */
    public static final String LOG_DIR_ZIP = Environment.getExternalStorageDirectory() + "/Zip_CloudLink_Log/";
    
    /**
     * 日志文件目录
     * 格式：外部存储目录/CloudLink_Log
     */
    public static final String LOG_DIR = Environment.getExternalStorageDirectory() + "/CloudLink_Log";
    
    /**
     * 摄像头黑色图像的存放路径
     * 格式：应用文件目录/hw_image/CameraBlack.BMP
     */
    public static final String CAMERA_BLACK_IMAGE = BelriNorMeetingManager.INSTANCE.getContext().getFilesDir() + File.separator + "hw_image/CameraBlack.BMP";
}
