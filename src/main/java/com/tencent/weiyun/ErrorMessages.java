/*
 * Maps error codes to text for the user in one shared SparseArray, with a general fallback that
 * includes the code.
 */
package com.tencent.weiyun;

import android.util.SparseArray;

/**
 * Text shown for an error code. Messages the server sends are added to the table as they come.
 */
public final class ErrorMessages {

    private static final ErrorMessages INSTANCE = new ErrorMessages();

    /**
     * get(code) gives a general message for a code without its own; get(code, null) gives null.
     */
    public final SparseArray<String> messages = new SparseArray<String>() {
        @Override
        public String get(int code) {
            return get(code, "Something went wrong (" + code + "), please try again");
        }
    };

    private ErrorMessages() {
        // Three codes share the expired-login text, so the message alone doesn't tell them apart.
        messages.put(-2, "Your login has expired, please log in again");
        messages.put(24902, "Your login has expired, please log in again");
        messages.put(24907, "Your login has expired, please log in again");
        messages.put(1810003, "The network is not available");
        messages.put(1810004, "Waiting for a network the transfer setting allows");
        messages.put(1810008, "The file could not be saved");
        messages.put(1810014, "Download failed");
        messages.put(1810023, "No permission to save in this folder");
        messages.put(1810024, "The download address could not be found");
        messages.put(1829007, "The downloaded file is damaged");
    }

    public static ErrorMessages getInstance() {
        return INSTANCE;
    }
}
