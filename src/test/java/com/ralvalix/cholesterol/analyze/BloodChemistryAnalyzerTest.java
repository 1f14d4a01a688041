/*
 * Checks that BloodChemistryAnalyzer sends each frame to uric acid, sugar or cholesterol parsing
 * according to the kind the frame encodes. A static flag lets through only one result until
 * resetResultFlag is called. The test also covers range types on the per-kind parsers and a stream
 * path that joins a frame sent in two pieces.
 */
package com.ralvalix.cholesterol.analyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralvalix.jkezt.health.utils.BTBsData;
import com.ralvalix.jkezt.health.utils.BTCholData;
import com.ralvalix.jkezt.health.utils.BTUaData;

import org.junit.Before;
import org.junit.Test;

import stubs.devices.FramesBeneCheck;

public class BloodChemistryAnalyzerTest {

    private final BloodChemistryAnalyzer analyzer = new BloodChemistryAnalyzer();

    @Before
    public void reset() {
        // The flag is static and survives from one test to the next, so it is reset first to make
        // results independent of test order.
        BloodChemistryAnalyzer.resetResultFlag();
    }

    @Test
    public void kindByteChoosesParserAndOneResultUntilReset() {
        BTUaData ua = (BTUaData) analyzer.parseByType(FramesBeneCheck.uricAcid(0.42));
        // getMode reports the kind last dispatched: 1 after uric acid, 0 after sugar, 2 after
        // cholesterol.
        assertEquals(1, analyzer.getMode());
        assertEquals(0, ua.getType());
        assertEquals(0.42f, ua.getUaResult(), 0.0001f);
        // After a result has been returned, the next frame gives null even though it is a
        // different kind. The mode still moves to 0.
        assertNull(analyzer.parseByType(FramesBeneCheck.sugar(6.0)));
        assertEquals(0, analyzer.getMode());
        BloodChemistryAnalyzer.resetResultFlag();
        BTCholData chol = (BTCholData) analyzer.parseByType(FramesBeneCheck.cholesterol(5.18));
        assertEquals(2, analyzer.getMode());
        assertEquals(5.18f, chol.getCholResult(), 0.0001f);
        BloodChemistryAnalyzer.resetResultFlag();
        // parseBs can be called directly, without going through the kind dispatch.
        assertEquals(6.0f, analyzer.parseBs(FramesBeneCheck.sugar(6.0)).getBsResult(), 0.001f);
    }

    @Test
    public void rangesAndWrongKind() {
        // Range checks show up in the type: sugar 1.0 gives 1, uric acid 1.25 gives 2, and
        // cholesterol 2.5 gives 1. A sugar frame handed to parseChol gives 3.
        assertEquals(1, analyzer.parseBs(FramesBeneCheck.sugar(1.0)).getType());
        assertEquals(2, analyzer.parseUa(FramesBeneCheck.uricAcid(1.25)).getType());
        assertEquals(1, analyzer.parseChol(FramesBeneCheck.cholesterol(2.5)).getType());
        assertEquals(3, analyzer.parseChol(FramesBeneCheck.sugar(6.0)).getType());
    }

    @Test
    public void classicStreamJoinsHalvesAndConvertsMgPerDl() {
        assertEquals(10.0f, analyzer.parseStream(FramesBeneCheck.classicSugar(10.0)).getBsResult(), 0.001f);
        byte[] frame = FramesBeneCheck.classicSugar(5.6);
        // Splitting the frame at byte 20: the first 20 bytes return type 10 and no reading, and
        // the analyzer keeps them until the remaining 11 arrive.
        assertEquals(10, analyzer.parseStream(java.util.Arrays.copyOfRange(frame, 0, 20)).getType());
        BTBsData data = analyzer.parseStream(java.util.Arrays.copyOfRange(frame, 20, 31));
        assertEquals(0, data.getType());
        assertEquals(5.6f, data.getBsResult(), 0.001f);
        // Results from this stream path carry the product mode 4@1.
        assertEquals("4@1", data.getProductMode());
    }
}
