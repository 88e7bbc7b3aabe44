/*
 * Has only getters, so whoever receives it through TransferCallback.onTransferFinished reads the
 * outcome but cannot change it.
 */
package com.tencent.wns.client.inte;

/**
 * Result of a transfer: the raw and the mapped network-service code, the business code and
 * message, and the reply bytes.
 */
public interface ITransferResult {
    int getWnsResultCode();

    int getWnsErrorCode();

    int getBizResultCode();

    String getResultErrMsg();

    byte[] getBizBufferBytes();
}
