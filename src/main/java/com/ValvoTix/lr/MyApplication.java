/*
 * Application class that initializes the image loader and enables WebView remote debugging in
 * debuggable builds. It keeps the application instance in a static field for the static getters.
 * Setup runs either through onCreate() when this class is the process application, or through the
 * static onCreate(Application, Activity) called by a host, which also records the activity. Static
 * execCallback and wrapJsVar route callbacks through a replaceable MyApplicationEvent bridge, so
 * code here can answer page scripts without io.dcloud types. getTotalUnreadCount1 pushes a value
 * into matching webviews by running script.
 */
package com.ValvoTix.lr;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

import com.ValvoTix.lr.Entity.CallTypeEntity;
import com.ValvoTix.lr.Entity.UserEntity;
import com.nostra13.dcloudimageloader.core.ImageLoader;
import com.nostra13.dcloudimageloader.core.ImageLoaderConfiguration;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyApplication  extends Application {

    private static final String TAG = MyApplication.class.getSimpleName();

    //-----------------------------------------------------------------

    public static String AppKey = GlobalData.APP_KEY;
    public static int OK=1;//denota el negocio, asuma que el éxito está representado por 1
    public static int ERROR=9;//Denota el fracaso de la negocio, asuma que 9 representa fallo
    /**
     * Set from outside this class; while it is null, callbacks are dropped and wrapJsVar yields
     * "".
     */
    public static MyApplicationEvent myApplicationEvent=null;
    public static UserEntity userEntity1 = null;//inicio de sesión del usuario

    public CallTypeEntity callTypeEntity = new CallTypeEntity();
//-------------------------------------------------------------

    private static Application instance;
    /**
     * Set only by the static onCreate; it stays null when the application starts through the
     * instance onCreate.
     */
    public static Activity SDK_WebApp =null;

    public static StringBuilder payloadData=new StringBuilder();//Builder del mensaje de empuje
    private String payloadData_content;//mensaje de empuje

    /**
     * Bound to the looper of the thread that first loads this class; handleMessage adds nothing to
     * the default behaviour.
     */
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * The status and keepCallback values pass through to the bridge unchanged.
     */
    public static void execCallback(Object webview, String callbackId, JSONArray args, int status, boolean keepCallback) {
        if(myApplicationEvent!=null)
            myApplicationEvent.execCallback(webview,callbackId,args,status,keepCallback);
    }

    public static void execCallback(Object webview,String callbackId, String args, int status, boolean keepCallback) {
        if(myApplicationEvent!=null)
            myApplicationEvent.execCallback(webview,callbackId, args,status,keepCallback);
    }

    public static String wrapJsVar(String value, boolean escape){
        String str="";
        if(myApplicationEvent!=null)
            str=myApplicationEvent.wrapJsVar(value, escape);
        return str;
    }

    /**
     * The two execCallback forms differ only in whether the arguments arrive as a JSONArray or as
     * prepared text.
     */
    public abstract  static class MyApplicationEvent {
        public abstract void execCallback(Object webview,String callbackId, JSONArray args, int status, boolean keepCallback);
        public abstract void execCallback(Object webview,String callbackId, String args, int status, boolean keepCallback);
        public abstract String wrapJsVar(String value, boolean escape);
    }

    public void getTotalUnreadCount1( String jsonStr) {
            Log.d(TAG, "jsonStr1"+jsonStr);
            // Walks every webview the SDK reports and calls SetPhoneCallTime in each whose
            // original URL contains either page name, for example a URL ending in /www/index.html;
            // jsonStr is inserted as-is between single quotes in the script text.
            ArrayList<IWebview> weblist =SDK.obtainAllIWebview();
            for(int i = 0;i<weblist.size();++i)
            {
                if(weblist.get(i).getOriginalUrl().contains("index_zqgy.html") || weblist.get(i).getOriginalUrl().contains("index.html"))
                {
                    weblist.get(i).evalJS("javascript:SetPhoneCallTime('"+jsonStr +"')");
                    Log.d(TAG, "jsonStr2"+jsonStr);
                }

            }
    }

    /**
     * Both this getter and getDCloudApplication return the same static instance, which is null
     * until one of the onCreate methods has run.
     */
    public static Application getMyApplication() {
        return MyApplication.instance;
    }

    public static Activity getSDK_WebApp() {
        return SDK_WebApp;
    }

    public static Application getDCloudApplication() {
        return MyApplication.instance;
    }

    /**
     * Converts with String.valueOf, so a null object becomes the text "null", and wraps it without
     * escaping.
     */
    public static String wrapJsVar(JSONObject json){
        return wrapJsVar(String.valueOf(json),false);
    }

    /**
     * Mirrors the instance onCreate for a host application that is not this class, and also
     * records the activity; the image loader is initialized before instance is stored.
     */
    public static void onCreate(Application mApplication,Activity mSDK_WebApp) {
        SDK_WebApp = mSDK_WebApp;
        //-------------------------------------------------------------
        ImageLoader imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(mApplication);
        imageLoader.init(configuration);
        instance = mApplication;
        //-------------------------------------------------------------
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // chrome debug
            try {
                // Remote inspection of WebView contents only in a debuggable build. Any failure is
                // swallowed so startup continues.
                WebView.setWebContentsDebuggingEnabled(0 != (mApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
            } catch (Exception e) {
            }
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        //-------------------------------------------------------------
        // 初始化ImageLoader
        ImageLoader imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
        imageLoader.init(configuration);
        // instance is stored only after the image loader is ready.
        instance = this;
        //-------------------------------------------------------------

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // chrome debug
            try {
                // A release build has FLAG_DEBUGGABLE cleared, so the bitwise test gives 0 and
                // debugging is turned off.
                WebView.setWebContentsDebuggingEnabled(0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
            } catch (Exception e) {
            }
        }
    }

    public static Application getInstance(){
        return instance;
    }

    //---------------------------------------------

    /**
     * 获取当前进程名
     * @param context
     * @return 进程名
     */
    public static  String getCurProcessName(Context context) {
        // Matches this process's pid against the running process list; null is returned if no
        // entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
}
