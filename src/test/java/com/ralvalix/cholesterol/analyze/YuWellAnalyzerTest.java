/*
 * Drives YuWellAnalyzer with frames from FramesYuWell. Blood-pressure packets give a BTBpData
 * whose type tells a live cuff reading (1) from a final result (2). Glucose packets give a
 * BTBsData whose type grades the value.
 */
package com.ralvalix.cholesterol.analyze;

import static org.junit.Assert.assertEquals;

import com.ralvalix.jkezt.health.utils.BTBpData;
import com.ralvalix.jkezt.health.utils.BTBsData;

import org.junit.Test;

import stubs.devices.FramesYuWell;

public class YuWellAnalyzerTest {

    private final YuWellAnalyzer analyzer = new YuWellAnalyzer();

    @Test
    public void bloodPressureLittleEndian() {
        BTBpData data = analyzer.parseBpPacket(FramesYuWell.bpMeasuring(180));
        assertEquals(1, data.getType());
        assertEquals(180, data.getPressure());
        data = analyzer.parseBpPacket(FramesYuWell.bpResult(265, 80, 72));
        assertEquals(2, data.getType());
        // 265 does not fit in one byte, so this value only comes back whole if the analyzer joins
        // two little-endian bytes.
        assertEquals(265, data.getHret());
        assertEquals(80, data.getLret());
        assertEquals(72, data.getHeart());
        // A five-byte frame not built by FramesYuWell is reported as type 100.
        assertEquals(100, analyzer.parseBpPacket(new byte[] {0x1F, 0, 0, 0, 0}).getType());
    }

    @Test
    public void glucoseSfloatAndRange() {
        BTBsData data = analyzer.parseBsPacket(FramesYuWell.bsResult(5.6));
        assertEquals(0, data.getType());
        assertEquals(5.6f, data.getBsResult(), 0.001f);
        // 0.9 is graded type 1 and 40.0 type 2, against type 0 for 5.6.
        assertEquals(1, analyzer.parseBsPacket(FramesYuWell.bsResult(0.9)).getType());
        assertEquals(2, analyzer.parseBsPacket(FramesYuWell.bsResult(40.0)).getType());
    }
}
