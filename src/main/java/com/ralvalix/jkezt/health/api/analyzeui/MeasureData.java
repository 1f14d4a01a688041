/*
 * A mutable holder that pairs a payload with its measure type and target listener. It travels in a
 * Message's obj field from MeasureMessenger to MeasureMessageHandler.
 */
package com.ralvalix.jkezt.health.api.analyzeui;

import com.ralvalix.jkezt.health.utils.HealthMeasureListener;
import com.ralvalix.jkezt.health.utils.HealthMeasureType;

public final class MeasureData {
    public Object data;
    public HealthMeasureType type;
    public HealthMeasureListener listener;

    public MeasureData(Object data, HealthMeasureType type, HealthMeasureListener listener) {
        this.data = data;
        this.type = type;
        this.listener = listener;
    }
}
