/*
 * Starts an in-app update as soon as it is created. It reads the ApkUrl extra from the launching
 * intent and passes it to DownLoadUpdate.DownLoadFileUpdate with the file name "yl.apk" and a
 * title string, and it sets no layout.
 */
package com.ValvoTix.lr.Actvity.ClineUpdate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class ClineUpdateActivity extends Activity {
    private ImageView btn_back;
    private TextView ed_YTel;
    private TextView ckysdetail;
    private ImageButton call;
    private ImageButton jtys_doctors;
    private ImageButton yygh;
    private ImageButton jtys_myconsult;
    private ImageButton jtys_jkpg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent mIntent = this.getIntent();
        String   CallBackSessionID= mIntent.getStringExtra("CallBackSessionID");
        String   ApkUrl= mIntent.getStringExtra("ApkUrl");
        // getStringExtra returns null when the intent lacks the "ApkUrl" extra, so ApkUrl can be
        // null at this point.
        DownLoadUpdate.DownLoadFileUpdate(ClineUpdateActivity.this,ApkUrl,"yl.apk","在线升级");
    }
}
