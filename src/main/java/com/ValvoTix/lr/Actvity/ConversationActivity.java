/*
 * Shows a conversation screen whose title comes from the "title" query parameter of the launching
 * Intent's data URI, and can limit the time left for consulting. When the "LeftTimeSec" extra is 0
 * or more, a Timer task ticks once a second, adding to UsedTimeSec on the UI thread, showing the
 * remaining seconds and closing the screen at zero. In onDestroy the timer and task are cancelled.
 * If a FeatureInfo was found through the "CallBackSessionID" extra, the seconds used (or -1 with
 * no limit) are sent back through MyApplication.execCallback.
 */
package com.ValvoTix.lr.Actvity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ValvoTix.lr.Entity.FeatureInfo;
import com.ValvoTix.lr.GlobalData;
import com.ValvoTix.lr.MyApplication;
import com.ValvoTix.lr.R;
import com.ValvoTix.lr.Utils.PublicFun;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 会话界面，可限定剩余咨询时间，结束时通过回调返回已用时间
 */
public class ConversationActivity extends FragmentActivity implements View.OnClickListener{

	private static final String TAG = ConversationActivity.class.getSimpleName();
	private TextView tv_title;
	private ImageView iv_fanhui;
	private String mTargetIds;
	private String mTitle;
	private ImageView mImageChats;

	/**
	 * -1 means no time limit; onCreate overwrites it from the Intent extra, whose default is also
	 * -1.
	 */
	private int LeftTimeSec=-1;
	private TextView textView_LeftTime;
	/**
	 * Seconds counted by the timer task, one per tick, starting from zero.
	 */
	private int UsedTimeSec=0;

	/**
	 * Both timer and task are set up by field initializers while the activity is built, so they
	 * already exist when onCreate schedules the task.
	 */
	private Timer timer=new Timer();
	public
	FeatureInfo mFeatureInfoModel=null;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer!=null){
			timer.cancel();
			timer=null;
		}
		if (task!=null){
			task.cancel();
			task=null;
		}
		// Example: LeftTimeSec 60, closed after 25 ticks, sends an array holding the JSON text
		// {"UsedTimeSec":25} as a string element.
		if ((LeftTimeSec>=0)&&(mFeatureInfoModel!=null)){
			JSONArray newArray = new JSONArray();
			try {
				JSONObject retJSONObj = new JSONObject();
				retJSONObj.putOpt("UsedTimeSec",UsedTimeSec);
				newArray.put(retJSONObj.toString());
				MyApplication.execCallback(mFeatureInfoModel.getpWebview(), mFeatureInfoModel.getCallBackID(), newArray,
						MyApplication.OK, false);
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (mFeatureInfoModel!=null){
			JSONArray newArray = new JSONArray();
			try {
				JSONObject retJSONObj = new JSONObject();
				retJSONObj.putOpt("UsedTimeSec",-1);
				newArray.put(retJSONObj.toString());
				MyApplication.execCallback(mFeatureInfoModel.getpWebview(), mFeatureInfoModel.getCallBackID(), newArray,
						MyApplication.OK, false);
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation);
		Intent mIntent = getIntent();
		String CallBackSessionID =mIntent.getStringExtra("CallBackSessionID");
		LeftTimeSec=mIntent.getIntExtra("LeftTimeSec",-1);
		if ((CallBackSessionID!=null)&&(!CallBackSessionID.isEmpty()))
			mFeatureInfoModel = GlobalData.GetFeatureInfo(CallBackSessionID);
		initView();
		initData();
		// Delay 0 runs the first tick at once. With LeftTimeSec 3 the label reads 2, 1, 0 and the
		// screen closes about two seconds in; with 0 it closes on the first tick.
		if ((LeftTimeSec>=0)&&(textView_LeftTime!=null)){
			timer.schedule(task, 0, 1000);
		}
	}
	/**
	 * Runs on the Timer's own thread, so the counter and view updates are posted to the main
	 * thread.
	 */
	TimerTask task=new TimerTask() {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UsedTimeSec++;
					textView_LeftTime.setText("剩余咨询时间："+String.valueOf(LeftTimeSec-UsedTimeSec)+"秒");
					if (LeftTimeSec-UsedTimeSec<=0){
						// Fields are nulled so onDestroy, which runs after finish(), does not
						// cancel them again.
						if (timer!=null){
							timer.cancel();
							timer=null;
						}
						if (task!=null){
							task.cancel();
							task=null;
						}
						PublicFun.ShowToast(ConversationActivity.this,"咨询时间已使用完！");
						finish();
					}
				}
			});
		}
	};
	private void initData() {
		final Intent intent = getIntent();
		// The launching Intent must carry a data URI, since getData() is dereferenced here
		// directly.
		mTitle = intent.getData().getQueryParameter("title");
		tv_title.setText(mTitle);
		Log.i(TAG, "tv_title: " + mTitle);

		if ((LeftTimeSec>=0)&&(textView_LeftTime!=null)){
			textView_LeftTime.setVisibility(View.VISIBLE);
			textView_LeftTime.setText("剩余咨询时间："+String.valueOf(LeftTimeSec-UsedTimeSec)+"秒");
		}else
			textView_LeftTime.setVisibility(View.GONE);

	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.title);

		iv_fanhui = (ImageView)findViewById(R.id.iv_fanhui);
		iv_fanhui.setOnClickListener(this);

		textView_LeftTime = (TextView) findViewById(R.id.textView_LeftTime);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Closing by the back icon also goes through onDestroy, which reports the time used.
			case R.id.iv_fanhui:
				Log.i(TAG, "onClick: finish");
				this.finish();
				break;
		}
	}


}
