/*
 * Drives an ECG measurement screen. onCreate looks up an optional FeatureInfo by the
 * "CallBackSessionID" extra, starts ReceiveService and binds the views. The start button runs
 * initBLE, which may ask the system to turn Bluetooth on through onActivityResult. If a device is
 * already connected it broadcasts "disconnect"; otherwise it opens ConnectActivity. A receiver for
 * that "disconnect" action refreshes the connection labels through initDate. The waveform view
 * runs on its own thread, which is started in onResume, paused in onPause and stopped in
 * onDestroy. The save button packs the heart rate and the received data into JSON, hands it to the
 * page's JavaScript callback and closes the screen.
 */
package com.ValvoTix.lr.Actvity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ValvoTix.lr.Ecg.MyBluetoooth;
import com.ValvoTix.lr.Ecg.Service.ReceiveService;
import com.ValvoTix.lr.Ecg.Service.StaticReceive;
import com.ValvoTix.lr.Ecg.draw.DrawThreadPC80B;
import com.ValvoTix.lr.Entity.FeatureInfo;
import com.ValvoTix.lr.GlobalData;
import com.ValvoTix.lr.MyApplication;
import com.ValvoTix.lr.R;
import com.ValvoTix.lr.Utils.PublicFun;
import com.ValvoTix.lr.ble.draw.BackGround;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 心电测量页面
 */
public class TCL_JKGL_XDActivity extends Activity implements View.OnClickListener {
    private static final int BATTERY_ZERO = 770;
    private static final String TAG = TCL_JKGL_XDActivity.class.getSimpleName();
    private ImageView top_left_img;
    private Context mContext;

    // 初始化view-----------------------------------------------------------------
    public TextView btn_state;// 显示连接状态
    /**
     * init binds this to the same view as btn_state (R.id.textView_State), so text written through
     * either field lands in one TextView.
     */
    public TextView textView_State;

    // 显示测试结果
    public TextView tv_MSG;
    public TextView textView_DataTime;
    public TextView tv_Gain;
    public TextView tv_HR;
    /**
     * Static, so it is shared by every instance; SaveDate overwrites it with
     * StaticReceive.data_int just before sending it as Data2.
     */
    public static StringBuilder data_int = null;

    private ImageView img_Battery;
    public static final int RECEIVEMSG_PULSE_OFF = 0x115;// 心跳关闭
    private ImageView img_Smooth;
    private ImageView img_Pulse;
    private int nTransMode = 0;// 通讯方式

