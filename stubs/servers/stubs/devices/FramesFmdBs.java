package stubs.devices;

/**
 * Stand-in data: the 7-byte frames a "Fmd Blood Sugar" glucose meter sends (BloodSugarAnalyzer's protocol):
 * FE 6A 75 5A b4 b5 b6. A measurement goes status(0xEE) (start), status(0xAA) (waiting), result(..);
 * status(0x05..0x01) count down, status(0xBB) ends a session.
 */
public final class FramesFmdBs {

    private FramesFmdBs() {
    }

    public static byte[] status(int code) {
        return new byte[] {(byte) 0xFE, 0x6A, 0x75, 0x5A, 0x00, (byte) code, 0x00};
    }

    /** The value goes out in mg/dL (mmol/L x 18) in b4 b5, marked by b6 = 0x88. */
    public static byte[] result(double mmol) {
        int mg = (int) Math.round(mmol * 18);
        return new byte[] {(byte) 0xFE, 0x6A, 0x75, 0x5A, (byte) (mg >> 8), (byte) mg, (byte) 0x88};
    }
}
