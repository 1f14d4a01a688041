/*
 * Downloads an update package under a horizontal progress dialog the user cannot cancel, then
 * either opens the downloaded file in the system installer or shows a toast, and in both cases
 * closes the calling activity. DownLoadFile.DownloadFileInit receives the target path, the dialog
 * and the handler. The handler treats message code 0 as a finished download and any other code as
 * a failure.
 */
package com.ValvoTix.lr.Actvity.ClineUpdate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;

import com.ValvoTix.lr.R;
import com.ValvoTix.lr.Utils.PublicFun;

import java.io.File;

/**
 * 在线升级：下载安装包到 Config.ApkFolder（带进度框），下载完成后交给系统安装程序。
 */
public class DownLoadUpdate {

	public static void DownLoadFileUpdate(final Activity activity, String url, String fileName, String title) {
		// fileName is appended to Config.ApkFolder with no separator added, so the folder value
		// must end in one for the file to land inside it.
		final File apk = new File(Config.ApkFolder + fileName);
		final ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle(title);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		// The no-argument Handler binds to the looper of the thread calling this method, so that
		// thread must have one, as the main thread does.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				if (msg.what == 0) {// 下载完成：交给系统安装
					// Android 7+ refuses file:// Uris in intents, so the package goes out through the FileProvider there
					Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
							? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk)
							: Uri.fromFile(apk);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					// The read grant lets the installer open the FileProvider Uri on Android 7 and
					// later.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					activity.startActivity(intent);
				} else {// 地址无效或文件无法写入
					PublicFun.ShowToast(activity, activity.getString(R.string.update_failed));
				}
				// The activity closes after both success and failure, so the update flow never
				// returns to it.
				activity.finish();
			}
		};
		new DownLoadFile().DownloadFileInit(activity, url, apk.getPath(), progressDialog, null, null, handler);
	}
}
