/*
 * Exposes native functions to JavaScript pages in the hybrid web container. Each public method
 * takes the calling web view and a JSONArray of arguments, usually with the callback ID at index 0
 * and a JSON string at index 1. Methods that open native screens first register a FeatureInfo
 * through AddFeatureInfo and pass its session ID as the "CallBackSessionID" extra, so the screen
 * can later find the web view and callback and answer through MyApplication. The OCR methods
 * instead keep the web view and callback ID in static fields for getIDCardInfo. onStart must run
 * first, because it stores the context and initializes MyApplication.
 */
package com.ValvoTix.lr.Plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.ValvoTix.lr.Actvity.ClineUpdate.ClineUpdateActivity;
import com.ValvoTix.lr.Actvity.ConversationActivity;
import com.ValvoTix.lr.Actvity.IDCardActivity;
import com.ValvoTix.lr.Actvity.PermissionsActivity;
import com.ValvoTix.lr.Actvity.TCL_JKGL_XDActivity;
import com.ValvoTix.lr.Entity.FeatureInfo;
import com.ValvoTix.lr.GlobalData;
import com.ValvoTix.lr.MyApplication;
import com.ValvoTix.lr.Utils.PermissionsChecker;
import com.ValvoTix.lr.Utils.PublicFun;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.lorreno.demo.PlagLeChengVideo;
import com.lorreno.demo.business.entity.ChannelInfo;

import oblatix.ezopensdk.demo.KoEzPlayer;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * You need customize class methods, and must be public type!
 */
public class KoPluginImplNew {

	static final String TAG = KoPluginImplNew.class.getSimpleName();

	public static boolean flag;

	private Intent intent;

	Context mBase;

	private final int BUFF_SIZE = 10240;
	private String height = "";
	String RyToken = "";
	private String InviteUserId = "";
	private String InviteName = "";
	Handler mHandler = new Handler();
	public int mh5Count = 0;

	/**
	 * The context must be an Activity, or the casts below throw ClassCastException. mBase is what
	 * getApplicationInfo reads later.
	 */
	public void onStart(Context pContext, Bundle pSavedInstanceState, String[] pRuntimeArgs) {
		mBase = pContext;
		MyApplication.onCreate(((Activity) pContext).getApplication(), (Activity) pContext);
	}

	// 登记回调信息，原生界面凭返回的 CallBackSessionID 找回它，把结果回调给页面
	public static String AddFeatureInfo(Object pWebview, String CallBackID, String DType, String CType, String height) {
		FeatureInfo model = new FeatureInfo();
		// A fresh random UUID is made on each call, so two requests with the same CallBackID still
		// get distinct session IDs.
		model.setSessionID(UUID.randomUUID().toString());
		model.setCallBackID(CallBackID);
		model.setpWebview(pWebview);
		model.setDType(DType);
		model.setCType(CType);
		model.setheight(height);
		GlobalData.AddFeatureInfo(model);
		return model.getSessionID();
	}

	// 打开测量界面：array[0] 回调ID，array[1] 如 {"Activity":"JJXueYaActivity","DType":"1","CType":"1","height":"175"}
	public void OpenMeasureActivity(Object pWebview, JSONArray array) {
		// The callback ID is read before the try block so the catch block can still report an
		// error to the same callback.
		String CallBackID = array.optString(0);
		try {
			JSONObject arg = new JSONObject(array.optString(1));
			// The class name comes from the page, so "JJXueYaActivity" resolves to
			// com.ValvoTix.lr.Actvity.JJXueYaActivity. An unknown name or a missing "Activity" key
			// throws before AddFeatureInfo runs, so no entry is registered for a failed call.
			Class<?> screen = Class.forName("com.ValvoTix.lr.Actvity." + arg.getString("Activity"));
			// optString returns "" for absent keys, so DType, CType and height default to empty
			// strings.
			String sid = AddFeatureInfo(pWebview, CallBackID, arg.optString("DType"), arg.optString("CType"), arg.optString("height"));
			Activity host = MyApplication.getSDK_WebApp();
			host.startActivity(new Intent(host, screen).putExtra("CallBackSessionID", sid));
		} catch (Exception e) {
			MyApplication.execCallback(pWebview, CallBackID, String.valueOf(e), MyApplication.ERROR, false);
		}
	}

