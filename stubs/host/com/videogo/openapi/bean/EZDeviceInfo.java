/*
 * Device serial with its camera list; a null list counts as zero cameras.
 */
package com.videogo.openapi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the Ezviz SDK's device record (com.videogo, not served): serial and its cameras.
 */
public class EZDeviceInfo implements Serializable {
    private final String deviceSerial;
    private final List<EZCameraInfo> cameraInfoList;

    public EZDeviceInfo(String deviceSerial, List<EZCameraInfo> cameraInfoList) {
        this.deviceSerial = deviceSerial;
        this.cameraInfoList = cameraInfoList;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getCameraNum() {
        return cameraInfoList == null ? 0 : cameraInfoList.size();
    }

    public List<EZCameraInfo> getCameraInfoList() {
        return cameraInfoList;
    }
}
