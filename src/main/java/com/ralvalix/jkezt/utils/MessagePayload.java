/*
 * Carries a worker's result to ResultHandler. The payload is a ConnectResult, a String or the
 * thrown exception, depending on the message code. Only the callback passed to the chosen
 * constructor is set, and the other stays null.
 */
package com.ralvalix.jkezt.utils;

import com.ralvalix.jkezt.nozzle.ResultCallback;
import com.ralvalix.jkezt.nozzle.StringCallback;

final class MessagePayload {

    public Object payload;
    public ResultCallback resultCallback;
    public StringCallback stringCallback;

    public MessagePayload(Object payload, ResultCallback resultCallback) {
        this.payload = payload;
        this.resultCallback = resultCallback;
    }

    public MessagePayload(Object payload, StringCallback stringCallback) {
        this.payload = payload;
        this.stringCallback = stringCallback;
    }
}
