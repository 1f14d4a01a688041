package com.ralvalix.jkezt.health.utils;

import android.bluetooth.BluetoothDevice;

/**
 * Callbacks for device search, connection and data. MeasureResultHandler passes a BTBpData object
 * for BTBPTYPE as data.
 */
public interface HealthMeasureListener
{
	/**
	 * 成功连接设备
	 */
	void onHealthConnected();
	
	/**
	 * 断开连接
	 */
	void onHealthDeviceDisconnect();
	
	/**
	 * 收到设备返回数据
	 * @param type 测量数据的类型
	 * @param measureState 测量数据的状态
	 * @param data 返回的数据
	 */
	void onHealthDeviceReceiveData(HealthMeasureType type
			, HealthMeasureState measureState, Object data);
	
	/**
	 * 找到设备
	 * @param device 找到的设备
	 * @param type 该设备是什么类型的设备
	 */
	void onHealthFindDevice(BluetoothDevice device, HealthMeasureType type);
	
	/**
	 * 未找到设备
	 */
	void onHealthNotFindDevice();
}
