/*
 * Lists nearby classic Bluetooth devices found by discovery and, on a tap, asks ReceiveService to
 * link the chosen one. When extra "device" is 3, only names starting with the ECG prefix are
 * listed. Discovery starts in onCreate, or in onRequestPermissionsResult once the Android 12+ scan
 * permission is granted. The found receiver fills mDevices and mNames together. The local
 * ACTION_LINK broadcast from the service either closes the screen with RESULT_OK or shows a retry
 * toast. Both receivers are registered in onCreate and removed in onDestroy.
 */
package com.ValvoTix.lr.Actvity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ValvoTix.lr.Ecg.Service.ReceiveService;

import java.util.ArrayList;
import java.util.List;

/***
 * 设备列表：按 extra "device" 的类型（3 = 心电仪）经经典蓝牙搜索设备，点选后由 ReceiveService 连接，
 * 连上后以 RESULT_OK 返回。
 */
public class ConnectActivity extends Activity implements AdapterView.OnItemClickListener {
    /** Name prefix of the ECG device (type 3). */
    private static final String ECG_NAME = "PC80B";
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Kept in step with mNames: the list row at position i shows mDevices.get(i), which
     * onItemClick relies on.
     */
    private final List<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();
    private ArrayAdapter<String> mNames;
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("搜索设备…");
        // Without the extra, mType is 0, so any device with a name is listed.
        mType = getIntent().getIntExtra("device", 0);
        mNames = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView list = new ListView(this);
        list.setAdapter(mNames);
        list.setOnItemClickListener(this);
        setContentView(list);

        mBluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        // Registered before discovery starts, so no ACTION_FOUND result arrives unheard.
        registerReceiver(found, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        LocalBroadcastManager.getInstance(this).registerReceiver(linked, new IntentFilter(ReceiveService.ACTION_LINK));
        // Android 12 and later ask for these at run time before a search.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}, 1);
        } else {
            mBluetoothAdapter.startDiscovery();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, which is BLUETOOTH_SCAN as ordered in the request in
        // onCreate.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mBluetoothAdapter.startDiscovery();
        }
    }

    private final BroadcastReceiver found = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            String name = device.getName();
            // With mType 3, "PC80B-01" is listed and "Phone" is skipped; other types list any
            // named device. Devices without a name are skipped. The contains check drops repeat
            // reports of a device already listed.
            if (name != null && (mType != 3 || name.startsWith(ECG_NAME)) && !mDevices.contains(device)) {
                mDevices.add(device);
                mNames.add(name + "\n" + device.getAddress());
                setTitle("选择设备");
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Discovery is stopped first because it competes with the connection attempt for the
        // radio.
        mBluetoothAdapter.cancelDiscovery();
        setTitle("连接中…");
        // The service links in the background and answers with ACTION_LINK, which the linked
        // receiver handles.
        startService(new Intent(this, ReceiveService.class).putExtra(BluetoothDevice.EXTRA_DEVICE, mDevices.get(position)));
    }

    private final BroadcastReceiver linked = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as failure. The title goes back to "选择设备" so another row can
            // be tapped to retry.
            if (intent.getBooleanExtra(ReceiveService.EXTRA_LINKED, false)) {
                ConnectActivity.this.setResult(RESULT_OK);
                finish();
            } else {
                setTitle("选择设备");
                Toast.makeText(ConnectActivity.this, "连接失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(found);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(linked);
    }
}
