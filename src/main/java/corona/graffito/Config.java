/*
 * Declares the library's tuning options as typed keys with default values, each built once in the
 * static initializer. Each constructor call appends the new Config to ALL_CONFIGS, so that list
 * ends up holding all the options below in creation order. Some defaults are computed when the
 * class loads: from the screen pixel count, from the VM's maximum heap, and from the platform SDK
 * level.
 */
package corona.graffito;

import android.os.Build;

import corona.graffito.util.Hardware;
import corona.graffito.util.Option;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Config<T> extends Option<T> {

    /**
     * Filled only by the constructor, which adds under this list's monitor.
     */
    static final List<Config<?>> ALL_CONFIGS;

    public static final Config<Float> MEMORY_LOW_FACTOR;

    public static final Config<Integer> STREAM_MAX_BUFFERED;

    public static final Config<Boolean> BITMAP_NATIVE_ENABLED;

    public static final Config<Boolean> BITMAP_KITKAT_ARTABLE;

    public static final Config<Integer> BITMAP_MAX_POOL_SIZE;
    public static final Config<Integer> BITMAP_MAX_NON_HEAP;

    public static final Config<Float> BITMAP_MAX_BRR;

    public static final Config<Float> BITMAP_MIN_BRR;

    public static final Config<Integer> BITMAP_MAX_BRP;

    public static final Config<Integer> BITMAP_MIN_BRP;

    public static final Config<Integer> MEMORY_CACHE_SIZE;

    public static final Config<File> DISK_CACHE_DIR;

    public static final Config<Integer> EXECUTE_CPU_MIN;

    public static final Config<Integer> EXECUTE_CPU_MAX;

    public static final Config<Integer> EXECUTE_IO_FIX;

    public static final Config<Integer> EXECUTE_ANIMATE_FIX;

    public static final Config<Integer> THUMBNAIL_CACHE_PIXELS_MAX;

    public static final Config<Float> THUMBNAIL_CACHE_SCALE_MAX;

    public static final Config<File> THUMBNAIL_DISK_CACHE_DIR;

    public static final Config<Long> THUMBNAIL_DISK_CACHE_SIZE;

    public static final Config<Integer> THUMBNAIL_MEM_CACHE_SIZE;

    public static final Config<Long> DISK_CACHE_SIZE;

    public static final Config<Integer> MEMORY_CACHE_IMAGE_MAX;

    public static final Config<Integer> BITMAP_PURGEABLE_MAX;

    public static final Config<Integer> BYTE_POOL_THRESHOLD;
    public static final Config<Integer> BYTE_POOL_SIZE;

    public static final Config<Boolean> MEMORY_COMPONENT_CALLBACK;

    static {
        // This must be assigned before any Config is built, because each constructor adds itself
        // to this list. Placed after the first option, it would still be null when that
        // constructor runs.
        ALL_CONFIGS = new ArrayList<Config<?>>();
        {
            MEMORY_LOW_FACTOR = new Config<Float>("G.memory.low.factor", 1F);
            //JVM输入输出流的缓冲最大值, 默认是32k
            STREAM_MAX_BUFFERED = new Config<Integer>("G.memory.stream.buffer", 32 * 1024);

            BITMAP_NATIVE_ENABLED = new Config<Boolean>("G.bitmap.native.enabled", true);

            BITMAP_KITKAT_ARTABLE = new Config<Boolean>("G.bitmap.art.kitkat", true);

            // Scales with the screen: if Hardware.screenPixelCount() returns 2,073,600, the
            // default is 33,177,600.
            BITMAP_MAX_POOL_SIZE = new Config<Integer>("G.bitmap.art.pool_size", 16 * Hardware.screenPixelCount());

            // Three quarters of Runtime.maxMemory(), computed as a float and rounded to an int. A
            // 268,435,456-byte limit gives 201,326,592. Math.round on a float saturates at
            // Integer.MAX_VALUE.
            BITMAP_MAX_NON_HEAP = new Config<Integer>("G.bitmap.dalvik.max", Math.round(Runtime.getRuntime().maxMemory() * 0.75F));

            BITMAP_MAX_BRR = new Config<Float>("G.bitmap.decode.brr_max", 1F);

            BITMAP_MIN_BRR = new Config<Float>("G.bitmap.decode.brr_min", 0.1F);

            // These defaults are 24,576 and 4,096.
            BITMAP_MAX_BRP = new Config<Integer>("G.bitmap.decode.brp_max", 24 * 1024);

            BITMAP_MIN_BRP = new Config<Integer>("G.bitmap.decode.brp_min", 4 * 1024);
        }
        {
            // Uses the same 16 times pixel-count formula as BITMAP_MAX_POOL_SIZE.
            MEMORY_CACHE_SIZE = new Config<Integer>("G.memory.cache.size", 16 * Hardware.screenPixelCount());

            // Has no default directory; the value starts as null.
            DISK_CACHE_DIR = new Config<File>("G.disk.cache.dir", null);
        }
        {
            //默认最少执行cpu数量是0
            EXECUTE_CPU_MIN = new Config<Integer>("G.executor.cpu.min", 0);
            //默认最大执行cpu数量是4
            EXECUTE_CPU_MAX = new Config<Integer>("G.executor.cpu.max", 4);
            //2个IO的线程
            EXECUTE_IO_FIX = new Config<Integer>("G.executor.io.size", 2);
            //动画的线程为1
            EXECUTE_ANIMATE_FIX = new Config<Integer>("G.executor.animate.size", 1);
        }
        {
            //最大的缩略图的像素为24*24
            THUMBNAIL_CACHE_PIXELS_MAX = new Config<Integer>("G.thumbnail.pixels", 24 * 24);

            THUMBNAIL_CACHE_SCALE_MAX = new Config<Float>("G.thumbnail.scale_max", 0.8f);

            THUMBNAIL_DISK_CACHE_DIR = new Config<File>("G.thumbnail.disk.dir", null);

            // 64 MiB, which is 67,108,864, held as a long.
            THUMBNAIL_DISK_CACHE_SIZE = new Config<Long>("G.thumbnail.disk.size", 64L * 1024L * 1024L);

            THUMBNAIL_MEM_CACHE_SIZE = new Config<Integer>("G.thumbnail.memory.size", 8 * 1024 * 1024);
        }
        {
            // 268,435,456 as a long; the per-image default below is 16,777,216.
            DISK_CACHE_SIZE = new Config<Long>("G.disk.cache.size", 256L * 1024L * 1024L);
            MEMORY_CACHE_IMAGE_MAX = new Config<Integer>("G.memory.cache.image_max", 16 * 1024 * 1024);
        }
        {
            //默认最大的purge是8M
            BITMAP_PURGEABLE_MAX = new Config<Integer>("G.bitmap.purgeable.max", 8 * 1024 * 1024);
        }
        {
            String byteThresholdKey = "G.memory.byte.threshold";
            String byteSizeKey = "G.memory.byte.pool_size";
            // API 19 and above get a 1 MiB threshold and a 4 MiB pool; older levels get 4 MiB and
            // 16 MiB. The choice is fixed once, when the class loads.
            if (Build.VERSION.SDK_INT >= 19) {
                BYTE_POOL_THRESHOLD = new Config<Integer>(byteThresholdKey, 1 * 1024 * 1024);
                BYTE_POOL_SIZE = new Config<Integer>(byteSizeKey, 4 * 1024 * 1024);
            } else {
                BYTE_POOL_THRESHOLD = new Config<Integer>(byteThresholdKey, 4 * 1024 * 1024);
                BYTE_POOL_SIZE = new Config<Integer>(byteSizeKey, 16 * 1024 * 1024);
            }
        }
        {
            MEMORY_COMPONENT_CALLBACK = new Config<Boolean>("G.memory.callback.enabled", true);
        }
    }

    /**
     * Package-private, so only code in this package can create options.
     */
    Config(String key, T defaultValue) {
        super(key, defaultValue, null);
        synchronized (ALL_CONFIGS) {
            ALL_CONFIGS.add(this);
        }
    }

}
