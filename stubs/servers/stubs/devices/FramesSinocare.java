package stubs.devices;

/**
 * Stand-in data: the frames a "Sinocare" glucose meter sends on its own (BsAnalyzer's protocol):
 * 53 4E LEN CMD DATA.. CS, LEN = bytes after LEN, CS = low byte of LEN+CMD+DATA.
 * A measurement: stripInserted(), then result(..) or error(..); idle() between measurements.
 */
public final class FramesSinocare {

    private FramesSinocare() {
    }

    static byte[] frame(int cmd, int... data) {
        byte[] f = new byte[data.length + 5];
        f[0] = 0x53;
        f[1] = 0x4E;
        f[2] = (byte) (data.length + 2);
        f[3] = (byte) cmd;
        int sum = f[2] + cmd;
        for (int i = 0; i < data.length; i++) {
            f[4 + i] = (byte) data[i];
            sum += data[i];
        }
        f[f.length - 1] = (byte) sum;
        return f;
    }

    public static byte[] idle() {
        return frame(0x01, 0x00);
    }

    public static byte[] stripInserted() {
        return frame(0x01, 0x01);
    }

    /** The value goes out in 0.1 mmol/L. */
    public static byte[] result(double mmol) {
        int v = (int) Math.round(mmol * 10);
        return frame(0x02, v >> 8, v & 0xFF);
    }

    /** code 1 used strip, 2 temperature out of range, other device faults */
    public static byte[] error(int code) {
        return frame(0x03, code);
    }
}
