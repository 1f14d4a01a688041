/*
 * Tests PgBpAnalyzer's ready, measuring, result and error frames, their type codes 0 to 3, and the
 * 2@0 product mode. A frame with a bumped last byte, a four-byte frame, and the analyzer's own
 * startCommand fed back in all give type 100.
 */
package com.ralvalix.cholesterol.analyze;

import static org.junit.Assert.assertEquals;

import com.ralvalix.jkezt.health.utils.BTBpData;

import org.junit.Test;

import stubs.devices.FramesPgBp;

public class PgBpAnalyzerTest {

    private final PgBpAnalyzer analyzer = new PgBpAnalyzer();

    @Test
    public void readyMeasuringResultAndError() {
        assertEquals(0, analyzer.parseResponse(FramesPgBp.ready()).getType());
        BTBpData data = analyzer.parseResponse(FramesPgBp.measuring(280));
        assertEquals(1, data.getType());
        assertEquals(280, data.getPressure());
        data = analyzer.parseResponse(FramesPgBp.result(260, 80, 72));
        // A systolic value of 260 passes through unchanged.
        assertEquals(2, data.getType());
        assertEquals(260, data.getHret());
        assertEquals(80, data.getLret());
        assertEquals(72, data.getHeart());
        assertEquals("2@0", data.getProductMode());
        data = analyzer.parseResponse(FramesPgBp.error(4));
        assertEquals(3, data.getType());
        assertEquals(4, data.getErr());
    }

    @Test
    public void badChecksumShortFrameAndOwnCommandsAreNoData() {
        byte[] frame = FramesPgBp.result(120, 80, 72);
        frame[frame.length - 1]++;
        assertEquals(100, analyzer.parseResponse(frame).getType());
        assertEquals(100, analyzer.parseResponse(new byte[] {(byte) 0xFF, (byte) 0xFF, 0x06, (byte) 0x83}).getType());
        // The bytes from startCommand give 100, so the analyzer's outgoing command is not taken
        // for a reply.
        assertEquals(100, analyzer.parseResponse(PgBpAnalyzer.startCommand()).getType());
    }
}
