/*
 * A pooled, reusable job that turns one load request into an image by trying sources in a fixed
 * order: the active and memory caches are checked synchronously in schedule, then the thumbnail,
 * processed-image disk cache, raw-source disk cache and the source itself run through a
 * LoadJobRunner. obtain takes an instance from a shared pool and init resets it, and start either
 * schedules at once or first asks the target to measure. The runner calls back into the onStage
 * methods, and on failure nextStageOf picks the next enabled stage. The doneState counter decides
 * which completion, failure or thumbnail reaches the listener. Results are handed over through
 * pollImage and pollThumbImage, and recycle closes anything left and returns the job to the pool.
 */
package corona.graffito.load;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;

import corona.graffito.Config;
import corona.graffito.GLog;
import corona.graffito.Graffito;
import corona.graffito.cache.DiskCacheable;
import corona.graffito.cache.ThumbnailCache;
import corona.graffito.image.BitmapImage;
import corona.graffito.image.Encoder;
import corona.graffito.image.Image;
import corona.graffito.image.Processor;
import corona.graffito.image.Sampler;
import corona.graffito.io.StrictIO;
import corona.graffito.memory.ObjectPool;
import corona.graffito.memory.ObjectPools;
import corona.graffito.source.DataFrom;
import corona.graffito.source.Key;
import corona.graffito.source.KeyDigest;
import corona.graffito.source.KeyDigestImpl;
import corona.graffito.source.Resolver;
import corona.graffito.util.Numbers;
import corona.graffito.util.Objects;
import corona.graffito.util.Options;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements the measure listener so that a target can supply the size when the requested width or
 * height is not usable.
 */
public class LoadJob<R> implements Target.OnMeasuredListener {
    public static final GLog LOGGER = GLog.get("G.load");
    /**
     * Event ids passed to Listener.onJobEvent, one per call.
     */
    public static final int EVENT_THUMBNAIL = 0x1;
    public static final int EVENT_COMPLETE = 0x2;
    public static final int EVENT_FAIL = 0x4;

    /**
     * Shared by all threads and holding up to 32 idle jobs; obtain takes from it and recycle gives
     * back.
     */
    private static final ObjectPool<LoadJob<?>> POOL = ObjectPools.threadSafe(32);

    public interface Listener {
        void onJobEvent(LoadJob<?> job, int eventId);
    }

    /**
     * Reuses a pooled job when one is available, otherwise builds a new one, and in both cases
     * init copies the request's fields into it.
     */
    public static <R> LoadJob<R> obtain(Load<R> action, LoadJob<R> oldJob, Listener listener) {
        LoadJob<R> job;
        //noinspection unchecked
        job = (LoadJob<R>) POOL.acquire();
        if (job == null) {
            job = new LoadJob<>();
        }
        return job.init(action, oldJob, listener);
    }

    private LoadJob() {
    }

    /**
     * Set in start and read only to compute the elapsed times written to debug logs.
     */
    volatile long startTime;

    /**
     * Identifies the job in log lines and is the only field used by equals and hashCode.
     */
    long serial;

    /**
     * Requested width, replaced by a value derived from the measured width when the request is not
     * usable.
     */
    int width;

    int height;

    Object source;

    Target<? super R> target;

    Class<R> type;

    Processor<R> processor;

    Key sourceKey;

    /**
     * One instance kept for the whole pooled lifetime: cleared in init and recycle, and filled in
     * by schedule once the source key is known.
     */
    LoadJobKey memoryKey = new LoadJobKey();

    /**
     * The three digests are computed lazily on first use, and init sets them back to null so a
     * reused job never keeps a previous request's keys.
     */
    String sourceKeyHash;

    String thumbKeyHash;

    String imageKeyHash;

    Listener listener;

    final LoadOptions options = new LoadOptions();

    final Options extras = options.getExtras();

    /**
     * Holds one of the STATE_ constants; the order NOT_DONE < THUMB_DONE < DONE matters because
     * several checks compare against STATE_DONE.
     */
    final AtomicInteger doneState = new AtomicInteger(0);

