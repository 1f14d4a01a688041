/*
 * Validates 8-byte scale frames and collects a weighing's values into one BtScaleData that every
 * call updates and returns, so the end frame carries what the earlier frames filled in. The static
 * resultSent flag is shared by all instances and lets each weighing report its end only once. A
 * new weight frame or resetFlags clears it.
 */
package com.ralvalix.cholesterol.analyze;

import android.bluetooth.BluetoothGattCharacteristic;

import com.ralvalix.jkezt.bluetooth.ble.BleWrapper;
import com.ralvalix.jkezt.health.utils.BtScaleData;
import com.ralvalix.jkezt.utils.ByteUtils;

/**
 * 
 * 蓝牙体脂秤（SENSSUN FAT）解析类
 * 
 * 帧格式（8字节）：0xAC 0x02 命令 d1 d2 d3 0xCC 校验，校验为命令、d1~d3、0xCC之和的低8位，
 * 与开始指令（0xFA）和用户信息指令（0xFB）相同。
 * 0xA0 实时体重，0xA1 稳定体重（0.1kg），0xA2 脂肪率（0.1%）和内脏脂肪，0xA3 水分率（0.1%）和骨量（0.1kg），
 * 0xA4 肌肉率（0.1%），0xA5 基础代谢（结束帧），0xA6 只有体重的结束帧，0xE0 错误（1 连接错误，2 脂肪错误，3 需要用户信息）。
 *
 */
public final class BtScaleAnalyzer {

	/** 结束帧已上报，重复的结束帧不再上报 */
	private static boolean resultSent = false;

	/** 蓝牙秤检测类 */
	private BtScaleData scaleData = null;

	/** 重置标志，下一次连接重新上报 */
	public static void resetFlags() {
		resultSent = false;
	}

	/** 写入开始称重指令 */
	public static void startScale(BleWrapper mBleWrapper, BluetoothGattCharacteristic characteristic) {
		// The check byte 0xc6 is the low byte of 0xfa + 0xcc = 0x1c6.
		byte[] b = new byte[] { (byte) 0xac, 0x02, (byte) 0xfa, 0x00, 0x00, 0x00, (byte) 0xcc, (byte) 0xc6 };
		mBleWrapper.writeDataToCharacteristic(characteristic, b);
	}

	/**
	 * 解析体脂秤数据：结束帧isEnd为true，类型1 体脂结果，4 只有体重，2/3 错误，200 重新发送开始指令；
	 * 无需上报的数据返回null
	 */
	public final BtScaleData parseScaleData(byte[] data) {
		// A frame with command 0xa1 and data 0x02 0x8a 0x00 sums with 0xcc to 0x1f9, so it needs
		// 0xf9 in its last byte.
		if (data == null || data.length < 8 || (byte) 0xac != data[0] || 0x02 != data[1]
				|| (byte) 0xcc != data[6]
				|| (byte) ((data[2] & 0xff) + (data[3] & 0xff) + (data[4] & 0xff) + (data[5] & 0xff) + 0xcc) != data[7]) {
			return null;
		}
		if (scaleData == null) {
			scaleData = new BtScaleData();
		}
		// Tenths taken from data[3..4], used as weight, fat, water or muscle; a combined value of
		// 652 reads as 65.2.
		float value = (float) (ByteUtils.bytesToInt(data[3], data[4]) * 0.1);
		switch (data[2] & 0xff) {
		case 0xa0:
		case 0xa1:
			// 新一次称重开始
			resultSent = false;
			scaleData.setIsEnd(false);
			scaleData.setWeight(ByteUtils.formatFloat(value));
			return scaleData;
		case 0xa2:
			scaleData.setBodyfat(ByteUtils.formatFloat(value));
			scaleData.setVisceralfat(String.valueOf(data[5] & 0xff));
			return scaleData;
		case 0xa3:
			scaleData.setBodywater(ByteUtils.formatFloat(value));
			scaleData.setBone(ByteUtils.formatFloat((float) ((data[5] & 0xff) * 0.1)));
			return scaleData;
		case 0xa4:
			scaleData.setMuscle(ByteUtils.formatFloat(value));
			return scaleData;
		case 0xa5:
		case 0xa6:
			if (resultSent) {
				return null;
			}
			resultSent = true;
			if ((data[2] & 0xff) == 0xa5) {
				// Basal metabolism is the raw combined value, not scaled by 0.1.
				scaleData.setBmr(String.valueOf(ByteUtils.bytesToInt(data[3], data[4])));
				scaleData.setType(1);
			} else {
				scaleData.setWeight(ByteUtils.formatFloat(value));
				scaleData.setType(4);
			}
			scaleData.setCommMode(2);
			scaleData.setFac(15);
			scaleData.setMeaMode(1);
			scaleData.setRealRec(2);
			scaleData.setProductMode("15@0");
			scaleData.setIsEnd(true);
			return scaleData;
		case 0xe0:
			// Error 3 and any other code map to 200, which asks the caller to send the start
			// command again; errors also mark the weighing as ended.
			scaleData.setType(1 == data[3] ? 2 : 2 == data[3] ? 3 : 200);
			scaleData.setIsEnd(true);
			return scaleData;
		default:
			return null;
		}
	}
}
