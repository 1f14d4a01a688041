/*
 * Runs a body-weight measuring screen. CreateSet builds the view and registers a listener with
 * initBluetooth, so that scale readings drive a rotating dial, the weight text and a BMI category
 * pin. The first reading makes save_layer visible, and that visibility is the only marker of an
 * unsaved measurement: both back paths then ask save-or-discard instead of closing. SaveDate packs
 * the last reading into JSON, passes it to MyApplication.execCallback for the feature model's web
 * view and finishes. A Handler rewrites the date line with the weekday whenever it receives a
 * message whose what is 1.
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
import android.widget.Toast;

import com.ValvoTix.lr.GlobalData;
import com.ValvoTix.lr.MyApplication;
import com.ValvoTix.lr.R;
import com.ValvoTix.lr.Utils.PublicFun;
import com.ValvoTix.lr.Utils.RotateView;
import com.ralvalix.jkezt.health.utils.BTBpData;
import com.ralvalix.jkezt.health.utils.BTBsData;
import com.ralvalix.jkezt.health.utils.BtScaleData;
import com.ralvalix.jkezt.health.utils.HealthMeasureListener;
import com.ralvalix.jkezt.health.utils.HealthMeasureState;
import com.ralvalix.jkezt.health.utils.HealthMeasureType;
import com.ralvalix.jkezt.health.utils.JkezAPIMain;

import java.text.DecimalFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields used here but not declared, such as handler, type and mFeatureInfoModel, and the
 * CreateSet hook itself, are inherited from HealthMeasureActivityBase.
 */
public class JJTiZhongActivity extends HealthMeasureActivityBase {

    private ImageView btn_back; //返回

    /**
     * Hidden until a scale reading arrives; tapping it saves, and the back arrow and back key test
     * its visibility to decide between asking and finishing.
     */
    private RelativeLayout save_layer;

    private ImageButton record;

    /**
     * Reset to zero on connect and on device discovery, then turned in proportion to each weight
     * reading.
     */
    private RotateView mRotateView;

    private TextView textView_State;
    private TextView textView_DataTime;



