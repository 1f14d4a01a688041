package stubs.devices;

/**
 * Stand-in data: the frames a "finltop"/"YiCheng" glucose meter sends (BloodSugarAnalyzer2's protocol):
 * 4F 06 .. status with its code at byte 9, 51 06 .. result with the value at bytes 9-10 in 0.1 mmol/L. Over classic
 * Bluetooth a frame arrives in two reads (see halves).
 */
public final class FramesYiCheng {

    private FramesYiCheng() {
    }

    /** code 01..05 steps, FF error, FE waiting */
    public static byte[] status(int code) {
        return new byte[] {0x4F, 0x06, 0, 0, 0, 0, 0, 0, 0, (byte) code, 0};
    }

    public static byte[] result(double mmol) {
        int v = (int) Math.round(mmol * 10);
        return new byte[] {0x51, 0x06, 0, 0, 0, 0, 0, 0, 0, (byte) (v >> 8), (byte) v};
    }

    public static byte[][] halves(byte[] frame) {
        return new byte[][] {java.util.Arrays.copyOfRange(frame, 0, 9), java.util.Arrays.copyOfRange(frame, 9, frame.length)};
    }
}
