/*
 * Exposes native features to page scripts through the DCloud StandardFeature plugin class. Entry
 * points receive the calling IWebview and a JSONArray of arguments, and those with a body pass
 * them unchanged to a KoPluginImplNew instance held in a field. The exception is GoToWeChatApp,
 * which launches a WeChat mini program here. onStart first installs a static bridge in
 * MyApplication, so code outside io.dcloud can send callbacks through JSUtil. It then forwards the
 * lifecycle call to the delegate.
 */
package Plugin;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.ValvoTix.lr.MyApplication;
import com.ValvoTix.lr.Plugin.KoPluginImplNew;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;

public class KoPluginImpl extends StandardFeature {
    /**
     * A single delegate is created with the plugin object and shared by every forwarding method
     * below, so any state it keeps lasts across calls on this plugin instance.
     */
    public KoPluginImplNew mKoPluginImpl=new KoPluginImplNew();

    /**
     * Installs the bridge that MyApplication uses to reach JSUtil, so code in com.ValvoTix.lr can run
     * callbacks without io.dcloud types. Until this runs, MyApplication.execCallback does nothing
     * and MyApplication.wrapJsVar returns "".
     */
    public static void OnKoPluginImpl() {
        // Replaces any earlier bridge, and onStart calls this on each start, so the most recently
        // installed object is the one MyApplication uses.
        MyApplication.myApplicationEvent=new MyApplication.MyApplicationEvent() {
            @Override
            public void execCallback(Object webview, String callbackId, JSONArray args, int status, boolean keepCallback) {
                // The webview arrives typed as Object and is cast back to IWebview, so callers
                // must pass the IWebview they were given.
                JSUtil.execCallback((IWebview) webview,callbackId,args,status,keepCallback);
            }

            @Override
            public void execCallback(Object webview, String callbackId, String args, int status, boolean keepCallback) {
                JSUtil.execCallback((IWebview) webview,callbackId,args,status,keepCallback);
            }
            @Override
            public String wrapJsVar(String value, boolean escape) {
                return JSUtil.wrapJsVar(value,escape);
            }
        };
    }
    @Override
    public void onStart(Context pContext, Bundle pSavedInstanceState,
                        String[] pRuntimeArgs )
    {
        // Lifecycle start installs the bridge, then is forwarded unchanged, with the same context,
        // saved state and runtime arguments.
        OnKoPluginImpl();
        mKoPluginImpl.onStart(pContext, pSavedInstanceState, pRuntimeArgs);
    }

    //测试
    public void Test(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.Test(pWebview,array);
    }

    //打开测量界面
    public void OpenMeasureActivity(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.OpenMeasureActivity(pWebview,array);
    }

    //武盾摄像头播放
    public void PlayWuDunCameraPluginFunction(IWebview pWebview, JSONArray array) {
    }
    //读取身份证
    public void YH_ScanningIdCard(IWebview pWebview, JSONArray array) {
    }

    //读取身份证
    public void ZM_IDCardReader(IWebview pWebview, JSONArray array) {
    }

    //尿样数据
    public void GetUrineData(IWebview pWebview, JSONArray array) {
    }

    //心电仪测量
    public void BLT_XindianCeliang(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.BLT_XindianCeliang(pWebview,array);
    }
    //心电仪获取一条数据
    public void BLT_XindianGetOneData(IWebview pWebview, JSONArray array) {
    }

    //心电仪断开连接
    public void BLT_XindianDisConect(IWebview pWebview, JSONArray array) {
    }

    //智慧门，登录
    public void LoginSmartDoor(IWebview pWebview, JSONArray array) {
    }

    //智慧门，开门
    public void OpenSmartDoor(IWebview pWebview, JSONArray array) {
    }

    //刷卡器读卡
    public void CardReaderFunction(IWebview pWebview, JSONArray array) {
    }

    //其他摄像头播放
    public void PlayVideoStream(IWebview pWebview, JSONArray array) {
    }

    //配置萤石云wifi
    public void EzWifiSettingFunction(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.EzWifiSettingFunction(pWebview,array);
    }

    public void H5Chat(IWebview pWebview, JSONArray array) {
    }

    //更新APK
    public void ApkUpdate(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.ApkUpdate(pWebview,array);
    }

