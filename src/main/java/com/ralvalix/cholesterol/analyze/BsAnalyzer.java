/*
 * Checks a glucose-meter frame's header, length and checksum, then maps its command byte to a type
 * code. Every call reuses and returns the same BTBsData. describeError turns those type codes into
 * prompts.
 */
package com.ralvalix.cholesterol.analyze;

import com.ralvalix.jkezt.bluetoothUtil.BaseAnalyzer;
import com.ralvalix.jkezt.health.utils.BTBsData;
import com.ralvalix.jkezt.utils.ByteUtils;

/**
 * 
 * 血糖仪（Sinocare）解析类，血糖仪主动发送，手机只接收
 * 
 * 帧格式：0x53 0x4E 长度 命令 数据... 校验，长度为其后的字节数，校验为长度、命令、数据之和的低8位。
 * 命令0x01状态（0x00 待机，0x01 已插入试纸），0x02结果（2字节，单位0.1mmol/L），0x03错误（错误码）。
 *
 */
public final class BsAnalyzer extends BaseAnalyzer {

	/** 血糖检测类 */
	private BTBsData bsData = null;

	/**
	 * 解析血糖：0 结果，1 待机，2 低于1.1mmol/L，3 高于33.3mmol/L，4 试纸已使用，5 温度超出范围，
	 * 6 请滴血，7 设备错误；不是本协议的数据返回null
	 */
	public final BTBsData parseResponse(byte[] data) {
		// Rejects frames too short for the count in their length byte: a length of 4 needs at
		// least 7 bytes.
		if (data == null || data.length < 5 || 0x53 != data[0] || 0x4e != data[1]
				|| data.length < (data[2] & 0xff) + 3) {
			return null;
		}
		int len = data[2] & 0xff;
		int sum = 0;
		for (int i = 2; i < len + 2; i++) {
			sum += data[i] & 0xff;
		}
		// Comparing as bytes keeps only the low 8 bits of the sum.
		if ((byte) sum != data[len + 2]) {
			return null;
		}
		if (bsData == null) {
			bsData = new BTBsData();
		}
		if (0x01 == data[3]) {
			bsData.setType(0x01 == data[4] ? 6 : 1);
		} else if (0x02 == data[3] && len >= 4) {
			float result = (float) (ByteUtils.bytesToInt(data[4], data[5]) / 10.0);
			bsData.setBsResult(result);
			// A raw value of 11 gives 1.1, which is not below 1.1 here and so counts as a normal
			// result; the same holds for 33.3 at the top.
			if (result < 1.1) {
				bsData.setType(2);
			} else if (result > 33.3) {
				bsData.setType(3);
			} else {
				bsData.setType(0);
				bsData.setCommMode(2);
				bsData.setFac(14);
				bsData.setMeaMode(1);
				bsData.setRealRec(1);
				bsData.setProductMode("14@0");
			}
		} else if (0x03 == data[3]) {
			bsData.setType(0x01 == data[4] ? 4 : 0x02 == data[4] ? 5 : 7);
		} else {
			return null;
		}
		return bsData;
	}

	/** 测量过程提示或错误说明 */
	public static String describeError(BTBsData data) {
		switch (data.getType()) {
		case 6:
			return "请滴血";
		case 2:
			return "血糖浓度低于1.1mmol/L";
		case 3:
			return "血糖浓度高于33.3mmol/L";
		case 4:
			return "试纸已使用，请更换试纸";
		case 5:
			return "环境温度超出范围";
		// Any type without its own case, including 1 and 7, gets the generic retry message.
		default:
			return "错误，请重新测量";
		}
	}
}
