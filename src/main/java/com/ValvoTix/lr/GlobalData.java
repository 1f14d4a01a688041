/*
 * Holds process-wide static state shared by the plugin code. It keeps the current callback ID and
 * webview, app credentials, and the lc* account fields. It also keeps two maps: access tokens
 * keyed by app key, and FeatureInfo objects keyed by session ID. Lookups return an empty string or
 * null when nothing is stored.
 */
package com.ValvoTix.lr;

import com.ValvoTix.lr.Entity.FeatureInfo;
import com.ValvoTix.lr.Utils.AssocArray;

public class GlobalData {
    public static String PayloadData_content;
    public static String CallBackID="";//回调标识
    public static Object pWebview=null;//全局当前窗口通信标识

    public static String APP_KEY="YOUR_APP_KEY";//应用的AppKey
    public static String AppSecret="YOUR_APP_SECRET";//应用的AppSecret

    public static String H5AppID="Users";

    public static String lcAPPID="";//乐橙云应用的AppID
    public static String lcAPPSecret="";//乐橙云应用的AppSecret
    public static String lcDeviceSerial="";//乐橙云当前管理的设备序列号
    public static String lcAdminAccount="";//乐橙云当前管理的帐号
    public static String lcAccessToken="";//乐橙云当前的授权号

    public static String payloadData_content="";
    static {
        // Runs before the field declaration below, but that declaration has no initializer, so
        // this map survives static initialization; adding one there would replace it.
        YsAccessTokenList= new AssocArray();//萤石云授权列表
    }
    public static AssocArray YsAccessTokenList;//萤石云授权列表
    public static AssocArray CallBackTokenList=new AssocArray();//回调返回出去的列表

    public static String GetAccessToken()
    {
        String ret="";
        // Looks up the default APP_KEY; a missing entry gives "" rather than null.
        if(YsAccessTokenList.get(APP_KEY)!=null){
            ret = String.valueOf(YsAccessTokenList.get(APP_KEY));
        }
        return ret;
    }

    public static String GetAccessToken(String APP_KEY)
    {
        String ret="";

        // An empty key falls back to the default APP_KEY lookup; any other key is looked up
        // exactly as given.
        if("".equals(APP_KEY))
        {
            ret =GetAccessToken();
        }
        else
        {
            if(YsAccessTokenList.get(APP_KEY)!=null){
                ret = String.valueOf(YsAccessTokenList.get(APP_KEY));
            }
        }
        return ret;
    }

    public static FeatureInfo GetFeatureInfo(String CallBackSessionID)
    {
        // This fresh object is discarded in both branches: a missing session yields null, so
        // callers must check for it.
        FeatureInfo model=new FeatureInfo();
        if(GlobalData.CallBackTokenList.isExists(CallBackSessionID))
        {
            model=(FeatureInfo)GlobalData.CallBackTokenList.get(CallBackSessionID);
        }
        else
        {
            model = null;
        }
        return model;
    }

    public static void AddFeatureInfo(FeatureInfo model)
    {
        // The first registration wins: a later model with the same session ID is ignored, not
        // stored over the first.
        if(!GlobalData.CallBackTokenList.isExists(model.getSessionID())) //判断指定对象是否存在
        {
            GlobalData.CallBackTokenList.put(model.getSessionID(),model);
        }
    }

    /**
     * Reads and writes only the lower-case payloadData_content; the capitalized
     * PayloadData_content above is a separate field.
     */
    public static String getPayloadData_content() {
        return payloadData_content;
    }

    public static void setPayloadData_content(String payloadData_content) {
        GlobalData.payloadData_content = payloadData_content;
    }
}
