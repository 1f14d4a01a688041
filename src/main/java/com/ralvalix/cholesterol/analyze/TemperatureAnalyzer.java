/*
 * Parses ASCII packets from a thermometer into one reused BTTptData. parsePacket accepts packets
 * that start with 0x5e and carry "000" for body or "001" for surface temperature. It asks
 * parseErrorCode whether the payload is an error report; if not, it reads the value with
 * parseTemperature and marks the state normal.
 */
package com.ralvalix.cholesterol.analyze;

import com.ralvalix.jkezt.health.utils.BTTptData;
import com.ralvalix.jkezt.health.utils.HealthMeasureState;
import com.ralvalix.jkezt.utils.ByteUtils;

/**
 * 
 * 体温数据包解析类
 *
 */
public final class TemperatureAnalyzer
{
	/** 蓝牙温度检测类 */
	private BTTptData tptData = null;
	
	/**
	 * 解析错误代码，数据为ASCII字符：
	 * 第4位为'0'表示体温，'1'表示表温，第6位和第8位表示错误类型
	 * @param data ACSII码形式的数据
	 * @return true 存在有错误数据，否则为false
	 */
	private boolean parseErrorCode(byte[] data){
		// Byte 4 selects the body or surface message table, and bytes 6 and 8 pick the message.
		// State is set to ERROR and true returned only when one matches; otherwise the packet is
		// read as a temperature.
		switch (data[4]) {
		case '0': //体温
			if('a'==data[6] && 'o'==data[8]){
				tptData.setErrtext("环境温度低于0.1°C");
			} else if('a'==data[6] && 'i'==data[8]){
				tptData.setErrtext("环境温度高于40°C");
			} else if('b'==data[6] && 'o'==data[8]){
				tptData.setErrtext("目标温度低于32°C");
			} else if('b'==data[6] && 'i'==data[8]){
				tptData.setErrtext("目标温度高于43°C");
			} else if('r'==data[8]){
				tptData.setErrtext("体温设备系统自检错误");
			}else if('E'==data[8]){
				tptData.setErrtext("体温设备读EPPOM错误");
			}else{
				return false;
			}
			break;

		case '1': //表温
			if('a'==data[6] && 'o'==data[8]){
				tptData.setErrtext("环境温度低于0.1°C");
			} else if('a'==data[6] && 'i'==data[8]){
				tptData.setErrtext("环境温度高于40°C");
			} else if('b'==data[6] && 'o'==data[8]){
				tptData.setErrtext("目标温度低于0.1°C");
			} else if('b'==data[6] && 'i'==data[8]){
				tptData.setErrtext("目标温度高于100°C");
			} else if('r'==data[8]){
				tptData.setErrtext("体温设备系统自检错误");
			}else if('E'==data[8]){
				tptData.setErrtext("体温设备读EPPOM错误");
			}else{
				return false;
			}
			break;

		default:
			return false;
		}
		tptData.setState(HealthMeasureState.ERROR);

		return true;
	}

	/**
	 * 解析温度
	 * @param data
	 * @return 摄氏温度值
	 */
	private static float parseTemperature(byte[] data){
		float result = 0;
		String valueText = "";
		// The leading "0" keeps the text parseable when the digit range is empty and leaves the
		// value unchanged, so characters "36.5" become "036.5", which is 36.5.
		StringBuilder digits = new StringBuilder("0");
		for (int i = 4; i < data.length - 2; i++) { // 最末两位不属于数值,需要忽略
			digits.append(String.format("%c", data[i]));
		}
		valueText = digits.toString();
		boolean isC = true;
		// The second-to-last byte is the unit. 'F' triggers conversion, and 'C' or any other byte
		// is taken as Celsius.
		switch (data[data.length - 2]) {
		case (byte) 0x46:
			// 华氏度
			isC = false;
			break;
		case (byte) 0x43:
			// 摄氏度
			isC = true;
			break;

		default:
			isC = true;
			break;
		}
		if (!isC) {
			//华氏度转成摄氏度
			result = (float) ((ByteUtils.parseFloat(valueText) - 32) / 1.8);
			result = ByteUtils.parseFloat(String.format("%.1f", result));
		} else {
			result = ByteUtils.parseFloat(valueText);
		}
		return result;
	}
	
	/**
	 * 解析温度
	 * @param data
	 * @return 非0x5e开头的数据返回null
	 */
	public final BTTptData parsePacket(byte[] data){
		if(tptData == null){
			tptData = new BTTptData();
		}
		// There is no try block, so a packet shorter than its indexes throws to the caller.
		if(data[0] != (byte) 0x5e){
			return null;
		}
		switch (data[1]) {
		case '0':
			switch (data[2]) {
			case '0':
				switch (data[3]) {
				case '0':
					//体温
					tptData.setMeaType(1);
					// On an error only the measure type, message and state change. The temperature
					// and communication fields keep whatever an earlier packet set.
					if(parseErrorCode(data)){
						return tptData;
					}
					tptData.setBody_temperature(parseTemperature(data));
					tptData.setCommMode(2);
					tptData.setFac(13);
					tptData.setMeaMode(1);
					tptData.setRealRec(2);
					tptData.setProductMode("13@0");
					tptData.setState(HealthMeasureState.NOMAL);
					break;
				
				case '1':
					//表温
					tptData.setMeaType(2);
					if(parseErrorCode(data)){
						return tptData;
					}
					tptData.setSur_temperature(parseTemperature(data));
					tptData.setCommMode(2);
					tptData.setFac(13);
					tptData.setMeaMode(1);
					tptData.setRealRec(2);
					tptData.setProductMode("13@0");
					tptData.setState(HealthMeasureState.NOMAL);
					break;
				}
				break;
			}
			break;
		}
		// Any other characters in bytes 1 to 3 return the object unchanged from the previous call.
		return tptData;
	}
}
