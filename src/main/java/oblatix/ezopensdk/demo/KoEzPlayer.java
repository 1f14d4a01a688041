/*
 * Starts the Ezviz Open SDK from an Application context and opens one of two SDK screens: the scan
 * capture screen, or live play for one camera of a device. The play path stores the Application in
 * a static field, sets up the SDK and access token, and then runs a background task. That task
 * fetches the device by serial, picks a camera by index on the main thread, and starts live play
 * or shows an error toast.
 */
package oblatix.ezopensdk.demo;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;

import com.videogo.EzvizApplication;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.scan.main.CaptureActivity;
import com.videogo.ui.realplay.EZRealPlayActivity;
import com.videogo.ui.util.EZUtils;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import oblatix.ezopensdk.R;

public class KoEzPlayer  {

    /**
     * Read by the task for the network check, intents and toasts. It is set only by EzPlayerInit,
     * so EzPlayerWifiSetting leaves it unchanged.
     */
    static Application mApplication = null;

    public static void EzPlayerWifiSetting(Application application, String mAppKey,String mAccessToken)
    {
        initSDK(application,mAppKey);
        EzvizApplication.getOpenSDK().setAccessToken( mAccessToken );
        Intent intent = new Intent(application, CaptureActivity.class);
        // An Application context is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    public static void EzPlayerInit(Application application, String mAppKey,String mAccessToken, String DeviceSerial,int camera_index)
    {
        // This must be stored before the task executes, because both doInBackground and
        // onPostExecute read it.
        mApplication = application;
        initSDK(application,mAppKey);
        EzvizApplication.getOpenSDK().setAccessToken( mAccessToken );
        new GetCamersInfoListTask(DeviceSerial,camera_index).execute();
    }

    private static void initSDK(Application application, String AppKey){
        // P2P is switched on before initLib, and every public entry point calls this before
        // getOpenSDK.
        EZOpenSDK.enableP2P(true);
        EZOpenSDK.initLib(application, AppKey);
    }

    private static class GetCamersInfoListTask extends AsyncTask<Void, Void, EZDeviceInfo> {

        /**
         * This stays 0 on success. It is written in doInBackground and read in onPostExecute,
         * which AsyncTask runs afterwards.
         */
        private int mErrorCode = 0;
        private String mDeviceSerial = "";
        private int mCamera_index = 0;

        public GetCamersInfoListTask(String DeviceSerial,int camera_index) {
            super();
            mDeviceSerial = DeviceSerial;
            mCamera_index = camera_index;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected EZDeviceInfo doInBackground(Void... params) {
            EZDeviceInfo result = null;
            if(!ConnectionDetector.isNetworkAvailable(mApplication)) {
                // network unavailable
                mErrorCode = 120006;
                return result;
            }
            try {
                // If BaseException is thrown, result stays null and the SDK error code is kept for
                // onPostExecute.
                result = EzvizApplication.getOpenSDK().getDeviceInfo(mDeviceSerial);

            } catch (BaseException e) {
                ErrorInfo errorInfo = e.getObject();
                mErrorCode = errorInfo.errorCode;
                LogUtil.debugLog("获取设备", errorInfo.toString());
            }
            return result;
        }

        @Override
        protected void onPostExecute(EZDeviceInfo result) {
            super.onPostExecute(result);
            if(result != null) {
                // If the result is non-null, no exception was thrown and mErrorCode is still 0. So
                // an empty camera list only logs and shows no toast.
                if(result.getCameraNum() <= 0 || result.getCameraInfoList() == null || result.getCameraInfoList().size() <= 0) {
                    LogUtil.d("获取设备", "cameralist is null or cameralist size is 0");
                    return;
                } else {
                    if(result.getCameraInfoList() != null) {
                        LogUtil.d("获取设备", "cameralist have one camera");
                        // The caller chooses the camera index. A null camera ends the task
                        // silently.
                        EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(result, mCamera_index);
                        if(cameraInfo == null) {
                            return ;
                        }
                        Intent intent = new Intent(mApplication,EZRealPlayActivity.class);
                        intent.putExtra("com.videogo.EXTRA_CAMERA_INFO",cameraInfo);
                        intent.putExtra("com.videogo.EXTRA_DEVICE_INFO",result);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mApplication.startActivity(intent);
                        return;
                    }
                }
            }

            // This is reached only when result is null. A null result with code 0 shows nothing.
            // No network gives 120006, which falls to the default toast branch.
            if(mErrorCode != 0) {
                onError(mErrorCode);
            }
        }

        protected void onError(int errorCode) {
            switch (errorCode) {
                // these codes show no toast
                case 110002:
                case 110003:

                    break;
                default:
                    // The toast formats the string resource with the numeric code.
                    Utils.showToast(mApplication, R.string.get_camera_list_fail, errorCode);
                    break;
            }
        }
    }

}
