/*
 * Holds the process-wide Graffito instance. Every `with(...)` overload first calls `install`,
 * which builds the instance once under a class lock, and then returns either the main Loader or
 * one bound through Visual to an activity or fragment. The instance owns four component registries
 * (resolvers, encoders, decoders, target binders). Their install and uninstall events flow through
 * `componentListener` into the `components` list. It also owns five lazily built singletons (byte
 * cache, bitmap engine, thumbnail cache, memory cache, disk cache), whose creation and swapping
 * are serialized on the `components` monitor. Construction must run in this order: register
 * built-ins, apply manifest patches, then `startup`, which starts every component and maps system
 * trim callbacks onto `trimMemory`. Lookups walk the registry list for a runtime class and return
 * the first entry whose `accept` passes; options are read and written under the `options` monitor.
 */
package corona.graffito;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import corona.graffito.bitmap.ArtBitmapEngine;
import corona.graffito.bitmap.BitmapEngine;
import corona.graffito.bitmap.DalvikBitmapEngine;
import corona.graffito.cache.ActiveCache;
import corona.graffito.cache.ByteCache;
import corona.graffito.cache.DiskCache;
import corona.graffito.cache.LruDiskCache;
import corona.graffito.cache.LruMemoryCache;
import corona.graffito.cache.MemoryCache;
import corona.graffito.cache.ThumbnailCache;
import corona.graffito.cache.ThumbnailCacheBuilder;
import corona.graffito.gif.GifDecoders;
import corona.graffito.image.BitmapDecoders;
import corona.graffito.image.BitmapDrawableDecoder;
import corona.graffito.image.BytesEncoder;
import corona.graffito.image.BytesFileDecoder;
import corona.graffito.image.Decoder;
import corona.graffito.image.Encoder;
import corona.graffito.image.StreamEncoder;
import corona.graffito.image.StreamFileDecoder;
import corona.graffito.io.RewindableStream;
import corona.graffito.load.Loader;
import corona.graffito.load.TargetBinder;
import corona.graffito.memory.ByteChunk;
import corona.graffito.memory.ObjectPool;
import corona.graffito.memory.ObjectPools;
import corona.graffito.memory.WatchCat;
import corona.graffito.source.AssetSource;
import corona.graffito.source.ByteSource.ArrayResolver;
import corona.graffito.source.ByteSource.BufferResolver;
import corona.graffito.source.ContentSource;
import corona.graffito.source.FileSource;
import corona.graffito.source.FileSource.FileResolver;
import corona.graffito.source.ImageFileSource.FdResolver;
import corona.graffito.source.InputStreamResolver;
import corona.graffito.source.RawSource;
import corona.graffito.source.RawSource.AdaptiveResolver;
import corona.graffito.source.Resolver;
import corona.graffito.source.ResourceSource;
import corona.graffito.source.UriStringResolver;
import corona.graffito.util.Contexts;
import corona.graffito.util.Hardware;
import corona.graffito.util.Option;
import corona.graffito.util.Options;
import corona.graffito.util.Preconditions;
import corona.graffito.video.VideoDecoders;
import corona.graffito.video.VideoFile;
import corona.graffito.video.VideoResolver;
import corona.graffito.visual.ImageViewTarget;
import corona.graffito.visual.Visual;

import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * <p>
 * Contains many unique components.
 * </p>
 * <p>
 * It is globally unique.
 * <code> with </code> + <code> TYPE </code> returns a loader bound to the given context.
 * You can use <code>getConfig(Option)</code> to get global config data.
 * </p>
 * <p>
 * This class is thread safe.
 * </p>
 *
 * @see corona.graffito.cache.MemoryCache
 * @see corona.graffito.cache.ByteCache
 * @see corona.graffito.bitmap.BitmapEngine
 * @see corona.graffito.source.Resolver
 * @see corona.graffito.image.Decoder
 * @see corona.graffito.cache.DiskCache
 * @see corona.graffito.cache.ThumbnailCache
 */
