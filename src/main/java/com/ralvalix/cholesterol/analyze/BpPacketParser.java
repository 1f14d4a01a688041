/*
 * Sends a start command to a blood pressure monitor and decodes its notifications into one reused
 * BTBpData. Every packet begins 0xFD 0xFD, and its third byte picks the kind: 0xFE for a final
 * result, 0xFD for an error, 0xFB for live cuff pressure. resultSent is set by a result and
 * cleared by an error or pressure packet, so a result repeated between measurements is reported
 * once.
 */
package com.ralvalix.cholesterol.analyze;

import android.bluetooth.BluetoothGattCharacteristic;

import com.ralvalix.jkezt.bluetooth.ble.BleWrapper;
import com.ralvalix.jkezt.health.utils.BTBpData;
import com.ralvalix.jkezt.utils.Logger;

public final class BpPacketParser {

    private BTBpData bpData = null;
    private boolean resultSent = false;

    public static void sendStartCommand(BleWrapper bleWrapper, BluetoothGattCharacteristic characteristic) {
        byte[] command = {(byte) 0xFD, (byte) 0xFD, (byte) 0xFE, 0x06, 0x0D, 0x0A};
        bleWrapper.writeDataToCharacteristic(characteristic, command);
    }

    public final BTBpData parseBpData(byte[] data) {
        try {
            if (bpData == null) {
                bpData = new BTBpData();
            }

            Logger.log("UREBtAnalyze", "lenght" + data.length);

            if ((byte) 0xFD == data[0] && (byte) 0xFD == data[1] && (byte) 0xFE == data[2]) {
                // A result is reported only once until an error or pressure packet arrives
                if (resultSent) {
                    // Callers get null here, not the previous result, and must check for it.
                    return null;
                }
                resultSent = true;

                // Each value is one unsigned byte, 0 to 255. The mask keeps bytes above 127 from
                // turning negative.
                int hret = data[3] & 0xFF;
                int lret = data[4] & 0xFF;
                int heart = data[5] & 0xFF;

                bpData.setType(3);
                bpData.setHret(hret);
                bpData.setLret(lret);
                bpData.setHeart(heart);
                bpData.setCommMode(2);
                bpData.setFac(12);
                bpData.setMeaMode(1);
                bpData.setRealRec(1);
                bpData.setProductMode("12" + "@" + "0");

            } else if ((byte) 0xFD == data[0] && (byte) 0xFD == data[1] && (byte) 0xFD == data[2]) {
                bpData.setType(2);
                // Device codes 0x0B, 0x0C and 0x0E become 6, 7 and 8. A code not listed leaves err
                // as it was from an earlier packet.
                if (0x01 == data[3]) {
                    bpData.setErr(1);
                } else if (0x02 == data[3]) {
                    bpData.setErr(2);
                } else if (0x03 == data[3]) {
                    bpData.setErr(3);
                } else if (0x05 == data[3]) {
                    bpData.setErr(5);
                } else if (0x0B == data[3]) {
                    bpData.setErr(6);
                } else if (0x0C == data[3]) {
                    bpData.setErr(7);
                } else if (0x0E == data[3]) {
                    bpData.setErr(8);
                }
                resultSent = false;

            } else if ((byte) 0xFD == data[0] && (byte) 0xFD == data[1] && (byte) 0xFB == data[2]) {
                // A big-endian 16-bit value: bytes 0x01 0x2C give 1 * 256 + 44 = 300.
                int pressure = (data[3] & 0xFF) * 256 + (data[4] & 0xFF);
                bpData.setType(1);
                bpData.setPressure(pressure);
                resultSent = false;

            } else {
                bpData.setType(100);
            }
        } catch (Exception e) {
            // A null or too-short array lands here. bpData already exists because it is created
            // before data is read.
            bpData.setType(100);
        }
        return bpData;
    }
}
