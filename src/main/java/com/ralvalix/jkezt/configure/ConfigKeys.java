package com.ralvalix.jkezt.configure;

/**
 * Cache keys and file names for local storage. Changing a value leaves data already saved under
 * the old name unreachable.
 */
public final class ConfigKeys {

	/**
	 * 用户登录信息缓存 Key
	 */
	public static String loginKey = "login";
	/**
	 * 用户预警值设置缓存 key
	 */
	public static String warningSetKey = "warningset";

	/**
	 * 用户设置缓存 Key
	 */
	public static String newPosKey = "newpos";

	/**
	 * Like the other keys, it must stay unique among these values.
	 */
	public static String oneDailKey = "onedail";

	/**
	 * 用户闹铃设置信息缓存 Key
	 */
	public static String alarmSetKey = "alarmset";

	/**
	 * 关于我们页面， 检查版本时缓存 Key
	 */
	public static String synAboutKey = "synabout";
	public static String versionFileName = "versionfile";
	/**
	 * 本地信息缓存 用于缓存 app 消息列表信息
	 */
	public static String messageFileName = "MessageFile";
	/**
	 * 本地信息缓存 用于缓存 app 测量设置列表信息
	 */

	public static String equFileName = "EquFile";
	public static String deviceFileName = "DeviceFile";

	public static String messageSetKey = "MessageSet";

}
