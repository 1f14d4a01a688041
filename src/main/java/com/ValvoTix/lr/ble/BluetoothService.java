/*
 * Bound service that scans for a BLE device by its advertised name, connects over GATT, discovers
 * services and subscribes to characteristics. Bluetooth callbacks arrive on binder threads and
 * only post message codes to a main-thread Handler. The Handler routes CHANGED to the callback for
 * that characteristic, DISCONNECTED to Callback2 if one is set, and everything else to Callback.
 * The expected order is scanAndConnect2, then wait for onServicesDiscovered, then notify. release
 * stops a scan, closes the GATT and forgets subscriptions; scanAndConnect2 and onDestroy both call
 * it.
 */
package com.ValvoTix.lr.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.ValvoTix.lr.fastble.conn.BleCharacterCallback;
import com.ValvoTix.lr.fastble.data.ScanResult;
import com.ValvoTix.lr.fastble.exception.BleException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Bound service that finds a BLE device by name, connects to it over GATT and subscribes to a
 * characteristic. Every callback is delivered on the main thread.
 */
public class BluetoothService extends Service {

    /**
     * The standard Client Characteristic Configuration descriptor; writing it tells the peripheral
     * to start sending notifications or indications.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Message codes used only between the Bluetooth callbacks and the handler.
     */
    private static final int START_SCAN = 1, SCANNING = 2, SCAN_COMPLETE = 3, CONNECTING = 4,
            CONNECT_FAIL = 5, DISCONNECTED = 6, SERVICES_DISCOVERED = 7, CHANGED = 8;

    private final IBinder binder = new BluetoothBinder();
    /**
     * Keyed by characteristic UUID, so a second notify for the same characteristic replaces the
     * earlier callback.
     */
    private final Map<UUID, BleCharacterCallback> characterCallbacks = new HashMap<UUID, BleCharacterCallback>();
    private Callback scanCallback;
    private Callback2 connectCallback;
    private BluetoothGatt gatt;
    /**
     * Non-null while a scan is looking for this name. It is cleared on a match, on a failed start
     * and in release, always under the service's lock.
     */
    private String scanName;
    /**
     * Tells a drop after a successful connection (DISCONNECTED) apart from an attempt that never
     * connected (CONNECT_FAIL).
     */
    private boolean connected;

    public class BluetoothBinder extends Binder {
        public BluetoothService getService() {
            return BluetoothService.this;
        }
    }

    /** Progress of scanAndConnect2. */
    public interface Callback {
        void onStartScan();

        void onScanning(ScanResult result);

        void onScanComplete();

        void onConnecting();

        void onConnectFail();

        void onDisConnected();

        void onServicesDiscovered();
    }

