/*
 * Process-wide mutable settings kept in static fields. Any class can read or change them, and
 * every change is visible to every reader. The measurement activity writes connectedDeviceName and
 * measureSource, and its Bluetooth dispatch reads connectedDeviceName. Field initialisers set the
 * starting values when the class first loads. Nothing here persists them, so they revert on a new
 * process unless set again.
 */
package com.ralvalix.jkezt.configure;

import com.ralvalix.jkezt.model.UserInfo;

public final class AppConfig {
	public static String  appChannelId= "274";
	public static String appGuid="00000000-0000-0000-0000-000000000000";
	public static String modelCodeA="03";
	public static String modelCodeB="37";
	public static String firmwareName="LS_JKEZ_0337_2.5";
	public static String serverHost = "apps.healthcare.example";

	/**
	 * Stored with its leading colon.
	 */
	public static String serverPort = ":80";

	public static boolean debugMode = false;
	public static boolean logEnabled = false;
	public static int appType = 3;
	public static int sysType = 1;
	public static int moType = 1;
	public static int loginType = 1;
	public static boolean uploadEnabled = false;
	public static boolean syncEnabled = false;
	public static boolean alarmEnabled = false;
	public static boolean firstRun = false;
	public static boolean loggedIn = false;
	public static long lastSyncTime = 0L;
	public static int retryInterval = 2;
	/**
	 * A single shared instance created at class load.
	 */
	public static UserInfo userConfig = new UserInfo();
	/**
	 * Whether the licence check (AppKeyChecker) accepted the app key.
	 */
	public static boolean connected = false;
	/**
	 * Empty until a connection sets it. An empty name matches none of the activity's substring
	 * checks.
	 */
	public static String connectedDeviceName = "";
	public static int measureSource = 0;

	/**
	 * 本地闹铃是否是震动形式，如果不是，应该是声音
	 */
	public static boolean vibrateEnabled = true;

	/**
	 * 本地闹铃是否有声音， 配合 vibrateEnabled 使用
	 */
	public static boolean soundEnabled = true;
	
	/**
	 * 行业版名称
	 */
	public static String appTitle = "守护宝-监护版APP";
	
	/**
	 * 设置离线模式标识
	 */
	public static boolean offlineMode = false;


	/**
	 * Every member is static, so instances carry no state.
	 */
	public AppConfig() {
	}
}
