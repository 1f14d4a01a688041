/*
 * Maps a parsed registration reply onto RegisterListener calls. The codes 200, 201, 601 and 602
 * become a CONNECTSTATE, while a failed request, a missing code or any other code becomes onError.
 */
package com.ralvalix.jkezt.register;

import com.ralvalix.jkezt.model.ConnectResult;
import com.ralvalix.jkezt.nozzle.ResultCallback;
import com.ralvalix.jkezt.utils.ConnectUtils;
import com.ralvalix.jkezt.utils.Logger;

final class RegisterResultCallback implements ResultCallback {

    private final RegisterListener listener;

    RegisterResultCallback(RegisterListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onError() {
        Logger.log(RegisterAdapter.TAG, "error..");
        if (listener != null)
            listener.onError();
    }

    @Override
    public final void onSuccess(ConnectResult result) {
        Logger.log(RegisterAdapter.TAG, "success..");
        String code = result.getCode();
        // A null code is reported the same way as a failed request.
        if (code == null) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }

        // 201 is reported to the listener as 200
        if (code.equals("200")) {
            // With a null listener, every branch makes no call, including 602 and the final else.
            if (listener != null) {
                listener.onConnectState(ConnectUtils.CONNECTSTATE.CONNECT_200);
                return;
            }
        } else if (code.equals("201")) {
            if (listener != null) {
                listener.onConnectState(ConnectUtils.CONNECTSTATE.CONNECT_200);
                return;
            }
        } else if (code.equals("601")) {
            if (listener != null) {
                listener.onConnectState(ConnectUtils.CONNECTSTATE.CONNECT_601);
                return;
            }
        } else if ((code.equals("602")) &&
                (listener != null))
            listener.onConnectState(ConnectUtils.CONNECTSTATE.CONNECT_602);
        // any other code is a failed registration
        else if (listener != null)
            listener.onError();
    }
}
