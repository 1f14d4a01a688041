package stubs.devices;

/**
 * Stand-in data: the 8-byte frames a "SENSSUN FAT" body fat scale sends (BtScaleAnalyzer's protocol):
 * AC 02 CMD d1 d2 d3 CC CS, CS = low byte of CMD+d1+d2+d3+0xCC. After the start command (AC 02 FA ..) it sends
 * liveWeight(..) frames, then result(..) (stable weight, fat, water/bone, muscle, BMR) or weightOnly(..);
 * error(..) on a fault and needUserData() when it wants the user data command (AC 02 FB ..).
 */
public final class FramesSenssun {

    private FramesSenssun() {
    }

    static byte[] frame(int cmd, int v, int d3) {
        byte[] f = {(byte) 0xAC, 0x02, (byte) cmd, (byte) (v >> 8), (byte) v, (byte) d3, (byte) 0xCC, 0};
        f[7] = (byte) (cmd + ((v >> 8) & 0xFF) + (v & 0xFF) + d3 + 0xCC);
        return f;
    }

    private static int tenths(double value) {
        return (int) Math.round(value * 10);
    }

    public static byte[] liveWeight(double kg) {
        return frame(0xA0, tenths(kg), 0);
    }

    public static byte[][] result(double kg, double fatPct, double waterPct, double musclePct, double boneKg,
            int visceral, int bmr) {
        return new byte[][] {frame(0xA1, tenths(kg), 0), frame(0xA2, tenths(fatPct), visceral),
                frame(0xA3, tenths(waterPct), tenths(boneKg)), frame(0xA4, tenths(musclePct), 0), frame(0xA5, bmr, 0)};
    }

    public static byte[][] weightOnly(double kg) {
        return new byte[][] {frame(0xA1, tenths(kg), 0), frame(0xA6, tenths(kg), 0)};
    }

    /** code 1 connection error, 2 body fat error */
    public static byte[] error(int code) {
        return frame(0xE0, code << 8, 0);
    }

    public static byte[] needUserData() {
        return error(3);
    }
}
