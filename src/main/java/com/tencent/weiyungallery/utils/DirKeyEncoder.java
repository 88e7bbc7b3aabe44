/*
 * Turns a byte array into an uppercase hexadecimal string with two characters per byte; an empty
 * array gives an empty string, and null throws IllegalArgumentException.
 */
package com.tencent.weiyungallery.utils;

public class DirKeyEncoder {
    public static String encode(byte[] b) {
        String result = "";

        if (b != null) {

            for (int i = 0; i < b.length; i++) {

                // Masking with 0xFF reads the byte as unsigned, so -1 becomes "ff" rather than a
                // negative value; 10 gives "a", which is padded to "0a" below.
                String hex = Integer.toHexString(b[i] & 0xFF);

                if (hex.length() == 1) {

                    hex = '0' + hex;

                }

                result += hex;

            }

            // Upper-casing runs once at the end, so the byte -1 finally appears as "FF".
            result = result.toUpperCase();

        } else {

            throw new IllegalArgumentException("Argument b ( byte array ) is null! ");

        }

        return result;

    }
}
