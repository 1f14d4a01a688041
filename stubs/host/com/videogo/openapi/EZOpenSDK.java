package com.videogo.openapi;

import android.app.Application;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Ezviz open SDK and its cloud (com.videogo, not served). The cloud knows the devices a
 * run gives it with addDevice, each under the access token that may see it; an unknown token or serial
 * is answered with an error code, as the cloud does.
 */
public class EZOpenSDK {
    /** Error codes of the cloud: a token it does not know, a device it does not know. */
    public static final int ERROR_TOKEN = 10002;
    public static final int ERROR_DEVICE_NOT_EXIST = 120002;

    private static final EZOpenSDK INSTANCE = new EZOpenSDK();
    private static final Map<String, Map<String, EZDeviceInfo>> CLOUD = new HashMap<>();
    private String accessToken;

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public static void enableP2P(boolean enable) {
    }

    public static boolean initLib(Application application, String appKey) {
        return application != null && appKey != null;
    }

    /** Gives the cloud a device that the holder of accessToken may see. */
    public static synchronized void addDevice(String accessToken, EZDeviceInfo device) {
        Map<String, EZDeviceInfo> devices = CLOUD.get(accessToken);
        if (devices == null) {
            devices = new HashMap<>();
            CLOUD.put(accessToken, devices);
        }
        devices.put(device.getDeviceSerial(), device);
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        synchronized (EZOpenSDK.class) {
            Map<String, EZDeviceInfo> devices = CLOUD.get(accessToken);
            if (devices == null) {
                throw new BaseException("accessToken invalid", new ErrorInfo(ERROR_TOKEN, "accessToken invalid"));
            }
            EZDeviceInfo device = devices.get(deviceSerial);
            if (device == null) {
                throw new BaseException("device not exist", new ErrorInfo(ERROR_DEVICE_NOT_EXIST, "device not exist"));
            }
            return device;
        }
    }
}
