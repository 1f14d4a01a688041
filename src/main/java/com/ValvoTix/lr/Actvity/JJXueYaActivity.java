/*
 * Blood pressure measuring screen. CreateSet inflates the layout, resets the dial and the three
 * readouts to "-", wires the back controls and starts Bluetooth through initBluetooth with a
 * listener that drives the screen. While the cuff measures, the dial follows the pressure. On
 * completion the listener fills in systolic, diastolic and pulse, writes a grade label and shows
 * save_layer. bpdata and isStandard are set there and later read by SaveDate, which sends the
 * reading as JSON to the mFeatureInfoModel web view callback and closes the screen. Once
 * save_layer is visible, leaving by the back image or back key first asks whether to save.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ValvoTix.lr.MyApplication;
import com.ValvoTix.lr.R;
import com.ValvoTix.lr.Utils.MbParameter;
import com.ValvoTix.lr.Utils.PublicFun;
import com.ValvoTix.lr.Utils.RotateView;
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

public class JJXueYaActivity extends HealthMeasureActivityBase {
	private RotateView mRotateView;
	private TextView textView_State;//测量状态
	private RelativeLayout save_layer;
	/**
	 * Latest reading from the Bluetooth listener. SaveDate reads it, and SaveDate is only
	 * reachable after a completed reading has made save_layer visible.
	 */
	BTBpData bpdata;
	private ImageView btn_back;
	protected Context mContext = null;
	protected Calendar c;
	private TextView textView_DataTime;//时间
	/**
	 * Grade that SaveDate sends as IsStandard; it stays null until the first completed reading.
	 */
	private String isStandard=null;
	@Override
	public void CreateSet() {

		this.setContentView(R.layout.jj_xy_new);
		// Runs before initBluetooth below, which is handed the inherited type field.
		getType(BLOOD_PRESSURE_STATUS);//指定要启动的测量页面
		mContext = this;
		save_layer=(RelativeLayout) findViewById(R.id.save_layer);
		btn_back=(ImageView) findViewById(R.id.top_left_img);
	
		btn_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// save_layer only becomes visible after a completed reading, so before that the
				// screen closes with no save prompt.
				if(save_layer.getVisibility()==View.VISIBLE){
					ExitDialog(JJXueYaActivity.this);
				}else{
					finish();
				}
				
			}
		});
		
		mRotateView=(RotateView) this.findViewById(R.id.img_arrow);
		// -120 is the dial's rest position. The same offset is used when measuring, so a cuff
		// pressure of 0 maps to it.
		mRotateView.setRotationCur(-120);
		
		((TextView) this.findViewById(R.id.Hsystolic)).setText("-");//高压
		((TextView)this.findViewById(R.id.Hdiastolic)).setText("-");//低压
		((TextView)this.findViewById(R.id.Hpluse)).setText("-");//脉率
		
		textView_State=(TextView) this.findViewById(R.id.textView_State);
		textView_DataTime=(TextView) this.findViewById(R.id.textView_DataTime);
		// Time without a weekday at first; the handler below later shows the time plus the
		// weekday.
		textView_DataTime.setText(PublicFun.getCurrentTime());//时间
		//===================手动录入====历史记录=======
		this.findViewById(R.id.bt_histroy).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {			
			}

		});
		
		this.findViewById(R.id.bt_handinput).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}

		});
		//==================
		
		btn_back=(ImageView) findViewById(R.id.top_left_img);
	
		// Same behaviour as the listener set above; setting it again replaces that one.
		btn_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(save_layer.getVisibility()==View.VISIBLE){
					ExitDialog(JJXueYaActivity.this);
				}else{
					finish();
				}
				
			}
		});
		//===================手动录入====保存=======
		this.findViewById(R.id.bt_handinput).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {	
			}

		});
		//=======================
		initBluetooth(type, new HealthMeasureListener() {
			//无法关联设备
			@Override
			public void onHealthNotFindDevice() {
			}

			// Each newly found device, and each new connection below, clears the dial and readouts
			// so values from an earlier reading are not left on screen.
			@Override
			public void onHealthFindDevice(BluetoothDevice device, HealthMeasureType type) {
				textView_State.setText("名称:"+device.getName());
				mRotateView.setRotationCur(-120);
				((TextView) JJXueYaActivity.this.findViewById(R.id.Hsystolic)).setText("-");
				((TextView) JJXueYaActivity.this.findViewById(R.id.Hdiastolic)).setText("-");
				((TextView) JJXueYaActivity.this.findViewById(R.id.Hpluse)).setText("-");

			}

			@Override
			public void onHealthDeviceReceiveData(HealthMeasureType type, HealthMeasureState state, Object data) {
				// Only blood pressure data updates the screen; the data object is cast to the
				// class that matches the reported type.
				if (type == HealthMeasureType.BTBPTYPE) {
					bpdata = (BTBpData) data;
					// Any state other than MEASURING or ERROR is treated as a finished reading.
					if (state == HealthMeasureState.MEASURING) {
						textView_State.setText("压力:"+bpdata.getPressure());
						// Subtracting 120 keeps the rest offset: pressure 0 gives -120, 120 gives
						// 0, and 160 gives 40.
						mRotateView.setRotationDelay(bpdata.getPressure()-120);
					} else if (state == HealthMeasureState.ERROR) {
						textView_State.setText("异常:"+bpdata.getErrtext());

					} else {

						textView_State.setText("测量完成");
						// Making this layer visible is what switches the back image and back key
						// to the save prompt.
						save_layer.setVisibility(View.VISIBLE);
						((TextView) JJXueYaActivity.this.findViewById(R.id.Hsystolic)).setText("" + bpdata.getHret());
						((TextView) JJXueYaActivity.this.findViewById(R.id.Hdiastolic)).setText("" + bpdata.getLret());
						((TextView) JJXueYaActivity.this.findViewById(R.id.Hpluse)).setText("" + bpdata.getHeart());
						TextView isstate=((TextView) JJXueYaActivity.this.findViewById(R.id.isstate));
						 // Low blood pressure needs both values low. When only one is low and the
						 // other is not raised (120/80 or more), the reading falls to the last else:
						 // 85/70 gives 正常低值. A raised value is graded as such: 150/55 gives
						 // 单纯收缩期高血压.
						 if (Integer.valueOf(bpdata.getHret()) < 90 && Integer.valueOf(bpdata.getLret()) < 60) {// 低压
								isstate.setText("低血压");
							} else if ((Integer.valueOf(bpdata.getHret()) >= 90 && Integer.valueOf(bpdata.getLret()) >= 60)
									|| Integer.valueOf(bpdata.getHret()) >= 120 || Integer.valueOf(bpdata.getLret()) >= 80) {
								// In this branch at least one value is raised, or both are at or
								// above 90/60. 110/70 gives 正常, and 125/75 gives 正常高值.
								if (Integer.valueOf(bpdata.getHret()) < 120 && Integer.valueOf(bpdata.getHret()) >= 90 &&
										Integer.valueOf(bpdata.getLret()) < 80 && Integer.valueOf(bpdata.getLret()) >= 60) {// 正常
									isstate.setText("正常");
								} else if (Integer.valueOf(bpdata.getHret()) < 140 && Integer.valueOf(bpdata.getLret()) < 90) {// 正常高值: one value raised, neither at 140/90
									isstate.setText("正常高值");
								} else if ((Integer.valueOf(bpdata.getHret()) < 180 && Integer.valueOf(bpdata.getLret()) < 110)) {
									if (Integer.valueOf(bpdata.getHret()) >= 140 && Integer.valueOf(bpdata.getLret()) < 90) {// 单纯性收缩期高血压
										isstate.setText("单纯收缩期高血压");
									} else if ((Integer.valueOf(bpdata.getHret()) < 180 && Integer.valueOf(bpdata.getHret()) >= 160) ||
											(Integer.valueOf(bpdata.getLret()) < 110 && Integer.valueOf(bpdata.getLret()) >= 100)) {// 2级高血压
										isstate.setText("二级高血压");
									} else if ((Integer.valueOf(bpdata.getHret()) < 160 && Integer.valueOf(bpdata.getHret()) >= 140) ||
											(Integer.valueOf(bpdata.getLret()) < 100 && Integer.valueOf(bpdata.getLret()) >= 90)) {// 1级高血压
										isstate.setText("一级高血压");
									}

								} else {// 3级高血压
									isstate.setText("三级高血压");
								}

							} else {// 低压
								isstate.setText("正常低值");
							}
						
						if(!String.valueOf(bpdata.getHret()).equals("") && !String.valueOf(bpdata.getLret()).equals("") && !String.valueOf(bpdata.getHeart()).equals("")){
							if (Integer.valueOf(bpdata.getHret()) >= 120 && Integer.valueOf(bpdata.getHret()) <= 139 
									&& Integer.valueOf(bpdata.getHret()) >= 80 && Integer.valueOf(bpdata.getHret()) <= 90) {
								isStandard="正常高值";
							} else if (Integer.valueOf(bpdata.getHret()) < 120 && Integer.valueOf(bpdata.getHret()) > 90
									&& Integer.valueOf(bpdata.getHret()) < 80 && Integer.valueOf(bpdata.getHret()) >= 60) {
								isStandard="正常";
							} else if (Integer.valueOf(bpdata.getHret()) <= 159 && Integer.valueOf(bpdata.getHret()) >= 140) {
								isStandard="1级高血压(轻度)";
							} else if (Integer.valueOf(bpdata.getHret()) <= 179 && Integer.valueOf(bpdata.getHret()) >= 160) {
								isStandard="2级高血压(中度)";
							} else if (Integer.valueOf(bpdata.getHret()) >= 180) {
								isStandard="3级高血压(重度)";
							} else if (Integer.valueOf(bpdata.getHret()) < 90 && Integer.valueOf(bpdata.getHret()) < 60) {
								isStandard="低血压";
							}
						}else{
							isStandard="0";
						}
						// The value kept for SaveDate is the label just shown in isstate; a blank
						// label gives "0".
						if(isstate.getText().toString().trim()!=null && !isstate.getText().toString().trim().equals("")){
							isStandard=isstate.getText().toString().trim();
						}else{
							isStandard="0";
						}
						
						
						
						ImageView bt_save = (ImageView) JJXueYaActivity.this.findViewById(R.id.bt_save);
						// The listener is attached only after a completed reading, so tapping the
						// layer calls SaveDate with bpdata already set.
						save_layer.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								SaveDate();
							}

						});
						
					}
				} 
				else if (type == HealthMeasureType.BTSCALETYPE) {
					BtScaleData data1 = (BtScaleData) data;
				} else if (type == HealthMeasureType.BTBSTYPE) {
					BTBsData data1 = (BTBsData) data;
				}

			}

			@Override
			public void onHealthDeviceDisconnect() {
			}
			
			@Override
			public void onHealthConnected() {
				textView_State.setText("连接成功，等待测量");
				mRotateView.setRotationCur(-120);
				((TextView) JJXueYaActivity.this.findViewById(R.id.Hsystolic)).setText("-");
				((TextView) JJXueYaActivity.this.findViewById(R.id.Hdiastolic)).setText("-");
				((TextView) JJXueYaActivity.this.findViewById(R.id.Hpluse)).setText("-");
			}

		});
		
		handler = new Handler() {
			 	String mWay;
			    @Override
			    public void handleMessage(Message msg) {
			        super.handleMessage(msg);
			        // Shows the current time followed by the weekday. Calendar.DAY_OF_WEEK counts
			        // from 1 for Sunday, so 4 becomes "三" and the label ends with "星期三". Message
			        // codes other than 1 are ignored.
			        if (msg.what == 1) {
			        	try {
							//获取当前时期,Java的星期从星期天算起(1代表星期天、2代表星期一、3代表星期二、4代表星期三、5代表星期四、6代表星期五、7代表星期六）
			        		mWay = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));//得到星期值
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
							textView_DataTime.setText(PublicFun.getCurrentTime()+"  星期"+mWay);//时间
						} catch (Exception e) {
							e.printStackTrace();
						}
			        }
			    }
			};
	}
	private void SaveDate(){
		// 设置请求的参数
        MbParameter[] params = new MbParameter[] {
                new MbParameter("Hsystolic", "" + bpdata.getHret()),// 高压
                new MbParameter("Hdiastolic", "" + bpdata.getLret()),// 低压
                new MbParameter("Hpluse", "" + bpdata.getHeart()),// 脉率
                new MbParameter("Hdatatype", "0"),               // 血压
                new MbParameter("Hbglucose", "0"),// 血糖
                new MbParameter("Hbglustate", "0"),// 目前状态“0或空”为空腹血糖，“1”为餐后2小时血糖
                new MbParameter("Hweight", "0"),// 体重
                new MbParameter("HBMI", "0"),// BMI判断录入系数，如果是蓝牙设备录入此系数有蓝牙算出
                new MbParameter("BMI", "0"),// BMI值
                new MbParameter("Hcountstep", "0"),// 计步数
                new MbParameter("Hcalories", "0"),// 卡路里
                new MbParameter("Hdistance", "0"),// 运动公里数
                new MbParameter("Hsporttime", "0"),// 运动时间
                new MbParameter("Hsource", "0"),//采集方式：“0或空”为手动，“1”为蓝牙
                new MbParameter("UserID", ""),
                new MbParameter("IsStandard",isStandard),
            };
		// Without mFeatureInfoModel nothing is sent and the screen stays open.
		if ( mFeatureInfoModel != null) {
			JSONArray newArray = new JSONArray();
			try {
				JSONObject retJSONObj = new JSONObject();
				retJSONObj.putOpt("MsgType", "1");
				retJSONObj.putOpt("DType", mFeatureInfoModel.getDType());
				retJSONObj.putOpt("CType", mFeatureInfoModel.getCType());
				retJSONObj.putOpt("systolic", bpdata.getHret());// 高压
				retJSONObj.putOpt("diastolic",bpdata.getLret());// 低压
				retJSONObj.putOpt("pluse", bpdata.getHeart());// 脉率
				// The object goes into the array as its JSON text rather than as a nested object,
				// so the callback gets a one-element array of strings.
				newArray.put(retJSONObj.toString());
				MyApplication.execCallback(
						mFeatureInfoModel.getpWebview(),
						mFeatureInfoModel.getCallBackID(), newArray,
						MyApplication.OK, false);
				// Only reached when building the JSON succeeds; on JSONException the stack trace
				// is printed and the screen stays open.
				JJXueYaActivity.this.finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	// 按下键盘监听
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the first key event of a press is handled, so holding back does not open
			// repeated dialogs. Returning true stops the default back handling from also closing
			// the screen.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				if (save_layer.getVisibility() == View.VISIBLE) {
					ExitDialog(this);
				} else {
					finish();
				}
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		// 提示
		private void ExitDialog(Context mContext) {
			// 保存 runs SaveDate, which closes the screen only when mFeatureInfoModel is set; 不保存
			// closes without sending anything.
			AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setTitle("系统提示")
					.setMessage("是否保存测量数据！")
					.setPositiveButton("保存", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							SaveDate();
						}
					})
					.setNegativeButton("不保存",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							finish();
						}})
					.show();
		}
	
}
