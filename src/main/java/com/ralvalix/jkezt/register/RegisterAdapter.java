/*
 * Builds a signed, form-encoded registration request from device details, app settings and the
 * user's account data, and posts it asynchronously to the coUserRegister endpoint. The reply is
 * parsed with root tag success and handed to a RegisterResultCallback, which turns its code into
 * calls on the given listener. register returns before any reply arrives.
 */
package com.ralvalix.jkezt.register;

import android.content.Context;

import com.ralvalix.jkezt.configure.AppConfig;
import com.ralvalix.jkezt.health.utils.JkezAPIData;
import com.ralvalix.jkezt.model.XmlParams;
import com.ralvalix.jkezt.utils.ConnectUtils;
import com.ralvalix.jkezt.utils.DeviceIdentity;
import com.ralvalix.jkezt.utils.AppVersion;
import com.ralvalix.jkezt.utils.Logger;
import com.ralvalix.jkezt.utils.Md5Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class RegisterAdapter {
    static String TAG = "RegisterAdapter";

    public static void register(Context context, JkezAPIData data, RegisterListener listener) {
        DeviceIdentity identity = new DeviceIdentity(context);
        // A null IMSI is replaced by the account, a null IMEI by an empty string and a null
        // company mark by a fixed default, so neither the signature nor the query gets the text
        // null from these three.
        String imsi = identity.getImsi();
        if (imsi == null)
            imsi = data.getAccount();
        String imei = identity.getImei();
        if (imei == null)
            imei = "";
        String company = data.getCompanymark();
        if (company == null)
            company = "fmdanyst";
        // The signature is the upper-cased MD5 of firmware name, IMEI, account, IMSI and company
        // mark, joined in that order with no separators; the vs, imei, imsi and coMark fields send
        // the same values unencoded.
        String sign = Md5Utils.md5(AppConfig.firmwareName + imei + data.getAccount() + imsi + company).toUpperCase();
        String serverUrl = "http://" + AppConfig.serverHost + AppConfig.serverPort + "/jkezapp/coUserRegister";
        StringBuilder builder = new StringBuilder();
        builder.append("vsNum=");
        builder.append(AppVersion.getVersionName(context));
        builder.append("&appType=");
        builder.append(AppConfig.appType);
        builder.append("&sysType=");
        builder.append(AppConfig.sysType);
        builder.append("&sysVs=");
        builder.append(AppVersion.getSystemVersion());
        builder.append("&moType=");
        builder.append(AppConfig.moType);
        builder.append("&res=");
        // Screen size is sent as width*height, for example 1080*1920.
        builder.append(AppVersion.getScreenWidth(context) + "*" + AppVersion.getScreenHeight(context));
        builder.append("&cmid=");
        builder.append(AppConfig.modelCodeA);
        builder.append("&csid=");
        builder.append(AppConfig.modelCodeB);
        builder.append("&imei=");
        builder.append(imei);
        builder.append("&imsi=");
        builder.append(imsi);
        builder.append("&mo=");
        try {
            // Only the account and the user name are URL-encoded; if encoding fails, that field is
            // left empty and the request is still sent.
            builder.append(URLEncoder.encode(data.getAccount(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        builder.append("&psd=");
        // The password is sent only as its upper-cased MD5, the same form BindConnectCallback uses
        // for login.
        builder.append(Md5Utils.md5(data.getPwd()).toUpperCase());
        builder.append("&coMark=");
        builder.append(company);
        try {
            builder.append("&userName=");
            builder.append(URLEncoder.encode(data.getName() == null ? "" : data.getName(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        builder.append("&sex=");
        builder.append(data.getSex());
        builder.append("&vs=");
        builder.append(AppConfig.firmwareName);
        builder.append("&sign=");
        builder.append(sign);
        builder.append("&lac=");
        builder.append(identity.getLac());
        builder.append("&cid=");
        builder.append(identity.getCid());
        // the query carries the password hash and signature, so only the address is logged
        Logger.log(TAG, "URL:" + serverUrl);
        XmlParams xmlParams = new XmlParams();
        xmlParams.setRootTag("success");
        ConnectUtils.postRequest(serverUrl, builder.toString(), xmlParams, new RegisterResultCallback(listener));
    }
}
