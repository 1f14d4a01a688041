/*
 * Tests how BsAnalyzer maps status, result and error frames to type codes, and the text that the
 * static describeError gives for some of them. A result frame whose last byte is altered, and a
 * short frame, return null rather than a type.
 */
package com.ralvalix.cholesterol.analyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralvalix.jkezt.health.utils.BTBsData;

import org.junit.Test;

import stubs.devices.FramesSinocare;

public class BsAnalyzerTest {

    private final BsAnalyzer analyzer = new BsAnalyzer();

    @Test
    public void statusResultAndRange() {
        // The idle frame gives 1 and the strip-inserted frame gives 6.
        assertEquals(1, analyzer.parseResponse(FramesSinocare.idle()).getType());
        BTBsData data = analyzer.parseResponse(FramesSinocare.stripInserted());
        assertEquals(6, data.getType());
        assertEquals("请滴血", BsAnalyzer.describeError(data));
        data = analyzer.parseResponse(FramesSinocare.result(5.6));
        assertEquals(0, data.getType());
        assertEquals(5.6f, data.getBsResult(), 0.001f);
        // Range checks: 1.0 gives 2, and 33.4 gives 3, above the 33.3 limit in the message.
        assertEquals(2, analyzer.parseResponse(FramesSinocare.result(1.0)).getType());
        data = analyzer.parseResponse(FramesSinocare.result(33.4));
        assertEquals(3, data.getType());
        assertEquals("血糖浓度高于33.3mmol/L", BsAnalyzer.describeError(data));
    }

    @Test
    public void errorCodesAndForeignFrames() {
        // Errors 1 and 2 map to types 4 and 5. Error 9 maps to 7 and has its own message.
        assertEquals(4, analyzer.parseResponse(FramesSinocare.error(1)).getType());
        assertEquals(5, analyzer.parseResponse(FramesSinocare.error(2)).getType());
        BTBsData data = analyzer.parseResponse(FramesSinocare.error(9));
        assertEquals(7, data.getType());
        assertEquals("错误，请重新测量", BsAnalyzer.describeError(data));
        byte[] frame = FramesSinocare.result(5.6);
        // Changing only the final byte is enough to make parseResponse return null.
        frame[frame.length - 1]--;
        assertNull(analyzer.parseResponse(frame));
        assertNull(analyzer.parseResponse(new byte[] {0x53, 0x4E, 0x04, 0x02, 0x00}));
    }
}