    /**
     * Besides copying the request, this resets the keys, runner, result, thumbnail and failure
     * left over from an earlier use of this pooled object.
     */
    private LoadJob<R> init(Load<R> action, LoadJob<R> old, Listener listener) {
        serial = action.getSerial();
        source = action.getSource();
        target = action.getTarget();
        type = action.getType();
        processor = action.getProcessor();
        options.apply(action.getOptions());
        this.startTime = 0L;
        this.width = options.getWidth();
        this.height = options.getHeight();
        this.sourceKey = null;
        this.memoryKey.clear();
        this.sourceKeyHash = null;
        this.imageKeyHash = null;
        this.thumbKeyHash = null;
        // jobRunner is declared further down but initialised with the instance, so it already
        // exists here.
        jobRunner.clear();
        this.listener = listener;
        this.doneState.set(STATE_NOT_DONE);
        this.image = null;
        this.thumbImage = null;
        this.thumbDone = false;
        this.from = null;
        this.failure = null;
        return this;
    }


    /**
     * Closes any image or thumbnail that was never polled, so a caller that wants to keep a result
     * must poll it before recycling; the job must not be used after it is back in the pool.
     */
    public void recycle() {
        serial = 0;
        source = null;
        target = null;
        type = null;
        processor = null;
        this.options.clear();
        this.startTime = 0L;
        this.width = 0;
        this.height = 0;
        this.sourceKey = null;
        this.memoryKey.clear();
        jobRunner.clear();
        this.listener = null;
        // 1024 is larger than every STATE_ constant, so the recycled job reads as neither not-done
        // nor thumbnail-done.
        this.doneState.set(1024);
        Objects.closeSilently(this.image);
        this.image = null;
        Objects.closeSilently(this.thumbImage);
        this.thumbImage = null;
        this.thumbDone = false;
        this.from = null;
        POOL.recycle(this);
    }

    public void start() {
        this.startTime = SystemClock.uptimeMillis();
        // With a usable size the cache lookups can start now; otherwise the target calls
        // onTargetMeasured later.
        if (Dimensions.validForImage(width, height)) {
            schedule();
        } else {
            target.requestMeasure(this);
        }
    }

    public void cancel() {
        // Only the call that moves doneState to STATE_DONE cancels the runner and releases the
        // undelivered thumbnail; a job that already completed or failed is left alone.
        if (Numbers.lessAndSet(this.doneState, STATE_DONE, STATE_DONE)) {
            jobRunner.cancel();
            Objects.closeSilently(pollThumbImage());
        }
    }

    @Override
    public void onTargetMeasured(int measuredWidth, int measuredHeight) {
        if (LOGGER.isLoggable(GLog.Level.DEBUG)) {
            LOGGER.log(GLog.Level.DEBUG, "#" + serial + " Job measures ("
                    + measuredWidth + "x" + measuredHeight + ") costs "
                    + (SystemClock.uptimeMillis() - startTime) + "ms.");
        }
        // The size is filled in only while it is still unusable, so a second measure callback
        // neither changes the size nor schedules a second time.
        if (!Dimensions.validForImage(width, height)) {
            width = Dimensions.computeSize(width, measuredWidth);
            height = Dimensions.computeSize(height, measuredHeight);
            schedule();
        }
    }

