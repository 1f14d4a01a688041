package io.dcloud.feature.internal.sdk;

import io.dcloud.common.DHInterface.IWebview;

import java.util.ArrayList;

/**
 * Stand-in for the DCloud host's SDK entry: the pages the host has open. The host (or a run playing its
 * part) adds each page it opens to webviews.
 */
public class SDK {
    public static final ArrayList<IWebview> webviews = new ArrayList<IWebview>();

    public static ArrayList<IWebview> obtainAllIWebview() {
        return new ArrayList<IWebview>(webviews);
    }
}
