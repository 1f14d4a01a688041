/*
 * Builds the monitor's query and start commands and parses its replies into type codes. Every call
 * reuses and returns the same BTBpData. The codes differ from MbbBpAnalyzer's: here 0 is ready and
 * 2 is a result.
 */
package com.ralvalix.cholesterol.analyze;

import android.bluetooth.BluetoothGattCharacteristic;

import com.ralvalix.jkezt.bluetooth.ble.BleWrapper;
import com.ralvalix.jkezt.bluetoothUtil.BaseAnalyzer;
import com.ralvalix.jkezt.health.utils.BTBpData;
import com.ralvalix.jkezt.utils.ByteUtils;

/**
 * 
 * 血压计（Fmd/Jkez Blood Pre）解析类
 * 
 * 帧格式（双向）：0xFF 0xFF 长度 命令 数据... 校验
 * 长度为其后的字节数（命令、数据、校验），校验为长度、命令、数据之和的低8位。
 * 手机发查询指令0x01，血压计回复就绪0x81（连接后也主动发送）；手机再发开始指令0x02，
 * 血压计返回压力值0x82、结果0x83（收缩压2字节、舒张压、脉率）或错误0x84（错误码0~4）。
 *
 */
public final class PgBpAnalyzer extends BaseAnalyzer {

	/** 蓝牙血压检测类 */
	private BTBpData bpData = null;

	/** 组一帧：0xFF 0xFF 长度 命令 数据 校验 */
	private static byte[] frame(int cmd) {
		// Length 2 covers the command and the check, and the check is 2 + cmd, so query is FF FF
		// 02 01 03 and start is FF FF 02 02 04.
		return new byte[] { (byte) 0xff, (byte) 0xff, 0x02, (byte) cmd, (byte) (0x02 + cmd) };
	}

	/** 查询指令 */
	public static byte[] queryCommand() {
		return frame(0x01);
	}

	/** 开始测量指令 */
	public static byte[] startCommand() {
		return frame(0x02);
	}

	public static void sendQueryCommand(BleWrapper mBleWrapper, BluetoothGattCharacteristic characteristic) {
		mBleWrapper.writeDataToCharacteristic(characteristic, queryCommand());
	}

	public static void sendStartCommand(BleWrapper mBleWrapper, BluetoothGattCharacteristic characteristic) {
		mBleWrapper.writeDataToCharacteristic(characteristic, startCommand());
	}

	/**
	 * 解析血压：0 就绪，1 测量中，2 结果，3 错误，100 无效数据
	 */
	public final BTBpData parseResponse(byte[] data) {
		if (bpData == null) {
			bpData = new BTBpData();
		}
		try {
			int len = data[2] & 0xff;
			int sum = 0;
			// Sums the length byte and the len - 1 command and data bytes. A frame too short for
			// its length throws here, and the catch reports 100.
			for (int i = 2; i < len + 2; i++) {
				sum += data[i] & 0xff;
			}
			// A frame must hold at least len + 3 bytes: two header bytes, the length byte and len
			// more.
			if ((byte) 0xff != data[0] || (byte) 0xff != data[1] || data.length < len + 3
					|| (byte) sum != data[len + 2]) {
				bpData.setType(100);
			} else if ((byte) 0x81 == data[3]) {
				bpData.setType(0);
			} else if ((byte) 0x82 == data[3]) {
				bpData.setType(1);
				// Pressure and systolic take two bytes starting at data[4], one byte further on
				// than in MbbBpAnalyzer because of the two-byte header.
				bpData.setPressure(ByteUtils.bytesToInt(data[4], data[5]));
			} else if ((byte) 0x83 == data[3]) {
				bpData.setType(2);
				bpData.setHret(ByteUtils.bytesToInt(data[4], data[5]));
				bpData.setLret(data[6] & 0xff);
				bpData.setHeart(data[7] & 0xff);
				bpData.setCommMode(2);
				bpData.setFac(2);
				bpData.setMeaMode(1);
				bpData.setRealRec(1);
				bpData.setProductMode("2@0");
			} else if ((byte) 0x84 == data[3]) {
				bpData.setType(3);
				bpData.setErr(data[4] & 0xff);
			} else {
				bpData.setType(100);
			}
		} catch (Exception e) {
			bpData.setType(100);
		}
		return bpData;
	}
}