public class Graffito {
  static final GLog LOGGER = GLog.get("G.main");
  /**
   * Manifest meta-data value that marks its key as a Patch class name; `installPatches` applies
   * every meta-data entry whose value equals this string.
   */
  static final String PATCH = "Graffito.Patch";
  private static final String VERSION = "Graffito v0.6";
  /**
   * Volatile so the unlocked first check in `install` sees a fully constructed instance once
   * another thread has published it.
   */
  static volatile Graffito graffito = null;
  /**
   * Built as processName@constructionMillis@pid. It prefixes every name from `newTempFile`, and
   * `cleanTempFiles` keeps only files with this prefix, so files left by earlier runs of the same
   * process are deleted.
   */
  final String processToken;
  /**
   * Shared by all four registries. While `started` is false (during construction), new components
   * are only recorded, and `startup` later starts them in one pass; after that, each install is
   * started immediately and each uninstall is shut down.
   */
  final Component.RegistryListener componentListener = new Component.RegistryListener() {
    @Override
    public void onComponentInstalled(Component component) {
      if (LOGGER.isLoggable(GLog.Level.DEBUG)) {
        LOGGER.log(GLog.Level.DEBUG, "[√] " + component);
      }
      synchronized (components) {
        components.add(component);
        if (started) component.startup();
      }
    }

    @Override
    public void onComponentUninstalled(Component component) {
      if (LOGGER.isLoggable(GLog.Level.WARN)) {
        LOGGER.log(GLog.Level.WARN, "[×] " + component);
      }
      synchronized (components) {
        components.remove(component);
        if (started) component.shutdown();
      }
    }
  };
  private final Context context;
  private final Options options;
  /**
   * Holds only registry-installed components. Its monitor also guards the five singleton fields
   * and the `started` transition, so lazy creation, swapping and startup never interleave.
   */
  final List<Component> components;
  private final Component.Registry<Resolver> resolvers;
  private final Component.Registry<Encoder> encoders;
  private final Component.Registry<Decoder> decoders;
  private final Component.Registry<TargetBinder> targetBinders;
  private final ActiveCache activeCache;
  /**
   * Set false at the start of the constructor and true in `startup`; nothing shown sets it back.
   */
  volatile boolean started;
  private volatile Looper looper;
  private volatile Handler handler;
  /**
   * The singleton fields are volatile because their accessors read them outside the lock first;
   * each stays null until its accessor or setter runs, and a null set through a setter makes the
   * next accessor build a fresh default.
   */
  private volatile MemoryCache memoryCache;
  private volatile DiskCache diskCache;
  private volatile BitmapEngine bitmapEngine;
  private volatile ByteCache byteCache;
  private volatile ThumbnailCache thumbnailCache;
  /**
   * Empty for the main process, otherwise the part of the process name after the package name and
   * its separator; `getDir` uses it to keep each process in its own directories.
   */
  private volatile String processName;

  /**
   * 以{@code 主线程}为默认Context。
   *
   * @return Loader
   * @see Loader
   */
  public static Loader with() {
    // With no context, `install` falls back to `Contexts.getApplication()` and throws if that
    // finds nothing.
    install(null);
    return Loader.main();
  }

  /**
   * Activity绑定的Loader
   *
   * @param activity UI
   * @return Loader
   * @see Loader
   */
  public static Loader with(@GLang.NonNull Activity activity) {
    install(activity);
    return Visual.loaderOf(activity);
  }

  /**
   * Only an Activity gets a bound loader; null and every other Context kind get the main loader.
   */
  public static Loader with(@GLang.Nullable Context context) {
    install(context);
    return context == null || !(context instanceof Activity) ? Loader.main() : Visual.loaderOf((Activity) context);
  }

  /**
   * Fragment绑定的Loader
   *
   * @param fragment fragment
   * @return Loader
   * @see Loader
   */
  public static Loader with(@GLang.NonNull Fragment fragment) {
    Loader loader;
    // `getActivity()` may be null for a detached fragment; `install` then falls back to the
    // application lookup, which only matters if no instance exists yet.
    install(fragment.getActivity());
    loader = Visual.loaderOf(fragment);
    return loader;
  }

  /**
   * Fragment绑定的Loader
   *
   * @param fragment fragment
   * @return Loader
   * @see Loader
   */
  @TargetApi(11)
  public static Loader with(@GLang.NonNull android.app.Fragment fragment) {
    Loader loader;
    install(fragment.getActivity());
    loader = Visual.loaderOf(fragment);
    return loader;
  }

  public static Loader with(@GLang.NonNull Loader loader) {
    // Only guarantees the singleton exists; the caller's loader is returned unchanged.
    install(null);
    return Preconditions.checkNotNull(loader);
  }

  /**
   * Build Graffito
   *
   * @param context any context, or null to use the application
   * @see Contexts
   */
  public static void install(@GLang.Nullable Context context) {
    // The unlocked check is the fast path; the second check under the class lock keeps two racing
    // first calls from building two instances. The context only matters on the first successful
    // call; later arguments are ignored.
    if (graffito == null) synchronized (Graffito.class) {
      if (graffito == null) {
        if (context == null) context = Contexts.getApplication();
        if (context == null) {
          throw new RuntimeException("Graffito cannot find application. Please install it with context manually.");
        } else {
          graffito = new Graffito(context);
        }
      }
    }
  }

