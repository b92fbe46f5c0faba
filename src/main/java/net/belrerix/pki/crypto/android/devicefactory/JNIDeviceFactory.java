/*
 * Registers a native library as a device provider for one device type, then lists the devices of
 * that type. The parameterised constructor loads the library through JniLoader and registers it
 * with Util.addDeviceProvider, using a path under the app files directory. That registration must
 * happen before getAllDevices can find any devices of the type. The static createDevice prepares
 * the soft-device configuration file and needs no instance.
 */
package net.belrerix.pki.crypto.android.devicefactory;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import net.belrerix.pki.Base64;
import net.belrerix.pki.Device;
import net.belrerix.pki.DeviceSet;
import net.belrerix.pki.GeneralDevice;
import net.belrerix.pki.GeneralDeviceFactory;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.Util;
import net.belrerix.pki.device.JniLoader;
import net.belrerix.pki.device.util.ConfigLoader;
import net.belrerix.pki.device.util.FileUtils;
import net.belrerix.pki.device.util.FreeUtils;
import net.belrerix.pki.device.util.ErrorHelper;
import net.belrerix.pki.device.util.PkiLog;

public class JNIDeviceFactory extends GeneralDeviceFactory {

    private static final String TAG = "JNIDeviceFactory";
    /**
     * Set only by the parameterised constructor and read by getAllDevices; it stays 0 when the
     * no-argument constructor is used.
     */
    private int mDevicetype;

    public JNIDeviceFactory() {
    }


    public JNIDeviceFactory(Context con,int deviceType, String dlfilename, String safeCert, String decKey) {
        mDevicetype = deviceType;

        // A load failure is only logged and printed, so construction continues and loadProvider
        // still runs.
        try {
            JniLoader.getInstance().loadLibrary(con,dlfilename);
        } catch (Exception e) {
            PkiLog.logError(TAG, e);
            e.printStackTrace();
        }

        String filesDir = con.getFilesDir().getAbsolutePath();
        // The provider path joins the files directory and dlfilename with the platform separator,
        // e.g. dir and lib.so give dir/lib.so.
        loadProvider(filesDir, deviceType, dlfilename, safeCert, decKey);

    }

    /**
     * 若配置文件已存在且校验通过则抛出异常，否则创建软设备文件
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws PkiException
     */
    public static void createDevice(Context context,String decKey,String safecert) throws IOException, NoSuchAlgorithmException, PkiException {
        String configPath = ConfigLoader.getInstance().getConfigPath();
        File file =new File(configPath);
        // An existing file blocks creation only when its checksum verifies, and then the exception
        // for code -6 is thrown. A missing file, or one whose checksum fails, falls through to
        // createSoftDeviceFile.
        if(file.exists()){
            if(FileUtils.verifyFileChecksum(configPath)){
                throw ErrorHelper.exceptionForCode(-6);
            }
        }
        FileUtils.createSoftDeviceFile(configPath);
    }

    private void loadProvider(String path, int deviceType, String dlfilename, String safecert, String deckey) {
        try {
            // A PkiException is logged at verbose level only, so the constructor's caller cannot
            // tell whether the provider was added.
            Util.addDeviceProvider(deviceType, path + File.separator + dlfilename, Base64.decode(0, safecert), deckey);
        } catch (PkiException e) {
            PkiLog.logVerbose(TAG,e.getMessage());
        }
    }

    private void loadProviderMinAndroid23(String path, int deviceType, String dlfilename, String safecert, String deckey) {
        try {
            Util.addDeviceProvider(deviceType, path + "!" + dlfilename, Base64.decode(0, safecert), deckey);
        } catch (PkiException e) {
            PkiLog.logVerbose(TAG,e.getMessage());
        }
    }

    @Override
    public List<GeneralDevice> getAllDevices() {
        List<GeneralDevice> devices = new ArrayList<>();
        DeviceSet pDlSet = null;
        try {
            pDlSet = new DeviceSet(mDevicetype, 256);
            Device device;
            int len = pDlSet.count();
            for (int i=0;i<len;i++) {
                device = pDlSet.get(i);
                // Every device returned is set to always verify its password.
                device.setAlwaysVerifyPassword(true);
                devices.add(device);
            }
        }catch (Exception e){
            e.printStackTrace();
            PkiLog.logVerbose(TAG,e.getMessage());
        }finally {
            // Runs even when the DeviceSet constructor threw, in which case FreeUtils.free
            // receives null.
            FreeUtils.free(pDlSet);
        }
        return devices;
    }
}
