package com.ralvalix.cholesterol.analyze;

import com.ralvalix.jkezt.bluetoothUtil.BaseAnalyzer;
import com.ralvalix.jkezt.health.utils.BTBsData;
import com.ralvalix.jkezt.utils.ByteUtils;
import com.ralvalix.jkezt.utils.Logger;

/**
 * 
 * 血糖仪解析类
 *
 */
public final class KeNuoBtAnalyzer extends BaseAnalyzer{

	/** 血糖检测类 */
	private BTBsData bsData = null;

	/** 拼接收到的十六进制字符串 */
	private String buffer;

	/** 下一次收到的数据需要拼接到buffer之后 */
	private boolean awaitingMore = false;

	/** 测量结果已上报 */
	private boolean done = false;

	/**
	 * 解析血糖，数据为十六进制字符串，可能分多次到达
	 * AA 09 10 开头且长度为20的包表示测量中
	 * AA 09 11 开头且长度为42的包为测量结果
	 * 血糖由12，13位表示。计算公式为（B12=int高8位，B13=int低八位）/10
	 */
	public final BTBsData parseFrame(byte[] data) {
		if (bsData == null) {
			bsData = new BTBsData();
		}
		String mAsciiValue = "";
		// Each byte is an ASCII hex digit, so buffer lengths count digits: 20 is ten bytes and 42
		// is 21.
		for (byte byteChar : data) {
			mAsciiValue += (char) byteChar;
		}
		// A chunk that starts a frame (AA09) starts the buffer again, so a leftover chunk is not
		// kept in front of it.
		if (awaitingMore && !mAsciiValue.toUpperCase().startsWith("AA09")) {
			buffer += mAsciiValue;
		} else {
			buffer = mAsciiValue;
		}
		byte[] rawData = ByteUtils.hexToBytes(buffer);

		Logger.log("KeNuoBtAnalyze", "mAsciiValue " + mAsciiValue);

		// Fewer than five digits waits for more and returns null, and later chunks are appended
		// until one starts a frame.
		if (buffer.length() < 5) {
			awaitingMore = true;
			return null;
		}

		if ((byte) 0xAA == (rawData[0]) && (byte) 0x09 == (rawData[1])) {
			if ((byte) 0x10 == (rawData[2]) && buffer.length() == 20) {
				buffer = "";
				// Clearing the buffer and done lets the next chunks build the result frame and
				// report it once.
				awaitingMore = true;
				done = false;
				bsData.setType(1);
			} else if ((byte) 0x11 == (rawData[2]) && buffer.length() == 42) {
				Logger.log("KeNuoBtAnalyze", "get Ke NUO Blood data ");
				if (done) {
					buffer = "";
					return null;
				}
				done = true;
				bsData.setType(0);
				bsData.setCommMode(2);
				bsData.setFac(10);
				bsData.setMeaMode(1);
				bsData.setRealRec(1);
				bsData.setProductMode("10@0");
				// Bytes 12 and 13 are read big-endian and divided by 10: 0x00, 0x3C gives 6.0.
				// Out-of-range values get type 3 or 4 but are still stored.
				float beforeMeal = ((rawData[12] & 0xff) << 8 | (rawData[13] & 0xff)) / 10f;
				beforeMeal = ByteUtils.parseFloat(String.valueOf(beforeMeal));
				if (beforeMeal > 30) {
					bsData.setType(3);
				} else if (beforeMeal < 1) {
					bsData.setType(4);
				}
				Logger.log("KeNuoBtAnalyze", "fbs " + beforeMeal);
				bsData.setBsResult(beforeMeal);
				buffer = "";
				awaitingMore = false;

			} else {
				bsData.setType(2);
			}
		} else {
			bsData.setType(100);
		}
		return bsData;
	}
}
