/*
 * Runs twice. First, on a background executor, it builds a GifDrawableImpl from the drawable's
 * buffer and reposts itself to the main handler. Second, it installs that impl. The target
 * drawable is held weakly, so if it has been collected by then, the built impl is recycled.
 */
package corona.graffito.gif;

import android.os.SystemClock;

import corona.graffito.GLog;
import corona.graffito.util.Contexts;
import corona.graffito.util.Preconditions;
import corona.graffito.visual.Drawables;

import java.lang.ref.WeakReference;

/**
 * Async task for setting a GifDrawableImpl into a GifDrawable.
 */
class GifDrawableSetter extends WeakReference<GifDrawable> implements Runnable {
    volatile GifDrawableImpl impl;
    final int sample;

    public GifDrawableSetter(GifDrawable gifDrawable, int sample) {
        super(gifDrawable);
        // The sample must lie between 1 and 32766.
        Preconditions.checkArguments(sample > 0 && sample < Short.MAX_VALUE,
                "Invalid Gif sample:" + sample);
        this.impl = null;
        this.sample = sample;
    }

    @Override
    public void run() {
        // On the first run impl is null, so it is built. On the reposted run impl is set, so it is
        // installed.
        GifDrawable gifDrawable = get();
        if (gifDrawable == null) {
            Drawables.detachAndRecycle(impl);
        } else if (impl != null) {
            gifDrawable.setGifDrawable(impl);
        } else {
            GifBuffer buf = gifDrawable.getGifBuffer();
            if (buf == null) {
                if (GifImage.LOGGER.isLoggable(GLog.Level.VERBOSE)) {
                    GifImage.LOGGER.log(GLog.Level.VERBOSE, "GIF drawable is closed: " + gifDrawable);
                }
                // The drawable was already recycled, so nothing is built.
                return;
            }
            try {
                long t = SystemClock.uptimeMillis();
                impl = new GifDrawableImpl(buf.open(), sample);
                if (GifImage.LOGGER.isLoggable(GLog.Level.VERBOSE)) {
                    GifImage.LOGGER.log(GLog.Level.VERBOSE, "GifDrawable creation costs " + (SystemClock.uptimeMillis() - t) + "ms.");
                }
                // Posting itself makes the next run install impl on the main thread.
                Contexts.getMainHandler().post(this);
            } catch (GifIOException ie) {
                if (GifImage.LOGGER.isLoggable(GLog.Level.VERBOSE)) {
                    GifImage.LOGGER.log(GLog.Level.VERBOSE, "I/O error during Gif creation.", ie);
                }
            }
        }
    }
}
