/*
 * Connects to one classic Bluetooth device over RFCOMM with the SPP UUID from BluetoothHelper. The
 * constructor creates the socket, run performs the blocking connect and posts the outcome to the
 * given Handler, and cancel closes the socket from another thread. Success sends what 2 with the
 * socket as obj; any failure closes the socket and sends what 3.
 */
package com.ralvalix.jkezt.bluetoothUtil;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;

import com.ralvalix.jkezt.utils.Logger;

import java.io.IOException;

public final class ConnectThread extends Thread{
	private Handler handler;
	private BluetoothSocket socket;

	public ConnectThread(Handler handler, BluetoothDevice device) {
		this.handler = handler; 
		BluetoothSocket tmpSocket;
		try {
			// API 10 and later use an insecure socket, which needs no authenticated link key;
			// older versions fall back to the secure call.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1){
				//如果版本等于或者大于Android2.3.3
				tmpSocket = device.createInsecureRfcommSocketToServiceRecord(BluetoothHelper.sppUuid);
			} else {
				//否则按照原来所写的
				tmpSocket = device.createRfcommSocketToServiceRecord(BluetoothHelper.sppUuid);
			}
			socket = tmpSocket;
			Logger.log("BluetoothClientConnThread", "tmpsocket:" + socket.toString());
		} catch (IOException e) {
			Logger.log("BluetoothClientConnThread", "create() failed" + e);
			// With a null socket, run's connect throws NullPointerException, which its catch turns
			// into a what 3 message.
			socket = null;
		}
	}

	/**
	 * Closing the socket while run is blocked in connect makes connect throw, so run then reports
	 * failure.
	 */
	public final void cancel() {
		 try { 
			 if (socket != null) {
				 socket.close();
				 socket = null;
			 }
		 } catch (IOException e) {
			 Logger.log("BluetoothClientConnThread", "close() of connect socket failed" + e);
		 }
	 }
	
	@Override
	public final void run() {
		try {
			// Blocks until the link is up or fails, which is why this runs on its own thread.
			socket.connect();
			Message msg = handler.obtainMessage();
			msg.what = 2;
			// The connected socket is handed to the handler's target, which uses it from then on.
			msg.obj = socket;
			msg.sendToTarget();
		} catch (Exception e) {
            try {
            	if (socket != null) {
            		socket.close();
            	}
            } catch (IOException e2) {
                e2.printStackTrace();
            }    	 
            Logger.log("BluetoothClientConnThread", e.getMessage() + "");
            handler.obtainMessage(3).sendToTarget();
		}
	}	
}
