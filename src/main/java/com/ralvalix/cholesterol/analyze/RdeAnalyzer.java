/*
 * Sends ASCII commands to two monitors and parses their text replies by prefix into type codes.
 * The codes go on a BTBpData and a BTBsData that each call reuses and returns. A reply that does
 * not parse gives type 100, including a number that is not an integer or a result with missing
 * fields.
 */
package com.ralvalix.cholesterol.analyze;

import android.bluetooth.BluetoothGattCharacteristic;

import com.ralvalix.jkezt.bluetooth.ble.BleWrapper;
import com.ralvalix.jkezt.bluetoothUtil.BaseAnalyzer;
import com.ralvalix.jkezt.health.utils.BTBpData;
import com.ralvalix.jkezt.health.utils.BTBsData;
import com.ralvalix.jkezt.utils.ByteUtils;

/**
 * 
 * 血压计（BT-BPM）、血糖仪（BT-BGM）解析类，指令和数据都是ASCII文本
 * 
 * 手机指令："BT:1" 开始测量血压，"BT:9" 血糖仪握手，"BT:0" 请血糖仪发送结果。
 * 血压计："P:压力" 测量中，"R:收缩压,舒张压,脉率" 结果，"E:错误码" 错误，"B:0" 电量低，"OFF" 关机。
 * 血糖仪："OK" 握手应答，"G:血糖(mg/dL)" 结果。
 *
 */
public final class RdeAnalyzer extends BaseAnalyzer {

	/** 蓝牙血压检测类 */
	private BTBpData bpData = null;

	/** 血糖检测类 */
	private BTBsData bsData = null;

	/** 开始测量血压指令 */
	public static byte[] requestCommand() {
		// Uses the platform's default charset, which encodes this ASCII text as the same four
		// bytes.
		return "BT:1".getBytes();
	}

	public static void sendRequest(BleWrapper mBleWrapper, BluetoothGattCharacteristic characteristic) {
		mBleWrapper.writeDataToCharacteristic(characteristic, requestCommand());
	}

	/**
	 * Sends any command text, such as the glucose handshake and result request, which have no
	 * helper of their own.
	 */
	public static void sendText(BleWrapper mBleWrapper, BluetoothGattCharacteristic characteristic, String text) {
		mBleWrapper.writeDataToCharacteristic(characteristic, text.getBytes());
	}

	/**
	 * 解析血压：0 关机，1 测量中，2 结果，3 错误，4 电量低，100 无效数据
	 */
	public final BTBpData parseBpResponse(byte[] data) {
		if (bpData == null) {
			bpData = new BTBpData();
		}
		// trim drops surrounding whitespace such as a trailing line break, so "OFF\r\n" still
		// matches.
		String text = new String(data).trim();
		try {
			if (text.equals("OFF")) {
				bpData.setType(0);
			} else if (text.startsWith("P:")) {
				bpData.setPressure(Integer.parseInt(text.substring(2)));
				bpData.setType(1);
			} else if (text.startsWith("R:")) {
				// "R:128,82,70" gives systolic 128, diastolic 82 and pulse 70; fewer than three
				// values throws and becomes 100.
				String[] values = text.substring(2).split(",");
				bpData.setHret(Integer.parseInt(values[0]));
				bpData.setLret(Integer.parseInt(values[1]));
				bpData.setHeart(Integer.parseInt(values[2]));
				bpData.setType(2);
				bpData.setCommMode(2);
				bpData.setFac(3);
				bpData.setMeaMode(1);
				bpData.setRealRec(1);
				bpData.setProductMode("3@0");
			} else if (text.startsWith("E:")) {
				bpData.setErr(Integer.parseInt(text.substring(2)));
				bpData.setType(3);
			} else if (text.equals("B:0")) {
				bpData.setType(4);
			} else {
				bpData.setType(100);
			}
		} catch (Exception e) {
			bpData.setType(100);
		}
		return bpData;
	}

	/**
	 * 解析血糖：0 结果，1 握手应答，100 无效数据
	 */
	public final BTBsData parseBsResponse(byte[] data) {
		if (bsData == null) {
			bsData = new BTBsData();
		}
		String text = new String(data).trim();
		try {
			if (text.equals("OK")) {
				bsData.setType(1);
			} else if (text.startsWith("G:")) {
				// 血糖值单位为mg/dL，除以18转换为mmol/L，如101得5.6
				float result = (float) (Integer.parseInt(text.substring(2)) / 18.0);
				// The value goes through ByteUtils.formatFloat's text and back, so the stored
				// float matches that text.
				bsData.setBsResult(ByteUtils.parseFloat(ByteUtils.formatFloat(result)));
				bsData.setType(0);
				bsData.setCommMode(2);
				bsData.setFac(3);
				bsData.setMeaMode(1);
				bsData.setRealRec(1);
				bsData.setProductMode("3@0");
			} else {
				bsData.setType(100);
			}
		} catch (Exception e) {
			bsData.setType(100);
		}
		return bsData;
	}
}
