/*
 * Round-trips packet classes through WupTool.encodeWup and decodeWup, covering nested structures,
 * a map of byte arrays, a raw list and a null field, then parses a UniAttribute into a PushMessage
 * and checks that decode gives null when a field STMsg needs is missing.
 */
package ralraro.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import CYTARO.QmfClientIpInfo;
import CYTARO.QmfTokenInfo;
import CYTARO.QmfUpstream;
import CYTARO.UserAgent;
import LANRITIX.WnsCmdHandShakeRsp;
import LANRITIX.WnsIpInfo;
import PUSHAPI.STMsg;

import com.qq.jce.wup.UniAttribute;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.weiyun.cmd.PushMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WupToolTest {
    @Test
    public void upstreamWithTokenMapAndAgentRoundTrips() {
        Map<Integer, byte[]> params = new HashMap<>();
        params.put(7, new byte[] { 1, 2 });
        UserAgent agent = new UserAgent();
        agent.platform = 2;
        agent.agentName = "album";
        // Arguments are positional: the assertions read 99L back as requestId and the sixth
        // argument "cmd" as sessionKey, so they follow the constructor's parameter order.
        QmfUpstream up = new QmfUpstream(3, 1, 99L, "key", "secret", "cmd", new QmfTokenInfo(4, new byte[] { 9 }, params),
                new QmfClientIpInfo((byte) 1, (short) 80, 5, null), new byte[] { 5, 6 }, new byte[0], 123L, "n", agent);

        QmfUpstream back = (QmfUpstream) WupTool.decodeWup(QmfUpstream.class, WupTool.encodeWup(up));

        assertEquals(99L, back.requestId);
        assertEquals("cmd", back.sessionKey);
        assertEquals(4, back.tokenInfo.version);
        // Map values come back untyped, hence the cast to byte[].
        assertArrayEquals(new byte[] { 1, 2 }, (byte[]) back.tokenInfo.params.get(7));
        assertEquals((short) 80, back.clientIpInfo.port);
        assertArrayEquals(new byte[] { 5, 6 }, back.deviceInfo);
        assertEquals(123L, back.timestamp);
        assertEquals("album", back.userAgent.agentName);
        assertEquals(2, back.userAgent.platform);
    }

    @Test
    public void handShakeIpListRoundTrips() {
        WnsCmdHandShakeRsp rsp = new WnsCmdHandShakeRsp();
        // A raw list, so decoded elements come back as Object and need the cast used below.
        rsp.ipList = new ArrayList();
        for (int i = 1; i <= 2; i++) {
            WnsIpInfo ip = new WnsIpInfo();
            ip.ip = i;
            ip.port = (short) (8000 + i);
            ip.host = "h" + i;
            rsp.ipList.add(ip);
        }
        // A null string field must decode as null too.
        rsp.message = null;

        WnsCmdHandShakeRsp back = (WnsCmdHandShakeRsp) WupTool.decodeWup(WnsCmdHandShakeRsp.class, WupTool.encodeWup(rsp));

        assertEquals(2, back.ipList.size());
        WnsIpInfo second = (WnsIpInfo) back.ipList.get(1);
        assertEquals(2, second.ip);
        assertEquals((short) 8002, second.port);
        assertEquals("h2", second.host);
        assertNull(back.message);
    }

    @Test
    public void pushAttributesParseIntoMessage() {
        UniAttribute attr = new UniAttribute();
        attr.put("pushtype", "12");
        attr.put("title", "New photos");
        attr.put("nickname", "Ann");

        // String values are converted, "12" becoming the int 12; content was never put and stays
        // null.
        PushMessage msg = PushMessage.parse(attr.encode(), "3");

        assertEquals(12, msg.pushType);
        assertEquals("New photos", msg.title);
        assertEquals("Ann", msg.nickname);
        assertNull(msg.content);
    }

    @Test
    public void missingRequiredTagFailsTheDecode() {
        JceOutputStream os = new JceOutputStream();
        // Writes 5 under tag 0 only, which is not enough for STMsg, so decode returns null instead
        // of throwing.
        os.write(5L, 0);
        assertNull(WupTool.decodeWup(STMsg.class, os.toByteArray()));
        // The same stream is extended, so the second array holds tags 0 and 1 and decodes with
        // msgId 5.
        os.write(new byte[] { 1 }, 1);
        assertEquals(5L, ((STMsg) WupTool.decodeWup(STMsg.class, os.toByteArray())).msgId);
    }
}