    /**
     * Static, so it can be called without a plugin instance; the context and URL are passed
     * through untouched.
     */
    public static void openBrowser(Context context, String url){
        KoPluginImplNew.openBrowser(context, url);
    }


    //打开外部应用
    public void OpenOtherAPP(IWebview pWebview, JSONArray array) {
    }


    //银联支付
    public void UnionPay(IWebview pWebview, JSONArray array) {
    }





    //萤石云播放
    public void PlayCameraPluginFunction(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.PlayCameraPluginFunction(pWebview,array);
    }
    //乐橙云播放
    public void PlayLeChengCameraPluginFunction(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.PlayLeChengCameraPluginFunction(pWebview,array);
    }
    //百度OCR识别身份证
    public void BaiduOCR_IDCard(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.BaiduOCR_IDCard(pWebview,array);
    }
    //百度OCR识别户口本
    public void BaiduOCR_SeniorsCard(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.BaiduOCR_SeniorsCard(pWebview,array);
    }
    //提供给原生js变量参数
    public void PutSysConfig(String json) {
        // Takes raw JSON text instead of a webview and an argument array, and hands it over
        // unchanged.
        mKoPluginImpl.PutSysConfig(json);
    }

    public void PutLoginUser(String json) {
        mKoPluginImpl.PutLoginUser(json);
    }

    //回调方式
    public void PluginTestFunction(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.PluginTestFunction(pWebview,array);
    }

    //回调方式带参数
    public void PluginTestFunctionArrayArgu(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.PluginTestFunctionArrayArgu(pWebview,array);
    }

    //连接融云
    public void ConnectRongCloud(IWebview pWebview, JSONArray array) {
    }

    public void InviteChatsTime(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.InviteChatsTime(pWebview,array);
    }

    public void InviteChats(IWebview pWebview, JSONArray array) {
    }

    //初始化好友
    public void InitRCFriends(IWebview pWebview, JSONArray array) {
    }

    //刷新消息
    public void RefreshTotalMessage(IWebview pWebview, JSONArray array) {
    }

    public void InviteVideoCalls(IWebview pWebview, JSONArray array) {
    }

    //同步方式回调(带参数)
    public String PluginTestFunctionSyncArrayArgu(IWebview pWebview, JSONArray array) {
        // Synchronous form: the String produced by the delegate becomes this method's own return
        // value instead of going through a callback.
        return mKoPluginImpl.PluginTestFunctionSyncArrayArgu(pWebview, array);
    }

    //同步方式回调
    public String PluginTestFunctionSync(IWebview pWebview, JSONArray array) {
        return mKoPluginImpl.PluginTestFunctionSync(pWebview,array);
    }

    public void permission(String[] permissions, IWebview pWebview, String callbackID) {
        // Takes an explicit permission list and callback ID rather than a JSON argument array, and
        // forwards them as given.
        mKoPluginImpl.permission(permissions, pWebview, callbackID);
    }

    public void GetPermission(IWebview iWebview, JSONArray jsonArray) {
        mKoPluginImpl.GetPermission(iWebview, jsonArray);
    }


    public void GoToWeChatApp(IWebview pWebview, JSONArray array) {
        // Index 1 must hold JSON object text with an appPrimaryID key; for example
        // {"appPrimaryID":"abc"} makes req.userName "abc" below.
        String Argus1 = array.optString(1);
        Log.e("GoToWeChatApp", "Argus1=" + Argus1);
        Gson gson=new GsonBuilder().create();
        // Parsed into a generic map, so values come back as Gson's default types and are turned
        // into text with toString().
        LinkedTreeMap JsonMap = gson.fromJson(Argus1, LinkedTreeMap.class);
        String appId = "YOUR_WECHAT_APP_ID"; // 填应用AppId
        // The API object is created from the application instance stored by MyApplication, not
        // from the webview's activity.
        IWXAPI api = WXAPIFactory.createWXAPI(MyApplication.getDCloudApplication(), appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = JsonMap.get("appPrimaryID").toString(); // 填小程序原始id
        // Always targets the released mini program, whatever the arguments contain.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        // The request is sent and the method returns; no callback is sent to the page from here.
        api.sendReq(req);

    }
}
