/*
 * Connects the app to Bluetooth health meters and hands their results to a HealthMeasureListener.
 * initBluetooth stores the listener and measurement type, then scans by BLE or falls back to
 * classic scanning. startConnect records the device name in AppConfig.connectedDeviceName, and
 * every later callback picks its device branch by substring matches on that name. Data callbacks
 * are dropped while the activity is paused. One commandTimeoutTask, posted on the activity's
 * handler, is re-armed by postTimeoutTask and cancelled on connect error, disconnect and destroy.
 * BLE wrapper callbacks are passed to the UI thread through runOnUiThread tasks.
 */
package com.ralvalix.jkezt.health.api;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;

import com.ralvalix.cholesterol.analyze.BloodChemistryAnalyzer;
import com.ralvalix.cholesterol.analyze.BloodSugarAnalyzer;
import com.ralvalix.cholesterol.analyze.BloodSugarAnalyzer2;
import com.ralvalix.cholesterol.analyze.BpAnalyzer;
import com.ralvalix.cholesterol.analyze.BpPacketParser;
import com.ralvalix.cholesterol.analyze.BsAnalyzer;
import com.ralvalix.cholesterol.analyze.MbbBpAnalyzer;
import com.ralvalix.cholesterol.analyze.PgBpAnalyzer;
import com.ralvalix.cholesterol.analyze.RdeAnalyzer;
import com.ralvalix.cholesterol.analyze.TemperatureAnalyzer;
import com.ralvalix.cholesterol.analyze.YuWellAnalyzer;
import com.ralvalix.jkezt.bluetooth.ble.BleWrapper;
import com.ralvalix.jkezt.bluetooth.ble.BleWrapperUiCallbacks;
import com.ralvalix.jkezt.bluetooth.ble.DouBleScanning;
import com.ralvalix.jkezt.configure.AppConfig;
import com.ralvalix.jkezt.health.api.analyzeui.BpErrorHandler;
import com.ralvalix.jkezt.health.api.analyzeui.BpOutcomeHandler;
import com.ralvalix.jkezt.health.api.analyzeui.BpReadingHandler;
import com.ralvalix.jkezt.health.api.analyzeui.BpStateHandler;
import com.ralvalix.jkezt.health.api.analyzeui.BpStatusHandler;
import com.ralvalix.jkezt.health.api.analyzeui.BsDataDispatcher;
import com.ralvalix.jkezt.health.api.analyzeui.BsProcessHandler;
import com.ralvalix.jkezt.health.api.analyzeui.BsResultHandler;
import com.ralvalix.jkezt.health.api.analyzeui.MeasureDispatcher;
import com.ralvalix.jkezt.health.api.analyzeui.MeasureResultHandler;
import com.ralvalix.jkezt.health.api.analyzeui.TemperatureResultHandler;
import com.ralvalix.jkezt.health.api.analyzeui.WeightResultHandler;
import com.ralvalix.jkezt.health.utils.BTBpData;
import com.ralvalix.jkezt.health.utils.BTBsData;
import com.ralvalix.jkezt.health.utils.BTCholData;
import com.ralvalix.jkezt.health.utils.BTTptData;
import com.ralvalix.jkezt.health.utils.BTUaData;
import com.ralvalix.jkezt.health.utils.BtScaleData;
import com.ralvalix.jkezt.health.utils.HealthMeasureListener;
import com.ralvalix.jkezt.health.utils.HealthMeasureType;
import com.ralvalix.jkezt.utils.AppVersion;
import com.ralvalix.jkezt.utils.Logger;

import java.util.List;

public class DouHealthMeasureUIActivity extends DouMeasureActivity implements BleWrapperUiCallbacks {
	
