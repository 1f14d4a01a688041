/*
 * Tests BtScaleAnalyzer, which builds one weighing from several frames and marks it ended only on
 * the last frame. Static flags stop an ended weighing from being reported twice. They are reset
 * before each test, and again mid-test to show that a replayed frame is then accepted. Error
 * frames, a request for user data and malformed frames are checked too.
 */
package com.ralvalix.cholesterol.analyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvalix.jkezt.health.utils.BtScaleData;

import org.junit.Before;
import org.junit.Test;

import stubs.devices.FramesSenssun;

public class BtScaleAnalyzerTest {

    private final BtScaleAnalyzer analyzer = new BtScaleAnalyzer();

    @Before
    public void reset() {
        BtScaleAnalyzer.resetFlags();
    }

    /**
     * Feeds the frames in order and returns only the last result, which is the one that carries
     * the ended weighing.
     */
    private BtScaleData feed(byte[][] frames) {
        BtScaleData data = null;
        for (byte[] frame : frames) {
            data = analyzer.parseScaleData(frame);
        }
        return data;
    }

    @Test
    public void onlyTheLastFrameEndsAWeighingAndEndsAreReportedOnce() {
        // A live weight frame reports isEnd as false.
        assertFalse(analyzer.parseScaleData(FramesSenssun.liveWeight(40.2)).isIsEnd());
        byte[][] frames = FramesSenssun.result(62.5, 20.1, 55.0, 45.3, 2.6, 8, 1500);
        BtScaleData data = feed(frames);
        assertTrue(data.isIsEnd());
        assertEquals(1, data.getType());
        // Values come back as strings in the form they were given, for example "62.5", and "8" for
        // visceral fat.
        assertEquals("62.5", data.getWeight());
        assertEquals("20.1", data.getBodyfat());
        assertEquals("55.0", data.getBodywater());
        assertEquals("45.3", data.getMuscle());
        assertEquals("2.6", data.getBone());
        assertEquals("8", data.getVisceralfat());
        assertEquals("1500", data.getBmr());
        // Replaying the last frame returns null, because the static flags record that this end was
        // already reported.
        assertNull(analyzer.parseScaleData(frames[4]));
        BtScaleAnalyzer.resetFlags();
        assertNotNull(analyzer.parseScaleData(frames[4]));
        // A weight-only sequence ends with type 4 instead of 1.
        data = feed(FramesSenssun.weightOnly(70.4));
        assertEquals(4, data.getType());
        assertEquals("70.4", data.getWeight());
    }

    @Test
    public void errorsUserDataRequestAndBadFrames() {
        assertEquals(2, analyzer.parseScaleData(FramesSenssun.error(1)).getType());
        assertEquals(3, analyzer.parseScaleData(FramesSenssun.error(2)).getType());
        BtScaleData data = analyzer.parseScaleData(FramesSenssun.needUserData());
        // The user-data request, type 200, also counts as ended.
        assertEquals(200, data.getType());
        assertTrue(data.isIsEnd());
        byte[] frame = FramesSenssun.liveWeight(60);
        // Bumping byte 7 makes the frame invalid, so it returns null. A three-byte frame does too.
        frame[7]++;
        assertNull(analyzer.parseScaleData(frame));
        assertNull(analyzer.parseScaleData(new byte[] {(byte) 0xAC, 0x02, (byte) 0xA0}));
    }
}