  /**
   * Never returns null: `install` either leaves an instance in place or throws.
   */
  public static Graffito get() {
    install(null);
    return graffito;
  }

  /**
   * New config
   *
   * @param key   KEY
   * @param value Default value
   * @param <T>   Value
   * @return Option
   */
  public <T> Option<T> newConfig(String key, T value) {
    // Creates an option with a default value; `newConfig(key)` below is the same with a null
    // default.
    return new Config<T>(key, value);
  }

  public <T> Option<T> newConfig(String key) {
    return new Config<T>(key, null);
  }

  public <T> T getConfig(Option<T> key) {
    synchronized (options) {
      return options.get(key);
    }
  }

  /**
   * Scales an integer option for low-RAM processes. A null, negative or NaN MEMORY_LOW_FACTOR
   * counts as 1. For example, a value of 8388608 with factor 0.5 gives Math.round(4194304.0) =
   * 4194304. The key must resolve to a non-null Integer, because the result is unboxed into an
   * int.
   */
  public int getIdealConfig(Option<Integer> key) {
    synchronized (options) {
      int value = options.get(key);
      if (Hardware.isLowRamProcess(context)) {
        Float m = options.get(Config.MEMORY_LOW_FACTOR);
        m = m == null || m < 0 || Float.isNaN(m) ? 1f : m;
        value = Math.round(value * m);
      }
      return value;
    }
  }

  /**
   * Singletons read their options only when first built, so a change here does not resize an
   * instance that already exists; set options before the first accessor call, or replace the
   * component through its setter.
   */
  public <T> Graffito setConfig(Option<T> key, T value) {
    synchronized (options) {
      options.set(key, value);
    }
    return this;
  }

  public Context getContext() {
    return context;
  }

