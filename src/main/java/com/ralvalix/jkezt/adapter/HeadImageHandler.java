/*
 * Handles a message whose what is 0 and whose obj is a Bitmap by saving the image as
 * <mobile>head.png under clez on external storage.
 */
package com.ralvalix.jkezt.adapter;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.ralvalix.jkezt.configure.AppConfig;
import com.ralvalix.jkezt.utils.ImageSaver;

final class HeadImageHandler extends Handler {
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		case 0: {
			Bitmap photo = (Bitmap) msg.obj;
			
			if (photo == null)
				return;
			
			// The image is written only when the user's birth address is set; otherwise it is
			// dropped.
			if (AppConfig.userConfig.getBirthAddress() != null) {
				ImageSaver.saveBitmap(Environment.getExternalStorageDirectory() + "/clez/", AppConfig.userConfig.getMobile() + "head.png", photo);
			}
			break;
		}
		}
		
	}
}
