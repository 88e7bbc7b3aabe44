/*
 * Unchecked IllegalStateException subtype with no added state; serialVersionUID pins its
 * serialized form.
 */
package com.tencent.wns.http;

public class ConnectionShutdownException extends IllegalStateException {

    private static final long serialVersionUID = 5868657401162844497L;
}