	// 心电测量：array[0] 回调ID，array[1] 如 {"DType":"8","CType":"1"}
	public void BLT_XindianCeliang(Object pWebview, JSONArray array) {
		// Unlike OpenMeasureActivity, the target screen is fixed and height is always "". Only
		// JSONException is caught, so a failure in startActivity propagates to the caller.
		try {
			JSONObject arg = new JSONObject(array.optString(1));
			String sid = AddFeatureInfo(pWebview, array.optString(0), arg.optString("DType"), arg.optString("CType"), "");
			Activity host = MyApplication.getSDK_WebApp();
			host.startActivity(new Intent(host, TCL_JKGL_XDActivity.class).putExtra("CallBackSessionID", sid));
		} catch (JSONException e) {
			MyApplication.execCallback(pWebview, array.optString(0), String.valueOf(e), MyApplication.ERROR, false);
		}
	}

	public void Test(Object pWebview, JSONArray array) { 
		
		String CallBackID = array.optString(0);  
		
		// 原生代码中的排查
		PublicFun.ShowToast(MyApplication.getSDK_WebApp(), "这是原生代码的消息！");

		JSONArray newArray = new JSONArray();
		newArray.put("这里是H5里的消息");
		
	}

	// *******************************************************************************************************************************
	// ********************百度OCR*****************************************************************************************************************
	// *******************************************************************************************************************************
	private static String CallBackID;
	/**
	 * Both fields are static and hold only the latest OCR request. A second call before the first
	 * result arrives replaces them, and getIDCardInfo then answers only the newer callback.
	 */
	private static IWebview iWebview;
	public void BaiduOCR_IDCard(IWebview pWebview, JSONArray array) {

		CallBackID = array.optString(0);
		iWebview = pWebview;

		// distinguishID=1 IDCard 身份证
		// distinguishID=2 SeniorsCard 户口本
		Intent intent = new Intent(MyApplication.getSDK_WebApp(), IDCardActivity.class);
		// distinguishID "1" selects ID card recognition in IDCardActivity. The web view is passed
		// only in its string form.
		intent.putExtra("distinguishID", "1");
		intent.putExtra("IWebview", pWebview.toString());
		MyApplication.getSDK_WebApp().startActivity(intent);
	} 
	
	public void BaiduOCR_SeniorsCard(IWebview pWebview, JSONArray array) {

		CallBackID = array.optString(0);
		iWebview = pWebview;

		// distinguishID=1 IDCard 身份证
		// distinguishID=2 SeniorsCard 户口本
		Intent intent = new Intent(MyApplication.getSDK_WebApp(), IDCardActivity.class);
		// distinguishID "2" selects the household register. This call overwrites the same static
		// callback fields as the ID card path.
		intent.putExtra("distinguishID", "2");
		MyApplication.getSDK_WebApp().startActivity(intent);
	} 

	// OCR异步调用回调函数，从C-Java进入MUI-JS界面
	// OCR 识别后的数据返回给 （msg: 返回的消息）
	public static void getIDCardInfo(JSONObject result) {
		
		// 返回数据到MUI(JS)界面
		JSUtil.execCallback(iWebview, CallBackID, result, JSUtil.OK, false);

	}

	// 打开第三方浏览器
	public static void openBrowser(Context context, String url) {
		// Builds a VIEW intent for the url. If some app can handle it, a chooser titled "请选择浏览器"
		// opens; otherwise a short toast asks the user to download a browser.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_uri_browsers = Uri.parse(url);
		intent.setData(content_uri_browsers);
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			// 直接弹出请求选择浏览器
			intent.resolveActivity(context.getPackageManager());
			context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
		} else {
			Toast.makeText(context.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
		}
	}

	public void PutSysConfig(String json) {
	}

	public void PutLoginUser(String json) {
	}

	public void PluginTestFunction(Object pWebview, JSONArray array) {

		// 1 取参数的方法
		String CallBackID = array.optString(0);

		// 2 为返回结果准备数据
		JSONArray newArray = new JSONArray();
		// Arguments 1 to 4 are echoed back in order. Missing entries become "", so a call that
		// sends only a callback ID gets ["","","",""].
		newArray.put(array.optString(1));
		newArray.put(array.optString(2));
		newArray.put(array.optString(3));
		newArray.put(array.optString(4));

		// 3 回调函数的方法，将执行结果返回到JS中
		MyApplication.execCallback(pWebview, CallBackID, newArray, MyApplication.OK, false);

	}

