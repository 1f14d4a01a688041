/*
 * Checks under Robolectric that a pairing-request broadcast is answered with a PIN chosen by the
 * device's name. Each of three devices gets a pairing request: one named like a blood-pressure
 * meter, one named Sinocare and one unknown model. The main looper is then run so the registered
 * receiver handles the requests, and each device's recorded PIN is read back.
 */
package com.ralvalix.jkezt.bluetoothUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Classic meters asking to pair get the PIN of their family from the receiver the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectActivityReceiverTest {

    @Test
    public void pairingRequestIsAnsweredWithTheFamilyPin() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any broadcast is sent, because the receiver reads each device's name and
        // sets its PIN.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        String[] names = {"BT-BPM 3", "Sinocare", "Other"};
        BluetoothDevice[] devices = new BluetoothDevice[names.length];
        for (int i = 0; i < names.length; i++) {
            // Each device gets its own remote address, so the three shadows record their PINs
            // separately.
            devices[i] = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:00:00:00:00:2" + i);
            shadowOf(devices[i]).setName(names[i]);
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, devices[i]));
        }
        // Broadcasts are delivered only when the main looper runs, so the PINs can only be read
        // after this.
        ShadowLooper.idleMainLooper();

        assertEquals("0000", new String(shadowOf(devices[0]).getPin()));
        assertEquals("1234", new String(shadowOf(devices[1]).getPin()));
        // A name that matches no known family gets no PIN at all.
        assertNull(shadowOf(devices[2]).getPin());
    }
}
