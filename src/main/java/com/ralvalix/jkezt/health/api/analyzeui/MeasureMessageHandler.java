/*
 * Runs on the looper this handler was created with and delivers each queued MeasureData to its
 * listener. It turns what codes 1, 2 and 3 into the MEASURING, NOMAL and ERROR states.
 */
package com.ralvalix.jkezt.health.api.analyzeui;

import android.os.Handler;
import android.os.Message;

import com.ralvalix.jkezt.health.utils.HealthMeasureState;

final class MeasureMessageHandler extends Handler {
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        MeasureData mdata = (MeasureData) msg.obj;
        switch (msg.what) {
            case 1:
                // A null listener drops the message, and what values other than 1 to 3 are
                // ignored.
                if (mdata.listener == null) return;
                mdata.listener.onHealthDeviceReceiveData(mdata.type, HealthMeasureState.MEASURING, mdata.data);
                break;
            case 2:
                if (mdata.listener == null) return;
                mdata.listener.onHealthDeviceReceiveData(mdata.type, HealthMeasureState.NOMAL, mdata.data);
                break;
            case 3:
                if (mdata.listener == null) return;
                mdata.listener.onHealthDeviceReceiveData(mdata.type, HealthMeasureState.ERROR, mdata.data);
                break;
        }
    }
}
