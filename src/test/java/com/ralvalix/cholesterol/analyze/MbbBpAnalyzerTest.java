/*
 * Tests MbbBpAnalyzer's ready, measuring, result and error frames and their type codes. A result
 * frame with byte 5 changed, a frame with a different first byte, and a four-byte frame all give
 * type 100 rather than null.
 */
package com.ralvalix.cholesterol.analyze;

import static org.junit.Assert.assertEquals;

import com.ralvalix.jkezt.health.utils.BTBpData;

import org.junit.Test;

import stubs.devices.FramesMbb;

public class MbbBpAnalyzerTest {

    private final MbbBpAnalyzer analyzer = new MbbBpAnalyzer();

    @Test
    public void readyMeasuringResultAndError() {
        // Type codes: 1 for ready, 2 for measuring, 0 for a result, 3 for an error.
        assertEquals(1, analyzer.parseResponse(FramesMbb.ready()).getType());
        BTBpData data = analyzer.parseResponse(FramesMbb.measuring(300));
        assertEquals(2, data.getType());
        assertEquals(300, data.getPressure());
        data = analyzer.parseResponse(FramesMbb.result(120, 80, 72));
        assertEquals(0, data.getType());
        assertEquals(120, data.getHret());
        assertEquals(80, data.getLret());
        assertEquals(72, data.getHeart());
        data = analyzer.parseResponse(FramesMbb.error(2));
        assertEquals(3, data.getType());
        assertEquals(2, data.getErr());
    }

    @Test
    public void badXorWrongHeaderAndShortFrameAreNoData() {
        byte[] frame = FramesMbb.result(120, 80, 72);
        // Byte 5 is changed without updating the rest of the frame, so the frame no longer passes
        // the analyzer's check.
        frame[5] = 81;
        assertEquals(100, analyzer.parseResponse(frame).getType());
        frame = FramesMbb.ready();
        frame[0] = 0x5B;
        assertEquals(100, analyzer.parseResponse(frame).getType());
        assertEquals(100, analyzer.parseResponse(new byte[] {0x5A, (byte) 0x83, 0x04, 0x00}).getType());
    }
}
