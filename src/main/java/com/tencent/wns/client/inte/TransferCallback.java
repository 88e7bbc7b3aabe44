/*
 * Receives the ITransferResult of one WnsService.transfer call once it finishes.
 */
package com.tencent.wns.client.inte;

public interface TransferCallback {
    void onTransferFinished(ITransferResult result);
}