    @SuppressWarnings("unchecked")
    private boolean schedule() {
        if (!Dimensions.validForImage(width, height)) {
            notifyFail(new IllegalArgumentException("Bad sizes from target: " + width + "x" + height));
            return false;
        }
        Graffito fm = Graffito.get();
        Resolver resolver = fm.getResolver(source, extras);
        if (resolver == null) {
            notifyFail(new RuntimeException("Cannot find resolver.\n[Object] " + source +
                    "\n[Class] " + source.getClass().getCanonicalName() +
                    "@" + source.hashCode()));
            return false;
        }

        // The resolver's key may depend on the size, which is why scheduling waits for a usable
        // width and height.
        sourceKey = resolver.getKey(source, width, height, extras);
        memoryKey.set(sourceKey,
                options.getSalt(), type, width, height, processor,
                options.getSampler(), options.getQuality(),
                options.getHACPolicy(), options.getExtras());
        if (isCacheable() && allow(DataFrom.MEMORY_CACHE)) {
            Image<R> img = (Image<R>) fm.activeCache().get(memoryKey);
            if (img != null) {
                if (LOGGER.isLoggable(GLog.Level.DEBUG)) {
                    LOGGER.log(GLog.Level.DEBUG, "#" + serial + " Job load costs "
                            + (SystemClock.uptimeMillis() - startTime) + "ms. @ACTIVE_CACHE");
                }
                notifyComplete(img, DataFrom.MEMORY_CACHE);
                return true;
            }
            // A memory-cache hit is removed and moved into the active cache; activePolicy rejects
            // images whose size is not below the configured maximum, and put returns the instance
            // to deliver from then on.
            img = (Image<R>) fm.memoryCache().remove(memoryKey);
            if (img != null) {
                if (LOGGER.isLoggable(GLog.Level.DEBUG)) {
                    LOGGER.log(GLog.Level.DEBUG, "#" + serial + " Job load costs "
                            + (SystemClock.uptimeMillis() - startTime) + "ms. @MEMORY_CACHE");
                }
                int sizeLimit = fm.getIdealConfig(Config.MEMORY_CACHE_IMAGE_MAX);
                boolean activePolicy = options.getMemoryCachePolicy().cacheMemory(img) && img.getSize() < sizeLimit;
                img = (Image<R>) fm.activeCache().put(memoryKey, img, activePolicy);
                notifyComplete(img, DataFrom.MEMORY_CACHE);
                return true;
            }
        }

        ThumbnailCache thumbnailCache = fm.thumbnailCache();
        // A stored thumbnail is delivered at once as a preview; notifyThumbnail sets thumbDone,
        // which makes nextStageOf skip the THUMBNAIL stage.
        if (allow(DataFrom.THUMBNAIL)) {
            String key = getImageKey();
            if (key != null) {
                Image<Bitmap> thumb = thumbnailCache.getImage(key);
                if (thumb != null) {
                    notifyThumbnail(thumb);
                }
            }
        }

        // Starts after MEMORY_CACHE because both memory caches were just checked above.
        LoadStage stage = nextStageOf(LoadStage.MEMORY_CACHE);
        if (stage != null) {
            jobRunner.start(this, stage);
            return true;
        }
        notifyFail(new RuntimeException("No more available sources."));
        return false;
    }


    private boolean allow(DataFrom from) {
        return options.getAllowedFroms().contains(from);
    }

    public long getSerial() {
        return serial;
    }

    /**
     * Key.NONE marks a source without a cache identity; in that case every key getter below
     * returns null and no cache is read or written.
     */
    private boolean isCacheable() {
        return sourceKey != null && sourceKey != Key.NONE;
    }

    /**
     * Built from the source key, salt and extras only, so one cached copy of the raw source serves
     * every size and processor.
     */
    private String getSourceKey() {
        if (isCacheable() && sourceKeyHash == null) {
            sourceKeyHash = KeyDigestImpl.obtain()
                    .update(sourceKey).update(options.getSalt())
                    .update(options.getExtras()).hash();
        }
        return sourceKeyHash;
    }

    /**
     * Adds the processor but not the size, so a thumbnail is shared by requests that differ only
     * in size.
     */
    private String getThumbKey() {
        if (isCacheable() && thumbKeyHash == null) {
            thumbKeyHash = KeyDigest.obtain()
                    .update(sourceKey).update(options.getSalt())
                    .update(processor).update(options.getExtras())
                    .hash();
        }
        return thumbKeyHash;
    }


