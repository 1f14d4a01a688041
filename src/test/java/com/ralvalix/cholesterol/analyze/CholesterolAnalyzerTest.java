/*
 * Checks CholesterolAnalyzer, which assembles a text printout delivered in chunks and parses its
 * rows into results in mmol/L. The static resultReady flag becomes true once a full printout is
 * parsed, and it is reset before each test. Tests cover mg/dL conversion, rows given in mmol/L,
 * out-of-range values, and a printout with the EPL ending. They also cover a closing line feed and
 * a following printout that must not reuse rows from the one before.
 */
package com.ralvalix.cholesterol.analyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvalix.jkezt.health.utils.BTCholData;

import org.junit.Before;
import org.junit.Test;

import stubs.devices.FramesCardioChek;

public class CholesterolAnalyzerTest {

    private final CholesterolAnalyzer analyzer = new CholesterolAnalyzer();

    @Before
    public void reset() {
        // resultReady is static, so a printout from an earlier test could otherwise leave it true.
        CholesterolAnalyzer.resetResultReady();
    }

    /**
     * Chunks are fed in order. Only the last call's return is kept, since the whole printout has
     * been seen by then.
     */
    private BTCholData feed(byte[][] chunks) {
        BTCholData data = null;
        for (byte[] chunk : chunks) {
            data = analyzer.parseData(chunk);
        }
        return data;
    }

    @Test
    public void mgPerDlPrintoutIsConverted() {
        BTCholData data = feed(FramesCardioChek.printout("mg/dL", "200", "50", "150", "120", "4.0"));
        assertTrue(CholesterolAnalyzer.resultReady);
        // Worked example: 200 mg/dL cholesterol gives 5.18, HDL 50 gives about 1.3, triglycerides
        // 150 about 1.7, and LDL 120 gives 3.11. The ratio 4.0 passes through unchanged.
        assertEquals(5.18f, data.getCholResult(), 0.001f);
        assertEquals(1.3f, data.getCholHdlResult(), 0.011f);
        assertEquals(1.7f, data.getTrigResult(), 0.011f);
        assertEquals(3.11f, data.getCholLdlResult(), 0.001f);
        assertEquals(4.0f, data.getTcHdlResult(), 0.001f);
        assertEquals(18, data.getFac());
    }

    @Test
    public void mmolPrintoutReadsTcHdlFromItsOwnRow() {
        BTCholData data = feed(FramesCardioChek.printout("mmol/L", "5.18", "1.30", "1.70", "3.11", "3.9"));
        assertEquals(3.11f, data.getCholLdlResult(), 0.001f);
        assertEquals(3.9f, data.getTcHdlResult(), 0.001f);
        // A TC/HDL type of 0 goes with a ratio read as a plain number.
        assertEquals(0, data.getTcHdlType());
    }

    @Test
    public void highCholesterolLeavesLdlTextAlone() {
        BTCholData data = feed(FramesCardioChek.printout("mmol/L", ">10.36", "1.30", "1.70", "3.11", "3.9"));
        // Cholesterol above range (">10.36") sets type 5. The ratio is left at 0 with its own
        // error text, while the LDL error text stays null.
        assertEquals(5, data.getType());
        assertEquals(0f, data.getTcHdlResult(), 0f);
        assertEquals("无有效数据", data.getTcHdlHdlErrtext());
        assertNull(data.getCholLdlErrtext());
    }

    @Test
    public void eplEndingParsesWithTrigAboveRange() {
        BTCholData data = feed(FramesCardioChek.eplPrintout("mmol/L", "5.18", "1.30", ">5.65", "---", "3.9"));
        assertTrue(CholesterolAnalyzer.resultReady);
        assertEquals(5.18f, data.getCholResult(), 0.001f);
        // ">5.65" for triglycerides gives trig type 1 with a value of 0, and "---" for LDL gives
        // LDL type 1.
        assertEquals(1, data.getTrigType());
        assertEquals(0f, data.getTrigResult(), 0f);
        assertEquals(1, data.getLdlType());
        assertEquals(3.9f, data.getTcHdlResult(), 0.001f);
        assertEquals(0, data.getTcHdlType());
        assertNull(data.getTcHdlHdlErrtext());
    }

    @Test
    public void lineFeedInTheLastNotificationEndsThePrintout() {
        // The text is split into notification chunks. The trailing line feed in the last chunk is
        // what completes the printout.
        BTCholData data = feed(FramesCardioChek.notifications(
                FramesCardioChek.lines("mg/dL", "200", "50", "150", "120", "4.0") + "\n", 0));
        assertTrue(CholesterolAnalyzer.resultReady);
        assertEquals(5.18f, data.getCholResult(), 0.001f);
        assertEquals(4.0f, data.getTcHdlResult(), 0.001f);
    }

    @Test
    public void eplEndingThatHoldsTheTcHdlRowIsReadWhole() {
        // trim drops the trailing line break, so the EPL ending can be added directly after the
        // TC/HDL row.
        String rows = FramesCardioChek.lines("mmol/L", "5.18", "1.30", "1.70", "3.11", "3.9").trim();
        BTCholData data = feed(FramesCardioChek.notifications(rows + "\n\nN\n", 18)); // ends /HDL  :   3.9"\n\nN\n
        assertTrue(CholesterolAnalyzer.resultReady);
        assertEquals(3.9f, data.getTcHdlResult(), 0.001f);
    }

    @Test
    public void nextPrintoutReadsNoRowOfTheLastOne() {
        feed(FramesCardioChek.printout("mmol/L", "5.18", "1.30", "1.70", "3.11", "3.9"));
        // Reset between the two printouts, so the flag reflects only the second one.
        CholesterolAnalyzer.resetResultReady();
        // a cholesterol-only printout has no HDL row of its own
        feed(FramesCardioChek.notifications(FramesCardioChek.line(240, "CHOL    ", "   6.00mmol/L") + "\n", 0));
        // The cholesterol-only printout stays incomplete, so rows left over from the earlier
        // printout were not used to fill it.
        assertFalse(CholesterolAnalyzer.resultReady);
    }
}
