/*
 * Enumerates the device cameras and gives each one a display name such as "Camera 1, Facing front,
 * Orientation 270". It keeps three public static collections: a name list in id order, a
 * name-to-id map, and a name-to-capabilities cache. getCameraList fills the list lazily.
 * getCapabilities(String) serves from the cache, then refreshes the list, then probes the camera
 * by id. getCapabilities(int) opens the camera briefly to read its supported preview parameters
 * and releases it in a finally block, so probing fails while another client holds that camera.
 */
package com.huawei.videoengine;

import android.hardware.Camera;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DeviceLayerDevInfo {

    private static final String TAG = "HMEVDEV";
    /**
     * Entries are only added, and updateCameraList does not clear this map, so a camera whose
     * probe succeeded is not probed again for the life of the process.
     */
    public static HashMap<String, ArrayList<DeviceLayerCapabilityInfo>> camerCapabilityMap = new HashMap<String, ArrayList<DeviceLayerCapabilityInfo>>();
    public static HashMap<String, Integer> cameraMap = new HashMap<String, Integer>();
    /**
     * Names are appended in id order after a clear, so the index of a name equals its camera id;
     * updateCameraList relies on this.
     */
    public static ArrayList<String> cameraList = new ArrayList<String>();

    /**
     * The list is rebuilt only while it is empty, so cameras added later are not seen. Returns
     * null, not an empty array, when there are no cameras.
     */
    public static String[] getCameraList() {
        if (cameraList.size() <= 0) {
            updateCameraList();
        }
        if (cameraList.size() == 0) return null;
        return (String[]) cameraList.toArray(new String[cameraList.size()]);
    }

    public static ArrayList<DeviceLayerCapabilityInfo> getCapabilities(int cameraId) {

        Camera camera = null;
        try {
            HMEVLogUtil.iLog(TAG, "getCapabilities cameraId = " + cameraId);
            camera = Camera.open(cameraId);
            Camera.Parameters parameter = camera.getParameters();
            List<Camera.Size> sizes = parameter.getSupportedPreviewSizes();
            List<Integer> frameRates = parameter.getSupportedPreviewFrameRates();
            // A device that reports no size list or no frame-rate list gets null instead of an
            // empty list.
            if (null != sizes && null != frameRates) {

                List<Integer> formats = parameter.getSupportedPreviewFormats();
                int formatsNum = formats.size();
                int sizeNum = sizes.size();
                int frameRate = 0;

                // Keeps the largest reported rate, so [15, 24, 30] gives 30; an empty list leaves
                // 0.
                for (Iterator i = frameRates.iterator(); i.hasNext(); ) {
                    Integer n = (Integer) i.next();
                    if (n.intValue() > frameRate) {
                        frameRate = n;
                    }
                }

                // one entry per (format, preview size) pair, all at the highest frame rate
                ArrayList<DeviceLayerCapabilityInfo> capalibites = new ArrayList<DeviceLayerCapabilityInfo>();
                // k - startIndex always runs from 0 to sizeNum-1, so 2 formats with 3 sizes give 6
                // entries, grouped by format.
                for (int j = 0; j < formatsNum; j++) {
                    int startIndex = j * sizeNum;
                    int endIndex = (j + 1) * sizeNum;

                    for (int k = startIndex; k < endIndex; k++) {

                        Camera.Size previewSize = sizes.get(k - startIndex);

                        DeviceLayerCapabilityInfo capability = new DeviceLayerCapabilityInfo();
                        capability.setWidth(previewSize.width);
                        capability.setHeight(previewSize.height);
                        capability.setFormat(formats.get(j));
                        capability.setFps(frameRate);

                        capalibites.add(capability);
                    }
                }
                return capalibites;
            } else {
                HMEVLogUtil.iLog(TAG, "sizes == null or frameRates == null");
                return null;
            }
        } catch (Exception ex) {
            HMEVLogUtil.eLog(TAG, Log.getStackTraceString(ex));
            HMEVLogUtil.eLog(TAG, ex.getMessage());
        } finally {
            if (null != camera) {
                camera.release();
            }
        }
        return null;
    }

    /**
     * Returns null, not an empty array, when no capabilities are known for the name.
     */
    public static DeviceLayerCapabilityInfo[] getCameraCablities(String cameraIdStr) {
        DeviceLayerCapabilityInfo[] cameraCapalite = null;
        HMEVLogUtil.iLog(TAG, "cameraIdStr = " + cameraIdStr);
        ArrayList<DeviceLayerCapabilityInfo> capalibites = DeviceLayerDevInfo.getCapabilities(cameraIdStr);
        if (null != capalibites) {
            cameraCapalite = new DeviceLayerCapabilityInfo[capalibites.size()];
            cameraCapalite = (DeviceLayerCapabilityInfo[]) capalibites.toArray(cameraCapalite);
        } else {
            HMEVLogUtil.iLog(TAG, "capalibites == null");
        }
        return cameraCapalite;
    }

    /**
     * Probes only names not yet cached. An exception stops the loop for the remaining cameras, but
     * names and ids already added stay.
     */
    private static void updateCameraList() {
        try {
            cameraMap.clear();
            cameraList.clear();
            int numberOfCameras = Camera.getNumberOfCameras();
            for (int cameraId = 0; cameraId < numberOfCameras; cameraId++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    String camera = "Camera " + cameraId + ", Facing back, Orientation " + info.orientation;
                    cameraMap.put(camera, cameraId);
                    cameraList.add(camera);
                } else {
                    String camera = "Camera " + cameraId + ", Facing front, Orientation " + info.orientation;
                    cameraMap.put(camera, cameraId);
                    cameraList.add(camera);
                }
                // This index is valid only because both collections were cleared above and exactly
                // one name is added per id.
                String camera = cameraList.get(cameraId);
                HMEVLogUtil.iLog(TAG, "Before Get Capabilities camera = " + camera);
                if (!camerCapabilityMap.containsKey(camera)) {
                    ArrayList<DeviceLayerCapabilityInfo> capalibites = getCapabilities(cameraId);
                    if (null != capalibites) {
                        camerCapabilityMap.put(camera, capalibites);
                    }
                    HMEVLogUtil.iLog(TAG, "END Get Capabilities camera = " + camera);
                }
            }
        } catch (Exception ex) {
            HMEVLogUtil.eLog(TAG, Log.getStackTraceString(ex));
            HMEVLogUtil.eLog(TAG, ex.getMessage());
            ex.printStackTrace();
        }
    }

    public static ArrayList<DeviceLayerCapabilityInfo> getCapabilities(String cameraName) {

        ArrayList<DeviceLayerCapabilityInfo> capalibites = null;
        if (camerCapabilityMap.containsKey(cameraName)) {
            capalibites = camerCapabilityMap.get(cameraName);
            return capalibites;
        }

        // Rebuilding the list may probe and cache the requested camera, which the second lookup
        // then finds.
        updateCameraList();

        if (camerCapabilityMap.containsKey(cameraName)) {
            capalibites = camerCapabilityMap.get(cameraName);
            return capalibites;
        }

        if (cameraMap.size() == 0) {
            HMEVLogUtil.iLog(TAG, "cameraMap.size() == 0");
            return null;
        }

        try {
            // A name missing from cameraMap makes the unboxing of the null id throw, which is
            // caught below and gives null.
            int cameraId = cameraMap.get(cameraName);
            // This retries a probe that returned null during updateCameraList, for example when
            // the camera was busy at that moment.
            capalibites = getCapabilities(cameraId);
            if (null == capalibites) {
                return null;
            } else {
                camerCapabilityMap.put(cameraName, capalibites);
                return camerCapabilityMap.get(cameraName);
            }
        } catch (Exception ex) {
            HMEVLogUtil.eLog(TAG, Log.getStackTraceString(ex));
            HMEVLogUtil.eLog(TAG, ex.getMessage());
            ex.printStackTrace();
        }
        return null;
    }
}