    /**
     * Adds size, sampler and processor, so an entry matches only an identical processed result.
     */
    private String getImageKey() {
        if (isCacheable() && imageKeyHash == null) {
            imageKeyHash = KeyDigest.obtain()
                    .update(sourceKey).update(options.getSalt())
                    .update(width).update(height)
                    .update(options.getSampler()).update(processor)
                    .update(options.getExtras()).hash();
        }
        return imageKeyHash;
    }


    static final int STATE_NOT_DONE = 0x0;
    static final int STATE_THUMB_DONE = 0x1;
    static final int STATE_DONE = 0x2;

    /**
     * Walks forward from last until it reaches a stage whose sources are allowed. Example: last =
     * THUMBNAIL with IMAGE_CACHE not allowed and SOURCE_CACHE allowed gives IMAGE_CACHE rejected,
     * then SOURCE_CACHE chosen. From SOURCE, or with a null last, the result is null.
     */
    private LoadStage nextStageOf(LoadStage last) {
        LoadStage result = null;
        boolean right = last == null;
        LoadStage chkStage = last;

        while (!right) {
            // Once the job is done no further stage is offered, so a late runner callback cannot
            // restart loading.
            if (this.doneState.get() == STATE_DONE) {
                // Done already, No more available source!
                return result;
            }

            switch (chkStage) {
                case MEMORY_CACHE:
                    right = !thumbDone && allow(DataFrom.THUMBNAIL);
                    chkStage = LoadStage.THUMBNAIL;
                    break;
                case THUMBNAIL:
                    right = allow(DataFrom.IMAGE_CACHE);
                    chkStage = LoadStage.IMAGE_CACHE;
                    break;
                case IMAGE_CACHE:
                    right = allow(DataFrom.SOURCE_CACHE);
                    chkStage = LoadStage.SOURCE_CACHE;
                    break;
                case SOURCE_CACHE:
                    right = allow(DataFrom.LOCAL) || allow(DataFrom.REMOTE);
                    chkStage = LoadStage.SOURCE;
                    break;
                case SOURCE:
                    chkStage = null;
                    right = true;
                    break;
            }
        }

        LoadInterceptor interceptor = options.getInterceptor();
        // An interceptor may replace the chosen stage, but it is not consulted when no stage is
        // left.
        result = chkStage != null && interceptor != null ? interceptor.onInterceptStage(last, chkStage) : chkStage;

        return result;
    }


    /**
     * Disk-cache hits for thumbnails and processed images are decoded at -1 x -1 with ORIGINAL
     * sampling because they are already final, while a cached raw source is decoded at the
     * requested size. A missing file returns false.
     */
    protected boolean onStageInit(LoadStage stage, LoadJobRunner runner) {
        if (stage == LoadStage.THUMBNAIL) {
            File file = Graffito.get().thumbnailCache().getFile(getThumbKey());
            if (file != null) {
                runner.initialize(file, Bitmap.class, -1, -1, Sampler.ORIGINAL);
                return true;
            }
        } else if (stage == LoadStage.IMAGE_CACHE) {
            File file = Graffito.get().diskCache().get(getImageKey());
            if (file != null) {
                runner.initialize(file, type, -1, -1, Sampler.ORIGINAL);
                return true;
            }
        } else if (stage == LoadStage.SOURCE_CACHE) {
            File file = Graffito.get().diskCache().get(getSourceKey());
            if (file != null) {
                runner.initialize(file, type, width, height, options.getSampler());
                return true;
            }
        } else if (stage == LoadStage.SOURCE) {
            runner.initialize(source, type, width, height, options.getSampler());
            return true;
        }

        return false;
    }


    /**
     * A null kind of data is always accepted. At the SOURCE stage the allowed-froms option
     * decides, and at the cache stages only REMOTE data is refused.
     */
    protected boolean onStageUseSource(LoadStage stage, DataFrom fromType) {
        if (fromType == null) {
            return true;
        }

        return stage == LoadStage.SOURCE ? allow(fromType) : fromType != DataFrom.REMOTE;
    }

