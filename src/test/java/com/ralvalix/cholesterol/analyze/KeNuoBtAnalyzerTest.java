/*
 * Tests KeNuoBtAnalyzer, which receives results split across several chunks and expects a
 * measuring frame before a result. feed returns only the output for the last chunk. The tests
 * cover the range type, a resent result whose leftover tail must not block the next reading, and a
 * result chunk sent without a measuring frame first.
 */
package com.ralvalix.cholesterol.analyze;

import static org.junit.Assert.assertEquals;

import com.ralvalix.jkezt.health.utils.BTBsData;

import org.junit.Test;

import stubs.devices.FramesKeNuo;

public class KeNuoBtAnalyzerTest {

    private BTBsData feed(KeNuoBtAnalyzer analyzer, byte[][] chunks) {
        BTBsData data = null;
        for (byte[] chunk : chunks) {
            data = analyzer.parseFrame(chunk);
        }
        return data;
    }

    @Test
    public void chunkedResultAfterMeasuringAndRange() {
        KeNuoBtAnalyzer analyzer = new KeNuoBtAnalyzer();
        // A measuring frame gives type 1.
        assertEquals(1, feed(analyzer, FramesKeNuo.measuring()).getType());
        BTBsData data = feed(analyzer, FramesKeNuo.result(6.0));
        assertEquals(0, data.getType());
        assertEquals(6.0f, data.getBsResult(), 0.001f);
        // Only the first measuring chunk is sent here, and it is enough for the next result to be
        // read.
        analyzer.parseFrame(FramesKeNuo.measuring()[0]);
        // 31.0 is reported with type 3 but keeps its value.
        data = feed(analyzer, FramesKeNuo.result(31.0));
        assertEquals(3, data.getType());
        assertEquals(31.0f, data.getBsResult(), 0.001f);
    }

    @Test
    public void resentResultTailDoesNotHoldUpTheNextReading() {
        KeNuoBtAnalyzer analyzer = new KeNuoBtAnalyzer();
        feed(analyzer, FramesKeNuo.measuring());
        feed(analyzer, FramesKeNuo.result(6.0));
        feed(analyzer, FramesKeNuo.result(6.0)); // resent: its two-digit tail is left waiting
        // Even with the stale tail held, a new measuring sequence returns 1, and the next result
        // reads exactly 7.0.
        assertEquals(1, feed(analyzer, FramesKeNuo.measuring()).getType());
        assertEquals(7.0f, feed(analyzer, FramesKeNuo.result(7.0)).getBsResult(), 0.001f);
    }

    @Test
    public void otherFramesAreErrorsOrNoData() {
        KeNuoBtAnalyzer analyzer = new KeNuoBtAnalyzer();
        // A result chunk on a fresh analyzer, with no measuring frame first, gives type 2.
        assertEquals(2, analyzer.parseFrame(FramesKeNuo.result(6.0)[0]).getType());
        // An ASCII frame that doesn't match any expected form gives 100.
        assertEquals(100, new KeNuoBtAnalyzer().parseFrame("BB0910".getBytes()).getType());
    }
}
