package stubs.devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for a Bluetooth LE measuring device (blood pressure meter, glucose meter, scale,
 * thermometer ...), over Robolectric's ShadowBluetoothAdapter (LE scan callbacks) and
 * ShadowBluetoothGatt (connection, services, notifications, written bytes). It advertises its
 * name, accepts the GATT connection, answers each command written to it with the frames it was
 * given for that command, and notifies the frames a run hands it.
 */
public final class BleDevice {
    public final BluetoothDevice device;
    private final BluetoothGattService service;
    private final Map<String, byte[][]> answers = new HashMap<String, byte[][]>();
    private byte[][] greeting = new byte[0][];
    /** Every command written to the device, as hex. */
    public final List<String> written = new ArrayList<String>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private final String notifyUuid;
    private boolean notifying;

    /** The first characteristic notifies; the others take the commands (a single one does both). */
    public BleDevice(String name, String address, String... characteristicUuids) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        service = new BluetoothGattService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String uuid : characteristicUuids) {
            boolean notifyOnly = uuid.equals(characteristicUuids[0]) && characteristicUuids.length > 1;
            service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(uuid),
                    notifyOnly ? BluetoothGattCharacteristic.PROPERTY_NOTIFY
                            : BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        notifyUuid = characteristicUuids[0];
        service.getCharacteristic(UUID.fromString(notifyUuid)).addDescriptor(new BluetoothGattDescriptor(
                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
    }

    /** Frames notified when the host writes this command (hex, e.g. "5A0100 01"). */
    public BleDevice answer(String commandHex, byte[]... frames) {
        answers.put(commandHex.replace(" ", "").toUpperCase(), frames);
        return this;
    }

    /** Frames the device sends by itself once the host has switched its notifications on. */
    public BleDevice greet(byte[]... frames) {
        greeting = frames;
        return this;
    }

    /** Reports the device to every LE scan running now. */
    public void advertise() {
        advertise(device);
    }

    /** Reports a device to every LE scan running now. */
    public static void advertise(BluetoothDevice device) {
        // Over a copy: a scan that finds the device stops itself, which changes the set.
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<BluetoothAdapter.LeScanCallback>(
                shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            callback.onLeScan(device, -60, new byte[0]);
        }
    }

    /** Takes the newest GATT connection the host opened to this device; false if there is none. */
    public boolean accept() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        if (gatts.isEmpty() || gatts.get(gatts.size() - 1) == gatt) return false;
        gatt = gatts.get(gatts.size() - 1);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Link());
        shadow.addDiscoverableService(service);
        for (BluetoothGattCharacteristic ch : service.getCharacteristics()) {
            shadow.allowCharacteristicNotification(ch);
        }
        notifying = false;
        shadow.notifyConnection(device.getAddress());
        return true;
    }

    /** Notifies frames on the notify characteristic, each as its own notification, if the host listens. */
    public void send(byte[]... frames) {
        BluetoothGattCharacteristic ch = service.getCharacteristic(UUID.fromString(notifyUuid));
        for (byte[] frame : frames) {
            if (!notifying) return;
            ch.setValue(frame);
            app.onCharacteristicChanged(gatt, ch);
        }
    }

    /** The link drops, as when the device is switched off or out of range. */
    public void drop() {
        shadowOf(gatt).notifyDisconnection(device.getAddress());
    }

    private void later(final byte[][] frames) {
        if (frames.length == 0) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                send(frames);
            }
        });
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02X", b));
        return sb.toString();
    }

    /** Sits between the host's GATT callback and the link, to see what the host writes. */
    private final class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (notifying) later(greeting);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            String command = hex(ch.getValue());
            written.add(command);
            app.onCharacteristicWrite(g, ch, status);
            byte[][] frames = answers.get(command);
            if (frames != null) later(frames);
        }
    }
}