	/**
	 * Target of the delayed "BT:0" reply in showBsResultWithDelay. It stays null until assigned.
	 */
	BluetoothGattCharacteristic pendingCharacteristic;
	BloodSugarAnalyzer bloodSugarAnalyzer;
	HealthMeasureListener listener;
	HealthMeasureType measureType;
	BleWrapper bleWrapper=null;
	DouBleScanning bleScanner=null;
	/**
	 * Bound to the thread that creates the activity. The timeout task must be posted here, because
	 * removeCallbacks only cancels posts made on this same handler.
	 */
	Handler handler = new Handler();
	/**
	 * Starts true, is set again by initBluetooth and onResume, and is cleared by onPause. Both
	 * data callbacks return early while it is false, so readings that arrive then are dropped
	 * rather than queued.
	 */
	private boolean resumed = true;
	boolean sessionStarted = false;
	/**
	 * Guards stopScanning, so stopBleScanning runs only after startScanning or markScanning has
	 * set it.
	 */
	boolean scanning = false;

	PgBpAnalyzer pgBpAnalyzer = null;
	YuWellAnalyzer yuWellAnalyzer = null;
	RdeAnalyzer rdeAnalyzer = null; 
	MbbBpAnalyzer rbpAnalyzer = null;
	BpAnalyzer bpAnalyzer = null; 
	BpPacketParser bpPacketParser = null;
	TemperatureAnalyzer temperatureAnalyzer = null;
	BsAnalyzer sinocareAnalyzer = null;
	BloodChemistryAnalyzer bloodChemistryAnalyzer = null;
	BloodSugarAnalyzer2 bloodSugarAnalyzer2 = null;
	
	
	/**
	 * One shared instance, so removeCallbacks(commandTimeoutTask) cancels whatever is pending. Its
	 * step is overwritten before each repost.
	 */
	BpCommandTask commandTimeoutTask = new BpCommandTask(this, (byte) 0);

	
	//发送数据带延迟
	final void writeDelayed(BluetoothGattCharacteristic characteristic , String data,int delay,int step)
	{
		// Each call makes a new Handler on the calling thread's Looper and keeps no reference to
		// it. These delayed writes therefore cannot be cancelled and still run after disconnect.
		// The calling thread needs a Looper.
		new Handler().postDelayed(new DouDataSendRunnable(this, step, characteristic,data), delay);
	}

	//重新设置指令超时任务并延迟执行
	static void postTimeoutTask(DouHealthMeasureUIActivity activity, long delay, int command)
	{
		// Removing first leaves at most one pending timeout. Example: postTimeoutTask(a, 5000, 3)
		// while a step-2 timeout is pending drops that one and fires once after 5000 ms with step
		// 3.
		activity.handler.removeCallbacks(activity.commandTimeoutTask);
		// The step is set before posting so the task reads the new command when it runs.
		activity.commandTimeoutTask.setStep(command);
		activity.handler.postDelayed(activity.commandTimeoutTask, delay);
	}

	static void notifyDeviceFound(DouHealthMeasureUIActivity activity, BluetoothDevice dev, HealthMeasureType type)
	{
		if( activity.listener != null ) {
			activity.listener.onHealthFindDevice(dev, type);
		}
	}

	static void sendCommandDelayed(DouHealthMeasureUIActivity activity, BluetoothGattCharacteristic characteristic, String data)
	{
		// Fixed 1000 ms delay and step 4 for every command sent this way.
		activity.writeDelayed(characteristic, data, 1000, 4);
	}

	static void postCharacteristicTask(DouHealthMeasureUIActivity activity, BluetoothGattCharacteristic characteristic)
	{
		// Fires after 3000 ms on an untracked Handler, so disconnect and destroy do not cancel it.
		new Handler().postDelayed(new CharacteristicReadTask(activity, characteristic), 3000L);
	}

	static void postFollowUpTask(DouHealthMeasureUIActivity activity, BluetoothGattCharacteristic characteristic)
	{
		new Handler().postDelayed(new BpReadTask(activity, characteristic), 3000L);
	}

	static void markScanning(DouHealthMeasureUIActivity activity)
	{
		activity.scanning = true;
	}
	
