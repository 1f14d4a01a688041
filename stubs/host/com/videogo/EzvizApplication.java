package com.videogo;

import com.videogo.openapi.EZOpenSDK;

/**
 * Stand-in for the Ezviz SDK's application entry (com.videogo, not served): hands out the one open SDK.
 */
public class EzvizApplication {
    public static EZOpenSDK getOpenSDK() {
        return EZOpenSDK.getInstance();
    }
}
