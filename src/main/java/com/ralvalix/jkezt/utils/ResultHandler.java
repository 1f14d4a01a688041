package com.ralvalix.jkezt.utils;

import android.os.Handler;
import android.os.Message;

import com.ralvalix.jkezt.model.ConnectResult;
import com.ralvalix.jkezt.nozzle.ResultCallback;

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
                if (data.resultCallback != null) {
                    ConnectResult result = (ConnectResult) data.payload;
                    ResultCallback callback = data.resultCallback;
                    ConnectUtils.ConnectStatus status = ConnectUtils.ConnectStatus.RESULT_OK;
                    callback.onSuccess(result);
                    return;
                }
            case 4:
                if (data.stringCallback != null) {
                    String result = (String) data.payload;
                    data.stringCallback.onResult(result);
                    return;
                }
            case 2:
                if (data.resultCallback != null) {
                    ResultCallback callback = data.resultCallback;
                    ConnectUtils.ConnectStatus status = ConnectUtils.ConnectStatus.RESULT_PARSEERROR;
                    Object error = data.payload;
                    callback.onError();
                    return;
                }
            case 3:
        }
        if (data.resultCallback != null) {
            ResultCallback callback = data.resultCallback;
            ConnectUtils.ConnectStatus status = ConnectUtils.ConnectStatus.RESULT_ERROR;
            Object error = data.payload;
            callback.onError();
        }
    }
}
