package com.videogo.ui.util;

import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

/**
 * Stand-in for the Ezviz SDK's helper (com.videogo, not served): the camera at a 0-based index of a device.
 */
public class EZUtils {
    public static EZCameraInfo getCameraInfoFromDevice(EZDeviceInfo deviceInfo, int cameraIndex) {
        if (deviceInfo == null || deviceInfo.getCameraInfoList() == null
                || cameraIndex < 0 || cameraIndex >= deviceInfo.getCameraInfoList().size()) {
            return null;
        }
        return deviceInfo.getCameraInfoList().get(cameraIndex);
    }
}
