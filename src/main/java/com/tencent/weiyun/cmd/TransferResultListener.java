package com.tencent.weiyun.cmd;

import android.text.TextUtils;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.log.Logger;
import com.tencent.weiyun.utils.ErrorCodeUtils;

/**
 * Turns a WNS transfer result into recvResponse. The payload is forwarded only when both the WNS
 * code and the business code are 0.
 */
class TransferResultListener implements com.tencent.wns.client.inte.c {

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
    public void a(final com.tencent.wns.client.inte.i result) {
        com.tencent.wns.client.b.a_2.c("CommandManager", " transfer result => wnsCode : " + result.b() + " bizCode : " + result.c() + " errorMsg : " + result.d() + " subCode : " + result.a());
        int wnsRet = result.b();
        String message = result.d();
        if (wnsRet == 0) {
            // The transport succeeded, so this business code decides between data and error.
            int retCode = result.c();
            if (retCode == 0) {
                Logger.debug("CommandManager", "Transfer successfully.");
                byte[] data = result.e();
                context.recvResponse(retCode, data, requestTime, requestId);
            } else {
                if (ErrorCodeUtils.isBizLoginError(retCode)) {
                    AccountManager.getInstance().getStatusListener().onSessionExpired();
                }
                if (!TextUtils.isEmpty(message)) {
                    // The message is stored under wnsRet, which is 0 on this path, not under
                    // retCode.
                    ErrorMessages.getInstance().messages.put(wnsRet, message);
                }
                Logger.debug("CommandManager", "Transfer failed: bizCode=" + retCode + ", bizMsg=" + result.d());
                // Business failures report retCode with null data.
                context.recvResponse(retCode, null, requestTime, requestId);
            }
        } else {
            Logger.debug("CommandManager", "Transfer failed: wnsCode=" + wnsRet + " errorMsg : " + message);
            if (!TextUtils.isEmpty(message)) {
                ErrorMessages.getInstance().messages.put(wnsRet, message);
            }
            // Ignorable WNS codes never reach recvResponse, so the native request gets no reply on
            // that path.
            if (!ErrorCodeUtils.isIgnorable(wnsRet)) {
                if (ErrorCodeUtils.isLoginError(wnsRet)) {
                    AccountManager.getInstance().getStatusListener().onSessionExpired();
                }
                context.recvResponse(wnsRet, null, requestTime, requestId);
            }
        }
    }


}
