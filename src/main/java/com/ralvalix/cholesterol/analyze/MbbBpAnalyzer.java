/*
 * Builds the blood-pressure monitor's fixed commands and parses its replies into type codes. Each
 * call reuses and returns the same BTBpData.
 */
package com.ralvalix.cholesterol.analyze;

import android.bluetooth.BluetoothGattCharacteristic;

import com.ralvalix.jkezt.bluetooth.ble.BleWrapper;
import com.ralvalix.jkezt.bluetoothUtil.BaseAnalyzer;
import com.ralvalix.jkezt.health.utils.BTBpData;
import com.ralvalix.jkezt.utils.ByteUtils;

/**
 * 
 * 血压计（RBP）解析类
 * 
 * 帧格式（双向）：0x5A 命令 长度 数据... 校验，校验为命令、长度、数据的异或。
 * 模式1（0x01）握手，血压计回复就绪0x81；模式2（0x02）开始测量，血压计返回压力值0x82、
 * 结果0x83（收缩压2字节、舒张压、脉率）或错误0x84（错误码1~4）；模式4（0x04）确认已收到结果。
 *
 */
public final class MbbBpAnalyzer extends BaseAnalyzer {

	/** 蓝牙血压检测类 */
	private BTBpData bpData = null;

	private static byte[] command(int mode) {
		// With a zero length byte the XOR check is just the mode, so mode 2 gives 5A 02 00 02.
		return new byte[] { 0x5a, (byte) mode, 0x00, (byte) mode };
	}

	public static byte[] mode1Command() {
		return command(0x01);
	}

	public static byte[] mode2Command() {
		return command(0x02);
	}

	public static byte[] mode4Command() {
		return command(0x04);
	}

	public static void sendMode1(BleWrapper mBleWrapper, BluetoothGattCharacteristic characteristic) {
		mBleWrapper.writeDataToCharacteristic(characteristic, mode1Command());
	}

	public static void sendMode2(BleWrapper mBleWrapper, BluetoothGattCharacteristic characteristic) {
		mBleWrapper.writeDataToCharacteristic(characteristic, mode2Command());
	}

	public static void sendMode4(BleWrapper mBleWrapper, BluetoothGattCharacteristic characteristic) {
		mBleWrapper.writeDataToCharacteristic(characteristic, mode4Command());
	}

	/**
	 * 解析血压：0 结果，1 就绪，2 测量中，3 错误，100 无效数据
	 */
	public final BTBpData parseResponse(byte[] data) {
		if (bpData == null) {
			bpData = new BTBpData();
		}
		try {
			int len = data[2] & 0xff;
			int xor = 0;
			// XORs the command, the length and the len data bytes. A frame shorter than that
			// throws here, before the length check, and the catch turns it into 100.
			for (int i = 1; i < len + 3; i++) {
				xor ^= data[i];
			}
			// The whole frame must be at least len + 4 bytes: start byte, command, length, data
			// and check.
			if (0x5a != data[0] || data.length < len + 4 || (byte) xor != data[len + 3]) {
				bpData.setType(100);
			} else if ((byte) 0x81 == data[1]) {
				bpData.setType(1);
			} else if ((byte) 0x82 == data[1]) {
				bpData.setType(2);
				bpData.setPressure(ByteUtils.bytesToInt(data[3], data[4]));
			} else if ((byte) 0x83 == data[1]) {
				bpData.setType(0);
				bpData.setHret(ByteUtils.bytesToInt(data[3], data[4]));
				bpData.setLret(data[5] & 0xff);
				bpData.setHeart(data[6] & 0xff);
				bpData.setCommMode(2);
				bpData.setFac(5);
				bpData.setMeaMode(1);
				bpData.setRealRec(1);
				bpData.setProductMode("5@0");
			} else if ((byte) 0x84 == data[1]) {
				bpData.setType(3);
				bpData.setErr(data[3] & 0xff);
			} else {
				bpData.setType(100);
			}
		} catch (Exception e) {
			// A type of 100 leaves the values from earlier frames in place on the returned object.
			bpData.setType(100);
		}
		return bpData;
	}
}