    /**
     * Only at the SOURCE stage, with non-null data, a non-empty source key, a policy that permits
     * caching this kind of data and an encoder for the data's class, is the raw data written to
     * the disk cache.
     */
    protected Object onStageLoaded(LoadStage stage, Object data,
                                   DataFrom fromType) {
        String key = getSourceKey();
        if (stage != LoadStage.SOURCE ||
                data == null || TextUtils.isEmpty(key) ||
                !options.getDiskCachePolicy().cacheSource(fromType)) {
            return null;
        }
        Graffito fm = Graffito.get();
        Encoder encoder = fm.getEncoder(data.getClass());
        if (encoder == null) {
            return null;
        }

        SourceCacheWriter w = new SourceCacheWriter(encoder, data, options.getExtras());
        long t = SystemClock.uptimeMillis();
        fm.diskCache().put(key, w);
        if (LOGGER.isLoggable(GLog.Level.DEBUG)) {
            LOGGER.log(GLog.Level.DEBUG, "#" + serial + " Job cache source costs "
                    + (SystemClock.uptimeMillis() - t) + "ms.");
        }

        // Returns the write's IOException when the encoder failed, otherwise whatever the encoder
        // produced.
        return w.error != null ? w.error : w.result;
    }


    @SuppressWarnings("unchecked")
    protected void onStageComplete(LoadStage stage, Image<?> img,
                                   DataFrom fromType) {
        // A thumbnail stage is not final: the thumbnail is stored and sent as a preview, then
        // loading continues with the next stage for the full image.
        if (stage == LoadStage.THUMBNAIL) {
            String key = getThumbKey();
            if (!TextUtils.isEmpty(key)) {
                Graffito.get().thumbnailCache().put(key, (BitmapImage) img);
            }
            notifyThumbnail((BitmapImage) img);
            LoadStage nextStage = nextStageOf(LoadStage.THUMBNAIL);
            if (nextStage != null) {
                jobRunner.start(this, nextStage);
            } else {
                notifyFail(new RuntimeException("No more available sources."));
            }
        } else {
            // Results decoded from a disk cache are reported as IMAGE_CACHE or SOURCE_CACHE no
            // matter what kind the runner passed in.
            DataFrom realFrom = stage == LoadStage.IMAGE_CACHE ? DataFrom.IMAGE_CACHE : fromType;
            realFrom = stage == LoadStage.SOURCE_CACHE ? DataFrom.SOURCE_CACHE : realFrom;
            notifyComplete((Image<R>) img, realFrom);
        }
    }

    protected void onStageFail(LoadStage stage, Throwable e) {
        // With a null throwable the job neither moves to another stage nor fails.
        if (e != null) {
            LoadStage nextStage = nextStageOf(stage);
            if (nextStage != null) {
                jobRunner.start(this, nextStage);
            } else {
                notifyFail(e);
            }
        }
    }

    /**
     * Holds the delivered preview until pollThumbImage takes it, or until cancel, failure or
     * recycle close it.
     */
    volatile Image<Bitmap> thumbImage;
    volatile boolean thumbDone;

    private void notifyThumbnail(Image<Bitmap> thumb) {
        // Set before the state check so the THUMBNAIL stage is skipped even when this thumbnail is
        // rejected.
        thumbDone = true;
        // Only the first thumbnail, and only before completion or failure, is kept; any other is
        // closed at once.
        if (this.doneState.compareAndSet(STATE_NOT_DONE, STATE_THUMB_DONE)) {
            this.thumbImage = thumb;
            listener.onJobEvent(this, EVENT_THUMBNAIL);
        } else {
            Objects.closeSilently(thumb);
        }
    }

    volatile Image<R> image;
    volatile DataFrom from;

