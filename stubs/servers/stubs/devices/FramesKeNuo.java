package stubs.devices;

/**
 * Stand-in data: what a "Carenovo" glucose meter sends (KeNuoBtAnalyzer's protocol): ASCII hex digits, "AA0910.."
 * (20 digits) while measuring and "AA0911.." (42 digits, value in bytes 12-13 in 0.1 mmol/L) as the result,
 * cut into 20-character notifications.
 */
public final class FramesKeNuo {

    private FramesKeNuo() {
    }

    private static byte[][] cut(String digits) {
        byte[][] parts = new byte[(digits.length() + 19) / 20][];
        for (int i = 0; i < parts.length; i++) {
            parts[i] = digits.substring(20 * i, Math.min(digits.length(), 20 * i + 20)).getBytes();
        }
        return parts;
    }

    public static byte[][] measuring() {
        return cut("AA091000000000000000");
    }

    public static byte[][] result(double mmol) {
        return cut(String.format("AA0911000000000000000000%04X00000000000000", Math.round(mmol * 10)));
    }
}
