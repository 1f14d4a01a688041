/*
 * Receives a registration outcome: onError for a failed request or unusable reply, onConnectState
 * for a recognised reply code.
 */
package com.ralvalix.jkezt.register;

import com.ralvalix.jkezt.utils.ConnectUtils;

public interface RegisterListener {

    void onError();

    void onConnectState(ConnectUtils.CONNECTSTATE state);
}
