/*
 * Handles the reply to AuthAdapter.autoRegister. On code 200 it takes the id and loginno
 * attributes of the first parsed element. It always stores loginno as the mobile, in both
 * AppConfig.userConfig and the login SharedPreferences. It stores the id in both only when no user
 * id is known yet.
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

final class RegisterCallback implements ResultCallback {
	private final Context ctx;
	
	RegisterCallback(Context context) {
		this.ctx = context;
	}
	
	@Override
	public final void onError() {
		Logger.log("AppKeyAdapter", "error..");
	}
	
	@Override
	public final void onSuccess(ConnectResult result) {
		Logger.log("AppKeyAdapter", "success..");
		
		// A reply without a code is ignored after the success log; only code 200 changes stored
		// values.
		if (result.getCode() == null)
			return;
		
		List items = result.getItems();
		
		if (result.getCode().equals("200")) {
			XmlElement elements = (XmlElement) items.get(0);
			
			Logger.log("AppKeyAdapter", "success..");
			
			String id = elements.getAttribute("id");
			String loginNo = elements.getAttribute("loginno");
			
			// an already known user id is kept
			boolean newUser = AppConfig.userConfig.getUserId() == null;
			if (newUser) {
				AppConfig.userConfig.setUserId(id);
			}
			AppConfig.userConfig.setMobile(loginNo);
			
			SharedPreferences.Editor editor = ctx.getSharedPreferences(ConfigKeys.loginKey, Context.MODE_PRIVATE).edit();
			// newUser is computed once, so the preferences get the id exactly when userConfig did
			// and the two stay in step.
			if (newUser) {
				editor.putString(UserInfo.USER_ID, id);
			}
			editor.putString(UserInfo.MO, loginNo);
			editor.commit();
		}
	}
}
