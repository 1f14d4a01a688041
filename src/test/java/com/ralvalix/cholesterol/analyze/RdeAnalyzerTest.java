/*
 * Tests RdeAnalyzer, which parses text lines from one device for both blood pressure and blood
 * sugar. parseBpResponse maps off, measuring, result, error and low-battery lines to types.
 * parseBsResponse reports a sugar reading in mmol/L.
 */
package com.ralvalix.cholesterol.analyze;

import static org.junit.Assert.assertEquals;

import com.ralvalix.jkezt.health.utils.BTBpData;
import com.ralvalix.jkezt.health.utils.BTBsData;

import org.junit.Test;

import stubs.devices.FramesRde;

public class RdeAnalyzerTest {

    private final RdeAnalyzer analyzer = new RdeAnalyzer();

    @Test
    public void bloodPressureLines() {
        assertEquals(0, analyzer.parseBpResponse(FramesRde.off()).getType());
        assertEquals(150, analyzer.parseBpResponse(FramesRde.bpMeasuring(150)).getPressure());
        BTBpData data = analyzer.parseBpResponse(FramesRde.bpResult(135, 85, 66));
        assertEquals(2, data.getType());
        assertEquals(135, data.getHret());
        assertEquals(85, data.getLret());
        assertEquals(66, data.getHeart());
        data = analyzer.parseBpResponse(FramesRde.bpError(3));
        assertEquals(3, data.getType());
        assertEquals(3, data.getErr());
        assertEquals(4, analyzer.parseBpResponse(FramesRde.lowBattery()).getType());
        // A result line with only two of its three values, and a pressure line with a non-number,
        // give 100 without throwing.
        assertEquals(100, analyzer.parseBpResponse("R:135,85".getBytes()).getType());
        assertEquals(100, analyzer.parseBpResponse("P:x".getBytes()).getType());
    }

    @Test
    public void bloodSugarInMgPerDlBecomesMmol() {
        assertEquals(1, analyzer.parseBsResponse(FramesRde.bsReady()).getType());
        BTBsData data = analyzer.parseBsResponse(FramesRde.bsResult(5.6));
        assertEquals(0, data.getType());
        assertEquals(5.6f, data.getBsResult(), 0.001f);
        // A sugar line with an empty value also gives 100.
        assertEquals(100, analyzer.parseBsResponse("G:".getBytes()).getType());
    }
}
