/*
 * Asks the user for runtime permissions on behalf of a web page and reports each result to the
 * page's callback. A caller sets the static CallBackSessionID, then startActivityForResult copies
 * it and the permission names into the intent. onCreate requests them, and
 * onRequestPermissionsResult looks the session up in GlobalData and replies through answer before
 * closing. answer builds a name-to-boolean map and sends OK only when every listed permission was
 * granted.
 */
package com.ValvoTix.lr.Actvity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ValvoTix.lr.Entity.FeatureInfo;
import com.ValvoTix.lr.GlobalData;
import com.ValvoTix.lr.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运行时权限申请界面：向用户申请缺少的权限，把每个权限的结果回调给页面后关闭。
 */
public class PermissionsActivity extends Activity {
    public static final String EXTRA_PERMISSIONS = "permissions";
    /** Session of the page's request that the next start answers (set before PermissionsChecker.startPermissionsActivity). */
    public static String CallBackSessionID = null;

    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        // Copied at start, so a later change to the static field does not redirect this request's
        // answer.
        intent.putExtra("CallBackSessionID", CallBackSessionID);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An unknown session gets no reply, but the screen still closes.
        FeatureInfo fi = GlobalData.GetFeatureInfo(getIntent().getStringExtra("CallBackSessionID"));
        if (fi != null) {
            answer(fi.getpWebview(), fi.getCallBackID(), permissions, grantResults);
        }
        finish();
    }

    /**
     * Answers the page with {"permission name": granted, ...}; status OK when all are granted, else ERROR.
     */
    public static void answer(Object pWebview, String CallBackID, String[] permissions, int[] grantResults) {
        JSONObject result = new JSONObject();
        // Starts true, so an empty result array, which Android passes when the request is
        // interrupted, answers OK with {}.
        boolean granted = true;
        try {
            for (int i = 0; i < permissions.length; i++) {
                boolean one = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                // Example: CAMERA granted and RECORD_AUDIO denied give
                // {"android.permission.CAMERA":true,"android.permission.RECORD_AUDIO":false} with
                // status ERROR.
                granted &= one;
                result.put(permissions[i], one);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The map goes to the page as its JSON text inside a one-element array.
        MyApplication.execCallback(pWebview, CallBackID, new JSONArray().put(result.toString()),
                granted ? MyApplication.OK : MyApplication.ERROR, false);
    }
}
