/*
 * Runs a screen that takes one reading from a Bluetooth health device, shows it, and passes it
 * back to a web view. The listener given to the inherited initBluetooth shows the device name and
 * connection state in textView_State. It stores each BTUATYPE reading in uadata and, on success,
 * shows the result and reveals save_layer. Tapping that layer, or choosing save in the exit
 * dialog, runs SaveDate, which sends the result through MyApplication.execCallback and closes the
 * screen. The visibility of save_layer is the shared state that decides whether leaving asks
 * first.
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
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ValvoTix.lr.MyApplication;
import com.ValvoTix.lr.R;
import com.ValvoTix.lr.Utils.MbParameter;
import com.ValvoTix.lr.Utils.PublicFun;
import com.ralvalix.jkezt.health.utils.BTUaData;
import com.ralvalix.jkezt.health.utils.HealthMeasureListener;
import com.ralvalix.jkezt.health.utils.HealthMeasureState;
import com.ralvalix.jkezt.health.utils.HealthMeasureType;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JJNSActivity extends HealthMeasureActivityBase {

	private ImageView btn_back;
	private String isStander = null;
	private ImageView ns_zc;
	private ImageButton record;// 档案
	/**
	 * Made visible only after a reading without error, so its visibility also marks a result that
	 * has not been saved yet.
	 */
	private RelativeLayout save_layer;

	@Override
	public void CreateSet() {

		// 将布局设置进来
		setContentView(R.layout.jj_ns_new);

		getType(NiaoShuan_STATUS);

		save_layer = (RelativeLayout) findViewById(R.id.save_layer);

		btn_back = (ImageView) findViewById(R.id.top_left_img);

		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// With a result on screen, leaving asks whether to save it. Otherwise the screen
				// closes at once.
				if (save_layer.getVisibility() == View.VISIBLE) {

					ExitDialog(JJNSActivity.this);

				} else {

					finish();

				}
			}
		});

		TextView jj_hb_xz = (TextView) findViewById(R.id.Hbglucose);
		// The result field shows "-" until data arrives. Finding a device and connecting reset it
		// to "-" again.
		jj_hb_xz.setText("-");

		textView_State = (TextView) findViewById(R.id.textView_State);
		textView_DataTime = (TextView) findViewById(R.id.textView_DataTime);
		// Shows the time without a weekday at first. The handler's 0x1 message later rewrites this
		// label with the weekday appended.
		textView_DataTime.setText(PublicFun.getCurrentTime());

		ns_zc = (ImageView) findViewById(R.id.ns_zc);

		ChangeHbglustate(0);

		findViewById(R.id.bt_HbglustateKF).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						ChangeHbglustate(0);
					}
				});

		findViewById(R.id.bt_HbglustateCH1).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						ChangeHbglustate(1);
					}
				});

		findViewById(R.id.bt_HbglustateCH2).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						ChangeHbglustate(2);
					}
				});

		record = (ImageButton) findViewById(R.id.record);
		// 档案
		record.setVisibility(View.VISIBLE);
		record.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		ImageButton xueya_sdlr = (ImageButton) findViewById(R.id.sdlr);
		xueya_sdlr.setVisibility(View.VISIBLE);
		xueya_sdlr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		initBluetooth(type, new HealthMeasureListener() {

			@Override
			public void onHealthNotFindDevice() {
			}

			@Override
			public void onHealthFindDevice(BluetoothDevice device,
					HealthMeasureType type) {

				textView_State.setText("名称:" + device.getName());

				TextView jj_hb_xz = (TextView) findViewById(R.id.Hbglucose);

				jj_hb_xz.setText("-");

			}

			@Override
			public void onHealthDeviceReceiveData(HealthMeasureType type,
					HealthMeasureState state, Object data) {

				// Data of any other type is ignored.
				if (type == HealthMeasureType.BTUATYPE) {

					// With BTUATYPE, the data is always cast to BTUaData. It is kept in uadata so
					// a later save sends this reading.
					uadata = (BTUaData) data;

					// On ERROR only the error text is shown, and save_layer keeps its current
					// visibility.
					if (state == HealthMeasureState.ERROR) {

						textView_State.setText("异常:" + uadata.getErrtext());

					} else {

						textView_State.setText("测量完成");
						save_layer.setVisibility(View.VISIBLE);

						TextView jj_hb_xz = (TextView) findViewById(R.id.Hbglucose);

						jj_hb_xz.setText("" + uadata.getUaResult());

						ImageView bt_save = (ImageView) findViewById(R.id.bt_save);

						// A tap anywhere on save_layer saves. The listener is set again with each
						// successful reading, replacing the earlier one.
						save_layer.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {

								SaveDate();

							}
						});

					}

				}
			}

			@Override
			public void onHealthDeviceDisconnect() {

				textView_State.setText("蓝牙已经断开");
			}

			@Override
			public void onHealthConnected() {

				textView_State.setText("连接成功，等待测量");

				TextView jj_hb_xz = (TextView) JJNSActivity.this
						.findViewById(R.id.Hbglucose);

				jj_hb_xz.setText("-");
			}

		});

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// Only message 0x1 is handled. DAY_OF_WEEK runs from 1 for Sunday to 7 for
				// Saturday. For example, Wednesday gives 4, which maps to "三", so the label
				// becomes the current time plus "  星期三".
				if (msg.what == 0x1) {

					try {

						String mWay = String.valueOf(Calendar.getInstance().get
								(Calendar.DAY_OF_WEEK));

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

						textView_DataTime.setText(PublicFun.getCurrentTime
								() + "  星期" + mWay);

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		};

	}

	/**
	 * Reads uadata. It is reached only through save_layer or the exit dialog, and both need a
	 * successful reading, which has already set uadata. The result is sent only when
	 * mFeatureInfoModel is set.
	 */
	private void SaveDate() {

		MbParameter[] parameters = new MbParameter[7];
		parameters[0] = new MbParameter("DataType", "115");
		parameters[1] = new MbParameter("Source", "0");
		parameters[2] = new MbParameter("RptValue1", "" + uadata.getUaResult
				());
		parameters[3] = new MbParameter("RptValue2", "" + 0);
		parameters[4] = new MbParameter("RptValue3", "" + 0);

		if (mFeatureInfoModel != null) {

			JSONArray newArray = new JSONArray();

			try {

				JSONObject retJSONObj = new JSONObject();
				retJSONObj.putOpt("MsgType", "1");
				retJSONObj.putOpt("DType", mFeatureInfoModel.getDType());
				retJSONObj.putOpt("CType", mFeatureInfoModel.getCType());
				retJSONObj.putOpt("Data", uadata.getUaResult());

				// The object is added in its string form, so the receiver gets a one-element array
				// holding a JSON string, such as ["{\"MsgType\":\"1\",...,\"Data\":<result>}"],
				// and not a nested object.
				newArray.put(retJSONObj.toString());

				MyApplication.execCallback(mFeatureInfoModel.getpWebview(),
						mFeatureInfoModel.getCallBackID(), newArray,
						MyApplication.OK, false);

				// The screen closes only after the callback call returns. A JSONException leaves
				// the screen open.
				finish();

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	protected Calendar c;
	private TextView textView_DataTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled here. Repeats from a held key go to super.
		// Returning true stops the default back action from also closing the screen.
		if (keyCode == event.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (save_layer.getVisibility() == View.VISIBLE) {

				ExitDialog(this);

			} else {

				finish();

			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Save hands off to SaveDate, which closes the screen only when mFeatureInfoModel is set.
	 * Don't save closes the screen without sending anything.
	 */
	private void ExitDialog(Context context) {

		new AlertDialog.Builder(this).setTitle("系统提示")// 设置对话框标题

				.setMessage("是否保存测量数据！")// 设置显示的内容

				.setPositiveButton("保存", new DialogInterface.OnClickListener() {// 添加确定按钮

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 确定按钮的响应事件
						SaveDate();

					}
				}).setNegativeButton("不保存", new DialogInterface.OnClickListener() {// 添加返回按钮

					@Override
					public void onClick(DialogInterface dialog, int which) {// 响应事件

						finish();
					}

				}).show();// 在按键响应事件中显示此对话框
	}

	private TextView textView_State;
	private String checkstate;
	private int Hbglustate = -1;
	/**
	 * Holds the latest BTUATYPE reading. It is null until the first data arrives and is replaced
	 * by each later reading.
	 */
	BTUaData uadata;

	private void ChangeHbglustate(int mHbglustate) {
	}
}
