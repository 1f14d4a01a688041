/*
 * Handles the reply to AuthAdapter.login. On code 200 it reads the id and mo attributes of the
 * first parsed element and stores them both in AppConfig.userConfig and in the login
 * SharedPreferences, where LoginInfoAdapter.loadLoginInfo reads them back later.
 */
package com.ralvalix.jkezt.adapter;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvalix.jkezt.configure.AppConfig;
import com.ralvalix.jkezt.configure.ConfigKeys;
import com.ralvalix.jkezt.model.ConnectResult;
import com.ralvalix.jkezt.model.UserInfo;
import com.ralvalix.jkezt.nozzle.ResultCallback;
import com.ralvalix.jkezt.utils.Logger;
import com.ralvalix.jkezt.xml.XmlElement;

import java.util.List;

final class LoginCallback implements ResultCallback {
	private final Context ctx;
	
	LoginCallback(Context context) {
		this.ctx = context;
	}
	
	@Override
	public final void onError() {
		// Failures are only logged; no state changes.
		Logger.log("AppKeyAdapter", "error..");
	}
	
	@Override
	public final void onSuccess(ConnectResult result) {
		List items = result.getItems();
		
		String code = result.getCode();
		if (code == null) {
			return;
		}
		
		if (code.equals("200")) {
			// A 200 reply must carry at least one element; any other code leaves the stored values
			// unchanged.
			XmlElement elements = (XmlElement) items.get(0);
			
			String id = elements.getAttribute("id");
			String mobile = elements.getAttribute("mo");
			
			AppConfig.userConfig.setUserId(id);
			AppConfig.userConfig.setMobile(mobile);
			
			SharedPreferences.Editor editor = ctx.getSharedPreferences(ConfigKeys.loginKey, Context.MODE_PRIVATE).edit();
			editor.putString(UserInfo.USER_ID, id);
			editor.putString(UserInfo.MO, mobile);
			editor.commit();
		}
	}
}
