/*
 * Holds app-wide constants: the SQLite database name and version, storage folders, photo watermark
 * settings, sync page sizes, dictionary type codes and table names. The folder paths are built
 * once, by string concatenation, when the class is initialized. They start from the external
 * storage root, so each folder nests under AppRoot and ends with a slash.
 */
package com.ValvoTix.lr.Actvity.ClineUpdate;

import android.os.Environment;

public class Config {

	public static final String	DB_NAME				= "SQLiteDB_glwt.db";
	public static final int		DB_VERSION			= 3;
	/**
	 * Every folder constant ends in "/", so a file name can be appended directly. For example,
	 * ApkFolder + "yl.apk" gives the storage root followed by "/glwt/Apk/yl.apk".
	 */
	public static final String	dir_externalStorage	= Environment.getExternalStorageDirectory().getPath() + "/";
	/**
	 * Each path is built from the field declared just before it. Moving a line above the field it
	 * uses would be an illegal forward reference and would not compile.
	 */
	public static final String	AppRoot				= dir_externalStorage + "glwt/";
	public static final String	PicFolder			= AppRoot + "Pic/";

	public static final String	ErrorFolder			= AppRoot + "Error/";
	public static final String	ApkFolder			= AppRoot + "Apk/";
	public static final String	CacheFolder			= AppRoot + "Cache/";

	public static final String	takePhotoFilePrefix	= "glwt_";

	public static final String	uploadPicFileType	= ".jpg";

	// 附加水印文件的最大低
	public static final float	uploadPicWaterMarkHScale		= (float) 0.1;			// 低比例
	public static final float	uploadPicWaterMarkWidthFont		= (float) 0.7;		// 文字宽与低比例
	public static final int		uploadPicWaterMarkAlpha		= 125;						// 透明度

	// 最大可以添加照片数
	public static final int		addPicUpperlimit		= 3;		// 最大可添加照片数
	
	// 同步信息需要用到的常数
	public static final int		pageSize_syncUnlawfulAct		= 1000;		// 同步违法行为用到的常数
	/**
	 * The dictionary sync uses the smallest page, 500. Unlawful acts use 1000, and the road and
	 * road-segment syncs use 2000.
	 */
	public static final int		pageSize_syncDict				= 500;		// 同步基本码表信息用到的常数
	public static final int		pageSize_syncRoadCode			= 2000;		// 同步路线用到的常数
	public static final int		pageSize_syncRoadSegmentInfo	= 2000;		// 同步路段用到的常数

	

	// 编码类型定义
	public static final String	uploadFileSubmitParamsCharset		= "gb2312";		// 上传文件的参数编码

	// 异常捕获提示显示时常
	public static final int		uncaughtExceptionNoticeDuration		= 5000;			// 提示显示时常毫秒

	// 车辆类型字典
	public static final String	Dictionary_vehicleType				= "3";
	// 车辆条牌类型字典
	public static final String	Dictionary_SuspensionType			= "12";
	// 车牌号类型字典
	public static final String	Dictionary_carNumType				= "8";
	// 车辆所属性质字典
	public static final String	Dictionary_usingProperties			= "10";
	// 交通类型字典
	public static final String	Dictionary_trafficType				= "9";
	// 拖挂车字典
	public static final String	Dictionary_TrailerType				= "11";
	// 公路字典
	public static final String	Dictionary_road						= "5";

	// 动画持续时间
	public static final int		AlphaAnimationDuration				= 1000;

	// 数据库表
	public static final String	TABLE_dictionary					= "dictionary";
	/**
	 * The string value, not the constant name, is the actual table name. TABLE_userRoadCode and
	 * TABLE_userRoadName are exceptions whose stored names also carry the "TABLE_" prefix, while
	 * the others do not.
	 */
	public static final String	TABLE_unlawful_act					= "unlawful_act";
	public static final String	TABLE_offlinedata					= "offlinedata";
	public static final String	TABLE_userRoadCode					= "TABLE_userRoadCode";
	public static final String	TABLE_roadInfo						= "roadInfo";
	public static final String	TABLE_roadSegmentInfo				= "roadSegmentInfo";
	public static final String	TABLE_ParkingLot					= "ParkingLot";
	public static final String	TABLE_UserAndRoad					= "UserAndRoad";
	public static final String	TABLE_userRoadName					= "TABLE_userRoadName";
}
