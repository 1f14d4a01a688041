/*
 * Turns notification frames from a meter that reports blood sugar, uric acid or blood lipids into
 * result objects. Byte 1 of a frame names the test. parseByType dispatches on it, records a mode
 * and calls one of three parsers. Each parser decodes the value with parseHexValue, classifies it
 * against that test's bounds and fills in a reused data object. A static flag shared by every
 * instance lets only the first in-range result through until resetResultFlag is called.
 * parseStream is a separate blood sugar path for frames that may arrive in two pieces; it joins
 * them before parseBsFrame reads the value.
 */
package com.ralvalix.cholesterol.analyze;

import com.ralvalix.jkezt.bluetoothUtil.BaseAnalyzer;
import com.ralvalix.jkezt.health.utils.BTBsData;
import com.ralvalix.jkezt.health.utils.BTCholData;
import com.ralvalix.jkezt.health.utils.BTUaData;
import com.ralvalix.jkezt.utils.ByteUtils;
import com.ralvalix.jkezt.utils.Logger;

/**
 * 
 * 通用蓝牙尿酸仪器、血脂仪、血糖仪解析方法
 *
 */
public final class BloodChemistryAnalyzer extends BaseAnalyzer{
	

	/** 结果已发送标志 */
	private static boolean sResultSent = false;

	/** 血糖检测类 */
	private BTBsData bsData = null;

	/** 尿酸检测类 */
	private BTUaData uaData = null;

	/** 血脂结果检测类 */
	private BTCholData cholData = null;

	/** 暂存收到的数据 */
	private byte[] pendingData;

	/** 暂存收到的数据次数 */
	private int pendingCount = 0;
	
	/** 方式 */
	private int mode = 0;
	
	/** 重置结果已发送标志 */
	public static void resetResultFlag() {
		// Until this runs, parseBs, parseUa and parseChol return null for every in-range reading,
		// on every instance, because the flag is static.
		sResultSent = false;
	}

	/** 解析血糖数据 */
	private BTBsData parseBsFrame(byte[] data) {
		// Reads the value from the second- and third-to-last bytes, so the last byte is ignored.
		// bsData must already exist, which parseStream ensures before calling.
		int last = data.length;
		float beforeMeal = ByteUtils.bytesToInt(data[last - 2], data[last - 3]);
		// Example: a combined integer of 108 gives 108 / 18.0 = 6.0, inside 1.1 to 33.3, so type 0
		// with result 6.0.
		beforeMeal = (float) (beforeMeal / 18.0);
		if (beforeMeal < 1.1) {
			bsData.setType(1);
		} else {
			if (beforeMeal > 33.3) {
				bsData.setType(2);
			} else {
				bsData.setType(0);
				bsData.setCommMode(2);
				bsData.setFac(4);
				bsData.setMeaMode(1);
				bsData.setRealRec(2);
				bsData.setProductMode("4@1");
				bsData.setBsResult(ByteUtils.parseFloat(ByteUtils
						.formatFloat(beforeMeal)));
			}
		}
		// The same instance is returned on every call, so on types 1 and 2 the earlier result
		// fields keep their old values.
		return bsData;
	}

