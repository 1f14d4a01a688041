package io.dcloud.common.DHInterface;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the DCloud host's plug-in base class: the host creates the feature, calls onStart with its
 * activity, then calls the feature's public (IWebview, JSONArray) methods from the page.
 */
public abstract class StandardFeature {
    public void onStart(Context pContext, Bundle pSavedInstanceState, String[] pRuntimeArgs) {
    }
}
