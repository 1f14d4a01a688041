package stubs.devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the "E-Smoke" BLE thermometer that JJTiWenActivity reads through
 * com.ValvoTix.lr.ble.BluetoothService, over Robolectric's ShadowBluetoothAdapter (LE scan callbacks)
 * and ShadowBluetoothGatt. It advertises its name, accepts the GATT connection, offers its service
 * with the indication characteristic and, once the host has subscribed (written the indication value
 * to the characteristic's client configuration), indicates each reading as the ASCII text the
 * thermometer sends, e.g. "Body:98.6F", "Body:37.5C", "Room:22.5C".
 */
public final class ESmokeThermometer {
    private static final UUID SERVICE = UUID.fromString("45531234-6565-7370-6f54-676e6f6c7553");
    private static final UUID INDICATE = UUID.fromString("45531236-6565-7370-6f54-676e6f6c7553");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    private final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic indicate = new BluetoothGattCharacteristic(INDICATE,
            BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ);
    private BluetoothGatt gatt;

    public ESmokeThermometer(String address) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName("E-Smoke");
        indicate.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(indicate);
    }

    /** Reports the thermometer to every LE scan running now. */
    public void advertise() {
        BleDevice.advertise(device);
    }

    /** Takes the newest GATT connection the host opened to the thermometer; false if there is none. */
    public boolean accept() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        if (gatts.isEmpty() || gatts.get(gatts.size() - 1) == gatt) return false;
        gatt = gatts.get(gatts.size() - 1);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(indicate);
        shadow.notifyConnection(device.getAddress());
        return true;
    }

    /** The link drops, as when the thermometer is switched off. */
    public void drop() {
        shadowOf(gatt).notifyDisconnection(device.getAddress());
    }

    /** Indicates one reading; false, and nothing sent, while the host has not subscribed. */
    public boolean send(String reading) {
        if (gatt == null || !Arrays.equals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE,
                shadowOf(gatt).getLatestWrittenBytes())) return false;
        byte[] value = reading.getBytes(StandardCharsets.US_ASCII);
        indicate.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, indicate, value);
        return true;
    }
}
