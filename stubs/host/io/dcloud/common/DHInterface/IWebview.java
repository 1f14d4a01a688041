package io.dcloud.common.DHInterface;

/**
 * Stand-in for the DCloud host's web view handle: the page that called a plug-in method.
 */
public interface IWebview {
    String getOriginalUrl();

    void evalJS(String script);
}
