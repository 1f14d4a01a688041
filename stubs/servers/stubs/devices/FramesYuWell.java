package stubs.devices;

/**
 * Stand-in data: the notifications of a "Yuwell BloodPressure" meter (2A35/2A36, YuWellAnalyzer.parseBpPacket) and a
 * "Yuwell Glucose" meter (2A18, parseBsPacket): little-endian values, cuff pressure marked by FF 07 in bytes 3-4,
 * glucose as an SFLOAT in mol/L before a last byte.
 */
public final class FramesYuWell {

    private FramesYuWell() {
    }

    public static byte[] bpMeasuring(int mmHg) {
        return new byte[] {0x1E, (byte) mmHg, 0x00, (byte) 0xFF, 0x07, 0x00, 0x00};
    }

    public static byte[] bpResult(int sys, int dia, int pulse) {
        return new byte[] {0x1E, (byte) sys, (byte) (sys >> 8), (byte) dia, (byte) (dia >> 8), 0x5D, 0x00,
                (byte) 0xE5, 0x07, 0x01, 0x01, 0x0A, 0x00, 0x00, (byte) pulse, (byte) (pulse >> 8), 0x01, 0x00, 0x00};
    }

    /** One decimal of mmol/L: mantissa in 0.1 mmol/L with exponent -4 (mol/L). */
    public static byte[] bsResult(double mmol) {
        int sfloat = 0xC000 | (int) Math.round(mmol * 10);
        return new byte[] {0x06, 0x01, 0x00, (byte) 0xE5, 0x07, 0x01, 0x01, 0x0A, 0x00, 0x00,
                (byte) sfloat, (byte) (sfloat >> 8), 0x11};
    }
}
