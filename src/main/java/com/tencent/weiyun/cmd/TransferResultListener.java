/*
 * Receives the outcome of one WNS transfer sent by CommandSdkContext.sendRequest and hands it back
 * to the native layer through recvResponse, tagged with the original requestTime and requestId. A
 * success needs both the WNS code and the business code to be 0, and only then is the response
 * buffer passed on. On either kind of error, a non-empty server message is stored in ErrorMessages
 * under that code, and login errors raise onSessionExpired.
 */
package com.tencent.weiyun.cmd;

import android.text.TextUtils;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.log.Logger;
import com.tencent.weiyun.utils.ErrorCodeUtils;
import com.tencent.wns.client.inte.ITransferResult;
import com.tencent.wns.client.inte.TransferCallback;

import ralraro.log.AppLogger;

class TransferResultListener implements TransferCallback {

    final CommandSdkContext context;
    final long requestTime;
    final int requestId;

    TransferResultListener(final CommandSdkContext context,
                           final long requestTime,
                           final int requestId) {
        this.context = context;
        this.requestTime = requestTime;
        this.requestId = requestId;
    }

    @Override
    public void onTransferFinished(final ITransferResult result) {
        AppLogger.info("CommandManager", " transfer result => wnsCode : " + result.getWnsErrorCode() + " bizCode : " + result.getBizResultCode() + " errorMsg : " + result.getResultErrMsg() + " subCode : " + result.getWnsResultCode());
        int wnsRet = result.getWnsErrorCode();
        String message = result.getResultErrMsg();
        if (wnsRet == 0) {
            int retCode = result.getBizResultCode();
            if (retCode == 0) {
                Logger.debug("CommandManager", "Transfer successfully.");
                byte[] data = result.getBizBufferBytes();
                // The business code, 0 here, is passed along with the body bytes.
                context.recvResponse(retCode, data, requestTime, requestId);
            } else {
                // Business login codes and WNS login codes are checked separately, with
                // isBizLoginError here and isLoginError below.
                if (ErrorCodeUtils.isBizLoginError(retCode)) {
                    AccountManager.getInstance().getStatusListener().onSessionExpired();
                }
                if (!TextUtils.isEmpty(message)) {
                    // Stored under the numeric code, so a later message for the same code replaces
                    // this one.
                    ErrorMessages.getInstance().messages.put(retCode, message);
                }
                Logger.debug("CommandManager", "Transfer failed: bizCode=" + retCode + ", bizMsg=" + result.getResultErrMsg());
                context.recvResponse(retCode, null, requestTime, requestId);
            }
        } else {
            Logger.debug("CommandManager", "Transfer failed: wnsCode=" + wnsRet + " errorMsg : " + message);
            if (!TextUtils.isEmpty(message)) {
                ErrorMessages.getInstance().messages.put(wnsRet, message);
            }
            // An ignorable WNS code stops here: its message may be stored, but recvResponse is not
            // called for this request.
            if (!ErrorCodeUtils.isIgnorable(wnsRet)) {
                if (ErrorCodeUtils.isLoginError(wnsRet)) {
                    AccountManager.getInstance().getStatusListener().onSessionExpired();
                }
                context.recvResponse(wnsRet, null, requestTime, requestId);
            }
        }
    }


}
