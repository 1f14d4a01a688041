package com.ralvalix.jkezt.health.utils;

import android.content.Context;

import com.ralvalix.jkezt.adapter.AppKeyChecker;
import com.ralvalix.jkezt.adapter.AuthAdapter;
import com.ralvalix.jkezt.adapter.EcgRegisterAdapter;
import com.ralvalix.jkezt.adapter.LoginInfoAdapter;
import com.ralvalix.jkezt.bluetoothUtil.BluetoothHelper;
import com.ralvalix.jkezt.configure.AppConfig;
import com.ralvalix.jkezt.model.UserInfo;
import com.ralvalix.jkezt.register.RegisterAdapter;
import com.ralvalix.jkezt.utils.NetworkChecker;

public class JkezAPIMain
{
	/**
	 * 绑定用户信息
	 * @param context
	 * @param data 用户数据
	 * @param listener
	 */
	public static void bindAccount(Context context, final JkezAPIData data
			, final JkezBindListener listener)
	{
		// Checks run in this order and stop at the first failure: null data, null account, empty
		// account, null password, empty password, then no network. Each reports result 1 with its
		// own message. With a null listener, failures are silent.
		if (data == null)
		{
			if (listener != null)
				listener.onFinish(1, "数据为空");
			
			return;
		}
		else if (data.getAccount() == null)
		{
			if (listener != null)
				listener.onFinish(1, "帐号为空");
			
			return;
		}
		else if (data.getAccount().length() == 0)
		{
			if (listener != null)
				listener.onFinish(1, "帐号无效");
			
			return;
		}
		else if (data.getPwd() == null)
		{
			if (listener != null)
				listener.onFinish(1, "密码为空");
			
			return;
		}
		else if (data.getPwd().length() == 0)
		{
			if (listener != null)
				listener.onFinish(1, "密码无效");
			
			return;
		}
		else if (!NetworkChecker.isNetworkAvailable(context))
		{
			if (listener != null)
				listener.onFinish(1, "请先检查网络");
			
			return;
		}
		
		// Reached only when every check passes. The outcome arrives later through
		// BindConnectCallback, not as a return value.
		RegisterAdapter.register(context, data, new BindConnectCallback(listener
				, context, data));
	}
	
	/**
	 * 关闭蓝牙
	 */
	public static void closeBluetooth()
	{
		BluetoothHelper.disableBluetooth();
	}
	
	/**
	 * 用于获取机构心电号
	 * @return
	 */
	public static String ecgMechanisMumber()
	{
		return AppConfig.appChannelId;
	}
	
	/**
	 * 用于获取机构心电密码
	 * @return
	 */
	public static String ecgMechanismPassword()
	{
		return AppConfig.appGuid;
	}
	
	/**
	 * 初始化SDK
	 * @param context
	 * @param appkey
	 */
	public static void initSDK(Context context, String appkey)
	{
		// A new UserInfo replaces any earlier userConfig before saved login info is loaded, so
		// calling initSDK again resets it.
		AppConfig.userConfig = new UserInfo();
		new LoginInfoAdapter(context).loadLoginInfo();
		
		// Network is checked separately before each step. Without network, both auto-registration
		// and the app key check are skipped, and AppConfig.connected keeps its previous value.
		if (NetworkChecker.isNetworkAvailable(context))
			AuthAdapter.autoRegister(context);
		
		if (NetworkChecker.isNetworkAvailable(context))
			AppKeyChecker.checkAppkey(context, appkey, new AppKeyConnectListener());
	}
	
	/**
	 * 打开蓝牙
	 */
	public static void openBluetooth()
	{
		BluetoothHelper.enableBluetooth();
	}
	
	/**
	 * 注册心电设备
	 * @param context
	 * @param ecgEcho 设备回响 SN号
	 * @param macAddress 设备 MAC地址
	 * @param listener 结果接口
	 */
	public static void registerEcg(Context context, String ecgEcho, String macAddress, JkezRegEcgListener listener)
	{
		// Without network, onError is called and no registration is attempted. A null listener
		// makes this silent.
		if (!NetworkChecker.isNetworkAvailable(context))
		{
			if (listener != null)
				listener.onError("请检查网络");
			
			return;
		}
		
		EcgRegisterAdapter.registerEcg(ecgEcho, macAddress, new RegEcgCallback(listener));
	}
	
	/**
	 * @param enable
	 */
	public static void setDebug(boolean enable)
	{
		AppConfig.logEnabled = enable;
	}
	
	/**
	 * 设置用户信息
	 * @param context
	 * @param height 身高
	 * @param weight 体重
	 * @param age 年龄
	 */
	public static void setUserInfo(Context context, int height, int weight, int age)
	{
		// Values are passed through without range checks.
		LoginInfoAdapter.saveBodyParams(context, height, weight, age);
	}
}