    /** Once set, a lost connection is reported here instead of to Callback.onDisConnected. */
    public interface Callback2 {
        void onDisConnected();
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Values are delivered whether or not a scan callback is set. Values for a UUID with
            // no registered callback are dropped.
            if (msg.what == CHANGED) {
                BluetoothGattCharacteristic c = (BluetoothGattCharacteristic) msg.obj;
                BleCharacterCallback cb = characterCallbacks.get(c.getUuid());
                if (cb != null) {
                    cb.onSuccess(c);
                }
                return;
            }
            // Once Callback2 is set, it takes every disconnect and Callback.onDisConnected is no
            // longer called.
            if (msg.what == DISCONNECTED && connectCallback != null) {
                connectCallback.onDisConnected();
                return;
            }
            // Without a Callback, scan and connection progress messages are dropped.
            if (scanCallback == null) {
                return;
            }
            switch (msg.what) {
                case START_SCAN: scanCallback.onStartScan(); break;
                case SCANNING: scanCallback.onScanning((ScanResult) msg.obj); break;
                case SCAN_COMPLETE: scanCallback.onScanComplete(); break;
                case CONNECTING: scanCallback.onConnecting(); break;
                case CONNECT_FAIL: scanCallback.onConnectFail(); break;
                case DISCONNECTED: scanCallback.onDisConnected(); break;
                case SERVICES_DISCOVERED: scanCallback.onServicesDiscovered(); break;
            }
        }
    };

    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Every device seen is reported, including unnamed ones and repeat reports of the same
            // device, before the name check.
            handler.obtainMessage(SCANNING, new ScanResult(device)).sendToTarget();
            synchronized (BluetoothService.this) {
                // equals is called on scanName, so a device without a name never matches.
                if (scanName == null || !scanName.equals(device.getName())) {
                    return;
                }
                // Cleared under the lock before stopping, so scan results still in flight return
                // at the check above and only one connectGatt happens per scan.
                scanName = null;
                BluetoothAdapter.getDefaultAdapter().stopLeScan(this);
                handler.sendEmptyMessage(SCAN_COMPLETE);
                handler.sendEmptyMessage(CONNECTING);
                // autoConnect false makes one direct attempt. The result comes back through
                // onConnectionStateChange.
                gatt = device.connectGatt(BluetoothService.this, false, gattCallback);
            }
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // After a successful connection, service discovery follows, ending in
            // SERVICES_DISCOVERED or a disconnect.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                connected = true;
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Each disconnected GATT is closed. The field is cleared only when it still holds
                // this object, so a late callback from an older connection cannot drop a newer
                // one.
                g.close();
                if (gatt == g) {
                    gatt = null;
                }
                // Example: a failed first attempt arrives with connected false and reports
                // CONNECT_FAIL; a link lost after connecting reports DISCONNECTED. The flag is
                // then reset for the next attempt.
                handler.sendEmptyMessage(connected ? DISCONNECTED : CONNECT_FAIL);
                connected = false;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                handler.sendEmptyMessage(SERVICES_DISCOVERED);
            } else {
                // A failed discovery disconnects, which returns through onConnectionStateChange as
                // DISCONNECTED because connected is already true.
                g.disconnect();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            // Hands on a copy, so that a value arriving before the main thread runs does not replace this one.
            BluetoothGattCharacteristic copy = new BluetoothGattCharacteristic(c.getUuid(), c.getProperties(), c.getPermissions());
            // Only UUID, properties, permissions and value are carried over; the copy has no
            // descriptors or parent service.
            copy.setValue(c.getValue());
            handler.obtainMessage(CHANGED, copy).sendToTarget();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setScanCallback(Callback callback) {
        scanCallback = callback;
    }

    public void setConnectCallback(Callback2 callback) {
        connectCallback = callback;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    /**
     * Drops any earlier connection, then scans until a device called name is seen and connects to
     * it. Without a working Bluetooth adapter the scan completes at once.
     */
    public synchronized void scanAndConnect2(String name) {
        // Any earlier scan or connection is stopped first, so two scans or GATT objects never
        // coexist.
        release();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        scanName = name;
        handler.sendEmptyMessage(START_SCAN);
        // startLeScan returns false when the scan could not start.
        if (adapter == null || !adapter.startLeScan(leScanCallback)) {
            scanName = null;
            handler.sendEmptyMessage(SCAN_COMPLETE);
        }
    }

    /**
     * Subscribes to the characteristic of the connected device (indications if it has them, else
     * notifications); each value it sends then reaches callback.onSuccess.
     */
    public void notify(String service, String characteristic, BleCharacterCallback callback) {
        // Each missing step leaves ok false. Before services are discovered, getService finds
        // nothing, so notify must follow onServicesDiscovered.
        BluetoothGattService s = gatt == null ? null : gatt.getService(UUID.fromString(service));
        BluetoothGattCharacteristic c = s == null ? null : s.getCharacteristic(UUID.fromString(characteristic));
        boolean ok = c != null && gatt.setCharacteristicNotification(c, true);
        BluetoothGattDescriptor d = ok ? c.getDescriptor(CLIENT_CONFIG) : null;
        if (d != null) {
            // Indication is chosen when PROPERTY_INDICATE is set. Example: properties 0x30 (notify
            // 0x10 and indicate 0x20) give ENABLE_INDICATION_VALUE.
            d.setValue((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0
                    ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // False when the descriptor write could not be started.
            ok = gatt.writeDescriptor(d);
        }
        // A characteristic without the configuration descriptor still counts as subscribed once
        // local notification is enabled.
        if (ok) {
            characterCallbacks.put(c.getUuid(), callback);
        }
        // Both result callbacks run on the caller's thread, not through the handler.
        callback.onInitiatedResult(ok);
        if (!ok) {
            callback.onFailure(new BleException("无法订阅 " + characteristic));
        }
    }

    private synchronized void release() {
        if (scanName != null) {
            scanName = null;
            BluetoothAdapter.getDefaultAdapter().stopLeScan(leScanCallback);
        }
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        connected = false;
        // Subscriptions are forgotten, so a new connection needs fresh notify calls.
        characterCallbacks.clear();
    }

    @Override
    public void onDestroy() {
        // release runs before super.onDestroy, stopping any scan and closing the GATT while the
        // service is still alive.
        release();
        super.onDestroy();
    }
}
