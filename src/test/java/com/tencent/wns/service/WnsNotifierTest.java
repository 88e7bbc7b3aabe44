/*
 * Encodes a push payload as a UniAttribute, wraps it in a PushItem with a message tag, and sends
 * it through WnsNotifier.sendPushBroadcast. It then takes the service intent that was started from
 * the application shadow and delivers it to a Receiver built with that intent. The items that
 * arrive must decode back into a PushMessage with the same type and title.
 */
package com.tencent.wns.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.qq.jce.wup.UniAttribute;
import com.tencent.weiyun.cmd.PushMessage;
import com.tencent.wns.client.support.PushItem;
import com.tencent.wns.ipc.AbstractPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WnsNotifierTest {

    /**
     * Robolectric creates the receiver instance, so the items are kept in a static field the test
     * can read.
     */
    public static class Receiver extends AbstractPushService {
        /**
         * Static, so a value from an earlier run stays until the next delivery overwrites it.
         */
        static PushItem[] received;

        @Override
        public boolean onPushMessages(PushItem[] items) {
            received = items;
            return true;
        }
    }

    @Test
    public void pushBroadcastStartsAppPushServiceWithItems() {
        UniAttribute attr = new UniAttribute();
        // The type is stored as the string "5" and the tag is also "5". PushMessage.parse must
        // still produce the integer 5.
        attr.put("pushtype", "5");
        attr.put("title", "Album updated");
        PushItem item = PushItem.create();
        item.setData(attr.encode());
        item.setMsgTag("5");

        WnsNotifier.sendPushBroadcast(new PushItem[] { item });

        // The broadcast starts a service rather than sending a broadcast intent, and its action
        // ends with the application package.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("wns.push.to.com.tencent.weiyungallery", intent.getAction());
        // startCommand with flags 0 and startId 1 makes the receiver read the items from the
        // intent and call onPushMessages.
        Robolectric.buildService(Receiver.class, intent).create().startCommand(0, 1);
        assertEquals(1, Receiver.received.length);
        PushMessage msg = PushMessage.parse(Receiver.received[0].getData(), Receiver.received[0].getMsgTag());
        assertEquals(5, msg.pushType);
        assertEquals("Album updated", msg.title);
    }
}
