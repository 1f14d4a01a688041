package com.videogo.errorlayer;

/**
 * Stand-in for the Ezviz SDK's error record (com.videogo, not served): the cloud's code and text.
 */
public class ErrorInfo {
    public int errorCode;
    public String description;

    public ErrorInfo(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    @Override
    public String toString() {
        return "ErrorInfo{errorCode=" + errorCode + ", description=" + description + "}";
    }
}
