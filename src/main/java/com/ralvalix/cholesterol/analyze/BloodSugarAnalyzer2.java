/*
 * Decodes glucose-meter packets into one BTBsData object that is created on the first call and
 * then reused and overwritten. receivePacket joins every two consecutive calls into one byte array
 * before decoding, while receiveSinglePacket decodes each array as given. Both log the bytes as
 * hex and pass them to parseBsPacket with a different mode number. parseBsPacket sets a type code,
 * which getStatusText turns into a user message.
 */
package com.ralvalix.cholesterol.analyze;

import com.ralvalix.jkezt.bluetoothUtil.BaseAnalyzer;
import com.ralvalix.jkezt.health.utils.BTBsData;
import com.ralvalix.jkezt.utils.ByteUtils;
import com.ralvalix.jkezt.utils.Logger;

public final class BloodSugarAnalyzer2 extends BaseAnalyzer {

    /**
     * Shared by all decode paths. Fields set by an earlier result, such as bsResult, stay on it
     * until a later packet overwrites them.
     */
    private BTBsData bsData = null;
    /**
     * Holds the first packet of a pair, then the joined pair once the second arrives. Only
     * receivePacket reads it.
     */
    private byte[] pendingBytes;
    /**
     * 0 while waiting for the first packet of a pair, 1 while one is buffered.
     */
    private int packetCount = 0;

    /**
     * Status packets begin 0x4F 0x06 and carry their state in byte 9; reading packets begin 0x51
     * 0x06. fallbackMode ends up only in the product mode string, so 1 gives "9@1". A null array,
     * or one too short for the bytes being checked, throws, and the catch turns that into type 12.
     * bsData must already exist, and both callers create it first.
     */
    private BTBsData parseBsPacket(byte[] bytes, int fallbackMode) {
        try {
            if (0x4F == bytes[0] && 0x06 == bytes[1] && 0x01 == bytes[9]) {
                bsData.setType(1);
            } else if (0x4F == bytes[0] && 0x06 == bytes[1] && 0x02 == bytes[9]) {
                bsData.setType(2);
            } else if (0x4F == bytes[0] && 0x06 == bytes[1] && 0x03 == bytes[9]) {
                bsData.setType(3);
            } else if (0x4F == bytes[0] && 0x06 == bytes[1] && 0x04 == bytes[9]) {
                bsData.setType(4);
            } else if (0x4F == bytes[0] && 0x06 == bytes[1] && 0x05 == bytes[9]) {
                bsData.setType(5);
            } else if (0x4F == bytes[0] && 0x06 == bytes[1] && (byte) 0xFF == bytes[9]) {
                bsData.setType(6);
            } else if (0x4F == bytes[0] && 0x06 == bytes[1] && (byte) 0xFE == bytes[9]) {
                bsData.setType(7);
            } else if (0x51 == bytes[0] && 0x06 == bytes[1]) {
                // The integer that ByteUtils.bytesToInt builds from bytes 9 and 10 counts tenths,
                // so 56 becomes 5.6.
                float result = (float) (ByteUtils.bytesToInt(bytes[9], bytes[10]) / 10.0);
                bsData.setBsResult(ByteUtils.parseFloat(ByteUtils.formatFloat(result)));

                // Out-of-range readings get types 8 and 9, whose texts name the 1.1 and 33.3
                // limits. bsResult is still set for them, but the device and mode fields are
                // filled only for readings in range, such as 5.6.
                if (result < 1.1) {
                    bsData.setType(8);
                } else if (result > 33.3) {
                    bsData.setType(9);
                } else {
                    bsData.setType(0);
                    bsData.setCommMode(2);
                    bsData.setFac(9);
                    bsData.setMeaMode(1);
                    bsData.setRealRec(1);
                    bsData.setProductMode("9" + "@" + fallbackMode);
                }
            } else if (0x4F == bytes[0] && 0x06 == bytes[1] && (byte) 0xFE == bytes[7]) {
                bsData.setType(11);
            } else {
                bsData.setType(100);
            }
        } catch (Exception e) {
            bsData.setType(12);
        }
        return bsData;
    }

    /**
     * Types 0, 10, 12 and 100, and any other code not listed, all fall to the final generic
     * message.
     */
    public static String getStatusText(BTBsData data) {
        if (1 == data.getType()) {
            return "开始测量";
        } else if (2 == data.getType()) {
            return "请核对校正码";
        } else if (3 == data.getType()) {
            return "请插入试纸";
        } else if (4 == data.getType()) {
            return "请吸血";
        } else if (5 == data.getType()) {
            return "倒计时开始";
        } else if (6 == data.getType()) {
            return "错误";
        } else if (7 == data.getType()) {
            return "等待结果";
        } else if (8 == data.getType()) {
            return "血糖浓度低于1.1mmol/L";
        } else if (9 == data.getType()) {
            return "血糖浓度高于33.3mmol/L";
        } else if (11 == data.getType()) {
            return "设备已经关闭";
        } else {
            return "错误，请重新测量";
        }
    }

    // A reading arrives in two packets; the first is buffered and the second completes it
    public final BTBsData receivePacket(byte[] bytes) {
        if (bsData == null) {
            bsData = new BTBsData();
        }

        // The first call of a pair stores the array without reading it and reports type 10. The
        // next call is appended, whatever it holds.
        if (packetCount == 0) {
            bsData.setType(10);
            pendingBytes = bytes;
            packetCount++;
            Logger.log("YiChengBtAnalyze", "Value: " + pendingBytes.length);
        } else {
            String ascii = "";
            // Reset before decoding, so the next call starts a new pair.
            packetCount = 0;
            // A 10-byte first packet and a 5-byte second packet yield 15 bytes, with the second
            // packet starting at index 10.
            byte[] merged = new byte[pendingBytes.length + bytes.length];
            System.arraycopy(pendingBytes, 0, merged, 0, pendingBytes.length);
            System.arraycopy(bytes, 0, merged, pendingBytes.length, bytes.length);
            pendingBytes = merged;

            if (bsData == null) {
                bsData = new BTBsData();
            }
            if (pendingBytes != null && pendingBytes.length > 0) {
                StringBuilder stringBuilder = new StringBuilder(pendingBytes.length);
                for (byte byteChar : pendingBytes) {
                    // Two uppercase hex digits per byte, so bytes 0x4F and 0x06 log as "0x4F06".
                    stringBuilder.append(String.format("%02X", byteChar));
                }
                ascii = "0x" + stringBuilder.toString();
            }

            Logger.log("YiChengBtAnalyze", "mAsciiValue " + ascii);
            // Mode 0 marks readings built from two packets and gives product mode "9@0".
            bsData = parseBsPacket(pendingBytes, 0);
        }
        return bsData;
    }

    /**
     * Decodes one array as a complete packet. It leaves packetCount and pendingBytes alone, so a
     * half pair buffered by receivePacket stays pending.
     */
    public final BTBsData receiveSinglePacket(byte[] bytes) {
        if (bsData == null)
            bsData = new BTBsData();

        if (bsData == null)
            bsData = new BTBsData();

        String ascii = "";
        if (bytes != null && bytes.length > 0) {
            StringBuilder hexStr = new StringBuilder(bytes.length);
            for (byte b : bytes) {
                hexStr.append(String.format("%02X", b));
            }
            ascii = "0x" + hexStr.toString();
        }
        Logger.log("YiChengBtAnalyze", "mAsciiValue " + ascii);
        bsData = parseBsPacket(bytes, 1);
        return bsData;
    }
}
