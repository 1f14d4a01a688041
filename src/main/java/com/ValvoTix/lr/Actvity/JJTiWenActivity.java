/*
 * Runs a thermometer page that finds a device over Bluetooth LE, shows each temperature it reports
 * with a fever band, and lets the user send a body reading back to the web page that opened it.
 * Two paths feed the same views. One is a BluetoothService bound twice: first to scan and connect
 * to deviceName, then, once GATT services are discovered, to subscribe to UUID_INDICATE and parse
 * its text payloads. The other is the base class's initBluetooth listener, which delivers
 * BTTptData objects. Failed connects and disconnects rerun initSearch, which rebinds or rescans.
 * Each body reading replaces save_layer's click handler, so a save, by tap or from the back-key
 * dialog, posts the latest value through MyApplication.execCallback and closes the page.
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

public class JJTiWenActivity extends HealthMeasureActivityBase {
    protected Context mContext = null;
    private ImageView btn_back;
    private TextView textView_State, textView_result, textView_DataTime, textView_isstate;
    protected Calendar c;
    private static final String TAG = JJTiWenActivity.class.getSimpleName();
    private String isStandard = null;
    protected List<BluetoothGattCharacteristic> mCharacteristics;
    private BleManager bleManager;
    /**
     * Passed to scanAndConnect2 both on the first scan and on every retry from initSearch, so
     * changing it changes what each search looks for.
     */
    private String deviceName = "E-Smoke";
    private BluetoothService mBluetoothService;
    private RotateView mRotateView;
    private boolean bound, bound1; // mScanConnection, mNotifyConnection bound, to be released at destroy


    /**
     * Both UUIDs go to notify, and UUID_INDICATE is also compared with
     * characteristic.getUuid().toString(), which prints lowercase hex, so these constants must
     * stay lowercase for the match to succeed.
     */
    private static final String UUID_SERVICE = "45531234-6565-7370-6f54-676e6f6c7553";
    private static final String UUID_INDICATE = "45531236-6565-7370-6f54-676e6f6c7553";
    private RelativeLayout save_layer;
    /**
     * Celsius text as the device sent it, kept unrounded and unconverted for SaveDate2.
     */
    private String celsius;
    /**
     * Celsius text of the last F-unit body reading after rounding, as Double.toString prints it;
     * SaveDate1 sends it.
     */
    private String convertedCelsius;


    /**
     * Last BTTptData from the initBluetooth listener; SaveDate reads its body temperature, so a
     * body reading must have set it before save_layer calls SaveDate.
     */
    BTTptData tptdata;

    public String getConvertedCelsius() {
        return convertedCelsius;
    }

    public void setConvertedCelsius(String convertedCelsius) {
        this.convertedCelsius = convertedCelsius;
    }

    public String getCelsius() {
        return celsius;
    }

    public void setCelsius(String celsius) {
        this.celsius = celsius;
    }

    /**
     * First binding: takes the service, registers the scan callbacks, starts scanning for deviceName
     * and resets the dial.
     */
    private ServiceConnection mScanConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder rawBinder) {
            Log.i(TAG, "onServiceConnected: 1");
            // Both connections write mBluetoothService, and initSearch relies on it being non-null
            // to rescan instead of binding again.
            mBluetoothService = ((BluetoothService.BluetoothBinder) rawBinder)
                    .getService();
            // The scan callback is set before scanAndConnect2 so that onConnecting and the failure
            // callbacks that follow reach this page.
            mBluetoothService.setScanCallback(callback);
            mBluetoothService.scanAndConnect2(deviceName);
            // -120 is the angle the dial is reset to throughout this page, the same angle the
            // listener path computes for a reading of zero (see the rotation in
            // onHealthDeviceReceiveData).
            mRotateView.setRotationCur(-120);
        }

        @Override
        public void onServiceDisconnected(ComponentName classname) {
            // Clearing the field makes the next initSearch bind again instead of calling a service
            // that has gone.
            mBluetoothService = null;
        }

    };

    /*******
     * 搜索
     ***********/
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
            textView_State.setText("状态：正在连接...");
        }

        @Override
        public void onConnectFail() {
            Log.i(TAG, "onConnectFail: ");
            // initSearch keeps no count, so failed connects keep retrying for as long as the
            // service reports them.
            initSearch();
        }

        @Override
        public void onDisConnected() {
            textView_State.setText("状态：连接断开");
            initSearch();
        }

        @Override
        public void onServicesDiscovered() {
            // A second binding through mNotifyConnection sets up notifications only after the GATT
            // services are known.
            bindService1();

        }

    };

    /***
     * 第二次处理数据
     **/
    private ServiceConnection mNotifyConnection = new ServiceConnection() {


        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder rawBinder) {
            // Resets the dial before subscribing, so a value from an earlier connection is not
            // left showing.
            mRotateView.setRotationCur(-120);
            mBluetoothService = ((BluetoothService.BluetoothBinder) rawBinder)
                    .getService();
            // callback2 is set on this second binding, so a disconnect reported through the
            // connect callback closes the page rather than rescanning as callback does.
            mBluetoothService.setConnectCallback(callback2);
            if (mBluetoothService != null) {
                Log.e("TAG", mBluetoothService.toString());
                // bindService1 is only called from onServicesDiscovered, so getGatt() is expected
                // to hold the discovered services by the time this runs.
                List<BluetoothGattService> supportedGattServices = mBluetoothService
                        .getGatt().getServices();
                // Every service is searched, and notify1 runs once for each characteristic whose
                // UUID matches; with no match the state text keeps its earlier value and nothing
                // arrives on this path.
                for (BluetoothGattService gattService : supportedGattServices) {
                    List<BluetoothGattCharacteristic> characteristics = gattService.getCharacteristics();
                    for (BluetoothGattCharacteristic characteristic : characteristics) {
                        String uuid = characteristic.getUuid().toString();
                        Log.e("ERROR", "++++++++++++++++" + uuid);
                        if (uuid.equals(UUID_INDICATE)) {
                            Log.i(TAG, "onServiceConnected2: ");
                            textView_State.setText("连接成功，等待测量");
                            notify1();
                        }
                    }
                }
            }

        }

        private void notify1() {
            // Subscribes to UUID_INDICATE; onSuccess hands the characteristic to runOnUiThread
            // because Android views may only be changed on the main thread, whatever thread the
            // callback comes on.
            mBluetoothService.notify(UUID_SERVICE, UUID_INDICATE, new BleCharacterCallback() {
                @Override
                public void onSuccess(BluetoothGattCharacteristic characteristic) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // encodeHex turns the value bytes into hex digits; a payload of the
                            // single byte zero gives "00", which is handled as the device signing
                            // off and restarts the search.
                            String hex = String.valueOf(HexUtil.encodeHex(characteristic.getValue()));
                            if (hex.equals("00")) {
                                textView_State.setText("设备断开连接");
                                initSearch();
                            } else {
                                String value = HextoString.convertHexToString(hex);
                                // The decoded payload is read as "<kind>:<number><unit>" and must
                                // contain a ':' and a '.', e.g. "Body:98.6F". kind is the part
                                // before ':' and is matched against Body, Room and Surface. Any
                                // other kind updates nothing.
                                String kind = value.substring(0, value.indexOf(":"));
                                String rest = value.substring(value.indexOf(".") + 1, value.length());
                                String rest2 = rest.substring(1, rest.length());
                                // The unit is the second character after the first '.', so exactly
                                // one fractional digit is assumed. For "Body:98.6F", rest is "6F",
                                // rest2 is "F" and unit is "F". With two fractional digits a digit
                                // lands here and neither unit branch runs.
                                String unit = rest2.substring(0, 1);
                                if (unit.equals("F")) {
                                    // valueText is everything after ':', e.g. "98.6F", and
                                    // fahrenheitText keeps it up to the first 'F', giving "98.6".
                                    String valueText = value.substring(value.indexOf(":") + 1, value.length());
                                    String fahrenheitText = valueText.substring(0, valueText.indexOf("F"));
                                    double celsiusValue;
                                    // Fahrenheit-to-Celsius conversion; 100.4 gives (100.4 - 32) *
                                    // 5 / 9, about 38.0, which lands in the 38 to 39 band.
                                    celsiusValue = (Double.valueOf(fahrenheitText) - 32) * 5 / 9;
                                    // Rounding to at most two decimals turns 36.99999999999999
                                    // into "37", so the band check and the saved string both see
                                    // 37.0. ".##" drops trailing zeros and does not pad the
                                    // integer part. The symbols are fixed so that the text parses
                                    // back in any locale (a German one would write "37,5").
                                    DecimalFormat df = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.ROOT));
                                    Double dNum = Double.valueOf(df.format(celsiusValue));
                                    // Body readings get a fever band and become saveable; Room and
                                    // Surface readings only replace the state line, leaving the
                                    // last body result and its save handler in place.
                                    if (kind.equals("Body")) {
                                        textView_result.setText("体温：" + dNum + "℃" + "(" + fahrenheitText + "\u00B0" + "F" + ")");
                                        // The bands are half-open with the lower bound included:
                                        // 37.4 goes to the third band rather than the normal one,
                                        // and 40 or more to the last.
                                        if (dNum < 36.5) {
                                            textView_isstate.setText("低温");
                                        } else if (dNum >= 36.5 && dNum < 37.4) {
                                            textView_isstate.setText("正常");
                                        } else if (dNum >= 37.4 && dNum < 38) {
                                            textView_isstate.setText("低热");
                                        } else if (dNum >= 38 && dNum < 39) {
                                            textView_isstate.setText("中等热度");
                                        } else if (dNum >= 39 && dNum < 40) {
                                            textView_isstate.setText("高热");
                                        } else if (dNum >= 40) {
                                            textView_isstate.setText("超高热");
                                        }
                                        // Stored as Double.toString of the rounded value, so 98.6F
                                        // gives the formatted text "37" and the field "37.0".
                                        convertedCelsius = dNum.toString();
                                        save_layer.setVisibility(View.VISIBLE);
                                        // Each body reading installs a new listener, so a save
                                        // sends the latest body reading: an F reading wires
                                        // SaveDate1 here and a C reading wires SaveDate2 below,
                                        // each replacing the other.
                                        save_layer.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                SaveDate1();
                                            }
                                        });

                                    } else if (kind.equals("Room")) {
                                        textView_State.setText("室温：" + dNum + "℃" + "(" + fahrenheitText + "\u00B0" + "F" + ")");
                                    } else if (kind.equals("Surface")) {
                                        textView_State.setText("表面：" + dNum + "℃" + "(" + fahrenheitText + "\u00B0" + "F" + ")");
                                    }
                                } else if (unit.equals("C")) {
                                    String valueText = value.substring(value.indexOf(":") + 1, value.length());
                                    // celsius is the text between ':' and the first 'C', e.g.
                                    // "37.0" from "Body:37.0C"; it is assigned before the kind
                                    // check, so Room and Surface readings overwrite it too.
                                    celsius = valueText.substring(0, valueText.indexOf("C"));
                                    if (kind.equals("Body")) {
                                        textView_result.setText("体温：" + celsius + "℃");
                                        // Unlike the F branch, the shown text is the device's own
                                        // and only the band check parses it.
                                        double num = Double.valueOf(celsius);
                                        if (num < 36.5) {
                                            textView_isstate.setText("低温");
                                        } else if (num >= 36.5 && num < 37.4) {
                                            textView_isstate.setText("正常");
                                        } else if (num >= 37.4 && num < 38) {
                                            textView_isstate.setText("低热");
                                        } else if (num >= 38 && num < 39) {
                                            textView_isstate.setText("中等热度");
                                        } else if (num >= 39 && num < 40) {
                                            textView_isstate.setText("高热");
                                        } else if (num >= 40) {
                                            textView_isstate.setText("超高热");
                                        }
                                        save_layer.setVisibility(View.VISIBLE);
                                        // Replaces any earlier save handler with SaveDate2, which
                                        // sends celsius unchanged.
                                        save_layer.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                SaveDate2();
                                            }
                                        });

                                    } else if (kind.equals("Room")) {
                                        textView_State.setText("室温：" + celsius + "℃");
                                    } else if (kind.equals("Surface")) {
                                        textView_State.setText("表面：" + celsius + "℃");

                                    }
                                }
                            }

                        }


                    });

                }

                @Override
                public void onFailure(BleException exception) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed subscription shows the exception text in the state line;
                            // nothing here retries it.
                            textView_State.setText(exception.toString());
                        }
                    });

                }

                @Override
                public void onInitiatedResult(boolean result) {
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName classname) {
            mBluetoothService = null;
        }
    };
    /*************************
     * 活动页销毁
     **************************/
    private BluetoothService.Callback2 callback2 = new BluetoothService.Callback2() {

        @Override
        public void onDisConnected() {
            // Closes the page; onDestroy then releases both bindings.
            finish();
        }
    };

    /********************************
     * 构建函数初始化
     *****************************************/
    @Override
    public void CreateSet() {
        setContentView(R.layout.jj_tw_new);
        getType(TiWen_STATUS);
        mContext = this;
        save_layer = (RelativeLayout) findViewById(R.id.save_layer);

        /***********************返回按钮*******************/
        btn_back = (ImageView) findViewById(R.id.top_left_img);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title-bar arrow behaves like the back key in onKeyDown: once a saveable
                // reading is on screen, leaving asks first.
                if (save_layer.getVisibility() == View.VISIBLE) {
                    ExitDialog(JJTiWenActivity.this);
                } else {
                    finish();
                }

            }
        });
        textView_isstate = (TextView) findViewById(R.id.isstate);
        mRotateView = (RotateView) findViewById(R.id.img_arrow);
        mRotateView.setRotationCur(-120);
        // These three views are only set to "-" here and are not written again by this page.
        TextView Hsystolic = (TextView) findViewById(R.id.Hsystolic);
        Hsystolic.setText("-");
        TextView Hdiastolic = (TextView) findViewById(R.id.Hdiastolic);
        Hdiastolic.setText("-");
        TextView Hpluse = (TextView) findViewById(R.id.Hpluse);
        Hpluse.setText("-");
        /********************************************/
        textView_State = (TextView) findViewById(R.id.textView_State);
        textView_result = (TextView) findViewById(R.id.textView_result);
        textView_DataTime = (TextView) findViewById(R.id.textView_DataTime);
        // Shows the time once without the weekday; the handler below rewrites the line with the
        // weekday when it gets message 1.
        textView_DataTime.setText(PublicFun.getCurrentTime());
        // 1.获取蓝牙服务实例
        initSearch();
        findViewById(R.id.bt_histroy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        findViewById(R.id.bt_handinput).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        findViewById(R.id.bt_handinput).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Second input path: the base class's initBluetooth reports readings as BTTptData through
        // this listener, alongside the BluetoothService path.
        initBluetooth(type, new HealthMeasureListener() {
            @Override
            public void onHealthNotFindDevice() {

            }

            @Override
            public void onHealthFindDevice(BluetoothDevice device, HealthMeasureType type) {
                textView_State.setText("名称:" + device.getName());
                mRotateView.setRotationCur(-120);
            }

            @Override
            public void onHealthDeviceReceiveData(HealthMeasureType type, HealthMeasureState state, Object data) {
                // Only temperature data is handled; other measure types are ignored.
                if (type == HealthMeasureType.BTTEMPERATURETYPE) {
                    tptdata = (BTTptData) data;
                    if (state == HealthMeasureState.ERROR) {
                        textView_result.setText("异常:" + tptdata.getErrtext());
                        textView_isstate.setText("异常");
                    } else {
                        // The cast truncates before the subtraction, so a body temperature of 36.8
                        // turns the dial to 36 - 120 = -84; this runs for every non-error reading
                        // and uses the body value even for type 2.
                        mRotateView.setRotationCur((int) tptdata.getBody_temperature() - 120);
                        // Type 1 is banded like the BLE body readings and bound to SaveDate; type
                        // 2 shows getSur_temperature, clears the band and hides save_layer, after
                        // which back closes without the dialog; other types only move the dial.
                        if (1 == tptdata.getMeaType()) {
                            textView_result.setText("体温:" + tptdata.getBody_temperature() + " 摄氏度");
                            if (tptdata.getBody_temperature() < 36.5) {
                                textView_isstate.setText("低温");
                            } else if (tptdata.getBody_temperature() >= 36.5 && tptdata.getBody_temperature() < 37.4) {
                                textView_isstate.setText("正常");
                            } else if (tptdata.getBody_temperature() >= 37.4 && tptdata.getBody_temperature() < 38) {
                                textView_isstate.setText("低热");
                            } else if (tptdata.getBody_temperature() >= 38 && tptdata.getBody_temperature() < 39) {
                                textView_isstate.setText("中等热度");
                            } else if (tptdata.getBody_temperature() >= 39 && tptdata.getBody_temperature() < 40) {
                                textView_isstate.setText("高热");
                            } else if (tptdata.getBody_temperature() >= 40) {
                                textView_isstate.setText("超高热");
                            }
                            save_layer.setVisibility(View.VISIBLE);
                            ImageView view = (ImageView) findViewById(R.id.bt_save);
                            save_layer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    SaveDate();
                                }
                            });
                        } else if (2 == tptdata.getMeaType()) {
                            textView_result.setText("室内温度:" + tptdata.getSur_temperature() + " 摄氏度");
                            textView_isstate.setText("-");
                            save_layer.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onHealthDeviceDisconnect() {
                textView_State.setText("蓝牙已经断开");
            }

            @Override
            public void onHealthConnected() {
                Log.i(TAG, "onHealthConnected: ");
                textView_State.setText("连接成功，等待测量");
                mRotateView.setRotationCur(-120);
            }
        });

        // handler is a field of the base class; this page fills only its message 1 case, which
        // redraws the date line with the weekday.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        try {
                            Calendar c = Calendar.getInstance();
                            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so
                            // "1" maps to the Sunday character and "7" to Saturday's, and the
                            // seven branches cover every value.
                            String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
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
                        } catch (Exception ex) {
                            // Any exception is logged and the date line keeps its earlier text.
                            ex.printStackTrace();
                        }
                        break;
                }
            }
        };
    }


    /**
     * Starts or restarts the search: binds the service when no instance is held, otherwise reuses
     * it and scans again for deviceName. Called at start, after a failed connect, after a
     * disconnect and when the device sends "00".
     */
    private void initSearch() {

        if (mBluetoothService == null) {
            Log.i(TAG, "onConnectFail: null ");
            bindService();
        } else {
            Log.i(TAG, "onConnectFail: else ");
            mBluetoothService.scanAndConnect2(deviceName);
        }
    }

    /**
     * bound is set as soon as binding is requested, so onDestroy unbinds mScanConnection;
     * BIND_AUTO_CREATE starts the service if it is not already running.
     */
    private void bindService() {
        Intent bindIntent = new Intent(this, BluetoothService.class);
        bindService(bindIntent, mScanConnection, Context.BIND_AUTO_CREATE);
        bound = true;
    }

    /**
     * A separate ServiceConnection keeps the subscription setup in mNotifyConnection apart from
     * the scan setup; bound1 lets onDestroy release it.
     */
    private void bindService1() {
        Intent bindIntent1 = new Intent(this, BluetoothService.class);
        bindService(bindIntent1, mNotifyConnection, Context.BIND_AUTO_CREATE);
        bound1 = true;
    }

    /**
     * 保存数据
     */
    private void SaveDate() {
        // Without mFeatureInfoModel there is nothing to answer, so nothing is sent and the page
        // stays open.
        if (null != mFeatureInfoModel) {
            JSONArray newArray = new JSONArray();
            try {
                // 创建一个空的Json对象
                JSONObject retJSONObj = new JSONObject();
                // The reply holds MsgType "1", the DType and CType codes from mFeatureInfoModel,
                // and the reading under Data.
                retJSONObj.putOpt("MsgType", "1");
                retJSONObj.putOpt("DType", mFeatureInfoModel.getDType());
                retJSONObj.putOpt("CType", mFeatureInfoModel.getCType());
                // putOpt with a double stores a JSON number, e.g. 36.8, whereas SaveDate1 and
                // SaveDate2 store Data as a string; putOpt adds nothing when the value is null.
                retJSONObj.putOpt("Data", tptdata.getBody_temperature());
                // The object goes in as its JSON text, so the array holds one string element such
                // as ["{\"MsgType\":\"1\",...}"] rather than a nested object.
                newArray.put(retJSONObj.toString());
                MyApplication.execCallback(mFeatureInfoModel.getpWebview(),
                        mFeatureInfoModel.getCallBackID(), newArray, MyApplication.OK, false);
                // The page closes only after the callback; a JSONException leaves it open with the
                // reading still shown.
                finish();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    private void SaveDate1() {
        if (null != mFeatureInfoModel) {
            JSONArray newArray = new JSONArray();
            try {
                // 创建一个空的Json对象
                JSONObject retJSONObj = new JSONObject();
                retJSONObj.putOpt("MsgType", "1");
                retJSONObj.putOpt("DType", mFeatureInfoModel.getDType());
                retJSONObj.putOpt("CType", mFeatureInfoModel.getCType());
                // Sends the rounded Celsius text from an F body reading, e.g. "37.0"; if none has
                // arrived the field is null and putOpt leaves Data out.
                retJSONObj.putOpt("Data", convertedCelsius);
                newArray.put(retJSONObj.toString());
                MyApplication.execCallback(mFeatureInfoModel.getpWebview(),
                        mFeatureInfoModel.getCallBackID(), newArray, MyApplication.OK, false);
                finish();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    private void SaveDate2() {
        if (null != mFeatureInfoModel) {
            JSONArray newArray = new JSONArray();
            try {
                // 创建一个空的Json对象
                JSONObject retJSONObj = new JSONObject();
                retJSONObj.putOpt("MsgType", "1");
                retJSONObj.putOpt("DType", mFeatureInfoModel.getDType());
                retJSONObj.putOpt("CType", mFeatureInfoModel.getCType());
                // Sends celsius exactly as cut from the last C-unit notification of any kind, e.g.
                // "36.8".
                retJSONObj.putOpt("Data", celsius);
                newArray.put(retJSONObj.toString());
                MyApplication.execCallback(mFeatureInfoModel.getpWebview(),
                        mFeatureInfoModel.getCallBackID(), newArray, MyApplication.OK, false);
                finish();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    //重写监听返回键操作处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // A repeat count of zero reacts only to the first event of a held key, so holding back
            // does not stack dialogs; the event is consumed either way.
            if (save_layer.getVisibility() == View.VISIBLE) {
                ExitDialog(JJTiWenActivity.this);
            } else {
                finish();
            }
            return true;
        }
        // Other keys keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The positive button saves as tapping save_layer does (SaveDate, SaveDate1 or SaveDate2, for
     * the reading shown), which closes the page once sent. The negative button closes without saving.
     */
    private void ExitDialog(Context context) {
        new AlertDialog.Builder(JJTiWenActivity.this)
                .setTitle("系统提示")
                .setMessage("是否保存测量数据！")
                .setPositiveButton(
                        "保存",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                save_layer.performClick();
                            }
                        })
                .setNegativeButton("不保存",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                // Leaves without sending anything; onDestroy still releases the
                                // bindings.
                                finish();
                            }
                        }).show();
    }

    /**
     * Both bindings are released, so the service closes its link once no screen holds it.
     */
    @Override
    protected void onDestroy() {
        // Only bindings this page requested are released, since unbinding a connection that was
        // never bound throws IllegalArgumentException.
        if (bound) {
            unbindService(mScanConnection);
        }
        if (bound1) {
            unbindService(mNotifyConnection);
        }
        super.onDestroy();
    }

}
