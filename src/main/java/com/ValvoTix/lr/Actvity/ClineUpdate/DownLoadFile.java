/*
 * Downloads a URL to a local file on a worker thread and reports through an internal Handler. That
 * handler updates whichever ProgressDialog, ProgressBar or TextView was supplied, and it sends the
 * outcome to the caller's Handler as what 0 for done or 1 for failure. DownloadFileInit starts the
 * work, and DownloadFileCancel sets a flag that the copy loop checks once per chunk. The worker
 * writes FileLength and DownedFileLength, and the handler reads them. getSDPath and downloadAPK
 * are standalone blocking helpers.
 */
package com.ValvoTix.lr.Actvity.ClineUpdate;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ValvoTix.lr.Utils.PublicFun;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownLoadFile {
	private String Path = "";// 下载路径
	private int FileLength;// 文件大小
	private int DownedFileLength = 0;// 已经下载大小
	private Context ApplicationContext = null;// 上下文

	private String savePathString = "";// 文件保存路径
	/**
	 * It is volatile so that the worker thread sees a cancel made on another thread.
	 */
	private volatile boolean DownedFileCancel = false;// 是否停止下载

	private URLConnection connection;
	private InputStream inputStream;
	private OutputStream outputStream;

	private Button button;
	private ProgressDialog progressDialog;
	private ProgressBar progressBar;
	private TextView textView;
	private Handler MyEventHandler = null;

	public void DownloadFileCancel() {// 停止下载
		DownedFileCancel = true;
	}

	@SuppressWarnings("static-access")
	public boolean DownloadFileInit(Context mContext, String mhttpurl, String mdfilePath, ProgressDialog mProgressDialog, ProgressBar mprogressBar,
			TextView mtextView, Handler EventHandler) {// 下载参数初始化
		progressDialog = mProgressDialog;
		progressBar = mprogressBar;
		textView = mtextView;
		Path = mhttpurl;
		ApplicationContext = mContext;
		DownedFileLength = 0;
		savePathString = mdfilePath;
		MyEventHandler = EventHandler;
		// Every exception thrown in the worker becomes message 4, so the caller learns of failure
		// only through EventHandler.
		Thread thread = new Thread() {
			public void run() {
				try {
					DownFile(Path);
				} catch (Exception e) {// 其他运行时错误（如端口号超出范围）也按失败通知调用方
					handler.sendEmptyMessage(4);
				}
			}
		};
		thread.start();

		// Returns before the download has run, so the real result arrives later through
		// EventHandler.
		return true;
	}

	private void DownFile(String urlString) {// 下载文件

		try {
			URL url = new URL(PublicFun.urlencode(urlString));
			connection = url.openConnection();
			
			if (connection.getReadTimeout() == 5) {
				Log.i("---------->", "当前网络有问题");
			}
			inputStream = connection.getInputStream();
		} catch (IOException e) {// 地址无效或连不上（含 MalformedURLException）：按失败通知调用方
			e.printStackTrace();
			handler.sendEmptyMessage(4);
			return;
		}
		// 文件保存位置
		File file = new File(savePathString);
		File fileDir = new File(file.getParent());
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		// Any earlier file at the path is removed and recreated empty before writing begins.
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = 4;
			handler.sendMessage(message);
			return;
		}

		Message message = new Message();
		try {
			outputStream = new FileOutputStream(file);
			byte[] buffer = new byte[4 * 1024];
			int GetLength = 0;
			// getContentLength returns -1 when the server sends no length. Message 0 is sent
			// before the loop so that the progress maximum is set before the first progress
			// update.
			FileLength = connection.getContentLength();
			message.what = 0;
			handler.sendMessage(message);// 通过消息机制，传递消息
			// The read happens before the cancel check, so after a cancel, at most one more chunk
			// is read and then dropped without being written.
			while ((GetLength = inputStream.read(buffer)) != -1 && !DownedFileCancel) {
				DownedFileLength += GetLength;
				outputStream.write(buffer, 0, GetLength);
				Log.i("-------->", "" + DownedFileLength);
				// One progress message is sent per chunk of up to 4 KB, so a 1 MB file gives about
				// 256 updates.
				Message message1 = new Message();
				message1.what = 1;
				handler.sendMessage(message1);// 通过消息机制，传递消息
			}
			outputStream.close();
			inputStream.close();
			// A cancelled download sends neither 2 nor 4, so EventHandler receives nothing.
			if (!DownedFileCancel) {
				Message message2 = new Message();
				message2.what = 2;
				handler.sendMessage(message2);// 通过消息机制，传递消息
			}
			// Resetting the flag lets the same instance start another download.
			DownedFileCancel = false;
		} catch (FileNotFoundException e) {

			e.printStackTrace();
			handler.sendEmptyMessage(4);// 文件无法写入
		} catch (IOException e) {

			e.printStackTrace();
			file.delete();// 传输中断：不留下残缺的文件
			handler.sendEmptyMessage(4);
		} finally {
			try {// 出错时也关闭两个流（正常结束时已关闭，再关无妨）
				if (outputStream != null) outputStream.close();
				inputStream.close();
			} catch (IOException e) {
			}
		}

	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs DownLoadFile, so
	 * the widgets are updated on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					if (progressDialog != null) {
						progressDialog.setProgress(0);
						progressDialog.setMax(FileLength);
						progressDialog.show();
						Log.i("文件长度----------->", "" + progressDialog.getMax());
					}
					if (progressBar != null) {
						progressBar.setMax(FileLength);
						Log.i("文件长度----------->", "" + progressBar.getMax());
					}

					break;
				case 1:
					// The 100L promotes the product to long, which avoids int overflow above about
					// 21 MB. For example, 300,000 of 1,200,000 bytes gives 30,000,000 / 1,200,000
					// = 25, shown as "25%".
					int num = FileLength > 0 ? (int) (DownedFileLength * 100L / FileLength) : 0;// 长度未知时不算百分比
					if (progressBar != null) {
						progressBar.setProgress(DownedFileLength);
					}
					if (progressDialog != null && !DownedFileCancel) {
						if (!progressDialog.isIndeterminate()) {
							progressDialog.setProgress(DownedFileLength);
						}
					}
					if (textView != null) {// 更新TextView上的数据显示
						textView.setText(num + "%");
					}
					break;
				// Internal codes are mapped to caller codes: 2 becomes 0 (done) and 4 becomes 1
				// (failed).
				case 2:
					if (MyEventHandler != null) {// 通知调用方下载完成
						Message message = new Message();
						message.what = 0;
						MyEventHandler.sendMessage(message);
					}
					break;
				case 4:
					if (MyEventHandler != null) {// 通知调用方下载失败（连不上、文件无法创建或写入）
						Message message = new Message();
						message.what = 1;
						MyEventHandler.sendMessage(message);
					}
					break;
				default:
					break;
				}
			}
		}
	};

	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		// Returns null when external storage is not mounted.
		return sdDir == null ? null : sdDir.toString();

	}
	/**
	 * 下载apk文件到sd卡根目录
	 * 
	 * @param apkfile
	 * @param httpurl
	 */
	public static void downloadAPK(String apkfile,String httpurl) {
		// The call blocks on the network, so it must run off the main thread. Errors are only
		// printed, and the method returns normally either way.
		String filePath = "//sdcard//"+apkfile;
		InputStream in = null;
		FileOutputStream out = null;
		try {

			URL url = new URL(httpurl);
			URLConnection con = url.openConnection();
			con.connect();
			in = con.getInputStream();
			File fileOut = new File(filePath);
			// An existing file is kept, but FileOutputStream truncates it before writing.
			if (!fileOut.exists()) {
				fileOut.createNewFile();
			}
			out = new FileOutputStream(fileOut);
			byte bytes[] = new byte[1024];
			int c;
			while ((c = in.read(bytes)) != -1) {
				out.write(bytes, 0, c);

			}
			in.close();
			out.close();
		} catch (Exception e) {
			Message message = new Message();
			message.what = 5;
			e.printStackTrace();
			try {// 出错时关闭已打开的流
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e1) {
			}
		}

	}
}
