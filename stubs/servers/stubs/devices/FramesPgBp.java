package stubs.devices;

/**
 * Stand-in data: the frames a "Fmd Blood Pre"/"Jkez Blood Pre" blood pressure meter sends (PgBpAnalyzer's protocol):
 * FF FF LEN CMD DATA.. CS, LEN = bytes after LEN, CS = low byte of LEN+CMD+DATA.
 * It sends ready() once connected and as the answer to a query; after the start command measuring(..) frames,
 * then result(..) or error(..).
 */
public final class FramesPgBp {

    private FramesPgBp() {
    }

    static byte[] frame(int cmd, int... data) {
        byte[] f = new byte[data.length + 5];
        f[0] = (byte) 0xFF;
        f[1] = (byte) 0xFF;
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

    public static byte[] ready() {
        return frame(0x81);
    }

    public static byte[] measuring(int mmHg) {
        return frame(0x82, mmHg >> 8, mmHg & 0xFF);
    }

    public static byte[] result(int sys, int dia, int pulse) {
        return frame(0x83, sys >> 8, sys & 0xFF, dia, pulse);
    }

    /** code 0 no pulse, 1 cuff loose, 2 bad data, 3 over pressure, 4 moved */
    public static byte[] error(int code) {
        return frame(0x84, code);
    }
}
