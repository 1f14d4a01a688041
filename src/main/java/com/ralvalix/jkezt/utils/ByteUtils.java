package com.ralvalix.jkezt.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public final class ByteUtils {

    /** Lower-case hex digest of the UTF-8 text with the given algorithm, e.g. "MD5" or "SHA-256". */
    public static String hash(String text, String algorithm) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest)
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(algorithm, e);
        }
    }

    /** The value as a hexadecimal floating-point string, e.g. 5.25 gives "0x1.5p2". */
    public static String toHexString(float value) {
        return Float.toHexString(value);
    }

    /** Reads a hexadecimal ("0x1.5p2") or decimal ("62.5") float string; null gives 0. */
    public static float hexToFloat(String text) {
        return text == null ? 0f : Float.parseFloat(text.trim());
    }

    /** The unsigned 16-bit value of a high and a low byte. */
    public static int bytesToInt(byte high, byte low) {
        return (high & 0xFF) << 8 | (low & 0xFF);
    }

    /** One decimal place, e.g. 6.04 gives "6.0". */
    public static String formatFloat(float value) {
        return String.format(Locale.US, "%.1f", value);
    }

    /** Throws NumberFormatException on text that is not a number. */
    public static float parseFloat(String text) {
        return Float.parseFloat(text.trim());
    }

    /** Rounded to two decimal places. */
    public static float round(float value) {
        return Math.round(value * 100f) / 100f;
    }

    /** Drops white space, quotes and control characters, e.g. " 5.18mmol\"\0" gives "5.18mmol". */
    public static String cleanText(String text) {
        return text.replaceAll("[\\s\"\\p{Cntrl}]", "");
    }

    public static int hexToInt(String hex) {
        return Integer.parseInt(hex, 16);
    }

    /** Each pair of hex digits as one character, e.g. "4869" gives "Hi". */
    public static String hexToAscii(String hex) {
        StringBuilder text = new StringBuilder();
        for (byte b : hexToBytes(hex))
            text.append((char) (b & 0xFF));
        return text.toString();
    }

    /** Each pair of hex digits as one byte; an odd last digit is left out. */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }
}
