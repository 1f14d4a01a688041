package stubs.devices;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in data: the text a "CardioChek Meter" prints over BLE (CholesterolAnalyzer's protocol): printer lines
 * A60,000240,0,4,1,1,N,"CHOL    :   200mg/dL" (then HDL CHOL 280, TRIG 320, CALC LDL 360, TC/HDL 400), separated
 * by CR, cut into 20-byte notifications, and a last notification "\n" (or the 18-byte end of the label, see
 * eplPrintout) that ends the printout.
 * Values are text so that "<", ">" and "---" (out of range, none) can be sent.
 */
public final class FramesCardioChek {

    private FramesCardioChek() {
    }

    private static String pad(String value, int width) {
        StringBuilder b = new StringBuilder();
        while (b.length() + value.length() < width) {
            b.append(' ');
        }
        return b.append(value).toString();
    }

    public static String line(int row, String label, String field) {
        return "A60,000" + row + ",0,4,1,1,N,\"" + label + ":" + field + "\"";
    }

    /** The five result rows, each followed by CR. */
    public static String lines(String unit, String chol, String hdl, String trig, String ldl, String tcHdl) {
        int width = 11 - (unit.equals("mmol/L") ? 4 : unit.length());
        return line(240, "CHOL    ", pad(chol, width) + unit) + "\r"
                + line(280, "HDL CHOL", pad(hdl, width) + unit) + "\r"
                + line(320, "TRIG    ", pad(trig, width) + unit) + "\r"
                + line(360, "CALC LDL", pad(ldl, width) + unit) + "\r"
                + line(400, "TC/HDL  ", pad(tcHdl, 6)) + "\r";
    }

    private static List<byte[]> chunks(byte[] all, int end) {
        List<byte[]> chunks = new ArrayList<>();
        for (int i = 0; i < end; i += 20) {
            byte[] c = new byte[Math.min(20, end - i)];
            System.arraycopy(all, i, c, 0, c.length);
            chunks.add(c);
        }
        return chunks;
    }

    /** unit "mg/dL", "mmol/L" or "g/L"; the value fills the 11 characters after the colon up to the unit. */
    public static byte[][] printout(String unit, String chol, String hdl, String trig, String ldl, String tcHdl) {
        byte[] all = lines(unit, chol, hdl, trig, ldl, tcHdl).getBytes();
        List<byte[]> chunks = chunks(all, all.length);
        chunks.add("\n".getBytes());
        return chunks.toArray(new byte[0][]);
    }

    /** The same lines, a footer line, and as the last notification the 18 bytes ..."\n\nN\n (end of the EPL label). */
    public static byte[][] eplPrintout(String unit, String chol, String hdl, String trig, String ldl, String tcHdl) {
        return notifications(lines(unit, chol, hdl, trig, ldl, tcHdl) + line(440, "CARDIOCHEK", "") + "\n\nN\n", 18);
    }

    /** Any text cut into 20-byte notifications, its last {@code end} bytes (if any) sent as one of their own. */
    public static byte[][] notifications(String text, int end) {
        byte[] all = text.getBytes();
        List<byte[]> chunks = chunks(all, all.length - end);
        if (end > 0) {
            chunks.add(java.util.Arrays.copyOfRange(all, all.length - end, all.length));
        }
        return chunks.toArray(new byte[0][]);
    }
}
