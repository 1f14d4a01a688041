/*
 * Checks LeFuScaleAnalyzer on a body composition frame, a weight-only frame and two error codes.
 * Values come back as strings.
 */
package com.ralvalix.cholesterol.analyze;

import static org.junit.Assert.assertEquals;

import com.ralvalix.jkezt.health.utils.BtScaleData;

import org.junit.Test;

import stubs.devices.FramesLeFu;

public class LeFuScaleAnalyzerTest {

    private final LeFuScaleAnalyzer analyzer = new LeFuScaleAnalyzer();

    @Test
    public void bodyCompositionBoneAsShareOfWeight() {
        BtScaleData data = analyzer.parseScale(FramesLeFu.bodyComposition(62.5, 20.0, 2.5, 45.0, 8, 55.0, 1500));
        assertEquals(1, data.getType());
        assertEquals("62.5", data.getWeight());
        assertEquals("20.0", data.getBodyfat());
        // Bone goes in as a mass and comes back as a share of weight: 2.5 / 62.5 = 0.04, shown as
        // "4.0".
        assertEquals("4.0", data.getBone());
        assertEquals("45.0", data.getMuscle());
        assertEquals("8", data.getVisceralfat());
        assertEquals("55.0", data.getBodywater());
        assertEquals("1500", data.getBmr());
    }

    @Test
    public void weightOnlyAndErrors() {
        BtScaleData data = analyzer.parseScale(FramesLeFu.weightOnly(71.3));
        // The weight-only frame gives type 4. Errors 0x31 and 0x33 give 2 and 3.
        assertEquals(4, data.getType());
        assertEquals("71.3", data.getWeight());
        assertEquals(2, analyzer.parseScale(FramesLeFu.error(0x31)).getType());
        assertEquals(3, analyzer.parseScale(FramesLeFu.error(0x33)).getType());
    }
}
