package com.videogo.openapi.bean;

import java.io.Serializable;

/**
 * Stand-in for the Ezviz SDK's camera record (com.videogo, not served): one channel of a device.
 */
public class EZCameraInfo implements Serializable {
    private final String deviceSerial;
    private final int cameraNo;
    private final String cameraName;

    public EZCameraInfo(String deviceSerial, int cameraNo, String cameraName) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
        this.cameraName = cameraName;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public String getCameraName() {
        return cameraName;
    }
}
