/*
 * Runs the downloader end to end against a local HTTP server, with one context per scenario: /file
 * serves the whole file but is held by a gate, /missing answers 404, /resume breaks off halfway
 * unless a Range is sent, and /slow trickles bytes until the client hangs up. Each test enqueues
 * requests built by request(), waits on a Recorder's latches, then checks the files on disk and
 * the result's code, stats and progress. setUp must run before any test, and tearDown opens the
 * gate so no handler thread stays blocked.
 */
package com.tencent.weiyun.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadModuleTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Filled from a fixed seed in setUp, so every run serves the same 200,000 bytes and the
     * halfway point of /resume is exactly 100,000.
     */
    private final byte[] data = new byte[200_000];
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Holds every /file handler until a test counts it down, so a second request can be enqueued
     * while the first transfer is still waiting on the server.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    /**
     * Released only when a write on /slow fails, which happens once the client has closed the
     * connection.
     */
    private final CountDownLatch clientGone = new CountDownLatch(1);
    /**
     * Set on the server thread and read on the test thread, hence volatile; it holds the last
     * Range header seen by /resume, or null if there was none.
     */
    private volatile String range;
    private HttpServer server;
    private Downloader downloader;

    @Before
    public void setUp() throws IOException {
        new Random(7).nextBytes(data);
        // Port 0 lets the system pick a free port, which url() reads back from the server's
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", ex -> {
            // Counted before the gate, so a test can tell how many transfers reached the server
            // even while they are still held.
            hits.incrementAndGet();
            await(gate);
            send(ex, 200, data.length, data.length);
        });
        server.createContext("/missing", ex -> send(ex, 404, 0, 0));
        // Without a Range the body breaks off in the middle; with one the rest is sent.
        server.createContext("/resume", ex -> {
            range = ex.getRequestHeaders().getFirst("Range");
            if (range == null) {
                // Declares the full 200,000 bytes but writes only 100,000 and closes, so the
                // client sees a body that ends early.
                send(ex, 200, data.length, data.length / 2);
            } else {
                // Expects the form "bytes=N-": cutting the six-character prefix and the trailing
                // dash from "bytes=100000-" leaves 100000, and any other form throws.
                int start = Integer.parseInt(range.substring(6, range.length() - 1));
                // For a start of 100000 this sends "bytes 100000-199999/200000" with status 206
                // and a length of the remaining 100,000 bytes.
                ex.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + (data.length - 1) + "/" + data.length);
                ex.sendResponseHeaders(206, data.length - start);
                ex.getResponseBody().write(data, start, data.length - start);
                ex.close();
            }
        });
        // Sends a part, then keeps the body open until the client goes away.
        server.createContext("/slow", ex -> {
            ex.sendResponseHeaders(200, data.length);
            try {
                OutputStream out = ex.getResponseBody();
                // 1000 writes of 100 bytes, 20 ms apart, would last about 20 seconds, longer than
                // the test waits, so the loop ends early only when the client goes away.
                for (int i = 0; i < 1000; i++) {
                    out.write(data, 0, 100);
                    out.flush();
                    Thread.sleep(20);
                }
            } catch (IOException | InterruptedException e) {
                clientGone.countDown();
            }
        });
        server.start();
        // The config is initialised before the module is asked for a downloader.
        DownloaderConfig.init(RuntimeEnvironment.getApplication());
        downloader = DownloadModule.getInstance(RuntimeEnvironment.getApplication()).newDownloader("weiyun", true, null);
    }

    @After
    public void tearDown() {
        // Opens the gate in case a test never did, so a /file handler does not sit out its
        // 10-second wait after the test ends.
        gate.countDown();
        server.stop(0);
    }

    private void send(HttpExchange ex, int code, int length, int written) throws IOException {
        // A length of 0 is sent as -1, which HttpServer takes to mean a response with no body.
        ex.sendResponseHeaders(code, length == 0 ? -1 : length);
        ex.getResponseBody().write(data, 0, written);
        ex.close();
    }

    private static void await(CountDownLatch latch) {
        try {
            // Fails the test after 10 seconds instead of letting it hang when a latch is never
            // released.
            assertTrue(latch.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private DownloadRequest request(String path, File target, Recorder recorder) {
        return new DownloadRequestBuilder().withUrl(url(path)).withPaths(new String[]{target.getPath()})
                .withListener(recorder).build();
    }

    /**
     * Collects listener calls for one request; the latch named cancelled is released by onStart,
     * and done by onFinished after success and result are stored.
     */
    static class Recorder implements DownloadListener {
        final CountDownLatch done = new CountDownLatch(1);
        final CountDownLatch cancelled = new CountDownLatch(1);
        volatile boolean success;
        volatile DownloadResult result;
        volatile float progress;

        @Override
        public void onStart(DownloadRequest request) {
            cancelled.countDown();
        }

        @Override
        public void onProgress(DownloadRequest request, long total, float progress) {
            this.progress = progress;
        }

        @Override
        public void onFinished(DownloadRequest request, boolean success, DownloadResult result) {
            this.success = success;
            this.result = result;
            done.countDown();
        }
    }

    @Test
    public void twoRequestsForOneKeyShareOneTransferAndBothGetTheFile() throws Exception {
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        File a = new File(tmp.getRoot(), "a/photo.jpg");
        File b = new File(tmp.getRoot(), "b/photo.jpg");
        assertTrue(downloader.enqueue(request("/file", a, first), true));
        assertTrue(downloader.enqueue(request("/file", b, second), false));
        // Both requests are already enqueued while the handler is blocked, so releasing the gate
        // lets the one transfer complete for both.
        gate.countDown();
        await(first.done);
        await(second.done);

        // One hit for two requests shows that the second request did not open a transfer of its
        // own.
        assertEquals(1, hits.get());
        assertTrue(first.success && second.success);
        assertArrayEquals(data, Files.readAllBytes(a.toPath()));
        assertArrayEquals(data, Files.readAllBytes(b.toPath()));
        TaskStats stats = first.result.getStats();
        assertTrue(stats.isSuccess());
        assertEquals(0, stats.errorCode);
        assertEquals("127.0.0.1", stats.hostIp);
        assertEquals(200, first.result.getCode());
        assertEquals(data.length, first.result.getResponseInfo().recvSize);
        assertEquals(1f, first.progress, 0f);
    }

    @Test
    public void notFoundFailsWithTheHttpCode() {
        Recorder recorder = new Recorder();
        File target = new File(tmp.getRoot(), "missing.jpg");
        downloader.enqueue(request("/missing", target, recorder), false);
        await(recorder.done);

        assertFalse(recorder.success);
        assertEquals(404, recorder.result.getCode());
        assertTrue(recorder.result.getStats().isFailure());
        assertEquals(3, recorder.result.getStats().errorCode);
        assertFalse(target.exists());
    }

    @Test
    public void cancelReportsCancelAndLeavesNoTarget() throws Exception {
        Recorder recorder = new Recorder();
        File target = new File(tmp.getRoot(), "slow.jpg");
        DownloadRequest request = request("/slow", target, recorder);
        downloader.enqueue(request, false);
        // Polls up to 1000 times at 10 ms for the first progress report, so the cancel lands while
        // /slow is still sending.
        for (int i = 0; recorder.progress == 0 && i < 1000; i++) {
            Thread.sleep(10);
        }
        downloader.cancelTask(request, true);
        await(recorder.cancelled);
        await(clientGone);
        // The extra 200 ms gives a late onFinished time to arrive before the check that it was
        // never called.
        Thread.sleep(200);

        // A count still at 1 means onFinished was never called for the cancelled request.
        assertEquals(1, recorder.done.getCount());
        assertFalse(target.exists());
    }

    @Test
    public void aBrokenDownloadIsContinuedFromTheTempFile() throws Exception {
        File target = new File(tmp.getRoot(), "video.mp4");
        Recorder broken = new Recorder();
        downloader.enqueue(request("/resume", target, broken), false);
        await(broken.done);
        assertFalse(broken.success);
        // The body that ended halfway fails with error code 4 and leaves no file at the target
        // path.
        assertEquals(4, broken.result.getStats().errorCode);
        assertFalse(target.exists());

        Recorder resumed = new Recorder();
        downloader.enqueue(request("/resume", target, resumed), false);
        await(resumed.done);
        assertTrue(resumed.success);
        // The second request asks for bytes from 100,000 on, so the first 100,000 bytes received
        // earlier were kept and only the rest is fetched.
        assertEquals("bytes=" + data.length / 2 + "-", range);
        assertEquals(206, resumed.result.getCode());
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
    }
}