	/** 把血糖的ASCII字符串转换成血糖值 */
	private static float parseHexValue(byte[] data) {
		// Null or empty input leaves the string empty, and the substring below then throws; every
		// caller catches that as type 100.
		String mAsciiValue = "";
		if (data != null && data.length > 0) {
			final StringBuilder stringBuilder = new StringBuilder(data.length);
			for (byte byteChar : data) {
				stringBuilder.append(String.format("%02X", byteChar));
			}
			mAsciiValue = "0x" + stringBuilder.toString();
		}
		String mantissaHex = "";
		String exponentHex = "";

		Logger.log("BJ_BTAnalyze", "mAsciiValue " + mAsciiValue);
		// Keeps the two bytes before the last one and swaps them. In the swapped text the first
		// hex digit is an exponent w and the other three are a mantissa, so value = mantissa ×
		// 10^(w − 16) × 1000. Example: bytes 0x2A, 0xC0 and then any last byte give "C02A", w =
		// 12, mantissa 42, and 42 × 10^-4 × 1000 = 4.2.
		String str = mAsciiValue.substring(mAsciiValue.length() - 6,
				mAsciiValue.length() - 2);
		Logger.log("BJ_BTAnalyze", "str " + str);
		String head = str.substring(0, 2);
		str = str.substring(2, str.length());
		str = str + head;
		mantissaHex = str.substring(1, str.length());
		exponentHex = str.substring(0, 1);
		int i = ByteUtils.hexToInt(mantissaHex);
		int w = ByteUtils.hexToInt(exponentHex);
		Logger.log("BJ_BTAnalyze", "sResult " + i);
		float value = (float) (i * Math.pow(10, -(0x10 - w)));
		value = value * 1000;
		Logger.log("BJ_BTAnalyze", "ret " + value);
		return value;
	}

	public final int getMode() {
		return mode;
	}
	
	/**
	 * 解析血糖
	 */
	public final BTBsData parseBs(byte[] data) {
		try {
			if (bsData == null) {
				bsData = new BTBsData();
			}
			// Decoding runs before the test byte is checked, so a frame too short to decode ends
			// as type 100 even when it belongs to another test.
			float beforeMeal = parseHexValue(data);
			float h = 0;
			float l = 0;
			if ((byte) 0x41 == (data[1])) {
				// 检测血糖
				h = 33.3F;
				l = 1.1F;
			} else if ((byte) 0x61 == (data[1])) {
				// 检测血脂
				bsData.setType(3);
				// Type 3 marks a frame from a different test, and the decoded value is not used.
				return bsData;
			} else if ((byte) 0x51 == (data[1])) {
				// 检测尿酸
				bsData.setType(3);
				return bsData;
			}
			if (beforeMeal < l) {
				bsData.setType(1);
			} else {
				if (beforeMeal > h) {
					bsData.setType(2);
				} else {
					// The flag is shared with parseUa and parseChol, so one in-range result of any
					// test blocks the others. Out-of-range readings never set it.
					if (sResultSent) {
						return null;
					} else {
						sResultSent = true;
					}
					beforeMeal = ByteUtils.parseFloat(String
							.format("%.1f", beforeMeal));
					bsData.setBsResult(beforeMeal);
					bsData.setType(0);
					bsData.setCommMode(2);
					bsData.setFac(4);
					bsData.setMeaMode(1);
					bsData.setRealRec(2);
					bsData.setProductMode("4@0");
				}
			}
		} catch (Exception e) {
			// Any exception, such as a frame too short to decode or index, is reported as type
			// 100.
			bsData.setType(100);
		}
		return bsData;
	}

	/**
	 * 解析尿酸
	 */
	public final BTUaData parseUa(byte[] data) {
		try {
			if (uaData == null) {
				uaData = new BTUaData();
			}
			float uricAcid = parseHexValue(data);
			float h = 0;
			float l = 0;
			if ((byte) 0x51 == (data[1])) {
				// Below 0.18 gives type 1 and above 1.19 gives type 2. An in-range value is
				// rounded to two decimals, so 0.4567 becomes 0.46.
				h = 1.19F;
				l = 0.18F;
			} else if ((byte) 0x61 == (data[1])) {
				// 检测血脂
				uaData.setType(3);
				return uaData;
			} else if ((byte) 0x41 == (data[1])) {
				// 检测血糖
				uaData.setType(3);
				return uaData;
			}
			if (uricAcid < l) {
				uaData.setType(1);
			} else {
				if (uricAcid > h) {
					uaData.setType(2);
				} else {
					if (sResultSent) {
						return null;
					} else {
						sResultSent = true;
					}
					uricAcid = ByteUtils.parseFloat(String
							.format("%.2f", uricAcid));
					uaData.setUaResult(uricAcid);
					uaData.setType(0);
					uaData.setCommMode(2);
					uaData.setFac(4);
					uaData.setMeaMode(1);
					uaData.setRealRec(2);
					uaData.setProductMode("4@0");
				}
			}
		} catch (Exception e) {
			uaData.setType(100);
		}
		return uaData;
	}
	
