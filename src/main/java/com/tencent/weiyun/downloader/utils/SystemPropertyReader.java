/*
 * Reads Android system properties, first through the hidden android.os.SystemProperties.get found
 * by reflection, then by running the getprop command. The reflection lookup happens once in the
 * static block; if it fails, both fields stay null and every lookup goes to getprop. The first
 * non-empty value wins, otherwise the caller's default is returned.
 */
package com.tencent.weiyun.downloader.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class SystemPropertyReader {
    private static Class systemPropertiesClass;
    private static Method getMethod;

    static {
        try {
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
            getMethod = systemPropertiesClass.getDeclaredMethod("get", String.class, String.class);
        } catch (Throwable ignored) {
        }
    }

    /**
     * An empty key returns defaultValue without running either lookup, and an empty result from
     * both lookups also yields defaultValue.
     */
    public static String getProperty(String key, String defaultValue) {
        String value = defaultValue;
        if (!TextUtils.isEmpty(key)) {
            // 通过反射或getprop读取系统属性，任何一种方式能读到都做为最终值
            String v1 = readViaReflection(key, null);
            if (TextUtils.isEmpty(v1)) {
                v1 = readViaGetprop(key, null);
            }

            if (!TextUtils.isEmpty(v1)) {
                value = v1;
            }
        }
        return value;
    }

    private static String readViaReflection(String key, String defaultValue) {
        String value = defaultValue;
        if (systemPropertiesClass != null && getMethod != null) {
            try {
                // get is static, so the class object passed as receiver is ignored. Any reflection
                // failure leaves the null default.
                value = (String) getMethod.invoke(systemPropertiesClass, key, defaultValue);
            } catch (Throwable ignored) {
            }
        }
        return value;
    }

    /**
     * Concatenates all output lines without separators and keeps the default when the output is
     * empty. An IOException while reading is ignored, while any other failure, including one from
     * close, returns the value found so far.
     */
    private static String readViaGetprop(String key, String defaultValue) {
        String value = defaultValue;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("getprop " + key);
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                String v = sb.toString();
                if (!TextUtils.isEmpty(v)) {
                    value = v;
                }
            } catch (IOException ignored) {
            } finally {
                if (reader != null) {
                    reader.close();
                }
            }
        } catch (Throwable ignored) {
            return value;
        }

        try {
            process.destroy();
        } catch (Throwable ignored) {
        }
        return value;
    }
}
