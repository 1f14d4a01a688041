package com.ralvalix.jkezt.utils;

public final class Md5Utils {

    /** 32 lower-case hex digits of the MD5 of the UTF-8 text. */
    public static String md5(String text) {
        return ByteUtils.hash(text, "MD5");
    }
}
