package stubs.devices;

/**
 * Stand-in data: the frames an "RBP" blood pressure meter sends (MbbBpAnalyzer's protocol):
 * 5A CMD LEN DATA.. CS, CS = XOR of CMD, LEN and DATA.
 * It answers mode 1 with ready(), mode 2 with measuring(..) frames then result(..) or error(..);
 * mode 4 acknowledges the result.
 */
public final class FramesMbb {

    private FramesMbb() {
    }

    static byte[] frame(int cmd, int... data) {
        byte[] f = new byte[data.length + 4];
        f[0] = 0x5A;
        f[1] = (byte) cmd;
        f[2] = (byte) data.length;
        int xor = cmd ^ data.length;
        for (int i = 0; i < data.length; i++) {
            f[3 + i] = (byte) data[i];
            xor ^= data[i];
        }
        f[f.length - 1] = (byte) xor;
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

    /** code 1 leak/loose cuff, 2 not worn right, 3 no signal, 4 low battery */
    public static byte[] error(int code) {
        return frame(0x84, code);
    }
}
