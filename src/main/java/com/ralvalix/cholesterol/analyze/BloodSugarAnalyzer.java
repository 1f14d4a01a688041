/*
 * Parses status and result packets from a blood sugar meter that begin with a fixed four-byte
 * header. It maps the status byte at index 5 to type codes and decodes a result packet into a
 * value. Two flags kept between calls, inMeasure and sessionEnded, drop repeated start, status and
 * result packets so each is reported once.
 */
package com.ralvalix.cholesterol.analyze;

import com.ralvalix.jkezt.bluetoothUtil.BaseAnalyzer;
import com.ralvalix.jkezt.health.utils.BTBsData;
import com.ralvalix.jkezt.utils.ByteUtils;

/**
 * 
 * 血糖仪解析类
 *
 */
public final class BloodSugarAnalyzer extends BaseAnalyzer{

	/** 血糖检测类 */
	private BTBsData bsData = null;

	/** 测量开始或结果已上报，用于过滤重复数据 */
	private boolean inMeasure = false;

	/** 已收到0xbb状态包 */
	private boolean sessionEnded = false;

	/**
	 * 解析血糖
	 */
	public final BTBsData parseFrame(byte[] data) {
		try {
			if (bsData == null) {
				bsData = new BTBsData();
			}
			// The data[5] checks are separate ifs. A result packet (data[6] 0x88) reuses data[5]
			// as the low value byte, so the checks that change the session flags skip it, and any
			// status type set from it is overwritten with 0.
			if ((byte) 0xfe == (data[0]) && (byte) 0x6a == (data[1])
					&& (byte) 0x75 == (data[2]) && (byte) 0x5a == (data[3])) {
				final boolean resultPacket = (byte) 0x88 == (data[6]);
				if ((byte) 0xee == (data[5]) && !resultPacket) {
					if (inMeasure) {
						// Clearing the field before returning null makes the next call build a new
						// BTBsData, so no earlier fields carry over.
						return bsData = null;
					} else {
						inMeasure = true;
					}
					sessionEnded = false;
					bsData.setType(8);
				}
				if ((byte) 0xaa == (data[5]) && !resultPacket) {
					if (!sessionEnded) {
						inMeasure = false;
						bsData.setType(7);
					} else {
						if (inMeasure) {
							return bsData = null;
						} else {
							inMeasure = false;
						}
						bsData.setType(6);
					}
				}
				if ((byte) 0xbb == (data[5]) && !resultPacket) {
					sessionEnded = true;
					inMeasure = false;
					bsData.setType(6);
				}
				if ((byte) 0x05 == (data[5]) && !resultPacket) {
					sessionEnded = false;
					bsData.setType(5);
				}
				if ((byte) 0x04 == (data[5])) {
					bsData.setType(4);
				}
				if ((byte) 0x03 == (data[5])) {
					bsData.setType(3);
				}
				if ((byte) 0x02 == (data[5])) {
					bsData.setType(2);
				}
				if ((byte) 0x01 == (data[5])) {
					bsData.setType(1);
				}
				if (resultPacket) {
					// A result is accepted only while inMeasure is false. Setting it afterwards
					// drops repeats until an 0xbb packet, or an 0xaa packet outside an ended
					// session, clears it.
					if (inMeasure) {
						return bsData = null;
					}
					inMeasure = true;
					bsData.setType(0);
					bsData.setCommMode(2);
					bsData.setFac(6);
					bsData.setMeaMode(1);
					bsData.setRealRec(1);
					bsData.setProductMode("6@0");
					float beforeMeal = ByteUtils.bytesToInt(data[4], data[5]);
					// Example: if bytesToInt yields 99, the result is 99 / 18.0 = 5.5.
					beforeMeal = (float) (beforeMeal / 18.0);
					bsData.setBsResult(ByteUtils
							.parseFloat(ByteUtils.formatFloat(beforeMeal)));
				}
			} else {
				// Any other header gives type 100. So does an exception, such as a frame shorter
				// than seven bytes.
				bsData.setType(100);
			}
		} catch (Exception e) {
			bsData.setType(100);
		}
		return bsData;

	}
}
