package stubs.server;

import com.lorreno.demo.business.Business;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives a run of the start example the camera cloud stand-ins from its settings:
 * -Dezviz.devices=token:serial:cameras[,...] registers devices in the Ezviz cloud stand-in (EZOpenSDK);
 * -Dlecheng.channels=token:device:channel[,...] starts LeChengCloudServer with those channels and points
 * lecheng.openapi.url at it.
 */
public class CameraClouds {
    public static void startFromSettings() throws Exception {
        for (String device : System.getProperty("ezviz.devices", "").split(",")) {
            String[] part = device.split(":");
            if (part.length == 3) {
                List<EZCameraInfo> cameras = new ArrayList<>();
                for (int no = 1; no <= Integer.parseInt(part[2]); no++) {
                    cameras.add(new EZCameraInfo(part[1], no, part[1] + "-" + no));
                }
                EZOpenSDK.addDevice(part[0], new EZDeviceInfo(part[1], cameras));
            }
        }
        String channels = System.getProperty("lecheng.channels", "");
        if (!channels.isEmpty()) {
            LeChengCloudServer cloud = new LeChengCloudServer();
            for (String channel : channels.split(",")) {
                String[] part = channel.split(":");
                cloud.addChannel(part[0], part[1], part[2], part[1] + "-" + part[2]);
            }
            System.setProperty(Business.URL_PROPERTY, cloud.url());
        }
    }
}
