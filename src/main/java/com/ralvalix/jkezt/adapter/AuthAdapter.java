/*
 * Sends the two sign-in requests, and both are built the same way: a form parameter string from
 * device, app and AppConfig values, an XmlParams naming the reply's root tag, elements and
 * attributes, and a POST through ConnectUtils. autoRegister signs the device in without a password
 * and hands the reply to RegisterCallback. login sends a mobile and a password and hands the reply
 * to LoginCallback. Both callbacks store the returned id and number in AppConfig.userConfig and in
 * the login preferences.
 */
package com.ralvalix.jkezt.adapter;

import android.content.Context;

import com.ralvalix.jkezt.configure.AppConfig;
import com.ralvalix.jkezt.model.XmlParams;
import com.ralvalix.jkezt.utils.AppVersion;
import com.ralvalix.jkezt.utils.ConnectUtils;
import com.ralvalix.jkezt.utils.DeviceIdentity;
import com.ralvalix.jkezt.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 本类用于免注册登陆
 */
public final class AuthAdapter {

	public static void autoRegister(Context ctx) {
		DeviceIdentity device = new DeviceIdentity(ctx);
		
		String url = "http://" + AppConfig.serverHost + AppConfig.serverPort + "/jkezapp/autoregister";
		
		StringBuilder params = new StringBuilder();
		params.append("ver=").append(AppVersion.getVersionName(ctx));
		params.append("&chn=").append(AppVersion.getChannelId(ctx));
		
		String location = AppVersion.getLocation(ctx);
		// Optional device values fall back to the literal NO when the lookup returns null, so the
		// server always receives the key; imei, imsi, iccid and mac follow the same rule.
		if (location == null) {
			params.append("&loc=NO");
		} else {
			params.append("&loc=").append(location);
		}
		
		params.append("&dtype=").append(AppVersion.getDeviceType());
		params.append("&net=").append(AppVersion.getNetworkType(ctx));
		
		String imei = device.getImei();
		if (imei == null) {
			params.append("&imei=NO");
		} else {
			params.append("&imei=").append(imei);
		}
		
		String imsi = device.getImsi();
		if (imsi == null) {
			params.append("&imsi=NO");
		} else {
			params.append("&imsi=").append(imsi);
		}
		
		params.append("&width=").append(AppVersion.getScreenWidth(ctx));
		params.append("&height=").append(AppVersion.getScreenHeight(ctx));
		
		String iccid = AppVersion.getIccid(ctx);
		if (iccid == null) {
			params.append("&iccid=NO");
		} else {
			params.append("&iccid=").append(iccid);
		}
		
		String mac = AppVersion.getMacAddress(ctx);
		if (mac == null) {
			params.append("&mac=NO");
		} else {
			params.append("&mac=").append(mac);
		}
		
		params.append("&sysver=").append(AppVersion.getSystemVersion());
		params.append("&cmid=").append(AppConfig.modelCodeA);
		params.append("&csid=").append(AppConfig.modelCodeB);
		params.append("&vs=").append(AppConfig.firmwareName);
		
		// loginType 1 is reported as the SDK client; every other value, including 0, is sent as
		// IOS.
		if (AppConfig.loginType == 1)
			params.append("&logintype=").append("JKEZ-CLSDK");
		else
			params.append("&logintype=").append("IOS");
		
		params.append("&appkey=").append(AppVersion.getAppKey(ctx));
		params.append("&lac=").append(device.getLac() + "");
		params.append("&cid=").append(device.getCid() + "");
		params.append("&lat=0").append("&lng=0");
		
		Logger.log("AppKeyAdapter", "URL:" + url + "?" + params.toString());
		
		XmlParams xml = new XmlParams();
		// The reply is read as info elements; RegisterCallback uses the id and loginno attributes
		// of the first one.
		xml.setTagNames(new String[] { "info" });
		xml.setAttrNames(new String[] { "id", "loginno" });
		xml.setRootTag("success");
		
		ConnectUtils.postRequest(url, params.toString(), xml, new RegisterCallback(ctx));
	}
	
	public static void login(Context ctx, String mobile, String password) {
		DeviceIdentity device = new DeviceIdentity(ctx);
		
		String url = "http://" + AppConfig.serverHost + AppConfig.serverPort + "/jkezapp/login";
		
		StringBuilder params = new StringBuilder();
		// Mobile and password are URL-encoded in UTF-8 because user input may hold characters such
		// as & or = that would otherwise split the form fields.
		try {
			params.append("mo=").append(URLEncoder.encode(mobile, "utf-8"));
			params.append("&psd=").append(URLEncoder.encode(password, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.append("&cmid=").append(AppConfig.modelCodeA);
		params.append("&csid=").append(AppConfig.modelCodeB);
		params.append("&vs=").append(AppConfig.firmwareName);
		// Unlike autoRegister, login sends the numeric loginType as it is, without mapping it to a
		// name.
		params.append("&loginType=").append(AppConfig.loginType + "");
		params.append("&lac=").append(device.getLac() + "");
		params.append("&cid=").append(device.getCid() + "");
		
		// parameters carry the password, so only the URL is logged
		Logger.log("AppKeyAdapter", "URL:" + url);
		
		XmlParams xml = new XmlParams();
		// LoginCallback reads the id and mo attributes of the first userinfo element.
		xml.setTagNames(new String[] { "userinfo" });
		xml.setAttrNames(new String[] { "id", "mo" });
		xml.setRootTag("success");
		
		ConnectUtils.postRequest(url, params.toString(), xml, new LoginCallback(ctx));
	}
}
