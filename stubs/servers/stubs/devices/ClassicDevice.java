package stubs.devices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a classic Bluetooth (RFCOMM serial port) measuring device, over Robolectric's
 * discovery broadcasts and ShadowBluetoothSocket's streams. It is found by discovery, takes the
 * socket the client service connected, answers each command the host writes with the frames it
 * was given for that command, and sends the frames a run hands it.
 */
public final class ClassicDevice {
    public final BluetoothDevice device;
    private final Map<String, byte[][]> answers = new HashMap<String, byte[][]>();
    /** Every command the host wrote, as hex. */
    public final List<String> written = new ArrayList<String>();
    private Service service;
    private BluetoothSocket socket;

    public ClassicDevice(String name, String address) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
    }

    /** Frames sent when the host writes this command (hex). */
    public ClassicDevice answer(String commandHex, byte[]... frames) {
        answers.put(commandHex.replace(" ", "").toUpperCase(), frames);
        return this;
    }

    /** The system's discovery reports this device. */
    public void advertise(Context context) {
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
        found.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        context.sendBroadcast(found);
    }

    /** Takes the link the client service holds to the device; false while there is none. */
    public boolean accept(Service clientService) {
        service = clientService;
        Object link = ReflectionHelpers.getField(clientService, "dataThread");
        BluetoothSocket now = link == null ? null : ReflectionHelpers.<BluetoothSocket>getField(link, "socket");
        if (now == null || now == socket) return false;
        socket = now;
        return true;
    }

    /** Reads what the host wrote and answers it; true if something was written. */
    public boolean serve() throws IOException, InterruptedException {
        InputStream in = shadowOf(socket).getOutputStreamSink();
        int n = in.available();
        if (n == 0) return false;
        byte[] command = new byte[n];
        in.read(command);
        String hex = BleDevice.hex(command);
        written.add(hex);
        byte[][] frames = answers.get(hex);
        if (frames != null) send(frames);
        return true;
    }

    /** The link drops: the device's end of the socket closes, so the host's next read fails. */
    public void drop() throws IOException {
        socket.getInputStream().close();
        shadowOf(socket).getInputStreamFeeder().close();
    }

    /** Sends frames; each is read by the host before the next goes, so frames do not run together. */
    public void send(byte[]... frames) throws IOException, InterruptedException {
        OutputStream out = shadowOf(socket).getInputStreamFeeder();
        for (byte[] frame : frames) {
            Object before = ReflectionHelpers.getField(service, "receivedData");
            out.write(frame);
            out.flush();
            long end = System.currentTimeMillis() + 3000;
            while (ReflectionHelpers.getField(service, "receivedData") == before
                    && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(1);
            }
        }
    }
}
