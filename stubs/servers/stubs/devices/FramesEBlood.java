package stubs.devices;

/**
 * Stand-in data: the frames an "eBlood-Pressure" meter sends (BpAnalyzer's protocol) after the start command
 * FF FD 02 03: 20 p (cuff pressure), 1C sysH sysL diaH diaL 00 00 prH prL (result), FF FE 00 err (error).
 */
public final class FramesEBlood {

    private FramesEBlood() {
    }

    public static byte[] measuring(int mmHg) {
        return new byte[] {0x20, (byte) mmHg};
    }

    public static byte[] result(int sys, int dia, int pulse) {
        return new byte[] {0x1C, (byte) (sys >> 8), (byte) sys, (byte) (dia >> 8), (byte) dia, 0, 0,
                (byte) (pulse >> 8), (byte) pulse};
    }

    public static byte[] error(int code) {
        return new byte[] {(byte) 0xFF, (byte) 0xFE, 0x00, (byte) code};
    }
}
