package stubs.devices;

/**
 * Stand-in data: the ASCII lines a "BT-BPM" blood pressure meter and a "BT-BGM" glucose meter send (RdeAnalyzer's
 * protocol). The BPM answers "BT:1" with bpMeasuring(..) lines then bpResult(..) or bpError(..); the BGM answers
 * "BT:9" with bsReady() and "BT:0" with bsResult(..).
 */
public final class FramesRde {

    private FramesRde() {
    }

    private static byte[] line(String text) {
        return (text + "\r\n").getBytes();
    }

    public static byte[] bpMeasuring(int mmHg) {
        return line("P:" + mmHg);
    }

    public static byte[] bpResult(int sys, int dia, int pulse) {
        return line("R:" + sys + "," + dia + "," + pulse);
    }

    /** code 0 pressure/pulse too low, 1 inflating over 15 s, 2 over 300 mmHg, 3 no systolic/diastolic */
    public static byte[] bpError(int code) {
        return line("E:" + code);
    }

    public static byte[] lowBattery() {
        return line("B:0");
    }

    public static byte[] off() {
        return line("OFF");
    }

    public static byte[] bsReady() {
        return line("OK");
    }

    /** The meter reports whole mg/dL (mmol/L x 18). */
    public static byte[] bsResult(double mmol) {
        return line("G:" + Math.round(mmol * 18));
    }
}
