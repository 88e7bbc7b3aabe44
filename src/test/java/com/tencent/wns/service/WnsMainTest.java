/*
 * Installs WnsMainHost into the Robolectric application and starts the AccountManager SDK with a
 * host callback that forwards push messages into a shared queue. A CommandSdkContext subclass puts
 * command responses into the same queue. Work can finish on other threads and reach the test
 * through the main looper, so await() alternates idling the looper with short polls. The tests
 * cover routing a request to a registered handler and the error for an unknown command, writing a
 * log file into the file server's log folder, push delivery, HTTP PUT and GET on the embedded file
 * server, and server type and foreground state being mirrored into service.settings.
 */
package com.tencent.wns.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.HostCallback;
import com.tencent.weiyun.VideoCompressConfig;
import com.tencent.weiyun.WeiyunLiteStatus;
import com.tencent.weiyun.cmd.CommandSdkContext;
import com.tencent.weiyun.cmd.PushMessage;
import com.tencent.weiyun.cmd.WnsClientProxy;
import com.tencent.wns.ipc.TransferResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WnsMainTest {

    /**
     * Holds both response arrays and PushMessage objects. Each test casts what it expects, so only
     * one kind may be pending at a time.
     */
    private final LinkedBlockingQueue<Object> received = new LinkedBlockingQueue<>();
    private WnsMain service;

    /** Waits for what arrives while the main looper runs. */
    private Object await() throws InterruptedException {
        // Up to 500 rounds of a looper idle plus a 10 ms poll give roughly 5 seconds before
        // failing.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object item = received.poll(10, TimeUnit.MILLISECONDS);
            if (item != null) return item;
        }
        throw new AssertionError("nothing arrived");
    }

    @Before
    public void startApp() {
        Application app = RuntimeEnvironment.getApplication();
        service = WnsMainHost.install(app);
        AccountManager sdk = AccountManager.getInstance();
        // Only onPushMessages does anything. The other callbacks return null or 0.
        sdk.init(sdk.getConfig(), app, new HostCallback() {
            @Override public void onSessionExpired() { }
            @Override public String getGuid() { return null; }
            @Override public int getAppFlags() { return 0; }
            @Override public VideoCompressConfig getCompressConfig() { return null; }
            @Override public void onPushMessages(List<PushMessage> msgs) { received.addAll(msgs); }
        }, null);
    }

    @Test
    public void requestReachesItsHandlerAndUnknownCommandFails() throws Exception {
        // The handler reverses the request bytes, so "abc" returns as "cba". That proves the
        // answer came from the handler and not from an echo of the request.
        WnsMain.register("test.echo", request -> {
            TransferResult result = new TransferResult();
            result.setBizBuffer(new StringBuilder(new String(request.getBusiData())).reverse().toString().getBytes());
            return result;
        });
        CommandSdkContext context = new CommandSdkContext(null) {
            @Override
            public void recvResponse(int code, byte[] data, long requestTime, int requestId) {
                // Code, data, request time and request id are packed into one array, so a single
                // queue item carries the whole answer.
                received.add(new Object[] { code, data, requestTime, requestId });
            }
        };

        // Request time 7 and id 3 must come back unchanged, so the caller can match the answer to
        // its request.
        context.sendRequest("test.echo", "abc".getBytes(), 7L, 3);
        Object[] answer = (Object[]) await();
        assertEquals(0, answer[0]);
        assertArrayEquals("cba".getBytes(), (byte[]) answer[1]);
        assertEquals(7L, answer[2]);
        assertEquals(3, answer[3]);

        // test.none is never registered. The answer has code UNKNOWN_COMMAND and null data, and
        // the message stored under that code names the command.
        context.sendRequest("test.none", new byte[0], 8L, 4);
        answer = (Object[]) await();
        assertEquals(WnsMain.UNKNOWN_COMMAND, answer[0]);
        assertNull(answer[1]);
        assertEquals("Unknown command test.none", ErrorMessages.getInstance().messages.get(WnsMain.UNKNOWN_COMMAND));
    }

    @Test
    public void reportLogStoresTheLogOfTheDay() throws Exception {
        WnsClientProxy.getInstance().reportLogin();
        File dir = service.getFileServer().getFile("log");
        // The log is written asynchronously. The loop idles the looper and sleeps 10 ms up to 500
        // times until the folder has an entry.
        for (int i = 0; i < 500 && (dir.list() == null || dir.list().length == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String log = dir.list()[0];
        // The first entry must carry the expected prefix and be non-empty. The name is passed as
        // the failure message.
        assertTrue(log, log.startsWith("WeiyunLite_cloud_") && new File(dir, log).length() > 0);
    }

    @Test
    public void pushReachesTheHostCallback() throws Exception {
        // The second string arrives as content and the third as nickname. The first is not
        // checked.
        WnsMain.push(3, "New comment", "Nice photo", "Ann");
        PushMessage message = (PushMessage) await();
        assertEquals(3, message.pushType);
        assertEquals("Nice photo", message.content);
        assertEquals("Ann", message.nickname);
    }

    @Test
    public void fileServerGivesBackWhatWasPut() throws Exception {
        // 70000 bytes with the pattern i * 31 cut to a byte. A shifted, dropped or repeated chunk
        // would fail the array comparison.
        byte[] bytes = new byte[70000];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 31);
        URL url = new URL(service.getFileServer().getUrl("album/a.bin"));
        HttpURLConnection put = (HttpURLConnection) url.openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(bytes);
        }
        // Reading the response code completes the PUT, and it must return 200 before the GET is
        // made.
        assertEquals(200, put.getResponseCode());

        ByteArrayOutputStream got = new ByteArrayOutputStream();
        try (InputStream in = url.openStream()) {
            in.transferTo(got);
        }
        assertArrayEquals(bytes, got.toByteArray());
        // A name that was never put returns 404.
        assertEquals(404, ((HttpURLConnection) new URL(service.getFileServer().getUrl("none")).openConnection()).getResponseCode());
    }

    @Test
    public void serverChoiceAndBackgroundStateAreKeptAsSettings() throws Exception {
        WeiyunLiteStatus.getInstance().setWnsServerType(2, true);
        WeiyunLiteStatus.getInstance().setForeground(false);
        // These changes reach the settings asynchronously. The loop only sleeps, waiting up to 5
        // seconds for idle.timespan to become "true" before both keys are read.
        for (int i = 0; i < 500 && !"true".equals(service.settings.get("idle.timespan")); i++) {
            Thread.sleep(10);
        }
        assertEquals("203.0.113.1:80", service.settings.get("wns.debug.ip"));
        assertEquals("true", service.settings.get("idle.timespan"));

        WeiyunLiteStatus.getInstance().setWnsServerType(1, true);
        WeiyunLiteStatus.getInstance().setForeground(true);
        // Waits for the foreground change before checking that server type 1 removed the debug
        // address key entirely, not just blanked it.
        for (int i = 0; i < 500 && !"false".equals(service.settings.get("idle.timespan")); i++) {
            Thread.sleep(10);
        }
        assertNull(service.settings.get("wns.debug.ip"));
    }
}
