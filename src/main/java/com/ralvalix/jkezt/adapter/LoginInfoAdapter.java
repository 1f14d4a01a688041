/*
 * Keeps the user's profile in the login SharedPreferences file and mirrors it in
 * AppConfig.userConfig. saveBodyParams writes sex, height and age to both stores at once.
 * loadLoginInfo, called on an instance built with a Context, copies every stored field into
 * userConfig, and fields that were never saved get fixed defaults.
 */
package com.ralvalix.jkezt.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.ralvalix.jkezt.configure.AppConfig;
import com.ralvalix.jkezt.configure.ConfigKeys;
import com.ralvalix.jkezt.model.UserInfo;

public final class LoginInfoAdapter {
	private static String tag = "LoginInfoAdapter";
	private Context context;
	private static Handler handler = new HeadImageHandler();
	
	public LoginInfoAdapter(Context ctx) {
		this.context = ctx;
	}
	
	public static void saveBodyParams(Context ctx, int sex, int height, int age) {
		SharedPreferences sp = ctx.getSharedPreferences(ConfigKeys.loginKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(UserInfo.SEX, sex);
		editor.putInt(UserInfo.HEIGHT, height);
		editor.putInt(UserInfo.AGE, age);
		// Preferences are committed before the in-memory copy is updated, so both hold the same
		// values once the method returns.
		editor.commit();
		
		AppConfig.userConfig.setSex(sex);
		AppConfig.userConfig.setHeight(height);
		AppConfig.userConfig.setAge(age);
	}
	
	public final void loadLoginInfo() {
		SharedPreferences sp = this.context.getSharedPreferences(ConfigKeys.loginKey, Context.MODE_PRIVATE);
		
		// Missing keys take defaults: name 演示用户, sex 0, blood O, height 165, age 25, identity
		// empty, identification 0, save-password true and status 0; the other strings stay null.
		AppConfig.userConfig.setUserId(sp.getString(UserInfo.USER_ID, null));
		AppConfig.userConfig.setName(sp.getString(UserInfo.NAME, "演示用户"));
		AppConfig.userConfig.setMobile(sp.getString(UserInfo.MO, null));
		AppConfig.userConfig.setPassword(sp.getString(UserInfo.PWD, null));
		
		
		AppConfig.userConfig.setSex(sp.getInt(UserInfo.SEX, 0));
		AppConfig.userConfig.setBlood(sp.getString(UserInfo.BLOOD, "O"));
		AppConfig.userConfig.setHeight(sp.getInt(UserInfo.HEIGHT, 165));
		
		AppConfig.userConfig.setBirth(sp.getString(UserInfo.BIRTH, null));
		AppConfig.userConfig.setBirthAddress(sp.getString(UserInfo.BIRTH_ADDRESS, null));
		AppConfig.userConfig.setLiveAddress(sp.getString(UserInfo.LIVE_ADDRESS, null));
		AppConfig.userConfig.setEmail(sp.getString(UserInfo.EMAIL, null));
		AppConfig.userConfig.setHomeTel(sp.getString(UserInfo.HOME_TEL, null));
		AppConfig.userConfig.setAge(sp.getInt(UserInfo.AGE, 25));
		AppConfig.userConfig.setIdentity(sp.getString(UserInfo.IDENTITY, ""));
		AppConfig.userConfig.setIdentification(sp.getInt(UserInfo.IDENTIFICATION, 0));
		AppConfig.userConfig.setSavePassword(sp.getBoolean(UserInfo.B_SAVE_PWD, true));
		AppConfig.userConfig.setInitPwd(sp.getString(UserInfo.INIT_PWD, null));
		// Status is read from the FIRST_KEY entry.
		AppConfig.userConfig.setStatus(sp.getInt(UserInfo.FIRST_KEY, 0));
	}
}
