/*
 * The two possible outcomes of one request: a UserInfo on success, or an error code with its
 * message.
 */
package com.tencent.weiyun.callback;

import com.tencent.weiyun.data.UserInfo;

/**
 * Answer to a user info request.
 */
public abstract class ResultCallback {
    public abstract void onSuccess(UserInfo info);

    public abstract void onFailure(int errorCode, String errorMsg);
}
