package com.tencent.weiyungallery.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlUtils {
    /**
     * Returns the input unchanged if decoding throws UnsupportedEncodingException; "+" decodes to
     * a space; null stays null.
     */
    public static String decode(String url) {
        String ret = url;
        try {
            ret = url == null ? null : URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.logException("stringutil", e);
        }
        return ret;
    }
}