    private void notifyComplete(Image<R> img, DataFrom fromType) {
        // A result that arrives after the job is done is closed instead of delivered.
        if (!Numbers.lessAndSet(this.doneState, STATE_DONE, STATE_DONE)) {
            Objects.closeSilently(img);
            return;
        }

        boolean active = false;
        Image<R> thumb = null;

        try {
            long t = 0L;
            // Images from the memory or image cache already carry the processor's output, since
            // their keys include it, so they are not processed again.
            if (processor != null && fromType != DataFrom.MEMORY_CACHE &&
                    fromType != DataFrom.IMAGE_CACHE) {
                t = SystemClock.uptimeMillis();
                Image<R> proc;
                proc = processor.process(img, width, height);
                Image<R> raw = img;
                // From here on a failure releases the processed image.
                img = proc;
                if (LOGGER.isLoggable(GLog.Level.DEBUG)) {
                    LOGGER.log(GLog.Level.DEBUG, "#" + serial + " Job process costs "
                            + (SystemClock.uptimeMillis() - t) + "ms.\n BY " + processor);
                }
                // The unprocessed input is closed unless the processor returned the same instance.
                if (raw != proc) {
                    Objects.closeSilently(raw);
                }
                if (proc == null) {
                    Objects.closeSilently(pollThumbImage());
                    this.failure = new NullPointerException("Processor #" + processor +
                            " returns null image.");
                    listener.onJobEvent(this, EVENT_FAIL);
                    return;
                }
            }
            int sizeLimit = Graffito.get().getIdealConfig(Config.MEMORY_CACHE_IMAGE_MAX);
            // Images taken from the memory cache are not marked active again, and images whose
            // size reaches the limit are never active.
            boolean activePolicy = isCacheable() && fromType != DataFrom.MEMORY_CACHE &&
                    options.getMemoryCachePolicy().cacheMemory(img) && img.getSize() < sizeLimit;
            if (isCacheable()) {
                img = Graffito.get().activeCache().put(memoryKey, img, activePolicy);
            }

            String thumbKey = getThumbKey();
            ThumbnailCache thumbnailCache = Graffito.get().thumbnailCache();
            // A thumbnail clone is made only when no thumbnail was delivered yet, the image was
            // not served from memory, a thumbnail key exists and the thumbnail policy agrees.
            if (!thumbDone && img.canThumbnail() && fromType != DataFrom.MEMORY_CACHE &&
                    thumbnailCache != null && !TextUtils.isEmpty(thumbKey) &&
                    options.getThumbnailCachePolicy().cacheThumbnail(img, fromType)) {
                thumb = img.clone();
            }

            String imageKey = getImageKey();
            ImageCacheWriter w = null;
            // Only data kinds that come before IMAGE_CACHE in DataFrom's declaration order are
            // written back to the processed-image cache.
            if (img.canEncode() && !TextUtils.isEmpty(imageKey) &&
                    fromType.ordinal() < DataFrom.IMAGE_CACHE.ordinal() &&
                    options.getDiskCachePolicy().cacheImage(fromType, img, processor != null)) {
                w = new ImageCacheWriter(serial, img);
            }

            // From here on this.image owns img, so the catch block must not close it.
            active = true;
            this.image = img;
            this.from = fromType;

            // The listener hears about completion before the slower disk-cache writes start.
            listener.onJobEvent(this, EVENT_COMPLETE);

            if (w != null) {
                t = SystemClock.uptimeMillis();
                Graffito.get().diskCache().put(imageKey, w);
                if (LOGGER.isLoggable(GLog.Level.DEBUG)) {
                    LOGGER.log(GLog.Level.DEBUG, "#" + serial + " Job cache image costs "
                            + (SystemClock.uptimeMillis() - t) + "ms.");
                }
            }
            if (thumb != null) {
                t = SystemClock.uptimeMillis();
                thumbnailCache.putAndCache(thumbKey, thumb);
                if (LOGGER.isLoggable(GLog.Level.DEBUG)) {
                    LOGGER.log(GLog.Level.DEBUG, "#" + serial + " Job cache thumbnail costs "
                            + (SystemClock.uptimeMillis() - t) + "ms.");
                }
            }
        } catch (Throwable e) {
            // img is closed only if ownership never passed to this.image, and the local thumbnail
            // clone is always released before the throwable is rethrown.
            if (!active) {
                Objects.closeSilently(img);
            }
            Objects.closeSilently(thumb);
            throw sneakyThrow(e);
        }

        // On success the local thumbnail clone is released after putAndCache returns.
        Objects.closeSilently(thumb);
    }

