/*
 * Runs a cholesterol meter measurement screen, set up in CreateSet rather than onCreate. Bluetooth
 * events from the base class's initBluetooth update the status line. A non-error BTCHOLTYPE
 * reading shows the result, grades it against 5.2 and 6.2, picks the matching dial image, sets
 * checkstate and reveals the save layer. Saving, from the save layer or the exit dialog, sends the
 * result in a JSON message to the web view callback in mFeatureInfoModel and closes the screen.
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
import com.ralvalix.jkezt.health.utils.BTCholData;
import com.ralvalix.jkezt.health.utils.HealthMeasureListener;
import com.ralvalix.jkezt.health.utils.HealthMeasureState;
import com.ralvalix.jkezt.health.utils.HealthMeasureType;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JJXZActivity extends HealthMeasureActivityBase {
	private TextView textView_State;
	private TextView textView_DataTime;
	/* 时间 */
	protected Calendar c;

	/* 保存 */
	private RelativeLayout save_layer;
	private ImageView btn_back;
	private ImageButton record;
	private ImageView xz_zp;
	/* 是否符合标准 */
	private String isStander = null;
	private int Hbglustate = -1;
	/**
	 * Overwritten by every BTCHOLTYPE callback, including error packets.
	 */
	BTCholData choldata;
	private void ChangeHbglustate(int Status) {
	}

	@Override
	public void CreateSet() {
		setContentView(R.layout.jj_xz_new1);
		getType(XueZhi_STATUS);
		save_layer = (RelativeLayout) findViewById(R.id.save_layer);

		btn_back = (ImageView) findViewById(R.id.top_left_img);
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (save_layer.getVisibility() == View.VISIBLE) {
					ExitDialog(JJXZActivity.this);
				} else {
					JJXZActivity.this.finish();
				}
			}
		});

		((TextView) findViewById(R.id.Hbglucose)).setText("-");
		textView_State = (TextView) findViewById(R.id.textView_State);

		textView_DataTime = (TextView) findViewById(R.id.textView_DataTime);
		textView_DataTime.setText(PublicFun.getCurrentTime());

		xz_zp = (ImageView) findViewById(R.id.xz_zp);

		// When GlobalData holds a non-empty callback id, a fixed message is sent to that web view
		// callback at once, independent of any measurement.
		if (GlobalData.CallBackID.length() > 0){
            JSONArray newArray = new JSONArray();
            newArray.put("回调测试成功...");
            MyApplication.execCallback(GlobalData.pWebview,
                    GlobalData.CallBackID, newArray, MyApplication.OK, false);
        }



		record = (ImageButton) findViewById(R.id.record);
		record.setVisibility(View.VISIBLE);
		record.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		ImageButton sdlr = (ImageButton) findViewById(R.id.sdlr);
		sdlr.setVisibility(View.VISIBLE);
		sdlr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// Discovery and connection reset the result readout to "-" so an earlier value does not
		// remain.
		initBluetooth(type, new HealthMeasureListener() {

			@Override
			public void onHealthNotFindDevice() {
			}

			@Override
			public void onHealthFindDevice(BluetoothDevice mDevice,
					HealthMeasureType mType) {
				textView_State.setText("名称:" + mDevice.getName());
				((TextView) findViewById(R.id.Hbglucose)).setText("-");
			}

			@Override
			public void onHealthDeviceDisconnect() {
				textView_State.setText("蓝牙已经断开");
			}

			@Override
			public void onHealthConnected() {
				textView_State.setText("连接成功，等待测量");
				((TextView) findViewById(R.id.Hbglucose)).setText("-");
			}

			@Override
			public void onHealthDeviceReceiveData(HealthMeasureType mType,
					HealthMeasureState mMeasureState, Object Data) {
				// Packets of other types are ignored.
				if (mType == HealthMeasureType.BTCHOLTYPE) {
					choldata = (BTCholData) Data;

					// Only ERROR is singled out; every other state is shown as a finished reading.
					if (mMeasureState == HealthMeasureState.ERROR) {
						textView_State.setText("异常:" + choldata.getErrtext());
					} else {
						textView_State.setText("测量完成");

						save_layer.setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.Hbglucose)).setText(""+ choldata.getCholResult());
						// Grading bands: below 5.2 is normal (checkstate "0"), 5.2 up to but not
						// including 6.2 is raised ("1"), and 6.2 or more is high ("3"). For
						// example, 5.8 fails the first test and passes the second, giving "1".
						if (choldata.getCholResult() < 5.2) {
							textView_State.setText("测量完成,正常！");
							xz_zp.setImageResource(R.drawable.xz_zc);
							checkstate = "0";
						} else if (choldata.getCholResult() >= 5.2 && choldata.getCholResult() < 6.2) {
							textView_State.setText("测量完成,偏高！");
							xz_zp.setImageResource(R.drawable.xz_pg);
							checkstate = "1";
						} else {
							textView_State.setText("测量完成,过高！");
							xz_zp.setImageResource(R.drawable.xz_gg);
							checkstate = "3";
						}

						// The listener is replaced on each finished reading, so a save always
						// sends the latest choldata.
						ImageView bt_save = (ImageView) findViewById(R.id.bt_save);
						save_layer.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								SaveDate();
							}
						});
					}
				}
			}
		});

		// Message 1 rewrites the date line as the current time plus the weekday character for
		// Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday. For example, Friday is 6 and
		// shows 五.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					try {
						Calendar c = Calendar.getInstance();
						String mWay = String.valueOf(c
								.get(Calendar.DAY_OF_WEEK));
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
						// A failure is printed and the old date text remains.
						e.printStackTrace();
					}
				}
			}
		};

	}

	/**
	 * Grade code from the last completed reading: "0", "1" or "3". It is null until such a reading
	 * arrives.
	 */
	private String checkstate;

	/**
	 * choldata must be set. This holds because both callers can only be reached while save_layer is
	 * visible, which happens after a non-error reading.
	 */
	private void SaveDate() {
		// 保存值
		MbParameter[] parameters = new MbParameter[7];
		parameters[0] = new MbParameter("DataType", "116");
		parameters[1] = new MbParameter("Source", "0");
		parameters[2] = new MbParameter("RptValue1", choldata.getCholResult()
				+ "");
		parameters[3] = new MbParameter("RptValue2", "0");
		parameters[4] = new MbParameter("RptValue3", "0");
		// Without mFeatureInfoModel nothing is sent and the screen stays open.
		if (mFeatureInfoModel != null) {
			JSONArray newArray = new JSONArray();
			try {
				JSONObject retJSONObj = new JSONObject();
				retJSONObj.putOpt("MsgType", "1");
				retJSONObj.putOpt("DType", mFeatureInfoModel.getDType());
				retJSONObj.putOpt("CType", mFeatureInfoModel.getCType());
				// Data holds the numeric result itself rather than a formatted string; the object
				// is then added to the array in string form.
				retJSONObj.putOpt("Data", choldata.getCholResult());
				newArray.put(retJSONObj.toString());
				MyApplication.execCallback(mFeatureInfoModel.getpWebview(),
						mFeatureInfoModel.getCallBackID(), newArray,
						MyApplication.OK, false);
				// Reached only if building the JSON did not throw.
				finish();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first back event of a press and consumes it. With the save layer
		// showing, ExitDialog lets the user choose whether to save first.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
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
	 * 保存 calls SaveDate, which finishes the activity only when the callback is sent; 不保存 finishes
	 * without sending.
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
								JJXZActivity.this.finish();
							}
						}).show();
	}

}
