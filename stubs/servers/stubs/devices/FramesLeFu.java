package stubs.devices;

/**
 * Stand-in data: the frames a "Fmd Human Scale"/"Fmd Fat Scale" (classic Bluetooth) sends (LeFuScaleAnalyzer's
 * protocol): CF .. body composition, CE .. weight only, FD 31 / FD 33 errors. Values in 0.1 units, big-endian.
 */
public final class FramesLeFu {

    private FramesLeFu() {
    }

    public static byte[] bodyComposition(double kg, double fatPct, double boneKg, double musclePct, int visceral,
            double waterPct, int bmr) {
        int w = (int) Math.round(kg * 10), f = (int) Math.round(fatPct * 10), m = (int) Math.round(musclePct * 10);
        int h = (int) Math.round(waterPct * 10);
        return new byte[] {(byte) 0xCF, 0, 0, 0, (byte) (w >> 8), (byte) w, (byte) (f >> 8), (byte) f,
                (byte) Math.round(boneKg * 10), (byte) (m >> 8), (byte) m, (byte) visceral, (byte) (h >> 8), (byte) h,
                (byte) (bmr >> 8), (byte) bmr};
    }

    public static byte[] weightOnly(double kg) {
        int w = (int) Math.round(kg * 10);
        return new byte[] {(byte) 0xCE, 0, 0, 0, (byte) (w >> 8), (byte) w, 0, 0};
    }

    /** 0x31 Bluetooth error, 0x33 body fat error */
    public static byte[] error(int code) {
        return new byte[] {(byte) 0xFD, (byte) code, 0, 0, 0, 0, 0, (byte) code};
    }
}
