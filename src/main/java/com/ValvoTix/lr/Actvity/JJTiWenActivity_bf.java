/*
 * Measures temperature with a Bluetooth thermometer and sends a chosen body reading to
 * MyApplication.execCallback, using the web view and callback ID held in mFeatureInfoModel.
 * Readings arrive in two ways. The health SDK listener passed to initBluetooth delivers BTTptData
 * objects. A BluetoothService, bound twice in turn, scans for a named device, walks its GATT table
 * and subscribes to a characteristic whose values carry readings as text. Both ways sort a body
 * reading into the same fever bands, show save_layer and attach the save method for that reading.
 * Leaving while save_layer is shown asks whether to save first.
 */
package com.ValvoTix.lr.Actvity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ValvoTix.lr.MyApplication;
import com.ValvoTix.lr.R;
import com.ValvoTix.lr.Utils.HextoString;
import com.ValvoTix.lr.Utils.PublicFun;
import com.ValvoTix.lr.Utils.RotateView;
import com.ValvoTix.lr.ble.BluetoothService;
import com.ValvoTix.lr.fastble.BleManager;
import com.ValvoTix.lr.fastble.conn.BleCharacterCallback;
import com.ValvoTix.lr.fastble.data.ScanResult;
import com.ValvoTix.lr.fastble.exception.BleException;
import com.ValvoTix.lr.fastble.utils.HexUtil;
import com.ralvalix.jkezt.health.utils.BTTptData;
import com.ralvalix.jkezt.health.utils.HealthMeasureListener;
import com.ralvalix.jkezt.health.utils.HealthMeasureState;
import com.ralvalix.jkezt.health.utils.HealthMeasureType;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CreateSet builds every view, listener and the first search. mFeatureInfoModel, handler, type and
 * initBluetooth come from HealthMeasureActivityBase.
 */
public class JJTiWenActivity_bf extends HealthMeasureActivityBase {

    protected Context mContext = null;
    private RotateView mRotateView;
    private ImageView btn_back;//退出按钮
    private RelativeLayout save_layer;//点击保存
    private TextView textView_DataTime, textView_isstate; //当前时间，当前状态
    private String isStandard = null;

    private TextView textView_State;
    /**
     * Latest SDK reading. SaveDate reads it at tap time, so a newer body reading replaces the one
     * that gets saved.
     */
    BTTptData tptdata;
    protected Calendar c;

    /**
     * UUID.toString() yields lower-case hex and the GATT walk uses equals, so these constants
     * must stay lower-case or the characteristic is never matched.
     */
    private static final String UUID_SERVICE = "45531234-6565-7370-6f54-676e6f6c7553";
    private static final String UUID_INDICATE = "45531236-6565-7370-6f54-676e6f6c7553";

    /**
     * Shared by both service connections. Each onServiceConnected stores its binder's service
     * here, and either onServiceDisconnected clears it. The next initSearch then binds again
     * instead of rescanning.
     */
    private BluetoothService mBluetoothService;
    private boolean bound, bound1; // mScanConnection, mNotifyConnection bound, to be released at destroy

    /**
     * Celsius text from the Fahrenheit branch of notify1, sent by SaveDate1.
     */
    private String bodyTemperatureText;
    /**
     * Celsius text exactly as received in the Celsius branch of notify1, sent by SaveDate2.
     */
    private String celsiusReading;
    protected List<BluetoothGattCharacteristic> mCharacteristics;


    private BleManager bleManager;
    /**
     * Name passed to scanAndConnect2 on every scan attempt, first or retry.
     */
    private String deviceName = "E-Smoke";




