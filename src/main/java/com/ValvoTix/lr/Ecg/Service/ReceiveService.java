package com.ValvoTix.lr.Ecg.Service;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.ValvoTix.lr.Ecg.MyBluetoooth;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Holds the classic Bluetooth (RFCOMM, serial port profile) link to the ECG device. Started with the
 * device in extra BluetoothDevice.EXTRA_DEVICE it links that device, tells the outcome by the local
 * broadcast ACTION_LINK, and then reads the device's frames into StaticReceive until the link drops;
 * MyBluetoooth.isConnected is true meanwhile, and a dropped link is broadcast as "disconnect". The
 * screen's own "disconnect" broadcast (its button while linked, its close) ends the link.
 * <p>
 * Frame format sent by the device (bytes unsigned):
 * <pre>
 *   0xAA 0x55   header
 *   n           number of samples in the frame, 1..255
 *   n x 2       samples, high byte first: 12-bit values, 2048 = 0 mV, 200 steps = 1 mV
 *   sum         (n + every sample byte) &amp; 0xFF
 * </pre>
 * A frame whose sum does not match is dropped and reading goes on at the next header.
 */
public class ReceiveService extends Service {
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public static final String ACTION_LINK = "com.ValvoTix.lr.Ecg.LINK";
    public static final String EXTRA_LINKED = "linked";

    private volatile BluetoothSocket socket;
    private Thread linkThread;

    private final BroadcastReceiver disconnect = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            endLink();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(disconnect, new IntentFilter("disconnect"), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(disconnect, new IntentFilter("disconnect"), getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final BluetoothDevice device = intent == null ? null
                : intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device != null && !MyBluetoooth.isConnected) {
            linkThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    link(device);
                }
            }, "EcgLink");
            linkThread.start();
        }
        return START_NOT_STICKY;
    }

    private void link(BluetoothDevice device) {
        try {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
        } catch (IOException e) {
            closeSocket();
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_LINK).putExtra(EXTRA_LINKED, false));
            return;
        }
        StaticReceive.data_int = new StringBuilder();
        StaticReceive.drawData.clear();
        MyBluetoooth.isConnected = true;
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_LINK).putExtra(EXTRA_LINKED, true));
        try {
            read(socket.getInputStream());
        } catch (IOException e) {
            // the link dropped, or endLink closed it
        }
        closeSocket();
        if (MyBluetoooth.isConnected) {
            MyBluetoooth.isConnected = false;
            sendBroadcast(new Intent("disconnect"));
        }
    }

    /** Reads frames until the stream ends. */
    private void read(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        int previous = -1;
        int b;
        while ((b = in.read()) >= 0) {
            if (previous == 0xAA && b == 0x55) {
                readFrame(in);
                b = -1;
            }
            previous = b;
        }
    }

    private void readFrame(DataInputStream in) throws IOException {
        int n = in.readUnsignedByte();
        byte[] body = new byte[2 * n];
        in.readFully(body);
        int sum = n;
        for (byte value : body) {
            sum += value & 0xFF;
        }
        if ((sum & 0xFF) != in.readUnsignedByte()) {
            return;
        }
        StringBuilder data = StaticReceive.data_int;
        for (int i = 0; i < n; i++) {
            int sample = (body[2 * i] & 0xFF) << 8 | (body[2 * i + 1] & 0xFF);
            data.append(data.length() == 0 ? "" : ",").append(sample);
            StaticReceive.drawData.offer(sample);
        }
    }

    private void closeSocket() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }

    /** Closes the link; the reading thread then ends. */
    private void endLink() {
        closeSocket();
        if (linkThread != null) {
            linkThread.interrupt();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(disconnect);
        MyBluetoooth.isConnected = false;
        endLink();
    }
}
