/*
 * Runs a body-composition scale measurement screen. It registers a listener with the base class's
 * initBluetooth and shows connection status and live weight while a reading is in progress. On a
 * finished reading it reveals the save layer and packs the scale's values into tizhiData. Saving,
 * reached by tapping the save layer or through the exit dialog, wraps tizhiData in a JSON message,
 * hands it to the web view callback held by mFeatureInfoModel and closes the screen. Back presses
 * ask whether to save only once the save layer is visible, so leaving with a finished reading
 * first offers to save it.
 */
package com.ValvoTix.lr.Actvity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ValvoTix.lr.MyApplication;
import com.ValvoTix.lr.R;
import com.ValvoTix.lr.Utils.PublicFun;
import com.ValvoTix.lr.Utils.RotateView;
import com.ralvalix.jkezt.health.utils.BTBsData;
import com.ralvalix.jkezt.health.utils.BtScaleData;
import com.ralvalix.jkezt.health.utils.HealthMeasureListener;
import com.ralvalix.jkezt.health.utils.HealthMeasureState;
import com.ralvalix.jkezt.health.utils.HealthMeasureType;
import com.ralvalix.jkezt.health.utils.JkezAPIMain;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JJTzhiActivity extends HealthMeasureActivityBase {
	private TextView textView_State;
	private TextView textView_DataTime;
	/* 时间 */
	protected Calendar c;
	/* 保存 */
	private RelativeLayout save_layer;
	private ImageView btn_back;
	private ImageButton record;
	private RotateView mRotateView;
	private String hBMI;
	/* 是否符合标准 */
	private String isStander = null;
	/**
	 * Latest scale packet, overwritten by every BTSCALETYPE callback; tizhiData is built from it
	 * when a completed reading arrives.
	 */
	BtScaleData scaledata;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.jj_tizhi_new);
		getType(TiZhi_STATUS);

		save_layer = (RelativeLayout) findViewById(R.id.save_layer);

		btn_back = (ImageView) findViewById(R.id.top_left_img);
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The save layer is made visible only when a completed reading arrives, so its
				// visibility decides whether leaving goes through ExitDialog.
				if (save_layer.getVisibility() == View.VISIBLE) {
					ExitDialog(JJTzhiActivity.this);
				} else {
					JJTzhiActivity.this.finish();
				}
			}
		});

		// Fixed values are registered with the measurement library here, before initBluetooth
		// below starts the device handling.
		JkezAPIMain.setUserInfo(this, 1, 176, 30);
		mRotateView = (RotateView) findViewById(R.id.img_arrow);
		// The arrow and weight readout start at zero and "-", and are reset the same way when a
		// device is found or connects, so values from an earlier reading do not stay on screen.
		mRotateView.setRotationCur(0);
		((TextView) findViewById(R.id.Hweight)).setText("-");
		textView_State = (TextView) findViewById(R.id.textView_State);

		textView_DataTime = (TextView) findViewById(R.id.textView_DataTime);
		textView_DataTime.setText(PublicFun.getCurrentTime());

		record = (ImageButton) findViewById(R.id.record);
		record.setVisibility(View.VISIBLE);
		record.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


			}
		});

		ImageButton xueya_sdlr = (ImageButton) findViewById(R.id.sdlr);
		xueya_sdlr.setVisibility(View.VISIBLE);
		xueya_sdlr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		// The listener's callbacks only update views and fields of this activity; SaveDate later
		// reads what they leave behind.
		initBluetooth(type, new HealthMeasureListener() {

			@Override
			public void onHealthNotFindDevice() {

			}

			@Override
			public void onHealthFindDevice(BluetoothDevice mDevice,
					HealthMeasureType mType) {
				textView_State.setText("名称:" + mDevice.getName());
				mRotateView.setRotationCur(0);
				((TextView) findViewById(R.id.Hweight)).setText("-");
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

			@Override
			public void onHealthDeviceReceiveData(HealthMeasureType mType,
					HealthMeasureState mMeasureState, Object Data) {
				// Only BTSCALETYPE packets update the screen.
				if (mType == HealthMeasureType.BTSCALETYPE) {
					scaledata = (BtScaleData) Data;
					textView_State.setText("体重" + scaledata.getWeight());
					// MEASURING shows the running weight in the status line and ERROR shows the
					// device's error text. Every other state counts as a completed reading.
					if (mMeasureState == HealthMeasureState.MEASURING) {
						((TextView) findViewById(R.id.Hweight)).setText("-");
						textView_State.setText(""
								+ scaledata.getWeight());
					} else if (mMeasureState == HealthMeasureState.ERROR) {
						textView_State.setText("异常:"
								+ scaledata.getErrtext());
					} else {
						textView_State.setText("测量完成");
						save_layer.setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.weight)).setText(scaledata.getWeight());
						((TextView) findViewById(R.id.bodyfat)).setText(scaledata.getBodyfat());
						((TextView) findViewById(R.id.point)).setText( scaledata.getScore());

						// Eleven values are joined with commas in fixed order: weight, body water,
						// bone, BMR, visceral fat, body fat, body age, protein, score, muscle and
						// BMI. Each null field after body water becomes an empty string, so
						// positions stay fixed. For example, weight "60.5", water "55.1" and a
						// null bone give "60.5,55.1,,...".
						tizhiData = scaledata.getWeight()+","+scaledata.getBodywater()+","+(scaledata.getBone()==null?"":scaledata.getBone())+","+(scaledata.getBmr()==null?"":scaledata.getBmr())+","+(scaledata.getVisceralfat()==null?"":scaledata.getVisceralfat())+","+(scaledata.getBodyfat()==null?"":scaledata.getBodyfat())+","+(scaledata.getBodyAge()==null?"":scaledata.getBodyAge())+","+
								(scaledata.getProtein()==null?"":scaledata.getProtein())+","+(scaledata.getScore()==null?"":scaledata.getScore())+","+(scaledata.getMuscle()==null?"":scaledata.getMuscle())+","+(scaledata.getBmi()==null?"":scaledata.getBmi());

						// Logs the same values with units; this output does not feed tizhiData.
						Log.w("_TAG", "体重:"+scaledata.getWeight()+"KG\n"+
								"水分含量："+scaledata.getBodywater()+"%\n"+
								"骨骼含量："+scaledata.getBone()+"%\n"+
								"卡路里："+scaledata.getBmr()+"kcal\n"+
								"内脏脂肪："+scaledata.getVisceralfat()+"\n"+
								"脂肪含量："+scaledata.getBodyfat()+"%\n"+
								"身体年龄："+scaledata.getBodyAge()+"岁\n"+
								"蛋白质含量："+scaledata.getProtein()+"%\n"+
								"健康得分："+scaledata.getScore()+"\n"+
								"肌肉含量："+scaledata.getMuscle()+"%\n"+
								"BMI："+scaledata.getBmi()+"%\n");

					}

					ImageView bt_save = (ImageView) findViewById(R.id.bt_save);
					// The listener is reattached on every scale packet, and SaveDate sends
					// whatever tizhiData holds at tap time.
					save_layer.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							SaveDate();
						}
					});
				} else if (mType == HealthMeasureType.BTBSTYPE) {
					BTBsData bsData = (BTBsData) Data;
				}
			}
		});

		// The handler is bound to the thread that creates it. Message 1 rewrites the date line as
		// the current time plus the weekday. Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7
		// (Saturday), so a Wednesday gives 4 and shows 三.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					try {
						Calendar c = Calendar.getInstance();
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
						textView_DataTime.setText(PublicFun.getCurrentTime()
								+ "  星期" + mWay);
					} catch (Exception e) {
						// A failure while formatting is printed and the previous date text stays.
						e.printStackTrace();
					}
				}
			}
		};

	}

    /**
     * When mFeatureInfoModel is null, nothing is sent and the screen stays open. Otherwise one
     * JSON message whose Data is tizhiData is added to the array in string form. It is passed
     * through MyApplication.execCallback to the web view and callback id held by
     * mFeatureInfoModel.
     */
    private void SaveDate() {
         if (mFeatureInfoModel != null) {
             JSONArray newArray = new JSONArray();
             try {
                 JSONObject retJSONObj = new JSONObject();
                 retJSONObj.putOpt("MsgType", "1");
                 retJSONObj.putOpt("DType", mFeatureInfoModel.getDType());
                 retJSONObj.putOpt("CType", mFeatureInfoModel.getCType());
                 retJSONObj.putOpt("Data", tizhiData);
                 newArray.put(retJSONObj.toString());
                 MyApplication.execCallback(
                         mFeatureInfoModel.getpWebview(),
                         mFeatureInfoModel.getCallBackID(), newArray,
                         MyApplication.OK, false);
                 // finish runs only after the callback call returns; a JSONException skips it and
                 // keeps the screen open.
                 finish();
             } catch (JSONException e1) {
                 e1.printStackTrace();
             }
         }
     }


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a press is handled, and held-key repeats go to default
		// handling. Returning true consumes the press so the framework does not also close the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (save_layer.getVisibility() == View.VISIBLE) {
				ExitDialog(this);
			} else {
				this.finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds the dialog on this activity. 保存 runs SaveDate, which finishes only once the callback
	 * is sent; 不保存 finishes without sending anything.
	 */
	private void ExitDialog(Context context) {

		new AlertDialog.Builder(this).setTitle("系统提示")
				.setMessage("是否保存测量数据！")
				.setPositiveButton("保存", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						SaveDate();
					}
				})
				.setNegativeButton("不保存",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								JJTzhiActivity.this.finish();
							}
						}).show();
	}

	/**
	 * Comma-joined reading built from a completed scale packet; it stays null until one arrives.
	 */
	String tizhiData;

}