	/**
	 * Stores the listener and marks the session resumed before scanning starts, so early results
	 * are not dropped. BLE is tried only at or above REQUIRED_VERSION; otherwise classic scanning is
	 * used.
	 */
	public void initBluetooth(HealthMeasureType measureType,HealthMeasureListener listener_) {
		
		// The listener and type are stored before any scan or connect starts, because callbacks
		// read both.
		listener=listener_;
		this.measureType = measureType;
		resumed=true;
		sessionStarted = true;
		startMeasuring(measureType);
		// Cleared for each new session so a result flag from an earlier session is not carried
		// over.
		BloodChemistryAnalyzer.resetResultFlag();
	
		
		
	    if(AppVersion.getVersion().compareTo(AppVersion.REQUIRED_VERSION) >= 0 )
	    {
	    	boolean bleAvailable = false;
	    	// bleWrapper is created on the first call only; a repeat call checks the hardware again
	    	// and takes the BLE branch too.
	    	if( bleWrapper == null ) 
	    	{
		   		bleWrapper = new BleWrapper(this, this);
	    	}
	    	// Checked on every call, so a second call can switch between BLE and classic scanning.
	    	bleAvailable = bleWrapper.checkBleHardwareAvailable();
	    	if(bleAvailable ) 
	   		{
	    		//启动蓝牙扫描
	    		runOnUiThread(new  BleScanTask(this));
	    		
	   		} else  {
	   			// The classic path is also taken at or above the required version when BLE
	   			// hardware is missing.
	   			BtScanning();
	   		}
	   		
	    }
	    else
	    {
	    	BtScanning();
	    }
	}
	 
	

	private void showBpResult(BTBpData bpinfo)
	{
		BpErrorHandler.handleBpData(this, bpinfo, listener);
	}

	private void showBpResultWithCode(BTBpData bpinfo, int cmd)
	{
		// cmd reaches PgBpStepListener. It is 4 from BtActionDataToHigh and 2 from
		// BtActionDataToLow.
		BpStateHandler.handleBpState(this, bpinfo, listener,new PgBpStepListener(this,cmd));
	}

	private void showBsResult(BTBsData bsinfo)
	{
		BsResultHandler.handleBsResult(this, bsinfo, listener);
	}

	private void showBsResultWithDelay(BTBsData bsinfo, int cmd)
	{
		// Type 1 makes the activity answer "BT:0" 500 ms later, with cmd passed as the step.
		if( 1 == bsinfo.getType() ) 
		 {
			this.writeDelayed(pendingCharacteristic, "BT:0", 500, cmd);
		 }
		
		// Runs for every bsinfo, whether or not the reply above was scheduled.
		BpErrorHandler.handleBsData(this, bsinfo, listener);
	}

	private void showScaleResult(BtScaleData scaledata)
	{
		WeightResultHandler.handleWeightResult(this, scaledata, listener);
	}

	private void showGenericResult(Object result)
	{
		MeasureDispatcher.dispatchMeasure(this, result, measureType, listener);
	}

	private void showRbpResult(BTBpData bpinfo, int cmd)
	{
		BpStatusHandler.handleBpStatus(this, bpinfo, listener,new BpStepListener(this, cmd));
	}

	
	
	// 主线程消息处理
	@Override
	public void BtActionConnectError() {
		handler.removeCallbacks(commandTimeoutTask);
	}

	@Override
	public void BtActionConnectSussess() {
		// Chooses the first command by device name, and the first match wins. Example: "RBP-01"
		// sends mode1Command tagged "BPDATA". A name matching none sends nothing, but the listener
		// is still told of the connection.
		if( AppConfig.connectedDeviceName.contains("BT-BPM") ) {
			//发送连接指令
			BtSend( RdeAnalyzer.requestCommand(), "BPDATA" );//血压
		} else if(AppConfig.connectedDeviceName.contains("RBP"))
		{
			BtSend(MbbBpAnalyzer.mode1Command(), "BPDATA");//血压2
		}
		else if(AppConfig.connectedDeviceName.contains("Fmd Fat Scale"))
		{
			BtSend(ChecksumPacketFactory.buildPacket(), "SCALEDATA");
		}
		else if( AppConfig.connectedDeviceName.contains("BT-BGM") ) {
			BtSend("BT:9".getBytes(), "BSDATA");//血糖
		}
		
		// Notified after the first command, if any, has been handed to BtSend.
		if( listener != null )
		 {
			 listener.onHealthConnected();
		 }
	}
	
