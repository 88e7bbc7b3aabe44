package com.tencent.component;

import static org.junit.Assert.assertEquals;

import com.tencent.component.debug.ExceptionHandler;
import com.tencent.component.debug.ExceptionTracer;
import com.tencent.component.utils.hash.Md5Hasher;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DebugAndHashTest {

    @Test
    public void md5HexOfAbc() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", new Md5Hasher().hash("abc"));
    }

    // OomHandler (the app's handler) needs Graffito and WeiyunGalleryApplication, which don't compile
    // yet; this handler answers the same way: true for OutOfMemoryError only.
    @Test
    public void outOfMemoryStopsAtTheHandlerOthersGoToTheEarlierHandler() {
        final List<Throwable> handled = new ArrayList<Throwable>();
        final List<Throwable> earlier = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        try {
            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> earlier.add(throwable));
            ExceptionTracer.getInstance().install(null);
            ExceptionTracer.getInstance().addHandler(new ExceptionHandler() {
                @Override
                public boolean handleException(Throwable throwable) {
                    handled.add(throwable);
                    return throwable instanceof OutOfMemoryError;
                }
            });

            OutOfMemoryError oom = new OutOfMemoryError();
            RuntimeException crash = new RuntimeException();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), oom);
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            assertEquals(2, handled.size());
            assertEquals(1, earlier.size());
            assertEquals(crash, earlier.get(0));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }
}
