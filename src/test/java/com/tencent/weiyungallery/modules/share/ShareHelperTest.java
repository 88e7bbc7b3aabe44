/*
 * Checks that ShareHelper.sendToWechat fills a WeChat SendMessageToWX request with the URL, title,
 * description, thumbnail and scene, reading the request back from WXAPIFactory.SENT.
 */
package com.tencent.weiyungallery.modules.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    @Test
    public void wechatGetsUrlTitleAndDescriptionInTheirPlaces() {
        // Cleared first so that index 0 below is this call's request.
        WXAPIFactory.SENT.clear();
        byte[] thumb = {1, 2, 3};
        // The last argument, 2, selects the scene; the test expects it to map to WXSceneTimeline.
        new ShareHelper().sendToWechat("Trip", "12 photos", "http://album.example/mv/1", thumb, 2);

        SendMessageToWX.Req req = WXAPIFactory.SENT.get(0);
        assertEquals("http://album.example/mv/1", req.message.mediaObject.webpageUrl);
        assertEquals("Trip", req.message.title);
        assertEquals("12 photos", req.message.description);
        // The same array must be passed on, not a copy.
        assertSame(thumb, req.message.thumbData);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
    }
}