	public void BtActionDataToHigh(Object obj) {
		
		// A null reading or a paused activity drops the data; nothing is buffered.
		if(obj == null)  return;
		if (!resumed)
			return;
		
		
		
		// The branches are tested in order and the first matching substring wins, so a name that
		// matches several goes to the earliest. Each branch casts obj to that device's data type,
		// so a mismatched object throws ClassCastException.
		if(    AppConfig.connectedDeviceName.contains("Fmd Blood Pre") 
				|| AppConfig.connectedDeviceName.contains("Jkez Blood Pre") 
				) //血压检测
		{
			// Step code 4 marks this high path. The low path passes 2 for the same device.
			showBpResultWithCode( (BTBpData)obj,4);
			
		}
		else if (AppConfig.connectedDeviceName.contains("Fmd Blood Sugar"))//血糖
		{
			BTBsData bsinfo = (BTBsData)obj;
			showBsResult(bsinfo);
		}
		else if (AppConfig.connectedDeviceName.contains("Yuwell BloodPressure"))
		{
			BTBpData bpinfo = (BTBpData)obj;
			MeasureResultHandler.handleBpData(this, bpinfo, listener);
		}
		else if( AppConfig.connectedDeviceName.contains("BT-BPM") )   {
			//测量血压
			showBpResult((BTBpData)obj);

		} else if(AppConfig.connectedDeviceName.contains("RBP"))
		{
			// Step code 4 here too, reaching the handler through BpStepListener.
			showRbpResult( (BTBpData)obj,4);
		}
		else if(AppConfig.connectedDeviceName.contains("eBlood-Pressure"))
		{
			BTBpData bpinfo = (BTBpData)obj;
			BpReadingHandler.handleBpReading(this, bpinfo, listener, 
					new DouAnalyzeStepListener(this));
		}
		else if(AppConfig.connectedDeviceName.contains("Bluetooth BP"))
		{
			BTBpData bpinfo = (BTBpData)obj;
			// DouNotifyStepListener lets the handler call back into this activity for further
			// steps.
			BpOutcomeHandler.handleBpOutcome(this, bpinfo, listener, new DouNotifyStepListener(this));
		}
		else if(AppConfig.connectedDeviceName.contains("Yuwell Glucose"))
		{
			BTBsData bsinfo = (BTBsData)obj;
			MeasureResultHandler.handleBsData(this, bsinfo, listener);
		}
		else if(AppConfig.connectedDeviceName.contains("Sinocare"))
		{
			BTBsData bsinfo = (BTBsData)obj;
			BsProcessHandler.handleBsProcess(this, bsinfo, listener);
		}
		else if(AppConfig.connectedDeviceName.contains("BeneCheck"))
		{
			// The cast depends on measureType from initBluetooth; for any other type the data is
			// ignored.
			if (measureType == (HealthMeasureType.BTBSTYPE)) 
			{
				BTBsData bsinfo= (BTBsData)obj;
				showGenericResult( bsinfo );
			} 
			else if (measureType == (HealthMeasureType.BTUATYPE))
			{
				BTUaData uadata=(BTUaData)obj;
				showGenericResult(uadata);
			}
			else if (measureType == (HealthMeasureType.BTCHOLTYPE)) 
			{
				BTCholData cholinfo=(BTCholData)obj;
				showGenericResult( cholinfo);
			}
		}
		else if(AppConfig.connectedDeviceName.contains("finltop"))
		{
			BTBsData bsinfo = (BTBsData)obj;
			BsDataDispatcher.dispatchBsData(this, bsinfo, listener);
		}
	    else  if (AppConfig.connectedDeviceName.contains("BT-BGM") )  { 
	    	BTBsData data = (BTBsData)obj; 
	    	showBsResultWithDelay( data, 4);

		} else if( AppConfig.connectedDeviceName.contains("IR Thermo") )  {
			//测量温度
			BTTptData ptdata = (BTTptData)obj;
			TemperatureResultHandler.handleTemperatureResult(this, ptdata, listener);

		}	
	
	}
	@Override
	public void BtActionDataToLow(Object obj) {
		
		if(obj == null) return;
		if (!resumed)
			return;
		
		// The low path covers fewer names than the high path. Names found only there, such as
		// "Yuwell Glucose", are ignored here.
		if( AppConfig.connectedDeviceName.contains("Fmd Blood Pre") )//血压
		 {
			BTBpData bpinfo = (BTBpData)obj;
			showBpResultWithCode(bpinfo, 2);
		 }
		 else if ( AppConfig.connectedDeviceName.contains("BT-BPM"))
		 {
			 //测量血压
			showBpResult((BTBpData)obj);
		 } 
		else if( AppConfig.connectedDeviceName.contains("RBP") ) //rbp品牌
		 {
			showRbpResult( (BTBpData)obj, 2);
		 }
		else if( AppConfig.connectedDeviceName.contains("Fmd Human Scale") )//人体称
		 {
			showScaleResult((BtScaleData)obj);
		 }
		else if( AppConfig.connectedDeviceName.contains("Fmd Fat Scale") )//脂肪体脂称
		 {
			showScaleResult((BtScaleData)obj);
		 }
		else if(AppConfig.connectedDeviceName.contains("Fmd Blood Sugar"))//血糖
		{
			BTBsData bsinfo = (BTBsData)obj;
			showBsResult(bsinfo);
		}
		else if(AppConfig.connectedDeviceName.contains("BeneCheck"))
		{
			// Unlike the high path, measureType is not consulted: obj is always cast to BTBsData.
			BTBsData bsinfo = (BTBsData)obj;
			showGenericResult( bsinfo);
		}
		else if  (AppConfig.connectedDeviceName.contains("BT-BGM") ) 
		{
			showBsResultWithDelay((BTBsData)obj, 2);
		 }
		 
		
	}