    @Override
    public void CreateSet() {

        setContentView(R.layout.jj_tzhong_new);

        getType(WEIGHT_STATUS);
        save_layer = (RelativeLayout) findViewById(R.id.save_layer);

        btn_back = (ImageView) findViewById(R.id.top_left_img);
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same decision as onKeyDown, so the on-screen arrow and the hardware back key
                // behave alike.
                if (save_layer.getVisibility() == View.VISIBLE) {
                    ExitDialog(JJTiZhongActivity.this);
                } else {
                    finish();
                }
            }
        });

        JkezAPIMain.setUserInfo(this,1,176,30);

        mRotateView = (RotateView) findViewById(R.id.img_arrow);
        mRotateView.setRotationCur(0);

        ((TextView) findViewById(R.id.Hweight)).setText("-");

        textView_State = (TextView) findViewById(R.id.textView_State);
        textView_DataTime = (TextView) findViewById(R.id.textView_DataTime);
        textView_DataTime.setText(PublicFun.getCurrentTime());

        // When a web callback ID is already pending, a one-element test message is sent with OK
        // status as soon as the screen is built, before any measurement.
        if(GlobalData.CallBackID.length() > 0){
            JSONArray newArray = new JSONArray();
            newArray.put("回调测试成功...");
            MyApplication.execCallback(GlobalData.pWebview, GlobalData.CallBackID, newArray, MyApplication.OK, false);
        }

        record = (ImageButton) findViewById(R.id.record);
        record.setVisibility(View.VISIBLE);

        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        ImageButton xueya_sdlr = (ImageButton) findViewById(R.id.sdlr);
        xueya_sdlr.setVisibility(View.VISIBLE);
        xueya_sdlr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        initBluetooth(type, new HealthMeasureListener() {

            @Override
            public void onHealthNotFindDevice() {

            }

            @Override
            public void onHealthFindDevice(BluetoothDevice device, HealthMeasureType type) {
                // String concatenation turns a null device name into the text "null" rather than
                // failing.
                textView_State.setText("名称:" + device.getName());

                mRotateView.setRotationCur(0);

                ((TextView) findViewById(R.id.Hweight)).setText("-");

                ((TextView) findViewById(R.id.HweightAdd)).setText("-");
            }

            @Override
            public void onHealthDeviceReceiveData(HealthMeasureType type, HealthMeasureState state, Object data) {
                if (type == HealthMeasureType.BTBPTYPE){
                    BTBpData pdata = (BTBpData) data;
                }else if(type == HealthMeasureType.BTSCALETYPE ||type == HealthMeasureType.BTWEIGHTTYPE){
                    save_layer.setVisibility(View.VISIBLE);
                    // Kept in a field because SaveDate reads the weight later, from a click or the
                    // dialog.
                    scaledata = (BtScaleData) data;

                    int Weight = 0;
                    try {
                        // Rounds the weight string to a whole number with DecimalFormat's default
                        // half-even rounding, e.g. "72.6" gives "73" and then 73; if parsing fails
                        // Weight stays 0 and the dial returns to zero.
                        Weight = Integer.parseInt(new DecimalFormat(
                                "0").format(Double.valueOf(scaledata.getWeight())));
                    }catch (Exception e){

                    }

                    // Two units of rotation per kilogram, negative for direction: 73 kg passes
                    // -146.
                    mRotateView.setRotationDelay(Weight * -2);



                    textView_State.setText("体重:" + scaledata.getWeight() + "kg");

                    ((TextView) findViewById(R.id.Hweight)).setText(""+scaledata.getWeight());

                    // BMI needs a non-empty height string; without one the toast asks for height
                    // and no pin is changed.
                    if (mFeatureInfoModel != null
                            && mFeatureInfoModel.getheight() != null
                            && !mFeatureInfoModel.getheight().equals("")) {
                        // Height is divided by 100 and squared: weight "70" and height "175" give
                        // 70 / (1.75 × 1.75) ≈ 22.86, which lands in the second band.
                        float hbmi = Float.parseFloat(scaledata.getWeight()) / ((Float.parseFloat(mFeatureInfoModel.getheight()) / 100) * ((Float
                                .parseFloat(mFeatureInfoModel.getheight())) / 100));
                        hBMI = String.valueOf(hbmi);

                        ImageView ps_pin = (ImageView) findViewById(R.id.ps_pin);
                        ImageView jk_pin = (ImageView) findViewById(R.id.jk_pin);
                        ImageView pp_pin = (ImageView) findViewById(R.id.pp_pin);
                        ImageView cp_pin = (ImageView) findViewById(R.id.cp_pin);
                        // Bands are below 18.5, 18.5 up to 25, 25 up to 28, 28 through 32 and
                        // above 32; each shows exactly one of the four pins, and the last two
                        // share cp_pin but carry different labels. A height of "0" gives an
                        // infinite BMI, which falls in the top band.
                        if (Float.parseFloat(hBMI) < 18.5) {

                            isStander = "过轻";
                            ps_pin.setVisibility(View.VISIBLE);
                            jk_pin.setVisibility(View.GONE);
                            pp_pin.setVisibility(View.GONE);
                            cp_pin.setVisibility(View.GONE);

                        } else if (Float.parseFloat(hBMI) >= 18.5
                                && Float.parseFloat(hBMI) < 25) {

                            isStander = "正常";
                            jk_pin.setVisibility(View.VISIBLE);
                            ps_pin.setVisibility(View.GONE);
                            pp_pin.setVisibility(View.GONE);
                            cp_pin.setVisibility(View.GONE);


                        } else if (Float.parseFloat(hBMI) >= 25
                                && Float.parseFloat(hBMI) < 28) {
                            isStander = "过重";
                            pp_pin.setVisibility(View.VISIBLE);
                            jk_pin.setVisibility(View.GONE);
                            ps_pin.setVisibility(View.GONE);
                            cp_pin.setVisibility(View.GONE);


                        } else if (Float.parseFloat(hBMI) >= 28
                                && Float.parseFloat(hBMI) <= 32) {
                            isStander = "肥胖";
                            cp_pin.setVisibility(View.VISIBLE);
                            jk_pin.setVisibility(View.GONE);
                            ps_pin.setVisibility(View.GONE);
                            pp_pin.setVisibility(View.GONE);

                        } else if (Float.parseFloat(hBMI) > 32) {
                            isStander = "非常肥胖";
                            cp_pin.setVisibility(View.VISIBLE);
                            jk_pin.setVisibility(View.GONE);
                            ps_pin.setVisibility(View.GONE);
                            pp_pin.setVisibility(View.GONE);

                        }
                    } else {
                        Toast.makeText(JJTiZhongActivity.this,"填写身高才能计算出正确的体重状态哦",Toast.LENGTH_SHORT).show();
                    }
                    // isStander keeps its value from earlier readings, so "0" appears only while
                    // no reading has ever been classified.
                    if(isStander == null || isStander.equals("")){
                        isStander = "0";
                    }
                    ImageView view = (ImageView) findViewById(R.id.bt_save);
                    // The listener is replaced on every reading; it calls SaveDate, which reads
                    // scaledata at click time, so the newest reading is what gets saved.
                    save_layer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SaveDate();
                        }
                    });

                }else if(type == HealthMeasureType.BTBSTYPE){
                    BTBsData bsData = (BTBsData) data;
                }
            }

            @Override
            public void onHealthDeviceDisconnect() {
                textView_State.setText("蓝牙已经断开");
            }

            @Override
            public void onHealthConnected() {
                textView_State.setText("连接成功，等待测量");
                mRotateView.setRotationCur(0);
                ((TextView) findViewById(R.id.Hweight)).setText("-");
            }
        });

        // Stored in the inherited handler field; only messages with what equal to 1 refresh the
        // date line.
        handler = new Handler() {
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                if (msg.what == 1) {

                    try {
                        // Calendar numbers days from 1 for Sunday to 7 for Saturday, and each is
                        // mapped to the Chinese weekday character shown after "星期".
                        String mWay = String.valueOf(Calendar.getInstance().get(
                                Calendar.DAY_OF_WEEK));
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
     * Does nothing, and leaves the screen open, when no feature model is set. Only the weight is
     * sent, not the BMI or its category.
     */
    private void SaveDate(){
        if (mFeatureInfoModel != null) {
            JSONArray newArray = new JSONArray();
            try {
                JSONObject retJSONObj = new JSONObject();
                retJSONObj.putOpt("MsgType", "1");
                retJSONObj.putOpt("DType", mFeatureInfoModel.getDType());
                retJSONObj.putOpt("CType", mFeatureInfoModel.getCType());
                retJSONObj.putOpt("Data", scaledata.getWeight());

                // The object is added as its JSON string, so the receiver gets an array holding
                // one string rather than a nested object.
                newArray.put(retJSONObj.toString());

                MyApplication.execCallback(mFeatureInfoModel.getpWebview(), mFeatureInfoModel.getCallBackID(), newArray, MyApplication.OK, false);

                // Finishes only after the callback call returns; a JSONException skips both and
                // keeps the screen open.
                finish();

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }

    }



    protected Calendar c;
    /**
     * Last reading from the scale; null until the first scale-type data arrives.
     */
    BtScaleData scaledata;

    /**
     * Category label and BMI text from the most recent classified reading; hBMI is written as a
     * string and parsed again for every band test.
     */
    private String isStander = null;
    private String hBMI;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acting only when the repeat count is 0 means a held key fires once; returning true
        // consumes the event so the default back handling does not also close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (save_layer.getVisibility() == View.VISIBLE) {
                ExitDialog(JJTiZhongActivity.this);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void ExitDialog(Context context) {
        // Save runs SaveDate and Don't Save finishes without a callback; dismissing the dialog any
        // other way leaves the screen open with the reading unsaved.
        new AlertDialog.Builder(this).setTitle("系统提示")
                .setMessage("是否保存测量数据！")

                .setPositiveButton("保存",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                SaveDate();
                            }
                        })
                .setNegativeButton("不保存",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                JJTiZhongActivity.this.finish();
                            }

                        }).show();

    }
}
