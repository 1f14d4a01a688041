/*
 * Builds the start command for a Bluetooth LE blood pressure monitor and parses its notification
 * packets into one reused BTBpData. It sets type 1 for a live pressure, 2 for an error, 3 for a
 * final result and 100 otherwise. The resultSent flag lets each result through once, and any
 * pressure or error packet clears it.
 */
package com.ralvalix.cholesterol.analyze;

import android.bluetooth.BluetoothGattCharacteristic;

import com.ralvalix.jkezt.bluetooth.ble.BleWrapper;
import com.ralvalix.jkezt.health.utils.BTBpData;
import com.ralvalix.jkezt.utils.ByteUtils;

/**
 * 
 * 蓝牙BLE血压计测量结果解析
 * 
 * 蓝牙BLE血压计通信协议如下：
 * 安卓机发查询指令：0xff,0xfd,0x02,0x03 则血压计开始测量并返回压力值：
 * 0x20开头，第二个byte是压力值。
 * 0xff,0xfe开头为错误包，第四个byte是错误码。
 * 0x1C开头为结果包：收缩压:1:2,舒张压:3:4,脉率:7:8。
 *
 */
public final class BpAnalyzer
{
	/** 蓝牙血压检测类 */
	private BTBpData bpData = null;
	
	/** 血压结果已经发送 */
	private boolean resultSent = false;
	
	/**
	 * 写入启动指令
	 * @param mBleWrapper 蓝牙适配器
	 * @param characteristic 写入的特征值
	 */
	public static void writeStartCommand(BleWrapper mBleWrapper, BluetoothGattCharacteristic characteristic) {
		byte[] b = new byte[]{(byte) 0xff,(byte) 0xfd,(byte) 0x02,(byte) 0x03};
		mBleWrapper.writeDataToCharacteristic(characteristic, b);
	}
	
	/**
	 * 解析血压
	 */
	public final BTBpData parsePacket(byte[] data) {
		try {
			if (bpData == null) {
				bpData = new BTBpData();
			}
			if ((byte) 0x1c == (data[0])) {
				// A repeated result packet returns null, so the caller handles each measurement
				// once.
				if (resultSent) {
					return null;
				} else {
					resultSent = true;
				}
				int SBP = ByteUtils.bytesToInt(data[1], data[2]);
				int DBP = ByteUtils.bytesToInt(data[3], data[4]);
				int PRL = ByteUtils.bytesToInt(data[7], data[8]);
				bpData.setType(3);
				bpData.setHret(SBP);
				bpData.setLret(DBP);
				bpData.setHeart(PRL);
				bpData.setCommMode(2);
				bpData.setFac(11);
				bpData.setMeaMode(1);
				bpData.setRealRec(1);
				bpData.setProductMode("11@0");
			} else if ((byte) 0xff == (data[0]) && (byte) 0xfe == (data[1])) {
				// Masking with 0xff reads the code as unsigned, so 0x85 gives 133 rather than
				// -123.
				int errType = data[3] & 0xff;
				bpData.setType(2);
				bpData.setErr(errType);
				resultSent = false;
			} else if ((byte) 0x20 == (data[0])) {
				int pressure = data[1] & 0xff;
				bpData.setType(1);
				bpData.setPressure(pressure);
				resultSent = false;
			} else {
				bpData.setType(100);
			}
		} catch (Exception e) {
			// Packets too short for their indexes, such as a result shorter than nine bytes, also
			// end here as type 100.
			bpData.setType(100);
		}
		return bpData;

	}
}
