/*
 * Binds WnsServiceImpl to an in-process FakeService through Robolectric's bindService support and
 * follows two transfers: an echo the fake answers at once, and a command it never answers, which
 * must come back to the caller as a timeout. Each transfer is checked at both ends, the request as
 * the service receives it and the result as the caller's callback gets it.
 */
package ralraro.host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.wns.client.inte.ITransferResult;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.Client;
import com.tencent.wns.ipc.IRemoteCallback;
import com.tencent.wns.ipc.TransferArgs;
import com.tencent.wns.ipc.TransferResult;
import com.tencent.wns.ipc.WnsServiceStub;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WnsServiceImplTest {

    /** Answers "echo" with the reversed bytes and leaves every other command unanswered. */
    static class FakeService extends WnsServiceStub {
        /**
         * Every request is queued here, answered or not, so the test can wait for it and read its
         * command and data.
         */
        final LinkedBlockingQueue<TransferArgs> requests = new LinkedBlockingQueue<>();

        @Override
        public int sendRequest(int type, Bundle bundle, IRemoteCallback cb) {
            TransferArgs args = new TransferArgs(bundle);
            requests.add(args);
            // Only type 5 with command "echo" gets a reply, so the echo result in the test arrives
            // only if transfer sends type 5.
            if (type == 5 && "echo".equals(args.getCommand())) {
                byte[] in = args.getBusiData();
                byte[] out = new byte[in.length];
                // Reverses the bytes, so 1, 2, 3 comes back as 3, 2, 1.
                for (int i = 0; i < in.length; i++) out[i] = in[in.length - 1 - i];
                TransferResult result = new TransferResult();
                result.setBizCode(7);
                result.setBizBuffer(out);
                try {
                    // The callback runs on the thread calling sendRequest, before it returns; a
                    // failure there is rethrown unchecked.
                    cb.onCallback(result.getBundle());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            return 0;
        }

        /**
         * These overrides report a constant connected state and otherwise return fixed values or
         * do nothing, holding no state of their own.
         */
        @Override public boolean isConnected() { return true; }
        @Override public int sendBundle(Bundle b) { return 0; }
        @Override public void setConfig(String k, String v) { }
        @Override public Map getAllConfigs() { return null; }
        @Override public Map getAllTickets() { return null; }
        @Override public A2Ticket getA2Ticket(String k) { return null; }
        @Override public B2Ticket getB2Ticket(long uin) { return null; }
        @Override public int getStatus(String k) { return 0; }
        @Override public int getStatusCode() { return 0; }
        @Override public Map getTickets(String[] k) { return null; }
        @Override public long getUin() { return 0; }
        @Override public String getUserId() { return null; }
        @Override public boolean checkFeature(String f) { return false; }
        @Override public void setState(long uin, boolean on) { }
        @Override public void setState(long uin, boolean on, int v) { }
        @Override public int updateTicket(String k, long a, long b, boolean f) { return 0; }
    }

    /**
     * Tries up to 500 times, each time running main-looper messages and then waiting 10 ms for an
     * item, about five seconds in all before the AssertionError.
     */
    private static <T> T await(LinkedBlockingQueue<T> queue) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T item = queue.poll(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (item != null) return item;
        }
        throw new AssertionError("nothing arrived");
    }

    @Test
    public void transferReachesServiceAndReplyOrTimeoutReachesCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FakeService service = new FakeService();
        ComponentName name = new ComponentName(app, "com.tencent.wns.service.WnsMain");
        // in place of the app's own service, which the device started with the app
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, service);
        WnsServiceImpl wns = new WnsServiceImpl();
        // Requests reach FakeService only through the binding registered above; the Client fields
        // are plain test values.
        wns.init(app, new Client().setAppId(1).setVersion("1.0").setChannel("test"));
        LinkedBlockingQueue<ITransferResult> results = new LinkedBlockingQueue<>();

        wns.transfer("echo", 1000, new byte[] { 1, 2, 3 }, results::add);

        // The request may arrive on another thread, so the test waits for it before checking what
        // the service received.
        TransferArgs sent = await(service.requests);
        assertEquals("echo", sent.getCommand());
        assertArrayEquals(new byte[] { 1, 2, 3 }, sent.getBusiData());
        ITransferResult reply = await(results);
        // A zero error code together with the fake's business code 7 shows the reply reached the
        // caller unchanged.
        assertEquals(0, reply.getWnsErrorCode());
        assertEquals(7, reply.getBizResultCode());
        assertArrayEquals(new byte[] { 3, 2, 1 }, reply.getBizBufferBytes());

        wns.transfer("silent", 1000, new byte[] { 9 }, results::add);
        assertEquals("silent", await(service.requests).getCommand());
        // The timeout thread has its own looper; advancing it by 92 seconds lets delayed work
        // there run, and the test relies on that being past the deadline for the unanswered
        // "silent" request.
        shadowOf(wns.timeoutThread.getHandler().getLooper()).idleFor(Duration.ofSeconds(92));
        ITransferResult timedOut = await(results);
        // For the unanswered request the test expects result code 528 and no business bytes.
        assertEquals(528, timedOut.getWnsResultCode());
        assertNull(timedOut.getBizBufferBytes());
    }
}
