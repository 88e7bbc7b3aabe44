/*
 * Pairs an identity code mapping with readable texts for a few codes.
 */
package com.tencent.wns.client.support;

/**
 * Codes and texts of the network-service errors the client itself produces.
 */
public final class WnsErrorMapper {
    /** The codes reach the app as they are. */
    public static int mapErrorCode(int wnsCode) {
        return wnsCode;
    }

    public static String getErrorMessage(int wnsCode) {
        switch (wnsCode) {
            // Zero means success and gets an empty message. Any code not listed, for example 17,
            // gives "Network service error 17".
            case 0:
                return "";
            case 528:
                return "The network service did not answer in time";
            case 583:
                return "The request was cancelled by logout";
            default:
                return "Network service error " + wnsCode;
        }
    }
}