    @Override
    public void CreateSet() {

        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.jj_tw_new);
        getType(TiWen_STATUS);
        mContext = this;
        save_layer = findViewById(R.id.save_layer);
        //返回
        btn_back = findViewById(R.id.top_left_img);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A visible save_layer means a body reading can be saved, so leaving asks first;
                // otherwise the screen closes at once.
                if (save_layer.getVisibility() == View.VISIBLE) {
                    ExitDialog(JJTiWenActivity_bf.this);
                } else {
                    finish();
                }
            }
        });


        textView_isstate = findViewById(R.id.isstate);
        mRotateView = findViewById(R.id.img_arrow);
        // -120 is the needle's rest angle; each SDK reading offsets from it.
        mRotateView.setRotationCur(-120);
        ((TextView)findViewById(R.id.Hsystolic)).setText("-");
        ((TextView)findViewById(R.id.Hdiastolic)).setText("-");
        ((TextView)findViewById(R.id.Hpluse)).setText("-");
        textView_State = findViewById(R.id.textView_State);
        textView_DataTime = findViewById(R.id.textView_DataTime);
        // Shows the time without a weekday until the handler receives a message with what == 1.
        textView_DataTime.setText(PublicFun.getCurrentTime());

        // 查找设备
        initSearch();

        //查看历史数据
        findViewById(R.id.bt_histroy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //手输数据
        findViewById(R.id.bt_handinput).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //手输数据
        findViewById(R.id.bt_handinput).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // 设置蓝牙协议类型和测量回调。
        initBluetooth(type, new HealthMeasureListener() {
            /**
             * 没有找到设备*/
            @Override
            public void onHealthNotFindDevice() {
            }

            /**
             *找到设备*/
            @Override
            public void onHealthFindDevice(BluetoothDevice device, HealthMeasureType type) {
                // A found device resets the needle to rest before any reading arrives.
                textView_State.setText("名称:" + device.getName());
                mRotateView.setRotationCur(-120);
            }

            /**
             * 收到测量数据。*/
            @Override
            public void onHealthDeviceReceiveData(HealthMeasureType type, HealthMeasureState state,
                                                  Object data) {

                // Only temperature readings are handled. The cast to BTTptData happens after this
                // check, so other types never reach it.
                if (type == HealthMeasureType.BTTEMPERATURETYPE) {
                    tptdata = (BTTptData) data;
                    // On error the needle is not moved, and save_layer keeps whatever state it
                    // had.
                    if (state == HealthMeasureState.ERROR) {                                // 错误。
                        textView_State.setText("异常:" + tptdata.getErrtext());
                        textView_isstate.setText("异常");

                    } else {                                                                // 没有错误。
                        //测量中
                        mRotateView.setRotationCur((int) tptdata.getBody_temperature() - 120);
                        // The needle moves before the mode check, so room readings move it too.
                        // The int cast truncates: 36.8 gives 36, and the needle sits at 36 - 120 =
                        // -84. A meaType of 1 is a body reading and 2 a room reading; any other
                        // value only moves the needle.
                        if (1 == tptdata.getMeaType()) {
                            //体温模式
                            textView_State.setText("体温:" + tptdata.getBody_temperature() + " 摄氏度");
                            // The else-if order makes the bands half-open: below 36.5, [36.5,
                            // 37.4), [37.4, 38), [38, 39), [39, 40), then 40 and above. 37.4
                            // itself counts as low fever. The same bands are used by both unit
                            // branches of the notification path.
                            if (tptdata.getBody_temperature() < 36.5) {
                                textView_isstate.setText("低温");
                            } else if (tptdata.getBody_temperature() >= 36.5 && tptdata.getBody_temperature() < 37.4) {
                                textView_isstate.setText("正常");
                            } else if (tptdata.getBody_temperature() >= 37.4 && tptdata.getBody_temperature() < 38.0f) {
                                textView_isstate.setText("低热");
                            } else if (tptdata.getBody_temperature() >= 38.0 && tptdata.getBody_temperature() < 39.0f) {
                                textView_isstate.setText("中等热度");
                            } else if (tptdata.getBody_temperature() >= 39.0 && tptdata.getBody_temperature() < 40.0f) {
                                textView_isstate.setText("高热");
                            } else if (tptdata.getBody_temperature() >= 40.0f) {
                                textView_isstate.setText("超高热");
                            }
                            // Each body reading attaches SaveDate again, replacing any listener
                            // set by the notification path. The last path to report a body reading
                            // therefore decides what gets saved.
                            save_layer.setVisibility(View.VISIBLE);
                            ImageView mSure = (ImageView) findViewById(R.id.bt_save);
                            save_layer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SaveDate();
                                }
                            });

                        } else if (2 == tptdata.getMeaType()) {
                            //室温模式
                            textView_State.setText("室内温度:" + tptdata.getSur_temperature() + " 摄氏度");
                            // Room readings get no fever band.
                            textView_isstate.setText("-");
                            // Hiding save_layer lets back close without asking; an earlier body
                            // reading can then no longer be saved.
                            save_layer.setVisibility(View.GONE);
                        }

                    }

                }


            }

            /**
             *连接断开
             * */
            @Override
            public void onHealthDeviceDisconnect() {
                // Only the status text changes; retries come from the service callbacks, not from
                // here.
                textView_State.setText("蓝牙已经断开");
            }

            /**
             *已连接，设备可以传输数据了
             * */
            @Override
            public void onHealthConnected() {
                textView_State.setText("连接成功，等待测量");
                // Resets the needle so the next reading starts from rest.
                mRotateView.setRotationCur(-120);
            }
        });


        // 时间UI更新
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. The number is
                // compared as text and swapped for its Chinese weekday character, so a Wednesday
                // (4) shows 星期三.
                if (msg.what == 1) {
                    try {
                        String mWay = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
                        if ("1".equals(mWay)) {
                            mWay = "日";
                        } else if ("2".equals(mWay)) {
                            mWay = "一";
                        } else if ("3".equals(mWay)) {
                            mWay = "二";
                        } else if ("4".equals(mWay)) {
                            mWay = "三";
                        } else if ("5".equals(mWay)) {
                            mWay = "四";
                        } else if ("6".equals(mWay)) {
                            mWay = "五";
                        } else if ("7".equals(mWay)) {
                            mWay = "六";
                        }
                        textView_DataTime.setText(PublicFun.getCurrentTime() + "  星期" + mWay);
                    } catch (Exception e) {
                        // Any failure while formatting leaves the previous time on screen.
                        e.printStackTrace();

                    }
                }
            }
        };

    }


    /**
     * The first call binds the service, and mScanConnection starts the scan. Later calls scan again on
     * the bound service. onConnectFail and onDisConnected call this, so retries continue for as
     * long as failures repeat.
     */
    private void initSearch() {
        if (mBluetoothService == null) {//如果没有初始化，先初始化
            bindService();
        } else {
            mBluetoothService.scanAndConnect2(deviceName);
        }
    }

    private void bindService() {
        Intent bindIntent = new Intent(this, BluetoothService.class);
        // BIND_AUTO_CREATE starts BluetoothService if needed. The service arrives later in
        // mScanConnection.onServiceConnected.
        bindService(bindIntent, mScanConnection, BIND_AUTO_CREATE);
        // Marks that onDestroy must release this binding.
        bound = true;
    }

    private void bindService1() {
        Intent bindIntent1 = new Intent(this, BluetoothService.class);
        // Binds the same service again with mNotifyConnection, whose onServiceConnected does the
        // GATT walk. bound1 makes onDestroy release this second binding.
        bindService(bindIntent1, mNotifyConnection, BIND_AUTO_CREATE);
        bound1 = true;
    }

    /**
     * Both bindings are released, so the service closes its link once no screen holds it.
     */
    @Override
    protected void onDestroy() {
        if (bound) {
            unbindService(mScanConnection);
        }
        if (bound1) {
            unbindService(mNotifyConnection);
        }
        super.onDestroy();
    }

    /**
     * Receives scan and link progress after setScanCallback. Only connecting, failure, disconnect
     * and service discovery act; the scan events do nothing.
     */
    private BluetoothService.Callback callback = new BluetoothService.Callback() {
        @Override
        public void onStartScan() {

        }

        @Override
        public void onScanning(ScanResult result) {

        }

        @Override
        public void onScanComplete() {

        }

        @Override
        public void onConnecting() {
            // Runs on each connect attempt, including retries started by onConnectFail and
            // onDisConnected.
            textView_State.setText("状态：正在连接...");
        }

        @Override
        public void onConnectFail() {
            textView_State.setText("状态：连接失败");
            initSearch();
        }

        @Override
        public void onDisConnected() {
            textView_State.setText("状态：连接断开");
            initSearch();
        }

        @Override
        public void onServicesDiscovered() {
            // A second binding, through mNotifyConnection, runs the GATT walk and the subscription only
            // after services are known.
            bindService1();
        }
    };

    private ServiceConnection mScanConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            // The cast requires the binder to be a BluetoothService.BluetoothBinder. The callback
            // is registered before scanAndConnect2 so the events of this scan reach it.
            mBluetoothService = ((BluetoothService.BluetoothBinder) rawBinder).getService();
            mBluetoothService.setScanCallback(callback);
            mBluetoothService.scanAndConnect2(deviceName);
            mRotateView.setRotationCur(-120);
        }

        @Override
        public void onServiceDisconnected(ComponentName classname) {
            // Only the shared reference is cleared, so the next initSearch binds again.
            mBluetoothService = null;
        }
    };
    private ServiceConnection mNotifyConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            mRotateView.setRotationCur(-120);
            // Overwrites the shared mBluetoothService with the service from this second binding.
            // callback2 is registered here for loss of the connection.
            mBluetoothService = ((BluetoothService.BluetoothBinder) rawBinder).getService();
            mBluetoothService.setConnectCallback(callback2);
            if (mBluetoothService != null) {
                Log.e("TAG", mBluetoothService.toString());
                // getGatt().getServices() lists the services already discovered, which is why this
                // binding is made only from onServicesDiscovered. Every characteristic of every
                // service is checked, and each one whose UUID matches UUID_INDICATE calls notify1.
                List<BluetoothGattService> includedServices = mBluetoothService.getGatt().getServices();
                for (BluetoothGattService gattService : includedServices) {
                    //遍历出gattCharacteristics
                    List<BluetoothGattCharacteristic> includedCharacteristics = gattService.getCharacteristics();
                    for (BluetoothGattCharacteristic characteristic : includedCharacteristics) {
                        String uuid=characteristic.getUuid().toString();
                        Log.e("ERROR","++++++++++++++++"+uuid);
                        if(uuid.equals(UUID_INDICATE)){
                            textView_State.setText("连接成功，等待测量");
                            notify1();
                        }
                    }
                }
            }

        }


        private void notify1() {
            // Subscribes to UUID_INDICATE under UUID_SERVICE. Each onSuccess carries a
            // characteristic whose value is handled as one reading. That work is posted to the UI
            // thread because it updates views.
            mBluetoothService.notify(
                    UUID_SERVICE,
                    UUID_INDICATE,
                    new BleCharacterCallback() {
                        @Override
                        public void onSuccess(final BluetoothGattCharacteristic characteristic) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String hex = String.valueOf(HexUtil.encodeHex(characteristic.getValue()));
                                    // A value whose hex form is exactly "00" means the device went
                                    // away: the status changes and the search starts over.
                                    if (hex.equals("00")) {
                                        textView_State.setText("设备断开连接");
                                        initSearch();
                                    } else {
                                        // Expected text is "<kind>:<number><unit>", for example
                                        // "Body:98.6F". The text must contain ':', or the
                                        // next substring throws.
                                        String text = HextoString.convertHexToString(hex);
                                        String kind = text.substring(0, text.indexOf(":"));
                                        // Trace for "Body:98.6F": kind is "Body". rest is the text
                                        // after the first '.', giving "6F". Dropping its first
                                        // character leaves "F", whose first letter becomes the
                                        // unit. This needs exactly one digit after the '.'; with
                                        // "98.65F" the unit would be "5" and neither branch would
                                        // run.
                                        String rest = text.substring(text.indexOf(".") + 1, text.length());
                                        String rest2 = rest.substring(1, rest.length());
                                        String unit = rest2.substring(0, 1);
                                        if (unit.equals("F")) {
                                            String valueText = text.substring(text.indexOf(":") + 1, text.length());
                                            // The number is the text between ':' and the first
                                            // 'F', "98.6" in the trace. It is kept as typed for
                                            // display.
                                            String fahrenheitText = valueText.substring(0, valueText.indexOf("F"));
                                            double fahrenheit = Double.valueOf(fahrenheitText);
                                            // (98.6 - 32) * 5 / 9 is 37 within floating error.
                                            double celsius = (fahrenheit - 32) * 5 / 9;
                                            // Keeps at most two decimals with DecimalFormat's
                                            // default HALF_EVEN rounding, so 100 °F (37.777…)
                                            // becomes 37.78, written with '.' in any locale so
                                            // that it parses back.
                                            DecimalFormat df = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.ROOT));
                                            // Formatting and parsing again rounds the value: in
                                            // the trace it prints "37" and parses back to 37.0,
                                            // which lands in the 正常 band.
                                            Double celsius1 = Double.valueOf(df.format(celsius));
                                            if (kind.equals("Body")) {
                                                textView_State.setText("体温：" + celsius1 + "℃" + "(" + fahrenheitText + "°F)");
                                                if (celsius1 < 36.5) {
                                                    textView_isstate.setText("低温");
                                                } else if (celsius1 >= 36.5 && celsius1 < 37.4) {
                                                    textView_isstate.setText("正常");
                                                } else if (celsius1 >= 37.4 && celsius1 < 38.0) {
                                                    textView_isstate.setText("低热");
                                                } else if (celsius1 >= 38.0 && celsius1 < 39.0) {
                                                    textView_isstate.setText("中等热度");
                                                } else if (celsius1 >= 39.0 && celsius1 < 40.0) {
                                                    textView_isstate.setText("高热");
                                                } else if (celsius1 >= 40.0) {
                                                    textView_isstate.setText("超高热");
                                                }
                                                // Stored with Double.toString, so the trace gives
                                                // "37.0". SaveDate1 sends this string.
                                                bodyTemperatureText = celsius1.toString();
                                                save_layer.setVisibility(View.VISIBLE);
                                                // Replaces any listener set by the SDK path, so
                                                // tapping save_layer now sends the converted
                                                // reading.
                                                save_layer.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        SaveDate1();
                                                    }
                                                });
                                            } else if (kind.equals("Room")) {
                                                // Room and Surface readings only change the status
                                                // line. save_layer and its listener stay as they
                                                // were, so an earlier body reading can still be
                                                // saved.
                                                textView_State.setText("室温：" + celsius1 + "℃" + "(" + fahrenheitText + "°F)");
                                            } else if (kind.equals("Surface")) {
                                                textView_State.setText("表面：" + celsius1 + "℃" + "(" + fahrenheitText + "°F)");
                                            }
                                        } else if (unit.equals("C")) {
                                            String valueText = text.substring(text.indexOf(":") + 1, text.length());
                                            // Keeps the text before 'C' exactly; "Body:37.5C"
                                            // gives "37.5", which falls in the 低热 band. The value
                                            // is stored before the kind is checked, so Room and
                                            // Surface readings overwrite it too. SaveDate2 then
                                            // sends the latest Celsius text of any kind.
                                            celsiusReading = valueText.substring(0, valueText.indexOf("C"));
                                            if (kind.equals("Body")) {
                                                textView_State.setText("体温：" + celsiusReading + "℃");
                                                // Parsed only to pick the band; the display and the
                                                // saved value use the text.
                                                double celsius2 = Double.valueOf(celsiusReading);
                                                if (celsius2 < 36.5) {
                                                    textView_isstate.setText("低温");
                                                } else if (celsius2 >= 36.5 && celsius2 < 37.4) {
                                                    textView_isstate.setText("正常");
                                                } else if (celsius2 >= 37.4 && celsius2 < 38.0) {
                                                    textView_isstate.setText("低热");
                                                } else if (celsius2 >= 38.0 && celsius2 < 39.0) {
                                                    textView_isstate.setText("中等热度");
                                                } else if (celsius2 >= 39.0 && celsius2 < 40.0) {
                                                    textView_isstate.setText("高热");
                                                } else if (celsius2 >= 40.0) {
                                                    textView_isstate.setText("超高热");
                                                }
                                                save_layer.setVisibility(View.VISIBLE);
                                                save_layer.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        SaveDate2();
                                                    }
                                                });
                                            } else if (kind.equals("Room")) {
                                                textView_State.setText("室温：" + celsiusReading + "℃");
                                            } else if (kind.equals("Surface")) {
                                                textView_State.setText("表面：" + celsiusReading + "℃");
                                            }
                                        }

                                    }
                                }
                            });

                        }

                        @Override
                        public void onFailure(final BleException exception) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A failed subscription shows the exception's text as the
                                    // status.
                                    textView_State.setText(exception.toString());
                                }
                            });

                        }

                        @Override
                        public void onInitiatedResult(boolean result) {
                        }
                    }
            );
        }

        @Override
        public void onServiceDisconnected(ComponentName classname) {
            mBluetoothService = null;
        }
    };
    private BluetoothService.Callback2 callback2 = new BluetoothService.Callback2() {
        @Override
        public void onDisConnected() {
            // Losing the connection reported through the second binding closes the screen, and
            // onDestroy then releases both bindings.
            finish();
        }
    };

    private void SaveDate() {
        // Without mFeatureInfoModel nothing is sent and the screen stays open. The message is
        // added to the array as its JSON string, not as an object. The screen closes only after
        // execCallback, and a JSONException keeps it open.
        if (mFeatureInfoModel != null) {

            JSONArray newArray = new JSONArray();

            try {
                JSONObject retJSONObj = new JSONObject();
                retJSONObj.putOpt("MsgType", "1");
                retJSONObj.putOpt("DType", mFeatureInfoModel.getDType());
                retJSONObj.putOpt("CType", mFeatureInfoModel.getCType());
                // Data here is the SDK's numeric body temperature, while SaveDate1 and SaveDate2
                // send strings.
                retJSONObj.putOpt("Data", tptdata.getBody_temperature());

                newArray.put(retJSONObj.toString());
                MyApplication.execCallback(mFeatureInfoModel.getpWebview(), mFeatureInfoModel.getCallBackID(),
                        newArray, MyApplication.OK, false);
                finish();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same message as SaveDate, except that Data is the Celsius string converted from Fahrenheit
     * in the notification path.
     */
    private void SaveDate1() {
        if (mFeatureInfoModel != null) {

            JSONArray newArray = new JSONArray();

            try {
                JSONObject retJSONObj = new JSONObject();
                retJSONObj.putOpt("MsgType", "1");
                retJSONObj.putOpt("DType", mFeatureInfoModel.getDType());
                retJSONObj.putOpt("CType", mFeatureInfoModel.getCType());
                retJSONObj.putOpt("Data", bodyTemperatureText);

                newArray.put(retJSONObj.toString());
                // Same call and arguments as SaveDate, so the receiver tells the two apart only by
                // the type of Data.
                MyApplication.execCallback(mFeatureInfoModel.getpWebview(), mFeatureInfoModel.getCallBackID(),
                        newArray, MyApplication.OK, false);
                finish();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public String getBodyTemperatureText() {
        return bodyTemperatureText;
    }

    public void setBodyTemperatureText(String bodyTemperatureText) {
        this.bodyTemperatureText = bodyTemperatureText;
    }

    /**
     * Same message as SaveDate, except that Data is the raw Celsius string from notifications.
     */
    private void SaveDate2() {
        if (mFeatureInfoModel != null) {

            JSONArray newArray = new JSONArray();

            try {
                JSONObject retJSONObj = new JSONObject();
                retJSONObj.putOpt("MsgType", "1");
                retJSONObj.putOpt("DType", mFeatureInfoModel.getDType());
                retJSONObj.putOpt("CType", mFeatureInfoModel.getCType());
                retJSONObj.putOpt("Data", celsiusReading);

                newArray.put(retJSONObj.toString());
                // If execCallback returns normally, the screen closes just as in SaveDate.
                MyApplication.execCallback(mFeatureInfoModel.getpWebview(), mFeatureInfoModel.getCallBackID(),
                        newArray, MyApplication.OK, false);
                finish();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public String getCelsiusReading() {
        return celsiusReading;
    }

    public void setCelsiusReading(String celsiusReading) {
        this.celsiusReading = celsiusReading;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a held back key is handled, so auto-repeat cannot open several
        // dialogs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (save_layer.getVisibility() == View.VISIBLE) {
                ExitDialog(JJTiWenActivity_bf.this);
            } else {
                finish();
            }
            // Returning true consumes the key, so the default back handling does not also close
            // the screen.
            return true;
        }
        // Other keys and repeated back events go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The save button saves as tapping save_layer does, so the reading of whichever path made
     * save_layer visible is sent.
     */
    private void ExitDialog(Context context) {
        new AlertDialog.Builder(JJTiWenActivity_bf.this).setTitle("系统提示").setMessage("是否保存测量数据！")
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // performClick runs whichever save listener is attached at that moment.
                        save_layer.performClick();
                    }
                })
                .setNegativeButton("不保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Not saving closes the screen without sending anything to the callback.
                        finish();
                    }
                })
                .show();

    }
}
