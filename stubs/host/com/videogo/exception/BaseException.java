package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

/**
 * Stand-in for the Ezviz SDK's exception (com.videogo, not served): carries the cloud's ErrorInfo.
 */
public class BaseException extends Exception {
    private final ErrorInfo errorInfo;

    public BaseException(String message, ErrorInfo errorInfo) {
        super(message);
        this.errorInfo = errorInfo;
    }

    public ErrorInfo getObject() {
        return errorInfo;
    }
}
