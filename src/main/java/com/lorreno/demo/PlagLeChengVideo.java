/*
 * Sets up the Business singleton with a token, fetches the channel list asynchronously and reports
 * it to a static listener. It also starts MediaPlayActivity for a channel id. Both static fields
 * are set only in Init, so Init must run before anything else.
 */
package com.lorreno.demo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lorreno.demo.business.Business;
import com.lorreno.demo.business.entity.ChannelInfo;
import com.lorreno.demo.mediaplay.MediaPlayActivity;

import java.util.List;

public class PlagLeChengVideo {

    private static Context mContext;
    private static OnListener mOnListener;

    public static void Init(Context context, String AppID, String AppSecret, String token, String PhoneNumber, OnListener onListener) {
        mContext = context;
        mOnListener = onListener;
        // Fixed credentials are used; the AppID and AppSecret arguments are ignored.
        Business.getInstance().init("YOUR_APP_ID", "YOUR_APP_SECRET", "openapi.lorreno.cn:443");
        Business.getInstance().setToken(token);

        // The fetch starts inside Init, so the listener has to be supplied here to receive the
        // result.
        loadChannelList();
    }

    private static void loadChannelList() {
        // A Handler built without a Looper binds to the calling thread's Looper, so Init must run
        // on a thread that has one; handleMessage runs on that thread.
        Business.getInstance().getChannelList(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Business.RetObject retObject = (Business.RetObject) msg.obj;
                // A what value of 0 means success, and resp is then cast unchecked to a channel
                // list.
                if (msg.what == 0) {
                    List<ChannelInfo> mChannelInfoList = (List<ChannelInfo>) retObject.resp;
                    if(mOnListener!=null)
                    {
                        mOnListener.OnChannelList(mChannelInfoList);
                    }
                } else {
                    Toast.makeText(mContext, retObject.mMsg, Toast.LENGTH_SHORT).show();
                    if(mOnListener!=null)
                    {
                        // On failure the listener receives null, so implementations must handle a
                        // null list.
                        mOnListener.OnChannelList(null);
                    }
                }
            }
        });
    }

    /**
     * Init must have run first, since mContext is only set there.
     */
    public static void PlayVedio(String guid) {
        Intent intent = new Intent(mContext, MediaPlayActivity.class);
        Log.d("ContentValues", "PlayVedio: " + guid);
        intent.putExtra("UUID", guid);
        intent.putExtra("TYPE", 1);
        // This passes the resource id as an int, not the resolved text.
        intent.putExtra("MEDIA_TITLE", R.string.live_play_name);
        // This flag is needed because mContext may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public abstract static class OnListener {
        public abstract void OnChannelList(List<ChannelInfo> channels);
    }
}
