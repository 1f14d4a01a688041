package stubs.devices;

/**
 * Stand-in data: the frames a "BeneCheck" meter sends (BloodChemistryAnalyzer's protocol). BLE (2A18-style record):
 * flags, kind (0x41 sugar, 0x51 uric acid, 0x61 cholesterol), sequence, time, then the value as an SFLOAT in mol/L
 * and a last byte. Classic: a 31-byte record with the sugar in mg/dL at bytes 28-29 (little-endian).
 */
public final class FramesBeneCheck {

    private FramesBeneCheck() {
    }

    /** decimals 1 (sugar) or 2 (uric acid, cholesterol) of mmol/L give the exponent -4 or -5. */
    private static byte[] record(int kind, double mmol, int decimals) {
        int mantissa = (int) Math.round(mmol * Math.pow(10, decimals));
        int sfloat = ((-3 - decimals) & 0xF) << 12 | mantissa;
        return new byte[] {0x06, (byte) kind, 0x00, (byte) 0xE5, 0x07, 0x01, 0x01, 0x0A, 0x00, 0x00,
                (byte) sfloat, (byte) (sfloat >> 8), 0x11};
    }

    public static byte[] sugar(double mmol) {
        return record(0x41, mmol, 1);
    }

    public static byte[] uricAcid(double mmol) {
        return record(0x51, mmol, 2);
    }

    public static byte[] cholesterol(double mmol) {
        return record(0x61, mmol, 2);
    }

    public static byte[] classicSugar(double mmol) {
        int mg = (int) Math.round(mmol * 18);
        byte[] f = new byte[31];
        f[28] = (byte) mg;
        f[29] = (byte) (mg >> 8);
        return f;
    }
}
