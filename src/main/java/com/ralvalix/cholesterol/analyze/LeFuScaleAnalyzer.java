/*
 * Decodes packets from a body scale into one reused BtScaleData and stores each value as a
 * formatted string. A packet starting 0xCF carries full body composition and sets type 1. One
 * starting 0xCE carries weight only and sets type 4. 0xFD packets with 0x31 or 0x33 in byte 1 set
 * types 2 and 3.
 */
package com.ralvalix.cholesterol.analyze;

import com.ralvalix.jkezt.health.utils.BtScaleData;
import com.ralvalix.jkezt.utils.ByteUtils;
import com.ralvalix.jkezt.utils.Logger;

/**
 * 
 * 人体秤解析类
 * 
 */
public final class LeFuScaleAnalyzer {
	/** 蓝牙秤检测类 */
	private BtScaleData scaleData = null;

	/**
	 * 解析人体秤
	 */
	public final BtScaleData parseScale(byte[] data) {
		if (scaleData == null) {
			scaleData = new BtScaleData();
		}
		// There is no try block, so a 0xCF packet shorter than 16 bytes throws to the caller.
		if ((byte) 0xCF == (data[0])) {
			float weight = ByteUtils.bytesToInt(data[4], data[5]);
			weight = (float) (weight * 0.1);
			float bodyfat = ByteUtils.bytesToInt(data[6], data[7]);
			bodyfat = (float) (bodyfat * 0.1);
			// Bone is stored as a share of weight: data[8] = 30 and a weight of 60.0 give 3.0 /
			// 60.0 × 100 = 5.0.
			float bone = (float) (((data[8]) & 0xff) * 0.1 / weight * 100);
			float muscle = ByteUtils.bytesToInt(data[9], data[10]);
			muscle = (float) (muscle * 0.1);			
			int visceralfat = data[11];
			float bodywater = ByteUtils.bytesToInt(data[12], data[13]);
			bodywater = (float) (bodywater * 0.1);
			int bmr = ByteUtils.bytesToInt(data[14], data[15]);

			scaleData.setWeight(ByteUtils.formatFloat(weight));
			scaleData.setBodyfat(ByteUtils.formatFloat(bodyfat));
			scaleData.setBone(ByteUtils.formatFloat(bone));
			scaleData.setMuscle(ByteUtils.formatFloat(muscle));
			scaleData.setVisceralfat(String.valueOf(visceralfat));
			scaleData.setBodywater(ByteUtils.formatFloat(bodywater));
			scaleData.setBmr(String.valueOf(bmr));
			scaleData.setCommMode(2);
			scaleData.setFac(7);
			scaleData.setMeaMode(1);
			scaleData.setRealRec(2);
			scaleData.setProductMode("7@0");
			scaleData.setType(1);
			Logger.log("LeFuAnalyze", "连接蓝牙成功");
		} else if ((byte) 0xFD == (data[0]) && (byte) 0x31 == (data[1])) {
			scaleData.setType(2);
			Logger.log("LeFuAnalyze", "连接蓝牙错误");
		} else if ((byte) 0xFD == (data[0]) && (byte) 0x33 == (data[1])) {
			scaleData.setType(3);
			Logger.log("LeFuAnalyze", "脂肪错误");
		} else {
			if ((byte) 0xCE == (data[0])) {
				float weight = ByteUtils.bytesToInt(data[4], data[5]);
				weight = (float) (weight * 0.1);
				scaleData.setWeight(ByteUtils.formatFloat(weight));
				scaleData.setType(4);
				scaleData.setCommMode(2);
				scaleData.setFac(7);
				scaleData.setMeaMode(1);
				scaleData.setRealRec(2);
				scaleData.setProductMode("7@0");
				Logger.log("LeFuAnalyze", "人体秤成功:" + weight);
			}
		}
		// Any other first byte returns the object unchanged, still holding the previous packet's
		// values.
		return scaleData;
	}
}
