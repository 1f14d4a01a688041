package com.lorreno.demo.business.entity;

/**
 * One channel (camera) of a device in the LeCheng open API's device list.
 */
public class ChannelInfo {
    private final String deviceCode;
    private final String channelId;
    private final String name;

    public ChannelInfo(String deviceCode, String channelId, String name) {
        this.deviceCode = deviceCode;
        this.channelId = channelId;
        this.name = name;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getName() {
        return name;
    }

    /** Names the channel to the player: channel id and device code. */
    public String getUuid() {
        return channelId + "\\" + deviceCode;
    }
}
