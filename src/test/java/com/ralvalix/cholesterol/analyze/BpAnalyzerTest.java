/*
 * Covers two blood-pressure parsers. BpAnalyzer reports a result once, then returns null for
 * repeats until a pressure or error frame arrives. BpPacketParser reports live pressure and a
 * single result, and maps device error codes to its own error numbers.
 */
package com.ralvalix.cholesterol.analyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralvalix.jkezt.health.utils.BTBpData;

import org.junit.Test;

import stubs.devices.FramesBluetoothBp;
import stubs.devices.FramesEBlood;

public class BpAnalyzerTest {

    @Test
    public void eBloodResultOnceUntilPressureOrError() {
        BpAnalyzer analyzer = new BpAnalyzer();
        BTBpData data = analyzer.parsePacket(FramesEBlood.result(120, 80, 72));
        assertEquals(3, data.getType());
        assertEquals(120, data.getHret());
        assertEquals(80, data.getLret());
        assertEquals(72, data.getHeart());
        // A repeat of the same result is suppressed.
        assertNull(analyzer.parsePacket(FramesEBlood.result(120, 80, 72)));
        // The pressure frame clears that block, so the following result is reported again.
        assertEquals(200, analyzer.parsePacket(FramesEBlood.measuring(200)).getPressure());
        assertEquals(3, analyzer.parsePacket(FramesEBlood.result(121, 80, 72)).getType());
        data = analyzer.parsePacket(FramesEBlood.error(0xE1));
        assertEquals(2, data.getType());
        assertEquals(0xE1, data.getErr());
        // Unrecognised frames give type 100, not null.
        assertEquals(100, analyzer.parsePacket(new byte[] {0x1C, 0x00}).getType());
    }

    @Test
    public void bluetoothBpPressureResultAndErrorCodes() {
        BpPacketParser parser = new BpPacketParser();
        assertEquals(300, parser.parseBpData(FramesBluetoothBp.measuring(300)).getPressure());
        BTBpData data = parser.parseBpData(FramesBluetoothBp.result(200, 80, 72));
        assertEquals(3, data.getType());
        assertEquals(200, data.getHret());
        // Repeated results are null on this parser too.
        assertNull(parser.parseBpData(FramesBluetoothBp.result(200, 80, 72)));
        // Device errors are translated: 0x0B becomes 6, and both 0x0E and 0x04 become 8.
        assertEquals(6, parser.parseBpData(FramesBluetoothBp.error(0x0B)).getErr());
        assertEquals(8, parser.parseBpData(FramesBluetoothBp.error(0x0E)).getErr());
        data = parser.parseBpData(FramesBluetoothBp.error(0x04));
        assertEquals(2, data.getType());
        assertEquals(8, data.getErr());
        assertEquals(100, parser.parseBpData(new byte[] {(byte) 0xFD, (byte) 0xFD}).getType());
    }
}