	@Override
	public void BtActionDisconnect() {
		// Cancelling here stops a pending timeout step from firing after the link is gone.
		handler.removeCallbacks(commandTimeoutTask);
		if( listener != null )
		{
			listener.onHealthDeviceDisconnect();
		}
	}
	
	@Override
	public BluetoothDevice BtActionFoundDev(BluetoothDevice dev,HealthMeasureType type) {
		
		// Records 4 as the source every time a device is reported, before the listener sees it.
		AppConfig.measureSource = 4;
		if( listener != null ) {
			listener.onHealthFindDevice(dev,type);
		}
		
		// Returns the same device object it was given.
		return dev;
	}
	
	@Override
	public void BtActionNotFoundDevice() {
		
		if( listener != null)
		{
			 
			listener.onHealthNotFindDevice();
		}
	}
	
	
	
	@Override
	protected void onDestroy() 
	{
		try {
			// BLE teardown happens only where BLE could have been set up. Any exception is logged,
			// so the timeout cleanup and super.onDestroy still run.
			if (AppVersion.getVersion().compareTo(AppVersion.REQUIRED_VERSION) >= 0) {
				stopScanning();
				if (bleWrapper != null) {
					// Disconnects first, then releases the wrapper's resources.
					bleWrapper.disconnectNoCallBack();
					bleWrapper.close();
				}
			}
		} catch (Exception e) {
			Logger.log("HealthMeasureActivity",e.toString());
		}
		
		
		// Outside the try, so the timeout is cancelled even when teardown throws.
		handler.removeCallbacks(commandTimeoutTask);
		super.onDestroy();
		
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		// Set after super.onPause, so readings that arrive while paused are dropped from here on.
		resumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

	
	public void startConnect(BluetoothDevice dev,HealthMeasureType type)
	{
		if(dev == null) return;
		// Set before connecting, because every later connect and data callback matches on this
		// global name.
		AppConfig.connectedDeviceName = dev.getName();
		if(type == HealthMeasureType.BTUATYPE || type==HealthMeasureType.BTCHOLTYPE
				||type==HealthMeasureType.BTTEMPERATURETYPE ||type == HealthMeasureType.BTBPBLETYPE   )//标准品牌
		{
			// Requires bleWrapper, which only initBluetooth's version branch creates.
			bleWrapper.initialize();
			bleWrapper.connect(dev.getAddress(), false);
		} else if(type==HealthMeasureType.BTBPTYPE){
			BtConnect(dev);//非标准品牌
		} 
	}
	

	public void startScanning() {
		// Marked before starting, so stopScanning will act. bleScanner must be assigned before
		// this call.
		scanning = true;
		bleScanner.startBleScanning();
	}



	public void stopScanning() {
		Logger.log("HealthMeasureActivity", "stopScanning scanning:"+scanning);
		// Without this guard, a call made when no scan was started would still reach bleScanner.
		if(!scanning) return;
		scanning=false;
		bleScanner.stopBleScanning();
	}
	
	
	@Override
	public void uiAvailableServices(BluetoothGatt gatt, BluetoothDevice device, List<BluetoothGattService> services) {
		
		Logger.log("HealthMeasureActivity", "uiAvailableServices  "+device.getAddress());
		
	    // Walks the wrapper's cached services, not the services argument, and requests
	    // characteristics for each.
	    for (BluetoothGattService service : bleWrapper.getCachedServices())
	    {
	    	Logger.log("HealthMeasureActivity", "server --  uuid "+service.getUuid());
	    	bleWrapper.getCharacteristicsForService(service);
	    }		
	}
	
	@Override
	public void uiCharacteristicForService(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, List<BluetoothGattCharacteristic> chars) {
		Logger.log("HealthMeasureActivity", "uiCharacteristicForService");		
		// The characteristic list is handled on the UI thread.
		runOnUiThread(new CharacteristicNotifyTask(this, chars));
	}
	@Override
	public void uiDeviceFound(BluetoothDevice device, int rssi, byte[] record) {
	}
 
	@Override
	public void uiCharacteristicsDetails(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic characteristic) {
	}

	@Override
	public void uiNewValueForCharacteristic(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic ch, String strValue, int intValue, byte[] rawValue, String timestamp) {
		
		Logger.log("HealthMeasureActivity", "uiNewValueForCharacteristic");
		String mAsciiValue="";
		
		// Hex formatting is only for the log line. Example: bytes {0x0A, 0xFF} give "0x0AFF",
		// since %02X prints a negative byte as its unsigned value.
		if (rawValue != null && rawValue.length > 0) {
			final StringBuilder stringBuilder = new StringBuilder(
					rawValue.length);
			for (byte byteChar : rawValue)
				stringBuilder.append(String.format("%02X", byteChar));
		
			mAsciiValue = "0x" + stringBuilder.toString();
		}
		
		Logger.log("HealthMeasureActivity", "mAsciiValue "+mAsciiValue);
		//统一到主线程执行
		runOnUiThread(new DataDispatchTask(this, rawValue));
	}

	
	@Override
	public void uiGotNotification(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic characteristic) {
	}

	@Override
	public void uiDeviceConnected(BluetoothGatt gatt, BluetoothDevice device) {
		runOnUiThread(new DouConnectedRunnable(this));
	}

	@Override
	public void uiDeviceDisconnected(BluetoothGatt gatt, BluetoothDevice device) {
		Logger.log("HealthMeasureActivity", "uiDeviceDisconnected");
		
		// Resets the result flag and cancels the timeout immediately, then queues the listener
		// notification on the UI thread.
		BloodChemistryAnalyzer.resetResultFlag();

		handler.removeCallbacks(commandTimeoutTask);
		
		runOnUiThread(new DouDisconnectRunnable(this));
		
		
	}

	@Override
	public void uiSuccessfulWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic ch, String description) {
	}

	@Override
	public void uiFailedWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic ch, String description) {
	}

	@Override
	public void uiNewRssiAvailable(BluetoothGatt gatt, BluetoothDevice device, int rssi) {
	}

}
