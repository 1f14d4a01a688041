/*
 * Applies connection-event messages to a BluetoothClientService on the handler's thread. Code 1
 * starts discovery. Code 2 starts a CommunicationThread on the connected socket and broadcasts
 * success. Codes 3 and 5 broadcast error and disconnect. Code 4 stores a received chunk and parses
 * it unless the service is marked busy. CommunicationThread posts codes 4 and 5.
 */
package com.ralvalix.jkezt.bluetoothUtil;

import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ralvalix.jkezt.utils.Logger;

final class ClientHandler extends Handler {

	final BluetoothClientService service;

	ClientHandler(BluetoothClientService bluetoothClientService) {
		this.service = bluetoothClientService;
	}

	@Override
	public final void handleMessage(Message message) {
		Intent intent;
		int what = message.what;
		// Any code other than 1 to 5 only reaches super.handleMessage.
		if (what == BluetoothHelper.MESSAGETYPE_START_DISCOVERY) {
			if (BluetoothClientService.bluetoothAdapter != null)
				BluetoothClientService.bluetoothAdapter.startDiscovery();
		} else if (what == 2) {
			// message.obj must be a BluetoothSocket for this cast. The new reader thread posts
			// through service.handler.
			service.dataThread = new CommunicationThread(service.handler, (BluetoothSocket)message.obj);
			// The thread starts before the busy flag is cleared and success is broadcast.
			service.dataThread.start();
			BluetoothClientService.clearScaleBusy(service);
			intent = new Intent("ACTION_CONNECT_SUCCESS");
			service.sendBroadcast(intent);
		} else if (what == 3) {
			Logger.log("BluetoothClientService", "MESSAGE_CONNECT_ERROR ");
			intent = new Intent("ACTION_CONNECT_ERROR");
			service.sendBroadcast(intent);
		} else if (what == 4) {
			// Each chunk replaces the previous one. While scaleBusy is set, an unparsed chunk is
			// overwritten by the next.
			service.receivedData = (byte[])message.obj;
			if (!service.scaleBusy)
				BluetoothClientService.parseReceivedData(service);
		} else if (what == 5) {
			Logger.log("BluetoothClientService", "MESSAGE_DISCONNECT ");
			intent = new Intent("ACTION_DISCONNECT");
			service.sendBroadcast(intent);
		}
		super.handleMessage(message);
	}
}
