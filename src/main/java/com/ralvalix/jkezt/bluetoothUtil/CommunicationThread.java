package com.ralvalix.jkezt.bluetoothUtil;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;

import com.ralvalix.jkezt.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads the socket on its own thread. Each chunk is posted to the handler as code 4; a read
 * failure or the end of the stream posts code 5 and ends the thread.
 */
public final class CommunicationThread extends Thread {
	public volatile boolean running;
	private Handler handler;

	private BluetoothSocket socket;

	public CommunicationThread(Handler handler, BluetoothSocket socket) {
		this.running = true;
		this.handler = handler;
		this.socket = socket;
	}

	/**
	 * Closing the socket also makes a blocking read in run() throw, which ends the thread through
	 * the disconnect path.
	 */
	public final void close() {
		try {
			BluetoothSocket tempSocket = socket;
			if (tempSocket != null) {
				tempSocket.close();
				socket = null;
			}
		} catch (IOException e) {
			Logger.log("BluetoothCommunThread", "close() of connect socket failed" + e);
		}
	}

	/**
	 * Write failures are only printed, so the caller is never told that the data was not sent.
	 */
	public final void write(byte data[]) {
		if (socket == null) {
			Logger.log("BluetoothCommunThread", "socket == null");
			return;
		}
		try {
			OutputStream outputStream = socket.getOutputStream();
			outputStream.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void run() {
		InputStream inputStream = null;
		// One read yields at most 1024 bytes, so a longer frame arrives split over several code-4
		// messages.
		byte byteBuffer[] = new byte[1024];
		try {
			inputStream = socket.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 持续读取数据，读取失败时通知连接断开
		while (true) {
			try {
				Message message;
				int readCount = inputStream.read(byteBuffer);
				// -1: the other side closed the stream, which ends the link like a failed read
				if (readCount < 0)
					throw new IOException("stream closed");
				if (readCount > 0) {
					// Copy only the bytes read, because the shared buffer is overwritten by the
					// next read.
					byte received[] = new byte[readCount];
					for (int i = 0; i < readCount; i++) {
						received[i] = byteBuffer[i];
					}
					message = new Message();
					message.obj = received;
					message.what = 4;
					handler.sendMessage(message);
				}
			} catch (IOException e) {
				try {
					inputStream.close();
				} catch (IOException closeException) {
					closeException.printStackTrace();
				}
				Message disconnectMessage = new Message();
				// ClientHandler ignores obj for code 5; only the what value matters.
				disconnectMessage.obj = 0;
				disconnectMessage.what = 5;
				handler.sendMessage(disconnectMessage);
				return;
			}
		}
	}
}