	public void PluginTestFunctionArrayArgu(Object pWebview, JSONArray array) {

		// 1 接收端取5个参数
		String CallBackID = array.optString(0);
		JSONArray newArray = null;

		String Argus1 = "";
		String Argus2 = "";
		String Argus3 = "";
		String Argus4 = "";

		// If the parse below fails, the callback answers the error instead.
		String ReturnString = null;
		try {

			// 将传来的参数解析成字符串数组进行使用--------------从JS端接收-------------------开始------
			newArray = new JSONArray(array.optString(1));
			// getString throws JSONException when fewer than four items exist; the catch block
			// then sends an error callback and returns before the success callback.
			Argus1 = newArray.getString(0);
			Argus2 = newArray.getString(1);
			Argus3 = newArray.getString(2);
			Argus4 = newArray.getString(3);

			ReturnString = Argus1 + "-" + Argus2 + "-" + Argus3 + "-" + Argus4;

		} catch (JSONException e) {
			e.printStackTrace();
			MyApplication.execCallback(pWebview, CallBackID, String.valueOf(e), MyApplication.ERROR, false);
			return;
		}

		// 3 回调函数的方法，将执行结果返回到JS中(String)
		// 前提是JS端代码也是接收4个参数的！！
		MyApplication.execCallback(pWebview, CallBackID, ReturnString, MyApplication.OK, false);

	}

	private ApplicationInfo getApplicationInfo() {
		// This depends on mBase set by onStart; called before onStart, it throws
		// NullPointerException.
		return mBase.getApplicationInfo();
	}

	/**
	 * 1. 同步方法 2. 接收1个参数
	 * 
	 * @param pWebview
	 * @param array[0] - 接收第1个参数
	 * @return 返回1个值
	 */
	public String PluginTestFunctionSyncArrayArgu(Object pWebview, JSONArray array) {

		// This synchronous variant returns its value directly to JavaScript instead of firing a
		// callback, and it expects index 0 to be an array of four strings.
		JSONArray newArray = null;
		JSONObject retJSONObj = null;
		String Argus1 = "";
		String Argus2 = "";
		String Argus3 = "";
		String Argus4 = "";

		// 将JSArray转换为JSON对象来使用
		try {

			// 将传来的参数解析成字符串数组进行使用--------------从JS端接收-------------------开始------
			newArray = array.optJSONArray(0);
			Argus1 = newArray.getString(0);
			Argus2 = newArray.getString(1);
			Argus3 = newArray.getString(2);
			Argus4 = newArray.getString(3);

			// (RetArgu1,RetArgu2,RetArgu3,RetArgu4)*********************************
			retJSONObj = new JSONObject(); // 第一层
			// For example, ["a","b","c","d"] gives
			// {"RetArgu1":"a","RetArgu2":"b","RetArgu3":"c","RetArgu4":"d"}.
			retJSONObj.putOpt("RetArgu1", Argus1);
			retJSONObj.putOpt("RetArgu2", Argus2);
			retJSONObj.putOpt("RetArgu3", Argus3);
			retJSONObj.putOpt("RetArgu4", Argus4);
		} catch (JSONException e1) {
			// If any read fails, retJSONObj is still null, and that null is what gets wrapped and
			// returned.
			e1.printStackTrace();
		}

		// 使用JS对象的转发方法返回,否则JS执行回调函数字符错误
		return MyApplication.wrapJsVar(retJSONObj);
	}

	/**
	 * 同步方法 接收4个参数
	 * 
	 * @param pWebview:
	 * @param array:
	 * @return 返回值
	 */
	public String PluginTestFunctionSync(Object pWebview, JSONArray array) {

		// 接收第1,2,3,4个参数
		String Argus1 = array.optString(0);
		String Argus2 = array.optString(1);
		String Argus3 = array.optString(2);
		String Argus4 = array.optString(3);

		String ReturnValue = "";
		// Missing entries read as "", so ["a","b"] returns "a-b--".
		ReturnValue = Argus1 + "-" + Argus2 + "-" + Argus3 + "-" + Argus4;

		return MyApplication.wrapJsVar(ReturnValue, true);
	}

	// *******************************************************************************************************************************
	// ********************摄像头*****************************************************************************************************************
	// *******************************************************************************************************************************

	private static final int FAST_CLICK_DELAY_TIME = 1000;  // 快速点击间隔
	/**
	 * This is per instance. A call within 1000 ms of the last accepted one returns at once, with
	 * nothing logged and no callback.
	 */
	private long lastClickTime = 0;

