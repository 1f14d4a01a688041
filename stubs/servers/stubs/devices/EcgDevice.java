package stubs.devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import com.ValvoTix.lr.Ecg.Service.ReceiveService;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the ECG recorder, a classic Bluetooth serial-port device, over Robolectric's Bluetooth
 * shadows (ShadowBluetoothAdapter discovery, ShadowBluetoothDevice, ShadowBluetoothSocket streams): it
 * answers a running discovery as a found device, accepts the RFCOMM link the app opens, streams the
 * samples a run gives it in ReceiveService's frame format, and can refuse or drop the link.
 */
public final class EcgDevice {
    public static final String NAME = "PC80B-ECG";
    public final BluetoothDevice device;
    private final Context context;

    public EcgDevice(Context context, String address) {
        this.context = context;
        device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(NAME);
    }

    /** Sends ACTION_FOUND for this device while the adapter is discovering, as the radio would. */
    public void answerDiscovery() {
        if (BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
            context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                    .putExtra(BluetoothDevice.EXTRA_NAME, NAME));
        }
    }

    /** The RFCOMM socket of the link (Robolectric hands out one socket for every device). */
    private BluetoothSocket socket() throws IOException {
        return device.createRfcommSocketToServiceRecord(ReceiveService.SPP_UUID);
    }

    /** Waits up to five seconds for the app to open the link; true once it is open. */
    public boolean awaitLink() throws Exception {
        for (int i = 0; i < 500 && !socket().isConnected(); i++) {
            Thread.sleep(10);
        }
        return socket().isConnected();
    }

    /** Refuses the link the app opens next (busy, or switched off). */
    public void refuseLink() throws IOException {
        socket().close();
    }

    /** Streams the samples over the link, up to 255 in a frame. */
    public void stream(int... samples) throws IOException {
        for (int from = 0; from < samples.length; from += 255) {
            send(frame(samples, from, Math.min(255, samples.length - from)));
        }
    }

    /** Writes raw bytes over the link. */
    public void send(byte[] bytes) throws IOException {
        OutputStream out = shadowOf(socket()).getInputStreamFeeder();
        out.write(bytes);
        out.flush();
    }

    /** Ends the link from the device's side (switched off, out of range). */
    public void dropLink() throws IOException {
        shadowOf(socket()).getInputStreamFeeder().close();
    }

    /** 0xAA 0x55, n, n samples high byte first, (n + sample bytes) & 0xFF. */
    public static byte[] frame(int[] samples, int from, int n) {
        byte[] frame = new byte[4 + 2 * n];
        frame[0] = (byte) 0xAA;
        frame[1] = 0x55;
        frame[2] = (byte) n;
        int sum = n;
        for (int i = 0; i < n; i++) {
            frame[3 + 2 * i] = (byte) (samples[from + i] >> 8);
            frame[4 + 2 * i] = (byte) samples[from + i];
            sum += (frame[3 + 2 * i] & 0xFF) + (frame[4 + 2 * i] & 0xFF);
        }
        frame[3 + 2 * n] = (byte) sum;
        return frame;
    }
}
