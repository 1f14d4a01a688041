/*
 * Checks runtime permissions on API 23 and later, and opens PermissionsActivity to request them,
 * holding the activity, request code and permission list in static fields. The three-argument
 * hasPermissions saves all of these before testing, so it must come before
 * startPermissionsActivity, which reads them. The one-argument overload needs a context saved by
 * an earlier call.
 */
package com.ValvoTix.lr.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.ValvoTix.lr.Actvity.PermissionsActivity;

/**
 * 运行时权限(6.0)
 */

public class PermissionsChecker {
    private static Context mContext = null;
    private static Activity mActivity = null;
    private static int REQUEST_CODE = 0;
    private static String[] Permissions;

    /**
     * Saves only the contexts, and the request code and permission list keep their earlier values.
     */
    public PermissionsChecker(Activity context) {
        mContext = context.getApplicationContext();
        mActivity = context;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean hasPermissions(Activity context,int mREQUEST_CODE,String... permissions) {
        mContext = context.getApplicationContext();
        mActivity = context;
        REQUEST_CODE = mREQUEST_CODE;
        Permissions=permissions;
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    // 判断是否已获得权限
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static boolean hasPermission(String permission) {
        return mContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Uses the activity, request code and permissions saved by the last three-argument
     * hasPermissions call.
     */
    public static void startPermissionsActivity(){
        PermissionsActivity.startActivityForResult(mActivity, REQUEST_CODE, Permissions);
    }
}