    // Rethrows any throwable without wrapping checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    volatile Throwable failure;

    /**
     * Only the call that moves doneState to STATE_DONE records the failure, releases any pending
     * thumbnail and notifies the listener.
     */
    private void notifyFail(Throwable e) {
        if (Numbers.lessAndSet(this.doneState, STATE_DONE, STATE_DONE)) {
            Objects.closeSilently(pollThumbImage());
            this.failure = e;
            listener.onJobEvent(this, EVENT_FAIL);
        }
    }


    /**
     * Hands the result to the caller, who then owns it; later calls return null, and recycle no
     * longer closes it.
     */
    public synchronized Image<R> pollImage() {
        Image<R> img = this.image;
        this.image = null;
        return img;
    }

    public synchronized Image<Bitmap> pollThumbImage() {
        Image<Bitmap> img = this.thumbImage;
        this.thumbImage = null;
        return img;
    }

    public DataFrom getFrom() {
        return this.from;
    }

    public Throwable getFailure() {
        return this.failure;
    }

    /**
     * Kept for the job's whole pooled lifetime and cleared by both init and recycle.
     */
    final LoadJobRunner jobRunner = new LoadJobRunner();

    /**
     * Writes the raw source through an encoder and keeps the outcome in result or error so
     * onStageLoaded can read it after the disk cache's put returns.
     */
    static class SourceCacheWriter implements DiskCacheable {
        private Encoder encoder;
        private Object source;
        private Options options;

        Object result;
        IOException error;

        public SourceCacheWriter(Encoder encoder, Object source, Options options) {
            this.encoder = encoder;
            this.source = source;
            this.options = options;
            this.result = null;
            this.error = null;
        }

        @Override
        public boolean saveToCache(File cacheFile) throws IOException {
            try {
                result = encoder.encodeToFile(cacheFile, source, options);
                return true;
            } catch (IOException e) {
                // The error is stored before being rethrown so onStageLoaded can still report it.
                error = e;
                throw e;
            }
        }

        @Override
        public void close() {
        }
    }

    /**
     * Holds its own clone of the image, made in the constructor, so the job's image can be handed
     * out or closed while the write goes on; close releases the clone.
     */
    static class ImageCacheWriter implements DiskCacheable {
        private long serial;
        private Image<?> image;

        public ImageCacheWriter(long serial, Image<?> img) {
            this.serial = serial;
            this.image = img.clone();
        }

        @Override
        public boolean saveToCache(File cacheFile) throws IOException {
            boolean result = false;
            OutputStream out = null;
            try {
                // An image that cannot be encoded yields false without touching the cache file.
                if (!this.image.canEncode()) {
                    // Not an error, nothing to write.
                    return result;
                }

                // Opens the cache file for a fresh write (false passed to openFileOutput); the
                // finally block closes the stream on every path.
                out = new BufferedOutputStream(StrictIO.openFileOutput(cacheFile, false));
                Image<?> saved = image;
                saved.encodeTo(out);
                result = true;
            } finally {
                Objects.closeSilently(out);
            }
            return result;
        }

        @Override
        public void close() {
            // Release the cloned image.
            Objects.closeSilently(image);
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LoadJob)) return false;
        LoadJob<?> that = (LoadJob<?>) o;
        // Two jobs are equal whenever their serials match, whatever their other state.
        return serial == that.serial;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit serial into 32 bits by XOR-ing its high and low halves.
        return (int) (serial ^ (serial >>> 32));
    }
}