  public Looper getLooper() {
    // The background thread starts on first use and is shared by cleanTempFiles and trimMemory.
    // handler is assigned before looper, and getHandler calls getLooper first, so handler is set
    // once getHandler returns.
    if (looper == null) synchronized (this) {
      if (looper == null) {
        HandlerThread thread = new HandlerThread("graffito.background", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new Handler(thread.getLooper());
        looper = handler.getLooper();
      }
    }
    return looper;
  }

  public Handler getHandler() {
    getLooper();
    return handler;
  }

  /**
   * Built eagerly in the constructor and final, so unlike the other caches it needs no lazy check.
   */
  public ActiveCache activeCache() {
    return this.activeCache;
  }

  public BitmapEngine bitmapEngine() {
    // Created under the `components` monitor through `setBitmapEngine`, which also starts the
    // engine when `started` is true; the same monitor is re-entered there.
    if (bitmapEngine == null) synchronized (components) {
      if (bitmapEngine == null) {
        int sdk;
        // The ART engine is used from SDK 19 by default, or from SDK 21 when BITMAP_KITKAT_ARTABLE
        // is Boolean.FALSE. For example, on SDK 19 with the option unset, the ART engine is sized
        // by BITMAP_MAX_POOL_SIZE; with the option FALSE, the Dalvik engine is sized by
        // BITMAP_MAX_NON_HEAP.
        sdk = getConfig(Config.BITMAP_KITKAT_ARTABLE) == Boolean.FALSE ? 21 : 19;
        setBitmapEngine(Build.VERSION.SDK_INT >= sdk ? new ArtBitmapEngine(getIdealConfig(Config.BITMAP_MAX_POOL_SIZE)) : new DalvikBitmapEngine(getIdealConfig(Config.BITMAP_MAX_NON_HEAP)));
      }
    }
    return bitmapEngine;
  }

  public ObjectPool<ByteChunk> byteCache() {
    if (byteCache == null) synchronized (components) {
      if (byteCache == null) {
        // Pool size and threshold both pass through `getIdealConfig`, so both shrink together on
        // low-RAM processes; ByteChunk.WEIGHER supplies each chunk's weight.
        setByteCache(new ByteCache(
            ObjectPools.heap(
                getIdealConfig(Config.BYTE_POOL_SIZE),
                getIdealConfig(Config.BYTE_POOL_THRESHOLD),
                ByteChunk.WEIGHER
            )
        ));
      }
    }
    return byteCache;
  }

  public MemoryCache memoryCache() {
    if (memoryCache == null) synchronized (components) {
      if (memoryCache == null) {
        setMemoryCache(new LruMemoryCache(getIdealConfig(Config.MEMORY_CACHE_SIZE)));
      }
    }
    return memoryCache;
  }

  public DiskCache diskCache() {
    if (diskCache == null) synchronized (components) {
      if (diskCache == null) {
        // A configured directory wins over the per-process default. The size is read with
        // `getConfig`, so unlike the memory sizes it is not scaled by the low-RAM factor.
        File root = getConfig(Config.DISK_CACHE_DIR);
        if (root == null) root = defaultCacheDir();
        setDiskCache(new LruDiskCache(root, getConfig(Config.DISK_CACHE_SIZE)));
      }
    }
    return diskCache;
  }

  public ThumbnailCache thumbnailCache() {
    if (thumbnailCache == null) synchronized (components) {
      if (thumbnailCache == null) {
        setThumbnailCache(new ThumbnailCacheBuilder().build());
      }
    }
    return this.thumbnailCache;
  }

  /**
   * Setting the same instance is a no-op. The new instance is started only if startup has already
   * happened; the previous one is shut down after the lock is released, so its shutdown does not
   * run while holding the `components` monitor.
   */
  public Graffito setMemoryCache(MemoryCache memoryCache) {
    Component previous;
    synchronized (components) {
      if (this.memoryCache == memoryCache) {
        return this;
      }
      previous = this.memoryCache;
      this.memoryCache = memoryCache;
      if (started && memoryCache != null) memoryCache.onStartup();
    }
    if (previous != null) previous.onShutdown();
    return this;
  }

  /**
   * Same swap rules as setMemoryCache.
   */
  public Graffito setDiskCache(DiskCache diskCache) {
    Component trash;
    synchronized (components) {
      if (this.diskCache == diskCache) {
        return this;
      }
      trash = this.diskCache;
      this.diskCache = diskCache;
      if (started && diskCache != null) diskCache.onStartup();
    }
    if (trash != null) trash.onShutdown();
    return this;
  }

  public Graffito setBitmapEngine(BitmapEngine bitmapEngine) {
    Component trash;
    synchronized (components) {
      if (this.bitmapEngine == bitmapEngine) {
        return this;
      }
      trash = this.bitmapEngine;
      this.bitmapEngine = bitmapEngine;
      if (started && bitmapEngine != null) bitmapEngine.onStartup();
    }
    if (trash != null) trash.onShutdown();
    return this;
  }

  /**
   * Replacing this changes what `byteCache()` returns from then on; callers holding the old pool
   * keep using it after it has been shut down.
   */
  public Graffito setByteCache(ByteCache byteCache) {
    Component trash;
    synchronized (components) {
      if (this.byteCache == byteCache) {
        return this;
      }
      trash = this.byteCache;
      this.byteCache = byteCache;
      if (started && byteCache != null) byteCache.onStartup();
    }
    if (trash != null) trash.onShutdown();
    return this;
  }

  public Graffito setThumbnailCache(ThumbnailCache thumbnailCache) {
    Component trash;
    synchronized (components) {
      if (this.thumbnailCache == thumbnailCache) {
        return this;
      }
      trash = this.thumbnailCache;
      this.thumbnailCache = thumbnailCache;
      if (started && thumbnailCache != null) thumbnailCache.onStartup();
    }
    if (trash != null) trash.onShutdown();
    return this;
  }

  public File getDir(String type) {
    // The external cache directory is preferred, with the internal cache directory as fallback.
    // For example, type "graffito-temp" in process "com.example:remote" gives the directory
    // "graffito-temp@remote", while the main process gets plain "graffito-temp".
    File root = context.getExternalCacheDir();
    root = root == null ? context.getCacheDir() : root;
    return TextUtils.isEmpty(processName) ? new File(root, type) : new File(root, type + "@" + processName);
  }

  public File defaultThumbDir() {
    return getDir("graffito-thumb");
  }

  public File defaultCacheDir() {
    return getDir("graffito-image");
  }

  public File defaultTempDir() {
    return getDir("graffito-temp");
  }

  public File newTempFile() {
    File dir = defaultTempDir();
    // The result of mkdirs is ignored; when the directory already exists it returns false
    // harmlessly.
    dir.mkdirs();
    // The processToken prefix ties the file to this run, which is what `cleanTempFiles` relies on
    // to spare it.
    return new File(dir, (processToken + "@") + UUID.randomUUID().toString());
  }

  /**
   * 在后台线程中删除不是当前进程创建的临时缓存文件。
   */
  public void cleanTempFiles() {
    final Graffito graffito = this;
    // Runs on the background thread so directory listing and deletion stay off the caller's
    // thread. `listFiles` returns null when the directory does not exist, hence the null check
    // below.
    getHandler().post(new Runnable() {
      @Override
      public void run() {
        File[] files = graffito.defaultTempDir().listFiles(new FileFilter() {
          @Override
          public boolean accept(File pathname) {
            // Keeps only files whose names do not start with this run's token, such as files left
            // by an earlier run, which has a different timestamp and pid.
            return !pathname.getName().startsWith(processToken);
          }
        });
        if (files != null) for (File file : files) {
          if (LOGGER.isLoggable(GLog.Level.VERBOSE)) {
            LOGGER.log(GLog.Level.VERBOSE, "[Clean] " + file);
          }
          file.delete();
        }
      }
    });
  }

  /**
   * Trim memory of all components on the background thread
   *
   * @param factor trim factor passed to each component
   */
  public void trimMemory(final float factor) {
    final Graffito graffito = this;
    // Posted to the background thread. The list is reversed, so registry components are trimmed
    // first and the byte cache last, the opposite of startup order.
    getHandler().post(new Runnable() {
      @Override
      public void run() {
        List<Component> list = graffito.getAllComponents(true);
        for (Component component : list) {
          component.onTrimMemory(factor);
        }
      }
    });
  }

  /**
   * Unlike `trimMemory`, this runs synchronously on the caller's thread, in forward order, over a
   * snapshot of the components.
   */
  public Dashboard collectStatistics() {
    Dashboard dashboard = new Dashboard();
    List<Component> list = this.getAllComponents(false);
    for (Component component : list) {
      component.onStatistics(dashboard);
    }
    return dashboard;
  }

  /**
   * Register source component
   *
   * @param mark     Where to be inserted
   * @param input    Source type
   * @param resolver Source resolver
   * @param <O>      Source type
   * @return The current context
   */
  public <O> Graffito register(Component.Mode mark, Class<O> input, Resolver<O> resolver) {
    // Resolvers are keyed by input type only; the output slot is always Object.class, which
    // matches the lookup in `getResolvers`.
    resolvers.addComponent(mark, input, Object.class, resolver);
    return this;
  }

  /**
   * Register TargetBinder
   *
   * @param mark          Where to be inserted
   * @param supportSource Source type
   * @param supportTarget Target type
   * @param binder        TargetBinder
   * @param <I>           Source type
   * @param <O>           Target type
   * @return The current context
   * @see TargetBinder
   */
  public <I, O> Graffito register(Component.Mode mark, Class<I> supportSource, Class<O> supportTarget, TargetBinder<I, O> binder) {
    targetBinders.addComponent(mark, supportSource, supportTarget, binder);
    return this;
  }

  /**
   * Register encoder which is responsible for encode data to output.
   *
   * @param mark       Where to be inserted
   * @param supportRaw Raw's type to be handled
   * @param encoder    Encoder
   * @param <O>        Image type
   * @return The current context
   */
  public <O> Graffito register(Component.Mode mark, Class<O> supportRaw, Encoder<O> encoder) {
    // Encoders are also stored with Object.class as output, matching `getEncoders`.
    encoders.addComponent(mark, supportRaw, Object.class, encoder);
    return this;
  }

  /**
   * Register decoder which is responsible for decode input to output.
   *
   * @param mark          Where to be inserted
   * @param supportInput  Image type to be decoded
   * @param supportOutput Image type to be output
   * @param decoder       Decoder
   * @param <I>           Image type to be decoded
   * @param <O>           Image type to be output
   * @return The current context
   */
  public <I, O> Graffito register(Component.Mode mark, Class<I> supportInput, Class<O> supportOutput, Decoder<I, O> decoder) {
    decoders.addComponent(mark, supportInput, supportOutput, decoder);
    return this;
  }

  /**
   * Find target binder
   *
   * @param target        Target
   * @param supportSource Second registry type
   * @param <O>           Target type
   * @param <R>           Second registry type
   * @return Target binder, or null
   */
  public <O, R> TargetBinder<O, R> getTargetBinder(O target, Class<R> supportSource) {
    // Looks up by the target's runtime class and returns the first binder whose `accept` passes,
    // or null; the target must be non-null because `getClass()` is called on it.
    for (TargetBinder<O, R> binder : this.<O, R>getTargetBinders(((Class<O>) target.getClass()), supportSource)) {
      if (binder.accept(target)) {
        return binder;
      }
    }
    return null;
  }

  /**
   * Find source resolver
   *
   * @param source  Source
   * @param options 加载选项
   * @param <O>     Source type
   * @return Source resolver, or null
   */
  public <O> Resolver<O> getResolver(O source, Options options) {
    // Returns the first resolver in registry order that accepts both the source and the options,
    // or null when none does; the source must be non-null.
    for (Resolver<O> resolver : this.<O>getResolvers(((Class<O>) source.getClass()))) {
      if (resolver.accept(source, options)) {
        return resolver;
      }
    }
    return null;
  }

  /**
   * Find the first encoder
   *
   * @param type  Image type
   * @param <D>   Image type
   * @return Encoder, or null
   */
  public <D> Encoder<? super D> getEncoder(Class<D> type) {
    // Unlike the other lookups, no `accept` check is made: the first registered encoder for the
    // type wins.
    List<Encoder> list = getEncoders(type);
    return list.isEmpty() ? null : list.get(0);
  }

  /**
   * Find an image decoder in registry
   *
   * @param rawChunk   Image raw
   * @param supportOut Image type
   * @param options    加载选项
   * @param <D>        Image raw type
   * @param <R>        Image type
   * @return Image decoder, or null
   */
  public <D, R> Decoder<D, R> getDecoder(D rawChunk, Class<R> supportOut, Options options) {
    // Keyed by the raw object's runtime class and the wanted output type; returns the first
    // decoder that accepts the raw data with these options, or null.
    for (Decoder<D, R> decoder : this.<D, R>getDecoders(((Class<D>) rawChunk.getClass()), supportOut)) {
      if (decoder.accept(rawChunk, options)) {
        return decoder;
      }
    }
    return null;
  }

  public <O> List<Resolver> getResolvers(Class<O> input) {
    return resolvers.getComponents(input, Object.class);
  }

  public <O> List<Encoder> getEncoders(Class<O> source) {
    return encoders.getComponents(source, Object.class);
  }

  public <D, R> List<Decoder> getDecoders(Class<D> input, Class<R> output) {
    return decoders.getComponents(input, output);
  }

  public <I, O> List<TargetBinder> getTargetBinders(Class<I> supportSource, Class<O> supportTarget) {
    return targetBinders.getComponents(supportSource, supportTarget);
  }

  private Graffito(Context context) {
    // `WatchCat` is installed with the main looper before anything else is built.
    WatchCat.install(Looper.getMainLooper());

    this.started = false;
    // Stores the application context rather than the caller's, so the singleton does not hold on
    // to an activity passed to `install`.
    this.context = Preconditions.checkNotNull(context.getApplicationContext());
    this.options = new Options();
    this.components = new ArrayList<Component>();
    this.looper = null;
    this.handler = null;

    this.resolvers = new Component.Registry<Resolver>(true, componentListener);
    this.encoders = new Component.Registry<Encoder>(true, componentListener);
    this.decoders = new Component.Registry<Decoder>(true, componentListener);
    this.targetBinders = new Component.Registry<TargetBinder>(true, componentListener);
    this.activeCache = new ActiveCache();

    this.memoryCache = null;
    this.diskCache = null;
    this.bitmapEngine = null;
    this.byteCache = null;
    this.thumbnailCache = null;

    // Computed before the token because the token embeds it.
    this.processName = getProcessName();
    this.processToken = processName + "@" + System.currentTimeMillis() + "@" + android.os.Process.myPid();

    if (LOGGER.isLoggable(GLog.Level.INFO)) {
      LOGGER.log(GLog.Level.INFO, "=====================================================");
      LOGGER.log(GLog.Level.INFO, VERSION + " @" + processName + "(" + android.os.Process.myPid() + ")");
      LOGGER.log(GLog.Level.INFO, "=====================================================");
    }

    // Built-ins are registered first so patches can add to or replace them, or swap singletons.
    // `startup` must come last: `componentListener` does not start anything while `started` is
    // false, so this single pass starts everything installed so far. An exception from any step
    // escapes the constructor, and `graffito` stays null.
    installBuiltIn();
    installPatches();
    startup();

    if (LOGGER.isLoggable(GLog.Level.INFO)) {
      LOGGER.log(GLog.Level.INFO, "=====================================================");
    }
  }

  private void installBuiltIn() {
    if (LOGGER.isLoggable(GLog.Level.INFO)) LOGGER.log(GLog.Level.INFO, "[Install] BuiltIn Components");
    register(Component.Mode.APPEND, InputStream.class, new InputStreamResolver()) //input_stream
        .register(Component.Mode.APPEND, byte[].class, new ArrayResolver()) //byte array
        .register(Component.Mode.APPEND, ByteBuffer.class, new BufferResolver()) //byte buffer
        .register(Component.Mode.APPEND, AssetFileDescriptor.class, new FdResolver()) //image file fd
        .register(Component.Mode.APPEND, AssetFileDescriptor.class, new VideoResolver()) //video file fd
        .register(Component.Mode.APPEND, File.class, new FileResolver()) //file file
        .register(Component.Mode.APPEND, Uri.class, new FileSource.UriResolver()) //file file
        .register(Component.Mode.APPEND, String.class, new FileSource.StringResolver()) //file file
        .register(Component.Mode.APPEND, Uri.class, new ResourceSource.UriResolver()) //file resource
        .register(Component.Mode.APPEND, String.class, new ResourceSource.StringResolver()) //file resource
        .register(Component.Mode.APPEND, Integer.class, new ResourceSource.IdResolver()) //file resource
        .register(Component.Mode.APPEND, Uri.class, new AssetSource.UriResolver()) //file assets
        .register(Component.Mode.APPEND, String.class, new AssetSource.StringResolver()) //file assets
        .register(Component.Mode.APPEND, Uri.class, new ContentSource.UriResolver()) //file content
        .register(Component.Mode.APPEND, String.class, new ContentSource.StringResolver()) //file content
        .register(Component.Mode.APPEND, RawSource.class, new AdaptiveResolver()) //adaptive source
        .register(Component.Mode.APPEND, String.class, new UriStringResolver()) //uri string
        .register(Component.Mode.APPEND, ByteChunk.class, Drawable.class, GifDecoders.BYTES_DECODER) //gif byte array => drawable
        .register(Component.Mode.APPEND, RewindableStream.class, Drawable.class, GifDecoders.STREAM_DECODER) //gif byte stream => drawable
        .register(Component.Mode.APPEND, ByteChunk.class, Bitmap.class, BitmapDecoders.FROM_BYTES_DECODER) //byte array => bitmap
        .register(Component.Mode.APPEND, ByteChunk.class, Drawable.class, BitmapDrawableDecoder.wrap(BitmapDecoders.FROM_BYTES_DECODER))//byte array => drawable
        .register(Component.Mode.APPEND, ByteChunk.class, File.class, new BytesFileDecoder()) //byte array => file
        .register(Component.Mode.APPEND, RewindableStream.class, Bitmap.class, BitmapDecoders.FROM_STREAM_DECODER) //byte stream => bitmap
        .register(Component.Mode.APPEND, RewindableStream.class, Drawable.class, BitmapDrawableDecoder.wrap(BitmapDecoders.FROM_STREAM_DECODER))//byte stream => drawable
        .register(Component.Mode.APPEND, RewindableStream.class, File.class, new StreamFileDecoder()) //byte stream => file
        .register(Component.Mode.APPEND, VideoFile.class, Bitmap.class, VideoDecoders.TO_BITMAP_DECODER) //video file => bitmap
        .register(Component.Mode.APPEND, VideoFile.class, Drawable.class, BitmapDrawableDecoder.wrap(VideoDecoders.TO_BITMAP_DECODER))//video file => drawable
        .register(Component.Mode.APPEND, VideoFile.class, File.class, VideoDecoders.TO_FILE_DECODER) //video file => file
        .register(Component.Mode.APPEND, ByteChunk.class, new BytesEncoder()) //disk
        .register(Component.Mode.APPEND, RewindableStream.class, new StreamEncoder()) //disk
        .register(Component.Mode.APPEND, ImageView.class, Object.class, ImageViewTarget.BINDER) //internal
    ;
  }

  private void installPatches() {
    // This local holds the package name, which is used both for the meta-data lookup and to expand
    // relative patch class names.
    String processName = context.getPackageName();
    ApplicationInfo info;
    try {
      info = context.getPackageManager().getApplicationInfo(processName, PackageManager.GET_META_DATA);
    } catch (PackageManager.NameNotFoundException e) {
      throw new RuntimeException(e);
    }
    if (info != null && info.metaData != null) {
      Bundle bundle = info.metaData;
      for (String key : bundle.keySet()) {
        // The meta-data key is the patch class name; only entries whose value equals PATCH are
        // applied, in the Bundle's key order.
        if (!PATCH.equals(bundle.get(key))) continue;
        final Patch patch = patchFromName(processName, key);
        if (LOGGER.isLoggable(GLog.Level.INFO)) {
          LOGGER.log(GLog.Level.INFO, "[Install] Patch <" + patch.getClass().getCanonicalName() + ">");
        }
        patch.applyPatch(this);
      }
    }
  }

  private String getProcessName() {
    String packageName = context.getPackageName();
    // Returns the cached value when present. Otherwise it asks Hardware for the process name. Null
    // becomes "", and so does a name no longer than the package name (the main process). Anything
    // longer loses the package name and one separator character. For example, "com.example:remote"
    // with package "com.example" (11 characters) becomes substring(12) = "remote".
    return this.processName != null ? this.processName : (this.processName = Hardware.getProcessName(context)) == null ? (this.processName = "") : this.processName.length() <= packageName.length() ? (this.processName = "") : (this.processName = this.processName.substring(packageName.length() + 1));
  }

  /**
   * Change state
   */
  private void startup() {
    // Flipping `started` and starting the snapshot under the same lock keeps a concurrent install
    // from being started twice or missed.
    synchronized (components) {
      started = true;
      for (Component component : getAllComponents(false)) {
        component.startup();
      }
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      context.registerComponentCallbacks(new ComponentCallbacks2() {
        @Override
        public void onTrimMemory(int level) {
          if (LOGGER.isLoggable(GLog.Level.DEBUG)) {
            LOGGER.log(GLog.Level.DEBUG, "Context needs a trim of memory (" + level + ")");
          }
          // Automatic trimming is disabled only when MEMORY_COMPONENT_CALLBACK is Boolean.FALSE.
          if (getConfig(Config.MEMORY_COMPONENT_CALLBACK) != Boolean.FALSE) {
            // Levels at or above TRIM_MEMORY_BACKGROUND (including COMPLETE from `onLowMemory`)
            // trim with factor 0. Levels from TRIM_MEMORY_UI_HIDDEN up to, but not including,
            // BACKGROUND use 0.5. The lower TRIM_MEMORY_RUNNING_* levels trigger nothing.
            if (level >= TRIM_MEMORY_BACKGROUND) {
              trimMemory(0f);
            } else if (level >= TRIM_MEMORY_UI_HIDDEN) {
              trimMemory(0.5f);
            }
          }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        @Override
        public void onLowMemory() {
          onTrimMemory(TRIM_MEMORY_COMPLETE);
        }
      });
    }
  }

  /**
   * Collect all components
   *
   * @param reverse reverse order
   * @return list
   */
  final List<Component> getAllComponents(boolean reverse) {
    // Returns a snapshot, so callers iterate without holding the lock. The order is byte cache,
    // bitmap engine, thumbnail cache, memory cache, disk cache, then registry components, skipping
    // null singletons.
    List<Component> list = new ArrayList<Component>(components.size());
    synchronized (components) {
      if (byteCache != null) list.add(byteCache);
      if (bitmapEngine != null) list.add(bitmapEngine);
      if (thumbnailCache != null) list.add(thumbnailCache);
      if (memoryCache != null) list.add(memoryCache);
      if (diskCache != null) list.add(diskCache);
      list.addAll(components);
    }
    if (reverse) Collections.reverse(list);
    return list;
  }

  private static Patch patchFromName(String packageName, String className) {
    Class<?> clazz;
    try {
      // A leading '.' marks a name relative to the package; for example ".MyPatch" with package
      // "com.example" becomes "com.example.MyPatch".
      if (className.charAt(0) == '.') className = packageName + className;
      clazz = Class.forName(className);
      if (Patch.class.isAssignableFrom(clazz)) {
        return patchFromClazz(clazz.asSubclass(Patch.class));
      }
      // The class exists but does not implement Patch; like a missing class, this aborts
      // construction.
      throw new RuntimeException("Bad patch type: " + className + ", class=" + clazz);
    } catch (ClassNotFoundException e) {
      throw new RuntimeException("No such patch: " + className);
    }
  }

  private static Patch patchFromClazz(Class<? extends Patch> clazz) {
    try {
      // The patch class needs an accessible no-argument constructor; failures are rethrown with
      // the class name.
      return clazz.newInstance();
    } catch (InstantiationException e) {
      throw new RuntimeException("Cannot instantiate patch: " + clazz.getCanonicalName(), e);
    } catch (IllegalAccessException e) {
      throw new RuntimeException("Cannot access patch: " + clazz.getCanonicalName(), e);
    }
  }
}
