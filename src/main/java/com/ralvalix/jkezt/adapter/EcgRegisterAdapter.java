/*
 * Registers an account with a public health API over HTTPS. registerEcg sends the login name and
 * password along with a time-based vKey and a vCode cut from the SHA-256 hash of that key.
 * EcgRegisterCallback passes the raw response text to the listener.
 */
package com.ralvalix.jkezt.adapter;

import com.ralvalix.jkezt.configure.AppConfig;
import com.ralvalix.jkezt.utils.ByteUtils;
import com.ralvalix.jkezt.utils.ConnectUtils;
import com.ralvalix.jkezt.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class EcgRegisterAdapter {
	
	public static void registerEcg(String loginName, String password, RegisterResultListener listener) {

		StringBuilder params = new StringBuilder();
		try {
			params.append("loginName=").append(URLEncoder.encode(String.valueOf(loginName), "utf-8"));
			params.append("&password=").append(URLEncoder.encode(String.valueOf(password), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		params.append("&orgID=").append(AppConfig.appChannelId);
		params.append("&sign=").append(AppConfig.appGuid);

		String dateStr = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		// Math.random() is below 1, so num lies in 0..999999 and %06d pads it to six digits; for
		// example, 4213 becomes 004213, which makes vKey 20 digits after the 14-digit timestamp.
		int num = (int) (Math.random() * 1000000);
		
		String vKey = new StringBuilder().append(dateStr).append(String.format("%06d", num)).toString();
		
		params.append("&vKey=").append(vKey);
		
		String vCode = ByteUtils.hash(vKey, "SHA-256");
		// vCode is characters 0-9 plus 20-29 of the hash, 20 in all, so the hash string must be at
		// least 30 characters long.
		String vCodeUpper = vCode.substring(0, 10);
		String vCodeLower = vCode.substring(20, 30);
		
		params.append("&vCode=").append(new StringBuilder().append(vCodeUpper).append(vCodeLower).toString());
		
		params.append("&ApiVersion=1.3");
		params.append("&AppKey=YOUR_APP_KEY");
		
		String url = "https://api.mhealthyun.com/api/PublicApi/Register";
		
		// parameters carry the password, so only the URL is logged
		Logger.log("EcgRegisterAdapter", "URL:" + url);
		
		ConnectUtils.postStringRequest(url, params.toString(), new EcgRegisterCallback(listener));
	}
}
