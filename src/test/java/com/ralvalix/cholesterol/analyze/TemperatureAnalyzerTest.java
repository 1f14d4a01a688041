/*
 * Feeds thermometer frames built by FramesThermo to one TemperatureAnalyzer and checks the
 * BTTptData it returns: the state, the body or surface temperature, the measurement type and the
 * error text. A Fahrenheit frame is read back in Celsius. Bytes that are not in the thermometer's
 * frame form yield null.
 */
package com.ralvalix.cholesterol.analyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralvalix.jkezt.health.utils.BTTptData;
import com.ralvalix.jkezt.health.utils.HealthMeasureState;

import org.junit.Test;

import stubs.devices.FramesThermo;

public class TemperatureAnalyzerTest {

    private final TemperatureAnalyzer analyzer = new TemperatureAnalyzer();

    @Test
    public void bodySurfaceAndFahrenheit() {
        BTTptData data = analyzer.parsePacket(FramesThermo.body(36.5));
        assertEquals(HealthMeasureState.NOMAL, data.getState());
        assertEquals(36.5f, data.getBody_temperature(), 0.001f);
        // The Fahrenheit reading is converted: (98.6 − 32) × 5 / 9 = 37.0 °C.
        assertEquals(37.0f, analyzer.parsePacket(FramesThermo.bodyFahrenheit(98.6)).getBody_temperature(), 0.001f);
        data = analyzer.parsePacket(FramesThermo.surface(33.1));
        // A surface frame is marked by measurement type 2 and fills the surface field, not the
        // body one.
        assertEquals(2, data.getMeaType());
        assertEquals(33.1f, data.getSur_temperature(), 0.001f);
    }

    @Test
    public void errorFramesAndForeignData() {
        BTTptData data = analyzer.parsePacket(FramesThermo.error(false, 'b', 'i'));
        assertEquals(HealthMeasureState.ERROR, data.getState());
        assertEquals("目标温度高于43°C", data.getErrtext());
        assertEquals("目标温度高于100°C", analyzer.parsePacket(FramesThermo.error(true, 'b', 'i')).getErrtext());
        assertNull(analyzer.parsePacket("00036.5C\r".getBytes()));
    }
}
