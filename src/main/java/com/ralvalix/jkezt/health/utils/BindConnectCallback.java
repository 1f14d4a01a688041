/*
 * Turns the outcome of a registration request into a result for a JkezBindListener. Codes 200 and
 * 201 report 0 with no message and then log in with the account and the upper-cased MD5 of the
 * password. Codes 601 and 602 report 1 with a message and are also logged. Each listener call is
 * skipped when the listener is null.
 */
package com.ralvalix.jkezt.health.utils;

import android.content.Context;

import com.ralvalix.jkezt.adapter.AuthAdapter;
import com.ralvalix.jkezt.register.RegisterListener;
import com.ralvalix.jkezt.utils.ConnectUtils;
import com.ralvalix.jkezt.utils.Logger;
import com.ralvalix.jkezt.utils.Md5Utils;

final class BindConnectCallback implements RegisterListener {

    private final JkezBindListener listener;
    private final Context context;
    private final JkezAPIData data;

    BindConnectCallback(JkezBindListener listener, Context context, JkezAPIData data) {
        this.listener = listener;
        this.context = context;
        this.data = data;
    }

    @Override
    public final void onError() {
        if (listener != null)
            listener.onFinish(1, "网络错误");
    }

    @Override
    public final void onConnectState(ConnectUtils.CONNECTSTATE state) {
        // Codes 200 and 201 take the same path, and the listener hears of success before
        // AuthAdapter.login is called.
        if (state == ConnectUtils.CONNECTSTATE.CONNECT_200) {
            if (listener != null)
                listener.onFinish(0, null);
            AuthAdapter.login(context, data.getAccount(), Md5Utils.md5(data.getPwd()).toUpperCase());
            return;
        }
        if (state == ConnectUtils.CONNECTSTATE.CONNECT_201) {
            if (listener != null)
                listener.onFinish(0, null);
            AuthAdapter.login(context, data.getAccount(), Md5Utils.md5(data.getPwd()).toUpperCase());
            return;
        }

        if (state == ConnectUtils.CONNECTSTATE.CONNECT_601) {
            if (listener != null)
                listener.onFinish(1, "合作方不存在");
            Logger.log("JkezAPIMain", "合作方不存在");
            return;
        }
        // Any other state, such as CONNECT_600 or CONNECT_ERROR, falls past this check and gives
        // the listener no call.
        if (state == ConnectUtils.CONNECTSTATE.CONNECT_602) {
            Logger.log("JkezAPIMain", "密钥错误");
            if (listener != null)
                listener.onFinish(1, "密钥错误");
        }
    }
}
