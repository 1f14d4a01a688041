/*
 * Runs a blood glucose measurement screen. CreateSet builds the view, lets the user pick one of
 * three meal states through ChangeHbglustate, and registers a listener with initBluetooth so
 * device callbacks update the status text and the reading. When glucose data arrives in a final
 * state, the reading is classified against a bound that depends on the meal state, and the save
 * layer is shown and wired to SaveDate. SaveDate packs the reading and meal state into JSON, hands
 * it to MyApplication.execCallback for the caller's web view, then finishes. While the save layer
 * is visible, both back paths ask whether to save first.
 */
package com.ValvoTix.lr.Actvity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ValvoTix.lr.GlobalData;
import com.ValvoTix.lr.MyApplication;
import com.ValvoTix.lr.R;
import com.ValvoTix.lr.Utils.MbParameter;
import com.ValvoTix.lr.Utils.PublicFun;
import com.ralvalix.jkezt.health.utils.BTBpData;
import com.ralvalix.jkezt.health.utils.BTBsData;
import com.ralvalix.jkezt.health.utils.BtScaleData;
import com.ralvalix.jkezt.health.utils.HealthMeasureListener;
import com.ralvalix.jkezt.health.utils.HealthMeasureState;
import com.ralvalix.jkezt.health.utils.HealthMeasureType;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JJXueTangActivity extends HealthMeasureActivityBase {

    private TextView textView_DataTime;
    private TextView textView_State;
    private ImageButton record;
    private ImageView btn_back;
    protected Calendar c;

    /**
     * Latest glucose payload. SaveDate reads it, and SaveDate is reachable only through the save
     * layer and the exit dialog, which appear only after a final reading has set this field.
     */
    BTBsData bsdata;

    private RelativeLayout save_layer;
    /**
     * Classification of the last final reading: "0" or one of three labels (low, high, normal). It
     * stays null until the first final reading.
     */
    private String isStander = null;

    @Override
    public void CreateSet() {
        setContentView(R.layout.jj_xt_new);
        getType(BLOOD_SUGAR_STATUS);
        save_layer = (RelativeLayout) findViewById(R.id.save_layer);
        btn_back = (ImageView)findViewById(R.id.top_left_img);
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 如果已经测量出结果 并且未保存提示一下！
                if (save_layer.getVisibility() == View.VISIBLE) {
                    ExitDialog(JJXueTangActivity.this);
                } else {
                    finish();
                }

            }
        });

        ((TextView) findViewById(R.id.Hbglucose)).setText("-");
        textView_State = (TextView) findViewById(R.id.textView_State);

        textView_DataTime = (TextView) findViewById(R.id.textView_DataTime);

        textView_DataTime.setText(PublicFun.getCurrentTime());

        // Starts with meal state 0 selected, replacing the -1 field default before any reading can
        // arrive.
        ChangeHbglustate(0);

        // The three buttons set states 0, 1 and 2. The chosen state picks the upper bound used for
        // the next final reading and is the State value SaveDate sends.
        findViewById(R.id.bt_HbglustateKF).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChangeHbglustate(0);
            }
        });

        findViewById(R.id.bt_HbglustateCH1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChangeHbglustate(1);
            }
        });

        findViewById(R.id.bt_HbglustateCH2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChangeHbglustate(2);
            }
        });
        // When a global callback ID is set, a one-item array goes back to GlobalData.pWebview with
        // OK as soon as the screen is built, before any measurement.
        if (GlobalData.CallBackID.length() > 0) {
            JSONArray newArray = new JSONArray();
            newArray.put("回调测试成功...");
            MyApplication.execCallback(GlobalData.pWebview,

                    GlobalData.CallBackID, newArray, MyApplication.OK, false);
        }

        record = (ImageButton) findViewById(R.id.record);

        record.setVisibility(View.VISIBLE);
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });

        ImageButton xueya_sdlr = (ImageButton) findViewById(R.id.sdlr);
        xueya_sdlr.setVisibility(View.VISIBLE);
        xueya_sdlr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });

        // Of the payload types, only BTBSTYPE data changes the reading or the save layer.
        initBluetooth(type, new HealthMeasureListener() {
            @Override
            public void onHealthNotFindDevice() {

            }

            @Override
            public void onHealthFindDevice(BluetoothDevice device, HealthMeasureType type) {
                // A newly found device shows its name and clears any earlier reading back to "-".
                textView_State.setText("名称:" + device.getName());
                ((TextView) findViewById(R.id.Hbglucose)).setText("-");
            }

            @Override
            public void onHealthDeviceReceiveData(HealthMeasureType type, HealthMeasureState state, Object data) {
                if (type == HealthMeasureType.BTBPTYPE) {
                    BTBpData data1 = (BTBpData) data;
                } else if (type == HealthMeasureType.BTSCALETYPE) {
                    BtScaleData data1 = (BtScaleData) data;
                } else if (type == HealthMeasureType.BTBSTYPE) {
                    // Stored before the state is checked, so measuring and error payloads also
                    // replace the previous reading.
                    bsdata = (BTBsData) data;
                    // MEASURING shows progress and ERROR shows the error text. Any other state
                    // counts as a finished measurement.
                    if (state == HealthMeasureState.MEASURING) {
                        ((TextView) findViewById(R.id.Hbglucose)).setText("-");
                        textView_State.setText("" + bsdata.getMeaProcess());
                    } else if (state == HealthMeasureState.ERROR) {
                        textView_State.setText("异常:" + bsdata.getErrtext());
                    } else {
                        textView_State.setText("测量完成");
                        // Once this layer is visible, both back paths open ExitDialog instead of
                        // closing at once.
                        save_layer.setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.Hbglucose)).setText(bsdata.getBsResult() + "");
                        if (String.valueOf(bsdata.getBsResult()).equals("") || String.valueOf(Hbglustate).equals("")) {
                            isStander = "0";
                        } else {

                            // The lower bound is 3.9 in every state, and the comparisons are
                            // strict, so 3.9 itself counts as normal. Example: a reading of 6.5 is
                            // high in state 0 (above 6.2) but normal in states 1 and 2.
                            if (Hbglustate == 0) {
                                if (bsdata.getBsResult() < 3.9) {
                                    isStander = "低血糖";
                                } else if (bsdata.getBsResult() > 6.2) {
                                    isStander = "高血糖";
                                } else {
                                    isStander = "血糖正常";
                                }
                            } else if (1 == Hbglustate) {
                                // Meal state 1 counts 3.9 to 9.0 as normal, bounds included.
                                if (bsdata.getBsResult() < 3.9) {
                                    isStander = "低血糖";
                                } else if (bsdata.getBsResult() > 9.0) {
                                    isStander = "高血糖";
                                } else {
                                    isStander = "血糖正常";
                                }
                            } else if (2 == Hbglustate) {
                                // State 2 counts 3.9 to 7.8 as normal, bounds included. For
                                // example, 8.0 is high here, although it would be normal in state
                                // 1.
                                if (bsdata.getBsResult() < 3.9) {
                                    isStander = "低血糖";
                                } else if (bsdata.getBsResult() > 7.8) {
                                    isStander = "高血糖";
                                } else {
                                    isStander = "血糖正常";
                                }
                            }
                        }

                        ImageView view = (ImageView) findViewById(R.id.bt_save);
                        // Set again on each final reading, replacing the earlier listener, so one
                        // click on the layer triggers a single SaveDate with the current bsdata
                        // and meal state.
                        save_layer.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                SaveDate();
                            }
                        });
                    }
                }
            }

            @Override
            public void onHealthDeviceDisconnect() {
                // The last reading stays on screen, and the save layer keeps its visibility after
                // a disconnect.
                textView_State.setText("蓝牙已经断开");
            }

            @Override
            public void onHealthConnected() {

                textView_State.setText("连接成功，等待测量");
                ((TextView) findViewById(R.id.Hbglucose)).setText("-");
            }
        });

        // Assigned to the inherited handler field. Only message code 1 refreshes the date line;
        // other codes are ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    try {
                        Calendar cd = Calendar.getInstance();
                        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. The chain
                        // turns that number into a weekday character, so a Wednesday (4) shows 三.
                        String mWay = String.valueOf(cd.get(Calendar.DAY_OF_WEEK));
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
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * 保存数据
     *
     */
    private void SaveDate() {

        // Slots 0 through 13 are filled with the glucose reading, the meal state, datatype 1 and
        // zeros for the other measures. Slots 14 and 15 stay null.
        MbParameter[] parameters = new MbParameter[16];

        parameters[0] = new MbParameter("Hsystolic", "0");
        parameters[1] = new MbParameter("Hdiastolic", "0");
        parameters[2] = new MbParameter("Hpluse", "0");
        parameters[3] = new MbParameter("Hdatatype", "1");
        parameters[4] = new MbParameter("Hbglucose", "" + bsdata.getBsResult());
        parameters[5] = new MbParameter("Hbglustate", "" + Hbglustate);
        parameters[6] = new MbParameter("Hweight", "0");
        parameters[7] = new MbParameter("HBMI", "0");
        parameters[8] = new MbParameter("BMI", "0");
        parameters[9] = new MbParameter("Hcountstep", "0");
        parameters[10] = new MbParameter("Hcalories", "0");
        parameters[11] = new MbParameter("Hdistance", "0");
        parameters[12] = new MbParameter("Hsporttime", "0");
        parameters[13] = new MbParameter("Hsource", "0");

        // Without a feature model nothing is sent and the activity stays open, so the save layer
        // and dialog can be used again.
        if (mFeatureInfoModel != null) {

            JSONArray newArray = new JSONArray();
            try {

                JSONObject retJSONObj = new JSONObject();
                // The object carries MsgType 1, DType and CType from the model, the reading as
                // Data, and the meal state (0 to 2) as State.
                retJSONObj.putOpt("MsgType", "1");

                retJSONObj.putOpt("DType", mFeatureInfoModel.getDType());
                retJSONObj.putOpt("CType", mFeatureInfoModel.getCType());
                retJSONObj.putOpt("Data", bsdata.getBsResult());

                retJSONObj.putOpt("State", Hbglustate);

                // The object is added as a string, so the receiver gets a single JSON text element
                // rather than a nested object.
                newArray.put(retJSONObj.toString());
                MyApplication.execCallback(mFeatureInfoModel.getpWebview(), mFeatureInfoModel.getCallBackID(), newArray, MyApplication.OK,
                        false);

                // The screen closes only after execCallback returns. A JSONException skips this,
                // leaving the screen open with the save layer still shown.
                finish();

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }
    }

    /**
     * Meal state: -1 until CreateSet calls ChangeHbglustate, then 0, 1 or 2 to match the three
     * buttons.
     */
    private int Hbglustate = -1;

    /**
     * Any value other than 0 or 1 shows the third marker, so exactly one of the three markers is
     * visible after each call.
     */
    private void ChangeHbglustate(int mHbglustate) {
        Hbglustate = mHbglustate;
        if (Hbglustate == 0) {
            findViewById(R.id.ImageView_HbglustateKf).setVisibility(View.VISIBLE);
            findViewById(R.id.ImageView_HbglustateCh1).setVisibility(View.GONE);
            findViewById(R.id.ImageView_HbglustateCh2).setVisibility(View.GONE);
        } else if (Hbglustate == 1) {
            findViewById(R.id.ImageView_HbglustateKf).setVisibility(View.GONE);
            findViewById(R.id.ImageView_HbglustateCh1).setVisibility(View.VISIBLE);
            findViewById(R.id.ImageView_HbglustateCh2).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ImageView_HbglustateKf).setVisibility(View.GONE);
            findViewById(R.id.ImageView_HbglustateCh1).setVisibility(View.GONE);
            findViewById(R.id.ImageView_HbglustateCh2).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Reacts only to the first back event, not to auto-repeats while the key is held.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

            // Same rule as the top-left back image: prompt only when an unsaved result is showing.
            if (save_layer.getVisibility() == View.VISIBLE) {
                ExitDialog(this);
            } else {
                finish();
            }

            // Returning true consumes the event, so the default back handling does not close the
            // activity a second time.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void ExitDialog(Context context) {
        // "Save" runs SaveDate, which closes the screen only when a feature model exists. "Don't
        // save" closes without sending anything. Cancelling the dialog leaves the screen as it
        // was.
        new AlertDialog.Builder(this).setTitle("系统提示").setMessage("是否保存测量数据！").setPositiveButton("保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SaveDate();
            }
        }).setNegativeButton("不保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                finish();

            }
        }).show();
    }

}
