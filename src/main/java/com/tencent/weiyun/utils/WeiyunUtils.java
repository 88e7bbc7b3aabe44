/*
 * Stateless helpers for the Android ID as a device id, UTF-8 percent-encoding, upper-case hex of
 * byte arrays and MD5 digests of strings. digestBytes and toHexString can be chained to turn text
 * into a 32-character hex key. Checked encoding and digest exceptions are rethrown as
 * IllegalStateException.
 */
package com.tencent.weiyun.utils;

import android.content.Context;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Device id, hex keys and string digests.
 */
public final class WeiyunUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private WeiyunUtils() {
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Percent-encodes a name or path (UTF-8) for the command channel; null stays null.
     */
    public static String encode(String text) {
        try {
            return text == null ? null : URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Upper-case hex of the bytes; "" for null.
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The high nibble is masked after the shift because bytes are signed. For 0xAB (-85),
            // -85 >> 4 is -6 and & 0xF gives 10, which is 'A'. The low nibble 11 gives 'B'.
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0xF];
            chars[i * 2 + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(chars);
    }

    /**
     * MD5 of the text's UTF-8 bytes.
     */
    public static byte[] digestBytes(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