	@SuppressWarnings("unchecked")
	public void PlayCameraPluginFunction(Object pWebview, JSONArray array) {

		try { 

			if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) { // 设置间隔 
				return;
			}

			// The time is recorded only for accepted calls, so rejected taps do not extend the
			// window.
			lastClickTime = System.currentTimeMillis();

			// 接收1个参数
			String CallBackID = array.optString(0);
			String Argus1 = array.optString(1);

			Log.i("PlayCamera", "Argus1=" + Argus1);
			Gson gson = new GsonBuilder().create();
			LinkedTreeMap<String, String> JsonMap = new LinkedTreeMap<String, String>();
			// Gson fills the map with values of whatever JSON type arrived, and toString turns
			// them into text. Any missing key makes get return null, and the toString then throws
			// NullPointerException, which the outer catch only logs.
			JsonMap = gson.fromJson(Argus1, LinkedTreeMap.class);

			String CameraID = JsonMap.get("CameraID").toString();
			String DeviceID = JsonMap.get("DeviceID").toString();
			String DeviceSerial = JsonMap.get("DeviceSerial").toString();
			String ChannelNo = JsonMap.get("ChannelNo").toString();

			String CameraName = JsonMap.get("CameraName").toString();

			String AppKey = JsonMap.get("AppKey").toString();
			String AppSecret = JsonMap.get("AppSecret").toString();
			String accessToken = JsonMap.get("accessToken").toString();

			int CameraNo;
			try {
				// "2" or 2 (Gson reads JSON numbers as Double, whose text is "2.0").
				CameraNo = Double.valueOf(JsonMap.get("CameraNo").toString()).intValue();
			} catch (Exception e) {
				// Any failure to read CameraNo, including a missing key, falls back to 1. After
				// the subtraction below, that becomes channel index 0; for example, "2" or 2.0
				// becomes index 1.
				CameraNo = 1; // 默认接口是可以为空
			}

			// 视频播放
			KoEzPlayer.EzPlayerInit(MyApplication.getDCloudApplication(), AppKey, accessToken, 
					DeviceSerial, CameraNo - 1); // 序号从0开始

		} catch (Exception e) {
			// Failures are only logged; the page receives no callback.
			Log.e("PlayVideo Exception:", String.valueOf(e));
		}
	}

	// 配置萤石云wifi：args[1] 为含 AppKey、accessToken 的 JSON
	@SuppressWarnings("unchecked")
	public void EzWifiSettingFunction(Object pWebview, JSONArray array) {
		try {
			// Decoding works as in PlayCameraPluginFunction. A missing AppKey or accessToken
			// throws NullPointerException, which is only logged.
			LinkedTreeMap<String, String> JsonMap = new GsonBuilder().create().fromJson(array.optString(1), LinkedTreeMap.class);
			String AppKey = JsonMap.get("AppKey").toString();
			String accessToken = JsonMap.get("accessToken").toString();
			KoEzPlayer.EzPlayerWifiSetting(MyApplication.getDCloudApplication(), AppKey, accessToken);
		} catch (Exception e) {
			Log.e("EzWifiSetting Exception:", String.valueOf(e));
		}
	}

	@SuppressWarnings("unchecked")
	public void PlayLeChengCameraPluginFunction(Object pWebview, JSONArray array) {

		try { 

			// 接收1个参数
			String CallBackID = array.optString(0);
			String Argus1 = array.optString(1);

			Log.e("PlayCamera", "Argus1=" + Argus1);
			Gson gson = new GsonBuilder().create();
			LinkedTreeMap<String, String> JsonMap = new LinkedTreeMap<String, String>();
			JsonMap = gson.fromJson(Argus1, LinkedTreeMap.class);

			String APPID = JsonMap.get("APPID").toString();
			String APPSecret = JsonMap.get("APPSecret").toString();

			// These are final so the anonymous listener below can capture the requested device
			// serial.
			final String lcDeviceSerial = JsonMap.get("DeviceSerial").toString();
			final String lcAdminAccount = JsonMap.get("AdminAccount").toString();
			String lcAccessToken = JsonMap.get("LeChengAccessToken").toString();

			// The credentials and device go into shared GlobalData statics before Init starts,
			// replacing any values left by an earlier call.
			GlobalData.lcAPPSecret = APPSecret;
			GlobalData.lcAPPID = APPID;
			GlobalData.lcDeviceSerial = lcDeviceSerial;
			GlobalData.lcAdminAccount = lcAdminAccount;
			GlobalData.lcAccessToken = lcAccessToken;
			
			PlagLeChengVideo.Init(MyApplication.getDCloudApplication(), APPID, APPSecret, lcAccessToken, lcAdminAccount , new PlagLeChengVideo.OnListener(){

				@Override
				public void OnChannelList(List<ChannelInfo> mChannelInfoList) {
					Log.d("OnChannelList", "OnChannelList: ");
					boolean isPlay = false;  
					// The channel whose device code equals the requested DeviceSerial plays. With
					// no match, the first channel plays, and a null or empty list plays nothing.
					// For example, with [X, Y], a serial matching Y plays Y, and no match plays X.
					if(mChannelInfoList!=null&&mChannelInfoList.size()>0){
						for (ChannelInfo mChannelInfo : mChannelInfoList) {
							if(mChannelInfo.getDeviceCode().equals(lcDeviceSerial)){
								PlagLeChengVideo.PlayVedio(mChannelInfo.getUuid());
								isPlay = true;
								break;
							}
						}
						if(!isPlay){
							PlagLeChengVideo.PlayVedio(mChannelInfoList.get(0).getUuid());
						}
					}
				}
				
			});

		} catch (Exception e) {
			Log.e("PlayVideo Exception:", String.valueOf(e));
		}
	}

	// 限时咨询：args[0] 回调ID，args[1] 标题，args[2] 剩余咨询秒数（缺省 -1 为不限时）
	public void InviteChatsTime(Object pWebview, JSONArray array) {
		Activity host = MyApplication.getSDK_WebApp();
		Intent intent = new Intent(host, ConversationActivity.class);
		intent.setData(new Uri.Builder().scheme("app").authority(host.getPackageName()).appendPath("conversation")
				.appendQueryParameter("title", array.optString(1)).build());
		intent.putExtra("CallBackSessionID", AddFeatureInfo(pWebview, array.optString(0), "", "", ""));
		// optInt returns -1 when args[2] is missing or not numeric, so the session is then treated
		// as untimed.
		intent.putExtra("LeftTimeSec", array.optInt(2, -1));
		host.startActivity(intent);
	}

	// 在线升级：args[0] 回调ID，args[1] 安装包地址
	public void ApkUpdate(Object pWebview, JSONArray array) {
		Intent intent = new Intent(MyApplication.getSDK_WebApp(), ClineUpdateActivity.class);
		intent.putExtra("CallBackSessionID", AddFeatureInfo(pWebview, array.optString(0), "", "", ""));
		// A missing address is passed as "", because optString never returns null.
		intent.putExtra("ApkUrl", array.optString(1));
		MyApplication.getSDK_WebApp().startActivity(intent);
	}

	// 运行时权限：args[0] 回调ID，args[1..] 权限名
	public void GetPermission(Object pWebview, JSONArray array) {
		// Every argument after the callback ID is a permission name. Math.max keeps the size from
		// going negative on an empty array: ["cb"] gives no permissions, and
		// ["cb","android.permission.CAMERA"] gives one.
		String[] permissions = new String[Math.max(0, array.length() - 1)];
		for (int i = 0; i < permissions.length; i++) {
			permissions[i] = array.optString(i + 1);
		}
		permission(permissions, pWebview, array.optString(0));
	}

	// 已有的权限立即回调；缺少的由 PermissionsActivity 申请后回调
	public void permission(String[] permissions, Object pWebview, String callbackID) {
		Activity host = MyApplication.getSDK_WebApp();
		// Below Android 6.0, runtime checks do not apply, so success is answered at once, as it is
		// when PermissionsChecker.hasPermissions returns true.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionsChecker.hasPermissions(host, 0, permissions)) {
			// a new int[] holds only 0 = PackageManager.PERMISSION_GRANTED
			PermissionsActivity.answer(pWebview, callbackID, permissions, new int[permissions.length]);
		} else {
			// The session ID goes into a static on PermissionsActivity, so only one pending
			// request is held at a time. It is set before the activity starts so that the activity
			// can find it.
			PermissionsActivity.CallBackSessionID = AddFeatureInfo(pWebview, callbackID, "", "", "");
			PermissionsChecker.startPermissionsActivity();
		}
	}
}
