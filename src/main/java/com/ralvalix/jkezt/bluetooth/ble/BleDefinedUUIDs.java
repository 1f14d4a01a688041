/*
 * Collects the Bluetooth Low Energy UUIDs the app uses: string constants for vendor
 * characteristics and UUID objects for standard ones, grouped in a Characteristic class and a
 * Descriptor class. Most values are 16-bit short UUIDs on the Bluetooth base UUID
 * 0000xxxx-0000-1000-8000-00805f9b34fb. Several names carry the same value, so comparing a UUID
 * against these constants cannot tell those devices apart.
 */
package com.ralvalix.jkezt.bluetooth.ble;

import java.util.UUID;

public class BleDefinedUUIDs {

public static class Characteristic {

    /**
     * The fff2 and fff1 pair recurs under the rde, URN and SensSun names, and pgBpWriteUUID also
     * uses fff1.
     */
    public static final String mbbBpWriteUUID = "0000fff2-0000-1000-8000-00805f9b34fb";
    public static final String mbbMeasurementBpUUID = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String furuikangWriteUUID = "0000ffb1-0000-1000-8000-00805f9b34fb";
    /**
     * Same value, ffb2, as KRK_SPO2H_UUID.
     */
    public static final String FRKScaleUUID = "0000ffb2-0000-1000-8000-00805f9b34fb";

    //三诺血糖
    public static final String sannuoBsUUID = "0000ffe1-0000-1000-8000-00805f9b34fb";
    //keNuo血糖
    public static final String keNuoUUID = "0000ffe1-0000-1000-8000-00805f9b34fb";
    //鱼跃血糖
    public static final String yuwellBsUUID = "00002a18-0000-1000-8000-00805f9b34fb";
    public static final String rdeBpWriteUUID = "0000fff2-0000-1000-8000-00805f9b34fb";
    public static final String rdeMeasurementBpUUID = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String rdeBsWriteUUID = "0000fff2-0000-1000-8000-00805f9b34fb";
    public static final String rdeBsUUID = "0000fff1-0000-1000-8000-00805f9b34fb";

    /**
     * 0x2A35 and 0x2A36 are the standard Blood Pressure Measurement and Intermediate Cuff Pressure
     * characteristics. yuwellBsUUID and bjSBsUUID share 0x2A18, the standard Glucose Measurement
     * characteristic.
     */
    public static final String yuWellMeasurementBpUUID = "00002a35-0000-1000-8000-00805f9b34fb";
    public static final String yuWellPressureBpUUID = "00002a36-0000-1000-8000-00805f9b34fb";

    public static final String pgBpWriteUUID = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String pgBpUUID = "0000fff4-0000-1000-8000-00805f9b34fb";

    public static final String beiTaiWriteUUID = "0000fff3-0000-1000-8000-00805f9b34fb";
    public static final String beiTaiUUID = "0000fff4-0000-1000-8000-00805f9b34fb";

    //bjs血糖
    public static final String bjSBsUUID = "00002a18-0000-1000-8000-00805f9b34fb";

    /**
     * fff4 is shared with pgBpUUID, beiTaiUUID, CardioChekUUID and LFHumanUUID.
     */
    public static final String fdkBsUUID = "0000fff4-0000-1000-8000-00805f9b34fb";

    /**
     * No other constant here uses ff61.
     */
    public static final String yiChengFourBsUUID = "0000ff61-0000-1000-8000-00805f9b34fb";

    public static final String URNUUID = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String URNWriteUUID = "0000fff2-0000-1000-8000-00805f9b34fb";


    public static final String SensSunUUID = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String SensSunWriteUUID = "0000fff2-0000-1000-8000-00805f9b34fb";

    public static final String KRK_SPO2H_UUID = "0000ffb2-0000-1000-8000-00805f9b34fb";

    //胆固醇
    public static final String CardioChekUUID = "0000fff4-0000-1000-8000-00805f9b34fb";

    //体温枪
    public static final UUID TEMPERATURE_STRING = UUID.fromString("0000fec8-feba-f1f1-99c0-7e0ce07d0c03");
    /**
     * Same value as TEMPERATURE_STRING, but as a String. Unlike most constants here, it is a full
     * 128-bit UUID rather than one on the base UUID.
     */
    public static final String JCBTemperatureUUID = "0000fec8-feba-f1f1-99c0-7e0ce07d0c03";


    //Ear
    public static final String LFHumanUUID = "0000fff4-0000-1000-8000-00805f9b34fb";

    /**
     * Also a full 128-bit UUID rather than one on the base UUID.
     */
    public static final String FDKEarUUID = "02005970-6d75-4753-5053-676e6f6c7553";

    /**
     * Heart Rate Measurement
     */
    public static final UUID HEART_RATE_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    /**
     * Device Information Service
     */
    public static final UUID MANUFACTURER_STRING = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");
    public static final UUID MODEL_NUMBER_STRING = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
    public static final UUID FIRMWARE_REVISION_STRING = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    /**
     * 0x2A01 is the standard Appearance characteristic, which belongs to the Generic Access
     * service.
     */
    public static final UUID APPEARANCE = UUID.fromString("00002a01-0000-1000-8000-00805f9b34fb");
    /**
     * Heart Rate Service
     */
    public static final UUID BODY_SENSOR_LOCATION = UUID.fromString("00002a38-0000-1000-8000-00805f9b34fb");
    /**
     * Battery Service
     */
    public static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

}

    /**
     * Descriptor UUIDs, kept apart from characteristic UUIDs.
     */
    public static class Descriptor {
        /** Client Characteristic Configuration: written to switch notifications on or off. */
        public static final UUID CHAR_CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    }
}
