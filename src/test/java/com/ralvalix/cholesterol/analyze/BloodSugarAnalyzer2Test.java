/*
 * Exercises BloodSugarAnalyzer2 on two paths. Single frames map readings and status bytes straight
 * to a type code. Classic reads arrive in two halves, which receivePacket joins before parsing.
 * The two paths tag results with different product modes, 9@1 and 9@0.
 */
package com.ralvalix.cholesterol.analyze;

import static org.junit.Assert.assertEquals;

import com.ralvalix.jkezt.health.utils.BTBsData;

import org.junit.Test;

import stubs.devices.FramesYiCheng;

public class BloodSugarAnalyzer2Test {

    private final BloodSugarAnalyzer2 analyzer = new BloodSugarAnalyzer2();

    @Test
    public void singleFramesStatusResultAndRange() {
        BTBsData data = analyzer.receiveSinglePacket(FramesYiCheng.result(5.6));
        assertEquals(0, data.getType());
        assertEquals(5.6f, data.getBsResult(), 0.001f);
        assertEquals("9@1", data.getProductMode());
        // A reading below range gives 8 and one above range gives 9. The value 33.5 is above the
        // 33.3 limit named in the status text.
        assertEquals(8, analyzer.receiveSinglePacket(FramesYiCheng.result(1.0)).getType());
        data = analyzer.receiveSinglePacket(FramesYiCheng.result(33.5));
        assertEquals(9, data.getType());
        assertEquals("血糖浓度高于33.3mmol/L", BloodSugarAnalyzer2.getStatusText(data));
        assertEquals(4, analyzer.receiveSinglePacket(FramesYiCheng.status(0x04)).getType());
        assertEquals(6, analyzer.receiveSinglePacket(FramesYiCheng.status(0xFF)).getType());
        // A bare two-byte frame yields type 12 rather than null.
        assertEquals(12, analyzer.receiveSinglePacket(new byte[] {0x51, 0x06}).getType());
    }

    @Test
    public void classicReadsAreJoinedInPairs() {
        byte[][] halves = FramesYiCheng.halves(FramesYiCheng.result(7.2));
        // The first half returns type 10 with no reading. The instance keeps it across calls until
        // the second half completes the frame.
        assertEquals(10, analyzer.receivePacket(halves[0]).getType());
        BTBsData data = analyzer.receivePacket(halves[1]);
        assertEquals(0, data.getType());
        assertEquals(7.2f, data.getBsResult(), 0.001f);
        assertEquals("9@0", data.getProductMode());
    }
}
