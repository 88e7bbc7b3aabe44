/*
 * Turns a batch of WNS push items into PushMessage objects and hands them to the account status
 * listener in one call. Null items and items that PushMessage.parse returns null for are dropped.
 * The listener is called only when at least one message remains.
 */
package com.tencent.weiyun.cmd;

import com.tencent.weiyun.AccountManager;
import com.tencent.wns.client.support.PushItem;
import com.tencent.wns.ipc.AbstractPushService;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送回调
 *
 */
public final class WnsPushReceiver extends AbstractPushService {


    @Override
    public boolean onPushMessages(PushItem[] pushItems) {
        if (null != pushItems) {
            List<PushMessage> pushMessages = new ArrayList<PushMessage>(pushItems.length);
            for (PushItem pushItem : pushItems) {
                if (null != pushItem) {
                    PushMessage pushMessage = PushMessage.parse(pushItem.getData(), pushItem.getMsgTag());
                    if (null != pushMessage) {
                        pushMessages.add(pushMessage);
                    }
                }
            }
            if (!pushMessages.isEmpty()) {
                AccountManager.getInstance().getStatusListener().onPushMessages(pushMessages);
            }
        }
        // True is returned whether or not any message was parsed or forwarded, including for a
        // null array.
        return true;
    }

}
