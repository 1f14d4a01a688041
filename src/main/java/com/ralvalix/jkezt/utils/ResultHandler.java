/*
 * Dispatches the messages sent to ConnectUtils.handler as callback calls. Code 1 gives onSuccess,
 * 4 gives onResult with the text, 5 and 6 give onResult(null), and 2 and 3 give onError; any other
 * code is ignored.
 */
package com.ralvalix.jkezt.utils;

import android.os.Handler;
import android.os.Message;

import com.ralvalix.jkezt.model.ConnectResult;

final class ResultHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        MessagePayload data = (MessagePayload) msg.obj;
        switch (msg.what) {
            default:
                return;
            case 5:
            case 6:
                // the string request failed: its callback gets no text
                if (data.stringCallback != null)
                    data.stringCallback.onResult(null);
                return;
            case 1:
                // A case whose callback is null falls through the later cases to the final check,
                // which calls onError only if a ResultCallback is set.
                if (data.resultCallback != null) {
                    data.resultCallback.onSuccess((ConnectResult) data.payload);
                    return;
                }
            case 4:
                if (data.stringCallback != null) {
                    data.stringCallback.onResult((String) data.payload);
                    return;
                }
            case 2:
                if (data.resultCallback != null) {
                    data.resultCallback.onError();
                    return;
                }
            case 3:
        }
        if (data.resultCallback != null) {
            data.resultCallback.onError();
        }
    }
}
