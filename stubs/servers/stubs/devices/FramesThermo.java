package stubs.devices;

/**
 * Stand-in data: the ASCII frames an "IR Thermo" thermometer sends (TemperatureAnalyzer's protocol):
 * '^', "000" body or "001" surface, the value with its unit letter (C or F), CR.
 */
public final class FramesThermo {

    private FramesThermo() {
    }

    private static byte[] text(String s) {
        return (s + "\r").getBytes();
    }

    public static byte[] body(double celsius) {
        return text(String.format(java.util.Locale.US, "^000%.1fC", celsius));
    }

    public static byte[] bodyFahrenheit(double fahrenheit) {
        return text(String.format(java.util.Locale.US, "^000%.1fF", fahrenheit));
    }

    public static byte[] surface(double celsius) {
        return text(String.format(java.util.Locale.US, "^001%.1fC", celsius));
    }

    /** which 'a' ambient / 'b' target, bound 'o' too low / 'i' too high, e.g. ^0000:a:o */
    public static byte[] error(boolean surface, char which, char bound) {
        String mode = surface ? "1" : "0";
        return text("^00" + mode + mode + ":" + which + ":" + bound);
    }
}
