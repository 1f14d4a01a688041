/*
 * Starts PandoraEntry in a new task and then finishes itself after a short delay, so this activity
 * never shows a screen of its own.
 */
package com.ValvoTix.InternetUser.kingon0287;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import io.dcloud.PandoraEntry;

public class SDK_WebApp extends Activity {

    //不打开界面直接启动 PandoraEntry
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=new Intent(this, PandoraEntry.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Finishing is posted 20 ms later instead of done at once, so startActivity has been
        // issued before this activity goes away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }},20);
    }
}
