package stubs.devices;

/**
 * Stand-in data: the frames a "Bluetooth BP" meter sends (BpPacketParser's protocol) after the start command
 * FD FD FE 06 0D 0A: FD FD FB hi lo (cuff pressure), FD FD FE sys dia pulse (result), FD FD FD code (error), each
 * ending CR LF.
 */
public final class FramesBluetoothBp {

    private FramesBluetoothBp() {
    }

    public static byte[] measuring(int mmHg) {
        return new byte[] {(byte) 0xFD, (byte) 0xFD, (byte) 0xFB, (byte) (mmHg >> 8), (byte) mmHg, 0x0D, 0x0A};
    }

    public static byte[] result(int sys, int dia, int pulse) {
        return new byte[] {(byte) 0xFD, (byte) 0xFD, (byte) 0xFE, (byte) sys, (byte) dia, (byte) pulse, 0x0D, 0x0A};
    }

    /** code 01 02 03 05 0B 0C 0E */
    public static byte[] error(int code) {
        return new byte[] {(byte) 0xFD, (byte) 0xFD, (byte) 0xFD, (byte) code, 0x0D, 0x0A};
    }
}
