/*
 * Serves as a base screen for Bluetooth health measurements on top of HealthMeasureActivity.
 * onCreate requests coarse location on Android 6.0 and later and looks up the FeatureInfo for the
 * "CallBackSessionID" extra. It then starts the measuring SDK and Bluetooth and schedules account
 * binding three seconds later. It picks blood pressure as the measurement type, starts a
 * one-second timer that posts message 1 to the handler, and finally calls the CreateSet hook.
 * Subclasses can override CreateSet and call getType to pick another measurement; onDestroy stops
 * the timer.
 */
package com.ValvoTix.lr.Actvity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ValvoTix.lr.Entity.FeatureInfo;
import com.ValvoTix.lr.GlobalData;
import com.ralvalix.jkezt.health.utils.HealthMeasureActivity;
import com.ralvalix.jkezt.health.utils.HealthMeasureType;
import com.ralvalix.jkezt.health.utils.JkezAPIData;
import com.ralvalix.jkezt.health.utils.JkezAPIMain;
import com.ralvalix.jkezt.health.utils.JkezBindListener;

import java.util.Timer;
import java.util.TimerTask;

public class HealthMeasureActivityBase extends HealthMeasureActivity {

	/**
	 * Status codes taken by getType, each mapped to one HealthMeasureType.
	 */
	public static final int BLOOD_PRESSURE_STATUS = 1;
	public static final int BLOOD_SUGAR_STATUS = 2;
	public static final int WEIGHT_STATUS = 3;
	public static final int ALL_STATUS = 4;
	public static final int NiaoShuan_STATUS = 5;
	public static final int XueZhi_STATUS = 6;
	public static final int TiWen_STATUS = 7;
	public static final int TiZhi_STATUS = 8;

	private ImageView btn_back;
	private RelativeLayout save_layer;
	private static final int REQUEST_FINE_LOCATION = 10;
	private static final int REQUEST_COARSE_LOCATION = 11;
	private static final int TAKE_PHOTO_REQUEST_CODE = 11;
	/**
	 * Must be built before the timer task is scheduled, since the first tick runs at once and
	 * dereferences it.
	 */
	public Handler handler;
	private Timer timer = null;
	private TimerTask mtask = null;

	public FeatureInfo mFeatureInfoModel=null;
	protected HealthMeasureType type;

	@SuppressLint("NewApi") 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPermission();
		String CallBackSessionID=getIntent().getStringExtra("CallBackSessionID");
		if ((CallBackSessionID!=null)&&(!CallBackSessionID.isEmpty()))
			mFeatureInfoModel= GlobalData.GetFeatureInfo(CallBackSessionID);


		// bindAccount() runs 3 seconds later on this thread's looper, without holding the screen
		// meanwhile. Any SDK exception here is swallowed.
		try {
			JkezAPIMain.setDebug(true);
			JkezAPIMain.initSDK(this, "YOUR_COMPANY_MARK");
			JkezAPIMain.openBluetooth();
		} catch (Exception e) {

		}


		new Handler().postDelayed(new Runnable() {
			public void run() {
				bindAccount();
			}
		}, 3000);
		// Blood pressure is the default; CreateSet runs afterwards, so an override may change it
		// by calling getType again.
		getType(BLOOD_PRESSURE_STATUS);


		// Created on the main thread, so the once-a-second messages are handled there; the branch
		// for what 1 is currently empty.
		handler = new Handler()
		{
		public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1)
		{
		}
		}
		};


		// Cancels an earlier task when a timer already exists, so a timer does not carry two
		// ticking tasks.
		if (timer != null && mtask != null) {
			mtask.cancel();
		}

		if (timer == null) {
			timer = new Timer();
		}

		mtask = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};

		// First message goes out immediately, then one every 1000 ms until StopTimer.
		timer.schedule(mtask, 0L, 1000L);
		// Hook called last, after the FeatureInfo, type, handler and timer are all set.
		this.CreateSet();


	}

	@SuppressLint("NewApi")
	private void initPermission() {
	/*
	 * 定位权限任务
	 * 
	 */
		if (Build.VERSION.SDK_INT>=23){
			// Only coarse location is checked; the rationale result is ignored and the user's
			// answer arrives with request code 11. Below API 23 this method does nothing.
			int locationPermission = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
			if(locationPermission != PackageManager.PERMISSION_GRANTED){  
				shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION);  
				//进行权限请求  
				requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},REQUEST_COARSE_LOCATION);
				return;  
			}
		}
	
	}
	private void bindAccount() {
		JkezAPIData data = new JkezAPIData();
		data.setAccount("YOUR_ACCOUNT");
		data.setPwd("YOUR_PASSWORD");
		data.setCompanymark("YOUR_COMPANY_MARK");
		data.setName("测试");
		data.setSex(1);

		// The listener ignores the result code and data, so a failed bind goes unreported.
		JkezAPIMain.bindAccount(this, data, new JkezBindListener() {
			@Override
			public void onFinish(int res, String data) {

			}
		});
	}


	public void CreateSet(){

	}
	
	/**
	 * Example: getType(3) sets BTWEIGHTTYPE; a value outside 1 to 8, such as 9, leaves type as it
	 * was.
	 */
	public void getType(int state) {
		switch (state) {
		case BLOOD_PRESSURE_STATUS:
			type = HealthMeasureType.BTBPTYPE;//血压
			break;
		case BLOOD_SUGAR_STATUS:
			type = HealthMeasureType.BTBSTYPE;//血糖
			break;
		case WEIGHT_STATUS:
			type = HealthMeasureType.BTWEIGHTTYPE;//体重
			break;
		case ALL_STATUS:
			type = HealthMeasureType.BTALLTYPE;// 全部
			break;
		case NiaoShuan_STATUS:
			type = HealthMeasureType.BTUATYPE;// 尿酸
			break;
		case XueZhi_STATUS:
			type = HealthMeasureType.BTCHOLTYPE;// 血脂
			break;
		case TiWen_STATUS:
			type = HealthMeasureType.BTTEMPERATURETYPE;// 体温
			break;
		case TiZhi_STATUS:
			type = HealthMeasureType.BTSCALETYPE;// 体脂
			break;

		default:
			break;
		}
	}

	protected void onDestroy(){
		super.onDestroy();
		try {
			Log.d("123456","@^^^^^");
			// Any exception from stopping the timer is swallowed, so destruction always proceeds.
			this.StopTimer();

		} catch (Exception ee) {
		}

	}

	/**
	 * Cancels the task and the Timer, whose thread then ends.
	 */
	public void StopTimer(){
		// If either field is null nothing is cancelled; the fields are kept, and calling
		// Timer.cancel again has no further effect.
		if (timer != null && mtask != null) {
			mtask.cancel();
			timer.cancel();
		}
	}




}
