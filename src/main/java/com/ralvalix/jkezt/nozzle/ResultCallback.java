/*
 * Receives the end of a parsed POST: onSuccess with the parsed reply, or onError when sending,
 * reading or parsing failed.
 */
package com.ralvalix.jkezt.nozzle;

import com.ralvalix.jkezt.model.ConnectResult;

public interface ResultCallback {

    void onSuccess(ConnectResult result);

    void onError();
}
