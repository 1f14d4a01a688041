/*
 * Receives the reply text of a POST with line breaks and tabs removed, or null when the request
 * failed.
 */
package com.ralvalix.jkezt.nozzle;

public interface StringCallback {
    void onResult(String result);
}
