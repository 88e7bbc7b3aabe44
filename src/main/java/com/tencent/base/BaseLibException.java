/*
 * Unchecked exception for library failures, built with or without a detail message.
 */
package com.tencent.base;

public class BaseLibException extends RuntimeException {
    private static final long serialVersionUID = 2945737496904114992L;

    public BaseLibException() {
    }

    public BaseLibException(String detailMessage) {
        super(detailMessage);
    }
}
