/*
 * Asks the server whether this app's key is valid. checkAppkey builds a form parameter string from
 * the caller's mobile value, the app key, the package name and the model and firmware fields of
 * AppConfig, then posts it. CheckResultCallback turns the reply into a CONNECTSTATE for the
 * listener. When no network is available nothing is sent, and the listener never hears back.
 */
package com.ralvalix.jkezt.adapter;

import android.content.Context;

import com.ralvalix.jkezt.configure.AppConfig;
import com.ralvalix.jkezt.model.XmlParams;
import com.ralvalix.jkezt.utils.AppVersion;
import com.ralvalix.jkezt.utils.ConnectUtils;
import com.ralvalix.jkezt.utils.Logger;
import com.ralvalix.jkezt.utils.NetworkChecker;

/**
 * 本类用于与服务器通信，并检查SDK证书是否有效
 */
public final class AppKeyChecker {
	public static void checkAppkey(Context context,String mobile, ConnectStateListener listener) {
		if (!NetworkChecker.isNetworkAvailable(context))
			return;
		
		String url = "http://" + AppConfig.serverHost + AppConfig.serverPort + "/jkezapp/checkAppkey";
		
		StringBuilder params = new StringBuilder();
		params.append("comark=")
				.append(mobile)
				.append("&appkey=")
				.append(AppVersion.getAppKey(context))
				.append("&pkgname=")
				.append(AppVersion.getPackageName(context))
				.append("&cmid=")
				.append(AppConfig.modelCodeA)
				.append("&csid=")
				.append(AppConfig.modelCodeB)
				.append("&vs=")
				.append(AppConfig.firmwareName);
		
		Logger.log("AppKeyAdapter", "URL:" + url + "?" + params.toString());
		
		XmlParams xml = new XmlParams();
		xml.setRootTag("success");
		
		ConnectUtils.postRequest(url, params.toString(), xml, new CheckResultCallback(listener));
	}
}
