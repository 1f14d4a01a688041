/*
 * Decodes blood pressure and glucose notifications into two objects that are created on first use
 * and then reused. parseBpPacket needs first byte 30 and uses bytes 3 and 4 to tell a live cuff
 * pressure packet from a final one. parseBsPacket writes the packet as a hex string, takes the
 * glucose value from the two bytes just before the last byte, and then sorts it against the 1.1
 * and 33.3 limits.
 */
package com.ralvalix.cholesterol.analyze;

import com.ralvalix.jkezt.bluetoothUtil.BaseAnalyzer;
import com.ralvalix.jkezt.health.utils.BTBpData;
import com.ralvalix.jkezt.health.utils.BTBsData;
import com.ralvalix.jkezt.utils.ByteUtils;
import com.ralvalix.jkezt.utils.Logger;

public final class YuWellAnalyzer extends BaseAnalyzer {

    private BTBsData bsData = null;
    private BTBpData bpData = null;

    public final BTBpData parseBpPacket(byte[] value) {
        if (bpData == null) {
            bpData = new BTBpData();
        }

        // Neither method catches exceptions, so a packet too short for the indexes read here (up
        // to 15 for heart) throws to the caller.
        if (30 == value[0]) {
            if (-1 == value[3] && 7 == value[4]) {
                bpData.setType(1);
                // Masked to one unsigned byte, 0 to 255.
                int pressure = value[1] & 255;
                bpData.setPressure(pressure);
                Logger.log("YuWellBtAnalyze", "presure..." + pressure);
            } else {
                // Each value comes from ByteUtils.bytesToInt on a byte pair passed with the higher
                // index first: 2 and 1, 4 and 3, 15 and 14.
                int hret = ByteUtils.bytesToInt(value[2], value[1]);
                int lret = ByteUtils.bytesToInt(value[4], value[3]);
                int heart = ByteUtils.bytesToInt(value[15], value[14]);

                bpData.setType(2);
                bpData.setHret(hret);
                bpData.setLret(lret);
                bpData.setHeart(heart);

                Logger.log("YuWellBtAnalyze", "Hret:" + hret);
                Logger.log("YuWellBtAnalyze", "Lret:" + lret);
                Logger.log("YuWellBtAnalyze", "Heart:" + heart);
            }
        } else {
            bpData.setType(100);
        }
        return bpData;
    }

    public final BTBsData parseBsPacket(byte[] value) {
        if (bsData == null) {
            bsData = new BTBsData();
        }

        String ascii = "";
        if (value != null && value.length > 0) {
            StringBuilder hexStr = new StringBuilder(value.length);
            for (byte b : value) {
                hexStr.append(String.format("%02X", b));
            }
            ascii = "0x" + hexStr.toString();
        }
        Logger.log("YuWell", "mAsciiValue " + ascii);

        // The glucose value is a little-endian SFLOAT: 4-bit exponent, 12-bit mantissa
        String byteResult = ascii.substring(ascii.length() - 6, ascii.length() - 2);
        Logger.log("YY_BluetoothAnalyze", "str " + byteResult);
        // The four hex digits are the bytes at positions length-3 and length-2. high holds the
        // first and low the second, and low + high reverses them. An empty or one-byte packet
        // makes the substring above throw.
        String high = byteResult.substring(0, 2);
        String low = byteResult.substring(2, byteResult.length());
        byteResult = low + high;
        String sStr = byteResult.substring(1, byteResult.length());
        // The first hex digit is the exponent nibble e and the other three are the mantissa s, so
        // ret = s * 10^(e - 16) * 1000 = s * 10^(e - 13). For example, bytes 0x30 0xB2 give
        // "B230", so e = 11, s = 0x230 = 560, and ret = 560 * 10^-2 = 5.6.
        String eStr = byteResult.substring(0, 1);
        int sResult = ByteUtils.hexToInt(sStr);
        int eResult = ByteUtils.hexToInt(eStr);
        Logger.log("YY_BluetoothAnalyze", "sResult " + sResult);
        float ret = (float) (sResult * Math.pow(10.0D, -16 + eResult)) * 1000.0F;

        Logger.log("YY_BluetoothAnalyze", "ret " + ret);

        // Out-of-range readings get types 1 and 2 here. bsResult is written only for readings in
        // range, so an earlier result stays on the object.
        if (ret < 1.1) {
            bsData.setType(1);
        } else if (ret > 33.3) {
            bsData.setType(2);
        } else {
            bsData.setType(0);
            bsData.setCommMode(2);
            bsData.setFac(8);
            bsData.setMeaMode(1);
            bsData.setRealRec(2);
            bsData.setProductMode("8" + "@" + 0);
            // Rounded to one decimal, so 5.63 becomes 5.6.
            float result = ByteUtils.parseFloat(String.format("%.1f", ret));
            bsData.setBsResult(result);
        }
        return bsData;
    }
}