	/**
	 * 解析血脂
	 */
	public final BTCholData parseChol(byte[] data) {
		try {
			if (cholData == null) {
				cholData = new BTCholData();
			}
			float cholesterol = parseHexValue(data);
			float h = 0;
			float l = 0;
			if ((byte) 0x61 == (data[1])) {
				// Lipid bounds are 2.59 to 10.35, with the same type codes and two-decimal
				// rounding as parseUa.
				h = 10.35F;
				l = 2.59F;
			} else if ((byte) 0x41 == (data[1])) {
				// 检测血糖
				cholData.setType(3);
				return cholData;
			} else if ((byte) 0x51 == (data[1])) {
				// 检测尿酸
				cholData.setType(3);
				return cholData;
			}
			if (cholesterol < l) {
				cholData.setType(1);
			} else {
				if (cholesterol > h) {
					cholData.setType(2);
				} else {
					if (sResultSent) {
						return null;
					} else {
						sResultSent = true;
					}
					cholesterol = ByteUtils.parseFloat(String
							.format("%.2f", cholesterol));
					cholData.setCholResult(cholesterol);
					cholData.setType(0);
					cholData.setCommMode(2);
					cholData.setFac(4);
					cholData.setMeaMode(1);
					cholData.setRealRec(2);
					cholData.setProductMode("4@0");
				}
			}
		} catch (Exception e) {
			cholData.setType(100);
		}
		return cholData;
	}
	

	/**
	 * 按类型解析拆分解析数据
	 */
	public final Object parseByType(byte[] data) {
		// There is no try block here, so data needs at least two bytes or the exception reaches
		// the caller. mode becomes 0, 2 or 1, and any other byte returns null and leaves mode
		// unchanged.
		if ((byte) 0x41 == (data[1])) {
			// 检测血糖
			mode = 0;
			return parseBs(data);
		} else if ((byte) 0x61 == (data[1])) {
			// 检测血脂
			mode = 2;
			return parseChol(data);
		} else if ((byte) 0x51 == (data[1])) {
			// 检测尿酸
			mode = 1;
			return parseUa(data);
		}
		return null;
	}
	
	
	/**
	 * 分段进行数据接收，并且解析数据
	 */
	public final BTBsData parseStream(byte[] mBtData) {
		try {
			if (bsData == null) {
				bsData = new BTBsData();
			}
			// A full 31-byte frame is decoded at once, and any other length is treated as half of
			// a frame.
			if (31 == mBtData.length) {
				bsData = parseBsFrame(mBtData);
			} else {
				// pendingCount alternates between 0 and 1. The first piece is stored and type 10
				// asks for more; the second is appended and the join is decoded, so 20 then 11
				// bytes form one 31-byte frame.
				if (pendingCount == 0) {
					pendingCount = pendingCount + 1;
					pendingData = mBtData;
					bsData.setType(10);
					return bsData;
				} else {
					pendingCount = 0;
					byte[] pendingDataTemp = new byte[pendingData.length
							+ mBtData.length];
					System.arraycopy(pendingData, 0, pendingDataTemp, 0,
							pendingData.length);
					System.arraycopy(mBtData, 0, pendingDataTemp,
							pendingData.length, mBtData.length);
					pendingData = pendingDataTemp;
					bsData = parseBsFrame(pendingData);
				}
			}
		} catch (Exception e) {
			// When the failure comes from decoding a joined pair, pendingCount is already 0, so
			// the next chunk starts a new pair.
			bsData.setType(11);
			Logger.log("BJ_BTAnalyze", "catch.... ");
		}
		return bsData;
	}
}
