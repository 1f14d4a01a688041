/*
 * Tests BloodSugarAnalyzer's session rules. Status frames report their own type codes, a result
 * frame yields one reading in mmol/L, and a repeated result in the same session returns null.
 * Frames that don't match the expected form give type 100.
 */
package com.ralvalix.cholesterol.analyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralvalix.jkezt.health.utils.BTBsData;

import org.junit.Test;

import stubs.devices.FramesFmdBs;

public class BloodSugarAnalyzerTest {

    private final BloodSugarAnalyzer analyzer = new BloodSugarAnalyzer();

    @Test
    public void sessionGivesOneResultInMmol() {
        // Status 0xEE, 0x03 and 0xAA map to types 8, 3 and 7.
        assertEquals(8, analyzer.parseFrame(FramesFmdBs.status(0xEE)).getType());
        assertEquals(3, analyzer.parseFrame(FramesFmdBs.status(0x03)).getType());
        assertEquals(7, analyzer.parseFrame(FramesFmdBs.status(0xAA)).getType());
        BTBsData data = analyzer.parseFrame(FramesFmdBs.result(6.0));
        assertEquals(0, data.getType());
        assertEquals(6.0f, data.getBsResult(), 0.001f);
        assertEquals("6@0", data.getProductMode());
        // Sending the same result a second time returns null, so each session reports only one
        // reading.
        assertNull(analyzer.parseFrame(FramesFmdBs.result(6.0)));
    }

    @Test
    public void resultWhoseLowByteIsAStatusCodeIsReported() {
        analyzer.parseFrame(FramesFmdBs.status(0xAA));
        analyzer.parseFrame(FramesFmdBs.status(0xBB));
        BTBsData data = analyzer.parseFrame(FramesFmdBs.result(13.2)); // 238 mg/dL: low byte 0xEE
        // Even though its low byte matches status 0xEE, the frame is still read as a result of
        // type 0.
        assertEquals(0, data.getType());
        assertEquals(13.2f, data.getBsResult(), 0.001f);
    }

    @Test
    public void resultRightAfterStartIsDroppedAndForeignFramesAreNoData() {
        analyzer.parseFrame(FramesFmdBs.status(0xEE));
        // A result that comes straight after the 0xEE status is dropped. This is why the first
        // test passes through 0x03 and 0xAA before sending its result.
        assertNull(analyzer.parseFrame(FramesFmdBs.result(5.6)));
        // Fresh analyzers keep these foreign frames free of earlier state. Both the seven-byte and
        // the four-byte frame give 100.
        assertEquals(100, new BloodSugarAnalyzer().parseFrame(new byte[] {(byte) 0xFE, 0x6A, 0x75, 0x5B, 0, 1, 0}).getType());
        assertEquals(100, new BloodSugarAnalyzer().parseFrame(new byte[] {(byte) 0xFE, 0x6A, 0x75, 0x5A}).getType());
    }
}
