/*
 * Static readers for the app and device facts sent with requests: package, version, app key,
 * channel, screen size, network, location, SIM and Wi-Fi ids. Each reader is independent and keeps
 * no state, so they may be called in any order. Readers that need a permission or a SIM catch the
 * RuntimeException, which SecurityException falls under, and return null instead of failing the
 * request being built.
 */
package com.ralvalix.jkezt.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ralvalix.jkezt.configure.AppConfig;

/**
 * What the app and the phone report about themselves to the server. Values that cannot be read
 * (no permission, no SIM, no fix) are null.
 */
public final class AppVersion {

    /** The first API level with Bluetooth LE (4.3); compared with {@link #getVersion()}. */
    public static final Integer REQUIRED_VERSION = Build.VERSION_CODES.JELLY_BEAN_MR2;

    /** The API level, compared as a number. */
    public static Integer getVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** The "appkey" meta-data of the application, null when it has none. */
    public static String getAppKey(Context context) {
        try {
            // GET_META_DATA is needed, or metaData stays null and the app key is never found.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // An application without a meta-data block gives null rather than throwing.
            return info.metaData == null ? null : info.metaData.getString("appkey");
        } catch (PackageManager.NameNotFoundException e) {
            // Cannot normally occur for the app's own package, but the checked exception must be
            // handled; null marks the key as unknown.
            return null;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            // Flags 0 are enough here, since only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getChannelId(Context context) {
        // The context is not used; the id comes from AppConfig, whatever value it holds when
        // called.
        return AppConfig.appChannelId;
    }

    /** "latitude,longitude" of the last known network fix. */
    public static String getLocation(Context context) {
        try {
            // A missing service or a denied location permission throws a RuntimeException that the
            // catch below turns into null.
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only a cached fix is read, so no location request is started; with no fix yet the
            // method returns null.
            Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // Joined without a space, e.g. latitude 31.2 and longitude 121.5 give "31.2,121.5".
            return location == null ? null : location.getLatitude() + "," + location.getLongitude();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // "NO" is returned when there is no active network; otherwise the platform's type name,
        // such as "WIFI" or "MOBILE".
        return info == null ? "NO" : info.getTypeName();
    }

    public static int getScreenWidth(Context context) {
        // Pixels in the current orientation, so width and height swap when the screen turns.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getIccid(Context context) {
        try {
            // Null without a SIM; a denied phone-state permission is caught below and also gives
            // null.
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getMacAddress(Context context) {
        try {
            // Read through the application context; any failure to reach the Wi-Fi service gives
            // null.
            return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                    .getConnectionInfo().getMacAddress();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getSystemVersion() {
        // The user-visible release string, unlike getVersion, which gives the API level number.
        return Build.VERSION.RELEASE;
    }
}