    public static final String BLU_ACTION_STATE_CHANGE = "state_change";
    // 画图布局----------------------
    private DrawThreadPC80B drawRunable;
    private BackGround drawBG;
    /**
     * Created at most once, in the first onResume while it is still null; onDestroy sets it back
     * to null.
     */
    private Thread drawThread;
    private String[] measureResult;
    private BluetoothAdapter mBluetoothAdapter;
    private int nHR;
    private Button btn_start, btn_save;
    private String data1;
    /**
     * Stays null unless the launching intent carries a non-empty session id; while null, SaveDate
     * does nothing.
     */
    public FeatureInfo mFeatureInfoModel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the whole measurement.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.ecg_view_xd);

        // 申请定位权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 如果 API level 是大于等于 23(Android 6.0)
            // 判断是否具有权限
            int locationPermission = checkSelfPermission(
                    android.Manifest.permission.ACCESS_COARSE_LOCATION);
            // Below API 23 the permission comes from the manifest at install time, so only newer
            // versions ask at runtime, with request code 10.
            if (locationPermission != PackageManager.PERMISSION_GRANTED) {
                // 判断是否需要向用户解释为什么需要申请该权限
                shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_COARSE_LOCATION);
                // 请求权限
                requestPermissions(
                        new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},
                        10);
            }
        }
        String CallBackSessionID =getIntent().getStringExtra("CallBackSessionID");//接收H5传入获取sessionId
        if (CallBackSessionID != null && !(CallBackSessionID.isEmpty())) {
            // Whatever GlobalData returns for this id becomes the target of the JavaScript
            // callback in SaveDate.
            mFeatureInfoModel = GlobalData.GetFeatureInfo(CallBackSessionID);
        }

        // The same explicit intent stops the service in onDestroy, so the service lives as long as
        // this screen.
        Intent intent = new Intent(this, ReceiveService.class);
        startService(intent);
        // init must run first, because initDate writes to btn_start and textView_State, which init
        // looks up.
        init();
        initDate();
    }

    private void initDate() {
        // Reads a static flag rather than asking the adapter, so the labels follow whatever last
        // set MyBluetoooth.isConnected.
        if (MyBluetoooth.isConnected) {
            btn_start.setText("点击断开链接");
            textView_State.setText("状态：设备已连接");
        } else {
            btn_start.setText("开始测量");
            textView_State.setText("状态：设备未连接");
        }
    }

    private void init() {
        mContext = this;
        measureResult = getResources().getStringArray(R.array.ecg_measureres);
        textView_DataTime = (TextView) findViewById(R.id.textView_DataTime);
        textView_State = (TextView) findViewById(R.id.textView_State);
        textView_DataTime.setText(PublicFun.getCurrentTime());
        btn_state = (TextView) findViewById(R.id.textView_State);
        tv_MSG = (TextView) findViewById(R.id.main_pc80B_MSG);

        img_Battery = (ImageView) findViewById(R.id.main_pc80B_title_battery);
        tv_Gain = (TextView) findViewById(R.id.realplay_spo2_spo2);
        tv_HR = (TextView) findViewById(R.id.realplay_spo2_pr);
        img_Smooth = (ImageView) findViewById(R.id.main_pc80B_title_smooth);
        img_Pulse = (ImageView) findViewById(R.id.main_pc80B_title_pulse);

        btn_start = (Button) findViewById(R.id.btn_start);
        top_left_img = (ImageView) findViewById(R.id.top_left_img);
        btn_start.setOnClickListener(this);
        top_left_img.setOnClickListener(this);

        drawRunable = (DrawThreadPC80B) findViewById(R.id.main_pc80B_view_draw);
        drawBG = (BackGround) findViewById(R.id.main_pc80B_view_bg);

        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);


        // The filter holds only the "disconnect" action, the one action that receiver checks for.
        IntentFilter filter = new IntentFilter();
        filter.addAction("disconnect");
        mInstance = LocalBroadcastManager.getInstance(mContext);

        // ‘广播接收器’接收蓝牙断开连接的消息，断开连接后初始化界面
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    private LocalBroadcastManager mInstance;

    private void setMSG(String msg) {
        setTVtext(tv_MSG, msg);
    }

    /**
     * Makes the view visible first, then skips null or empty text, so the old text stays. The
     * exact string "0" is replaced by the no-data resource string. For example, "0" shows that
     * string, while "x0" never arrives, because setGain turns 0 into 2.
     */
    private void setTVtext(TextView tv, String msg) {
        if (tv != null) {
            if (!tv.isShown()) {
                tv.setVisibility(View.VISIBLE);
            }
            if (msg != null) {
                if (!msg.equals("")) {
                    if (msg.equals("0")) {
                        tv.setText(getResources().getString(R.string.const_data_nodata));
                    } else {
                        tv.setText(msg);
                    }
                }
            }
        }
    }

    /**
     * Unlike setTVtext this has no null check, so img must already be bound by init.
     */
    private void setImgResource(ImageView img, int res) {
        if (!img.isShown()) {
            img.setVisibility(View.VISIBLE);
        }
        img.setImageResource(res);
    }

    /**
     * 设置增益
     *
     * @param gain 设备发送过来的增益值，小于等于0时按2处理
     */
    private void setGain(int gain) {
        System.out.println("setGain=" + gain);
        int tem_gain = gain;
        // Any value of zero or below falls back to 2. For example, gain -1 shows "x2", and gain 4
        // shows "x4" and sets 4 on both views.
        if (tem_gain <= 0)
            tem_gain = 2;
        setTVtext(tv_Gain, "x" + tem_gain);
        // The waveform view and the background view get the same value.
        drawRunable.setGain(tem_gain);
        drawBG.setGain(tem_gain);
    }

    /**
     * 设置HR
     *
     * @param hR 收到ECG数据中包中的数据
     */
    private void setHR(int hR) {
        // 0 means no reading, so the label shows "HR=--". A value such as 72 shows "HR=72".
        if (hR != 0) {
            setTVtext(tv_HR, "HR=" + hR);
        } else {
            setTVtext(tv_HR, "HR=--");
        }
    }

    private void setSmooth(boolean bVisible) {
        setImgVisible(img_Smooth, bVisible);
    }

    /**
     * INVISIBLE keeps the image's space in the layout, so hiding it does not shift neighbouring
     * views.
     */
    private void setImgVisible(ImageView img, boolean bVisible) {
        if (bVisible) {
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Indexes 0 to 3 map to the four battery drawables, so any index outside that range would
     * throw.
     */
    private int[] batteryRes = {R.drawable.battery_0, R.drawable.battery_1, R.drawable.battery_2,
            R.drawable.battery_3};

    private void showPulse(boolean show_pulse) {
        if (show_pulse) {
            img_Pulse.setVisibility(View.VISIBLE);
            // This thread only sleeps 50 ms and touches no view, so the pulse image stays visible
            // until showPulse(false) is called.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } else {
            img_Pulse.setVisibility(View.INVISIBLE);
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the labels on every return to the screen, since the link may have changed
        // while ConnectActivity or the Bluetooth dialog was in front.
        initDate();
        // A Thread cannot be started twice, so later resumes reuse the running thread and only
        // call Continue on the paused drawing.
        if (drawThread == null) {
            drawThread = new Thread(drawRunable, "DrawPC80BThread");
            drawThread.start();
        }
        if (drawRunable.isPause()) {
            drawRunable.Continue();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only "disconnect" is registered in the filter, so this branch runs for every
            // delivery; it resets the labels and tells the user the link dropped.
            if (intent.getAction().equals("disconnect")) {
                initDate();
                Toast.makeText(TCL_JKGL_XDActivity.this, R.string.connect_connect_off, Toast.LENGTH_SHORT).show();

            }

        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only when drawing has begun and is not already paused, so repeated onPause calls
        // change nothing.
        if (drawThread != null && !drawRunable.isPause()) {
            drawRunable.Pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The "disconnect" broadcast goes out before the service is stopped and the receiver is
        // unregistered.
        sendBroadcast(new Intent("disconnect"));
        if (!drawRunable.isStop()) {
            drawRunable.Stop();
        }
        // 释放上次的线程
        drawThread = null;

        Intent intent = new Intent(this, ReceiveService.class);
        stopService(intent);

        // Pairs with the registerReceiver call in init; each onCreate registers once and each
        // onDestroy unregisters once.
        unregisterReceiver(receiver);

    }

    /**
     * 请求开启蓝牙并设为可被发现
     */
    private void turnOnBluetooth() {
        Intent enableBtIntent = new Intent(
                BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The action set in the constructor is replaced, so the system shows the make-discoverable
        // dialog, which also switches Bluetooth on. It asks for 200 seconds, and request code 2
        // routes the answer to onActivityResult.
        enableBtIntent.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        enableBtIntent.putExtra(
                BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 200);
        startActivityForResult(enableBtIntent, 2);
    }

    private void initBLE(){
        // 判断设备是否支持BLE
        if (!getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "设备不支持", Toast.LENGTH_SHORT)
                    .show();

        }
        // Initializes a Bluetooth adapter. For API level 18 and above, get a
        // reference to
        // BluetoothAdapter through BluetoothManager.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        // getAdapter returns null on hardware without Bluetooth, which the next check reports.
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "设备不支持蓝牙", Toast.LENGTH_SHORT).show();

        } else {
            if (!mBluetoothAdapter.isEnabled()) {
                turnOnBluetooth();
            } else {
                        // When already connected, the "disconnect" broadcast makes ReceiveService
                        // end the link; this activity's own receiver refreshes the state through
                        // initDate and shows a toast.
                        if (MyBluetoooth.isConnected) {
                            textView_State.setText("状态：设备已连接");
                            btn_start.setText("点击断开连接");
                             sendBroadcast(new Intent("disconnect"));
                        } else {
                            btn_start.setText("开始测量");
                            textView_State.setText("状态：设备未连接");
                            // Device type 3 is passed to ConnectActivity under request code 0x100;
                            // onActivityResult has no case for 0x100, so that result changes
                            // nothing here.
                            Intent intent = new Intent(this, ConnectActivity.class);
                            intent.putExtra("device", 3);
                            startActivityForResult(intent, 0x100);
                        }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2, the Bluetooth dialog, is handled; other codes fall through after
        // the super call.
        switch (requestCode) {

            case 2:
                // For the discoverable request, the result code is the granted duration (here 200)
                // when the user accepts and 0 when they refuse. So any non-zero value means
                // Bluetooth was allowed.
                if (resultCode != 0) {
                    // 打开蓝牙
                    mBluetoothAdapter.enable();
                    Toast.makeText(getApplicationContext(), "蓝牙已经开启",
                            Toast.LENGTH_SHORT).show();
                    if (MyBluetoooth.isConnected) {
                        textView_State.setText("状态：设备已连接");
                        btn_start.setText("点击断开连接");
                        sendBroadcast(new Intent("disconnect"));
                    } else {
                        btn_start.setText("开始测量");
                        textView_State.setText("状态：设备未连接");
                        Intent intent = new Intent(
                                TCL_JKGL_XDActivity.this,
                                ConnectActivity.class);
                        intent.putExtra("device", 3);
                        TCL_JKGL_XDActivity.this.startActivityForResult(
                                intent, 0x100);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "蓝牙被拒绝开启，无法测量",
                            Toast.LENGTH_SHORT).show();
                }
        }
    }

    @Override
    public void onClick(View v) {
        // R.id values are compile-time constants in an app module, which is what makes this switch
        // legal.
        switch (v.getId()) {
            case R.id.btn_start:
                initBLE();
                break;
            case R.id.top_left_img:
                finish();
                break;
            case R.id.btn_save:
                SaveDate();
                break;
        }
    }

    /**
     * Runs only when a FeatureInfo was found at launch. The screen closes only after the callback
     * runs; a JSONException leaves it open.
     */
    private void SaveDate() {
        if (mFeatureInfoModel != null) {
            JSONArray newArray = new JSONArray();
            try {
                JSONObject retJSONObj = new JSONObject();
                // 加入返回信息
                retJSONObj.putOpt("MsgType", "1");// 消息类型
                retJSONObj.putOpt("DType", mFeatureInfoModel.getDType());// 描述类型
                retJSONObj.putOpt("CType", mFeatureInfoModel.getCType());// 文件类型
                retJSONObj.putOpt("Data", nHR);// 心率
                retJSONObj.putOpt("Data1", data1);// 数据1
                // Copies the latest samples from StaticReceive into this class's static field
                // right before sending them.
                data_int = StaticReceive.data_int;
                retJSONObj.putOpt("Data2", data_int);// 数据2
                // The object is added as a string, so the JavaScript side receives an array
                // holding one JSON text, not a nested object.
                newArray.put(retJSONObj.toString());
                Log.d(TAG, "SaveDate: " + retJSONObj.toString());
                // 执行JS回调
                MyApplication.execCallback(mFeatureInfoModel.getpWebview(), mFeatureInfoModel.getCallBackID(),
                        newArray,
                        MyApplication.OK, false);
                finish();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }
}
