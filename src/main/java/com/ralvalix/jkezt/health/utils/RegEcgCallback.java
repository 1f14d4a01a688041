/*
 * Passes a registration reply on to a JkezRegEcgListener: onSuccess gets the text, or onError gets
 * a fixed message when the text is null; with no listener it does nothing.
 */
package com.ralvalix.jkezt.health.utils;

import com.ralvalix.jkezt.adapter.RegisterResultListener;

final class RegEcgCallback implements RegisterResultListener {

    private final JkezRegEcgListener listener;

    RegEcgCallback(JkezRegEcgListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(String result) {
        if (this.listener == null)
            return;
        // no text: the request failed
        if (result == null)
            listener.onError("网络错误");
        else
            listener.onSuccess(result);
    }
}
