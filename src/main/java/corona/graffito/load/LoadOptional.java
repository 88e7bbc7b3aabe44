package corona.graffito.load;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import corona.graffito.Graffito;
import corona.graffito.cache.DiskCachePolicy;
import corona.graffito.cache.MemoryCachePolicy;
import corona.graffito.cache.ThumbnailCachePolicy;
import corona.graffito.image.DrawableImage;
import corona.graffito.image.HACPolicy;
import corona.graffito.image.Image;
import corona.graffito.image.Quality;
import corona.graffito.image.ResourceImage;
import corona.graffito.image.Sampler;
import corona.graffito.source.DataFrom;
import corona.graffito.source.Key;
import corona.graffito.util.Option;
import corona.graffito.util.Options;
import corona.graffito.visual.AnimateMode;
import corona.graffito.visual.ImageStyle;
import corona.graffito.visual.Outline;
import corona.graffito.visual.Scale;
import corona.graffito.visual.Transition;
import corona.graffito.visual.Visual;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Optional configurations when load.
 * <p> This class is just a holder for optional settings,
 * which is not bound to any image load, thus it can be used by any image loader.
 */
public abstract class LoadOptional<CHILD extends LoadOptional<CHILD>> {
    /**
     * Shared full set that clear() uses to refill allowedFroms; it is never changed itself.
     */
    private static final Set<DataFrom> ALL_FROMS = EnumSet.allOf(DataFrom.class);

    /**
     * Owned per instance and mutated in place by only, skip, apply and clear, so the reference
     * stays final.
     */
    private final EnumSet<DataFrom> allowedFroms = EnumSet.allOf(DataFrom.class);
    /**
     * Extra visual and custom settings keyed by Option; the visual setters below all write here
     * through set(Option, Object).
     */
    private final Options extras = new Options();

    /**
     * Holds Key.NONE after clear(), but salt(null) or apply() can leave it null, so equals and
     * hashCode check for null.
     */
    private Key salt; // nullable
    /**
     * Non-positive width and height are stored unconverted; clear() sets -2 and original() sets
     * -1.
     */
    private int width;
    private int height;
    private Sampler sampler;
    private Quality quality;
    private HACPolicy hacPolicy;

    private ThumbnailCachePolicy thumbnailCachePolicy;
    private MemoryCachePolicy memoryCachePolicy;
    private DiskCachePolicy diskCachePolicy;
    private Priority priority;
    /**
     * Milliseconds; clear() sets 0.
     */
    private long timeout;
    private LoadObserver observer; // nullable
    private LoadInterceptor interceptor; // nullable

    ///////////////////////////////////////////////////////////////////////////
    // Basic Params
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Set the width and height of expected image sized as pixels.
     *
     * @param width  the width of expected image, non-positive values are kept as is.
     * @param height the height of expected image, non-positive values are kept as is.
     */
    public CHILD sizeOf(int width, int height) {
        return sizeOf(width, height, DimenUnits.PX);
    }

    /**
     * Set the width and height of expected image as pixels converted by {@code units}.
     *
     * @param width  the width of expected image, non-positive values are kept as is.
     * @param height the height of expected image, non-positive values are kept as is.
     * @param units  the unit of size
     */
    public CHILD sizeOf(int width, int height, DimenUnits units) {
        // The check runs on the raw numbers before unit conversion.
        if (!Dimensions.validForLoad(width, height)) {
            throw new IllegalArgumentException("Bad load size: " + width + "x" + height);
        }
        // Unit conversion needs a Context, so this call depends on Graffito already holding one.
        Context context = Graffito.get().getContext();
        // Only positive sizes go through the unit, so non-positive values keep their meaning. For
        // example, -1 stays -1 under any unit, while 48 may become a larger pixel count.
        this.width = width > 0 ? units.X(context, width) : width;
        this.height = height > 0 ? units.Y(context, height) : height;
        return (CHILD) this;
    }

    /**
     * Same as {@link #sizeOf(int, int)} except for with single number.
     */
    public CHILD sizeOf(int size) {
        return sizeOf(size, size, DimenUnits.PX);
    }

    /**
     * Same as {@link #sizeOf(int, int, DimenUnits)} except for with single number.
     */
    public CHILD sizeOf(int size, DimenUnits units) {
        return sizeOf(size, size, units);
    }

    /**
     * Same as {@link #sizeOf(int, int)} except for with scales converted by {@link Dimensions#scaleOfTarget(float)}.
     */
    public CHILD sizeOfTarget(float widthScale, float heightScale) {
        // Each scale goes through Dimensions.scaleOfTarget, and the result is then checked and
        // stored as pixels.
        return sizeOf(Dimensions.scaleOfTarget(widthScale), Dimensions.scaleOfTarget(heightScale));
    }

    /**
     * Mark sample method for image loading.
     * <p>If unset, {@link Sampler#AT_LEAST} will be used by default.
     *
     * @param sampler the method of image sampling to cropping or scaling.
     */
    public CHILD sample(Sampler sampler) {
        // A null sampler is stored as is. Unlike quality and the policies, it is not replaced with
        // a default here.
        this.sampler = sampler;
        return (CHILD) this;
    }

    /**
     * Quickly set sample method as {@link Sampler#AT_LEAST} and set size.
     */
    public CHILD atLeast(int width, int height) {
        // The sampler is set first, so if sizeOf throws on a bad size, the sampler has still been
        // changed.
        return sample(Sampler.AT_LEAST).sizeOf(width, height);
    }

    /**
     * Same as {@link #atLeast(int, int)} except for with single number.
     */
    public CHILD atLeast(int size) {
        return atLeast(size, size);
    }


    /**
     * Quickly set sample method as {@link Sampler#AT_MOST} and set size.
     */
    public CHILD atMost(int width, int height) {
        return sample(Sampler.AT_MOST).sizeOf(width, height);
    }

    /**
     * Same as {@link #atMost(int, int)} except for with single number.
     */
    public CHILD atMost(int size) {
        return atMost(size, size);
    }

    /**
     * Quickly set sample method as {@link Sampler#ORIGINAL} and set size as -1.
     */
    public CHILD original() {
        // -1 is passed to both width and height, and being non-positive it is kept without unit
        // conversion.
        return sample(Sampler.ORIGINAL).sizeOf(Dimensions.ORIGINAL);
    }

    /**
     * Mark quality degrade for loaded images.
     * <p>If unset, {@link Quality#BEST} will be used by default.
     *
     * @param quality the quality of image to decode and save in cache.
     */
    public CHILD qualify(Quality quality) {
        // Null falls back to BEST, so this field never ends up null through this setter.
        this.quality = quality == null ? Quality.BEST : quality;
        return (CHILD) this;
    }

    /**
     * Mark HAC policy for loaded images.
     * <p>If unset, {@link HACPolicy#AUTO} will be used by default.
     *
     * @param hacPolicy the policy to use, null means {@link HACPolicy#AUTO}.
     */
    public CHILD hacPolicy(HACPolicy hacPolicy) {
        this.hacPolicy = hacPolicy == null ? HACPolicy.AUTO : hacPolicy;
        return (CHILD) this;
    }

    /**
     * Mark allowed data sources only from specific {@link DataFrom}.
     */
    public CHILD only(DataFrom from) {
        // Replaces the whole allowed set with the single source instead of narrowing the current
        // set.
        allowedFroms.clear();
        allowedFroms.add(from);
        return (CHILD) this;
    }

    /**
     * Mark allowed data sources only from specific {@link DataFrom}.
     */
    public CHILD only(DataFrom... froms) {
        allowedFroms.clear();
        // An empty argument list leaves no allowed sources.
        allowedFroms.addAll(Arrays.asList(froms));
        return (CHILD) this;
    }

    /**
     * Mark disallowed data from specific {@link DataFrom}.
     */
    public CHILD skip(DataFrom from) {
        // Narrows the current set, so calls add up. Removing a source that is absent does nothing.
        allowedFroms.remove(from);
        return (CHILD) this;
    }

    /**
     * Mark disallowed data from specific {@link DataFrom}.
     */
    public CHILD skip(DataFrom... froms) {
        allowedFroms.removeAll(Arrays.asList(froms));
        return (CHILD) this;
    }

    /**
     * Mark allow caches only.
     */
    public CHILD onlyCaches() {
        // ALL_CACHES is passed as one enum value. Whether it stands for several sources is decided
        // by the code that reads allowedFroms.
        return only(DataFrom.ALL_CACHES);
    }

    /**
     * Mark disallowed caches.
     */
    public CHILD skipCaches() {
        return skip(DataFrom.ALL_CACHES);
    }

    /**
     * Mark thumbnail policy for loaded images.
     * <p>If unset, {@link ThumbnailCachePolicy#AUTO} will be used by default.
     *
     * @param thumbnailPolicy the policy of what thumbnail type should use.
     */
    public CHILD thumbnail(ThumbnailCachePolicy thumbnailPolicy) {
        this.thumbnailCachePolicy = thumbnailPolicy == null ? ThumbnailCachePolicy.AUTO : thumbnailPolicy;
        return (CHILD) this;
    }

    /**
     * Mark memory cache policy for loaded images.
     * <p>If unset, {@link MemoryCachePolicy#AUTO} will be used by default.
     *
     * @param memoryCachePolicy the policy of what memory type should use.
     */
    public CHILD cachePolicy(MemoryCachePolicy memoryCachePolicy) {
        this.memoryCachePolicy = memoryCachePolicy == null ? MemoryCachePolicy.AUTO : memoryCachePolicy;
        return (CHILD) this;
    }

    /**
     * Mark disk cache policy for loaded images.
     * <p>If unset or set as null, {@link DiskCachePolicy#AUTO} will be used.
     *
     * @param diskCachePolicy the policy of what disk type should use.
     */
    public CHILD cachePolicy(DiskCachePolicy diskCachePolicy) {
        this.diskCachePolicy = diskCachePolicy == null ? DiskCachePolicy.AUTO : diskCachePolicy;
        return (CHILD) this;
    }

    /**
     * Mark extraSalt to disambiguate images from source when memory or disk cache keys created.
     * <p>If unset, means no salt for key.
     */
    public CHILD salt(Key salt) {
        // Null is stored as is, so the salt can become null as well as Key.NONE.
        this.salt = salt;
        return (CHILD) this;
    }


    /**
     * Mark priority for load tasks.
     * <p>If unset, {@link Priority#NORMAL} will be used by default.
     */
    public CHILD priority(Priority priority) {
        // A null priority is stored as is, and hashCode treats it as 0.
        this.priority = priority;
        return (CHILD) this;
    }

    /**
     * Mark work time limit for load tasks.
     * <p>If unset, 0 will be used by default.
     *
     * @param timeout work time limit in millis
     */
    public CHILD timeout(long timeout) {
        this.timeout = timeout;
        return (CHILD) this;
    }

    /**
     * Mark work time limit with time unit for load tasks.
     * <p>If unset, 0 will be used by default.
     */
    public CHILD timeout(long duration, TimeUnit unit) {
        // TimeUnit.toMillis saturates at Long.MAX_VALUE and Long.MIN_VALUE rather than
        // overflowing.
        this.timeout = unit.toMillis(duration);
        return (CHILD) this;
    }

    /**
     * Mark observer for load tasks.
     *
     * @param observer observer callback to handle load completed or error
     */
    public CHILD observeBy(LoadObserver observer) {
        this.observer = observer;
        return (CHILD) this;
    }

    /**
     * Mark interceptor for load tasks.
     *
     * @param interceptor interceptor to handle specific data when load.
     */
    public CHILD interceptBy(LoadInterceptor interceptor) {
        this.interceptor = interceptor;
        return (CHILD) this;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Visual Params
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Mark placeholder image id for request.
     *
     * @param drawableRes drawable resource id of placeholder.
     */
    public CHILD placeholder(int drawableRes) {
        // The resource id is wrapped right away using the Graffito context, so Graffito must
        // already hold a context when this is called.
        return set(Visual.PLACEHOLDER, new ResourceImage(Graffito.get().getContext(), drawableRes));
    }

    /**
     * Mark placeholder image drawable for request.
     *
     * @param drawable placeholder drawable.
     */
    public CHILD placeholder(Drawable drawable) {
        return set(Visual.PLACEHOLDER, new DrawableImage(drawable));
    }

    /**
     * Mark placeholder image for request.
     *
     * @param image placeholder image.
     */
    public CHILD placeholder(Image<?> image) {
        return set(Visual.PLACEHOLDER, image);
    }

    /**
     * Mark placeholder options for request.
     *
     * @param phStyles config styles that use to modify placeholder.
     */
    public CHILD placeholderStyles(Options phStyles) {
        return set(Visual.PLACEHOLDER_STYLES, phStyles);
    }

    /**
     * Mark placeholder delay for request.
     *
     * @param delayMillis the delay of placeholder in milliseconds
     */
    public CHILD placeholderDelay(long delayMillis) {
        return set(Visual.PLACEHOLDER_DELAY, delayMillis);
    }

    /**
     * Mark image id fallback for request.
     *
     * @param drawableRes drawable resource id of fallback.
     */
    public CHILD fallback(int drawableRes) {
        return set(Visual.FALLBACK, new ResourceImage(Graffito.get().getContext(), drawableRes));
    }

    /**
     * Mark drawable fallback for request.
     *
     * @param drawable fallback drawable.
     */
    public CHILD fallback(Drawable drawable) {
        return set(Visual.FALLBACK, new DrawableImage(drawable));
    }

    /**
     * Mark image fallback for request.
     *
     * @param image fallback image.
     */
    public CHILD fallback(Image<?> image) {
        return set(Visual.FALLBACK, image);
    }

    /**
     * Mark fallback options for request.
     *
     * @param fbStyles config styles that use to modify fallback.
     */
    public CHILD fallbackStyles(Options fbStyles) {
        return set(Visual.FALLBACK_STYLES, fbStyles);
    }


    /**
     * Mark scale type for request.
     *
     * @param scale scale type like {@link Scale#CENTER_CROP}.
     */
    public CHILD scaleAs(Scale scale) {
        return set(ImageStyle.SCALE, scale);
    }

    /**
     * Mark scale type as {@link Scale#CENTER_CROP} for request.
     */
    public CHILD centerCrop() {
        return set(ImageStyle.SCALE, Scale.CENTER_CROP);
    }

    /**
     * Mark scale type as {@link Scale#FIT_CENTER} for request.
     */
    public CHILD fitCenter() {
        return set(ImageStyle.SCALE, Scale.FIT_CENTER);
    }

    /**
     * Mark transform matrix for request.
     *
     * @param matrix transform matrix.
     */
    public CHILD matrixAs(Matrix matrix) {
        return set(ImageStyle.MATRIX, matrix);
    }

    /**
     * Mark scale type as {@link Scale#FOCUS_CROP} with a focus point for request.
     *
     * @param pivot focus point.
     */
    public CHILD focusCrop(PointF pivot) {
        // Sets both the scale and the focus point, so a single call enables focus cropping.
        return set(ImageStyle.SCALE, Scale.FOCUS_CROP).set(ImageStyle.FOCUS_POINT, pivot);
    }

    /**
     * Mark rotate degree for request.
     */
    public CHILD rotateAs(int degree) {
        return set(ImageStyle.ROTATION, degree);
    }

    /**
     * Marked style when image appeared to view for request.
     */
    public CHILD transit(Transition transition) {
        return set(ImageStyle.TRANSITION, transition);
    }

    /**
     * Mark image should load with or without animator for request.
     */
    public CHILD animate(boolean animate) {
        return set(Visual.ANIMATE, animate);
    }

    /**
     * Mark animateWhen mode.
     *
     * @param animateMode the {@link AnimateMode} to use
     */
    public CHILD animateWhen(AnimateMode animateMode) {
        return set(ImageStyle.ANIMATE_MODE, animateMode);
    }

    /**
     * Mark outline drawer for request.
     *
     * @param outline desired drawer.
     */
    public CHILD outline(Outline outline) {
        return set(ImageStyle.OUTLINE, outline);
    }

    /**
     * Mark outline drawer with mode for request.
     *
     * @param outline desired drawer.
     * @param mode    clip mode.
     */
    public CHILD outline(Outline outline, Outline.Mode mode) {
        // Writes two separate options. Calling outline(Outline) afterwards leaves the earlier mode
        // in place.
        return set(ImageStyle.OUTLINE, outline).set(ImageStyle.OUTLINE_MODE, mode);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Extra Params
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Set optional param with value {@code value} for {@code option}.
     *
     * @param option the setting key
     * @param value  optional param
     * @param <T>    the type of value
     */
    public <T> CHILD set(Option<T> option, T value) {
        // Every typed extra goes through here, so the visual setters above share the key space of
        // extras.
        extras.set(option, value);
        return (CHILD) this;
    }

    /**
     * Set sets all values in {@code optional} to related {@code Option} keys in this optional.
     *
     * @param optional settings to apply
     */
    public CHILD set(Options optional) {
        // Values are merged into the current extras. Keys that optional lacks stay as they were.
        extras.setAll(optional);
        return (CHILD) this;
    }

    /**
     * Remove an value and its associate {@code Option} from this optional.
     */
    public CHILD remove(Option<?> option) {
        extras.remove(option);
        return (CHILD) this;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Public Methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Apply settings of {@code other} to current settings.
     */
    public CHILD apply(LoadOptional other) {
        // The other instance's fields are read directly where no getter is used. All simple
        // fields, including nulls, are overwritten.
        salt = other.getSalt();
        allowedFroms.clear();
        // The allowed set is copied into this instance's own set, so later changes to either
        // instance do not affect the other.
        allowedFroms.addAll(other.getAllowedFroms());
        width = other.getWidth();
        height = other.getHeight();
        sampler = other.getSampler();
        quality = other.getQuality();
        hacPolicy = other.getHACPolicy();
        thumbnailCachePolicy = other.thumbnailCachePolicy;
        memoryCachePolicy = other.getMemoryCachePolicy();
        diskCachePolicy = other.getDiskCachePolicy();
        priority = other.getPriority();
        timeout = other.getTimeout();
        observer = other.observer;
        interceptor = other.interceptor;
        // Extras are merged, not replaced: keys present here but absent in other survive. The copy
        // constructor starts with empty extras, so there it amounts to a full copy.
        extras.setAll(other.extras);
        return (CHILD) this;
    }

    /**
     * Restore all settings to defaults and delete optional settings.
     */
    public CHILD clear() {
        // Restores every default named in the setter docs. The constructor relies on this to
        // initialise all fields.
        salt = Key.NONE;
        width = -2;
        height = -2;
        sampler = Sampler.AT_LEAST;
        quality = Quality.BEST;
        hacPolicy = HACPolicy.AUTO;
        // Since ALL_FROMS holds every value, adding it refills the set whatever it held before.
        allowedFroms.addAll(ALL_FROMS);
        thumbnailCachePolicy = ThumbnailCachePolicy.AUTO;
        memoryCachePolicy = MemoryCachePolicy.AUTO;
        diskCachePolicy = DiskCachePolicy.AUTO;
        priority = Priority.NORMAL;
        timeout = 0L;
        observer = null;
        interceptor = null;
        extras.clear();
        return (CHILD) this;
    }

    public LoadOptional() {
        // Without this, the fields would start as null and 0 instead of the documented defaults.
        clear();
    }

    public LoadOptional(LoadOptional<?> other) {
        // apply() reads every field of other; the fields here start out empty and are then
        // overwritten.
        apply(other);
    }

    /**
     * Return salt to disambiguate images from source when memory or disk cache keys created.
     */
    public Key getSalt() {
        return salt;
    }

    /**
     * Returns the width of expected image.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Returns the height of expected image.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Return the method of sampling image to cropping or scaling.
     */
    public Sampler getSampler() { // default at_least
        return sampler;
    }

    /**
     * Return quality degrade for loaded images.
     */
    public Quality getQuality() { // default best
        return quality;
    }

    /**
     * Return HAC policy for loaded images.
     */
    public HACPolicy getHACPolicy() {
        return hacPolicy;
    }

    /**
     * Return allowed data sources.
     */
    public Set<DataFrom> getAllowedFroms() {
        // Returns the live mutable set, not a copy, so callers can change this instance's allowed
        // sources.
        return allowedFroms;
    }

    /**
     * Return the policy of what thumbnail type should use.
     */
    public ThumbnailCachePolicy getThumbnailCachePolicy() {
        return thumbnailCachePolicy;
    }

    /**
     * Return the policy of what memory type should use.
     */
    public MemoryCachePolicy getMemoryCachePolicy() {
        return memoryCachePolicy;
    }

    /**
     * Return the policy of what disk type should use.
     */
    public DiskCachePolicy getDiskCachePolicy() {
        return diskCachePolicy;
    }

    /**
     * Return priority for load tasks.
     */
    public Priority getPriority() {
        return priority;
    }

    /**
     * Return work time limit for load tasks.
     */
    public long getTimeout() {
        return timeout;
    }

    /**
     * Locked extra settings.
     */
    public Options getExtras() {
        // Returns a locked view instead of the backing Options, so changes must go through set()
        // or remove().
        return extras.asLocked();
    }

    /**
     * Return observer for load tasks.
     */
    public LoadObserver getObserver() {
        return observer;
    }

    /**
     * Return interceptor for load tasks.
     */
    public LoadInterceptor getInterceptor() {
        return interceptor;
    }

    /**
     * Compares only the settings that affect load results. Observer, interceptor and the thumbnail
     * policy are left out, so two instances that differ only in those are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() is used instead of instanceof, so different subclasses are never equal even
        // when their settings match.
        if (o == null || getClass() != o.getClass()) return false;

        LoadOptional<?> that = (LoadOptional<?>) o;

        if (width != that.width) return false;
        if (height != that.height) return false;
        if (memoryCachePolicy != null ?
                !memoryCachePolicy.equals(that.memoryCachePolicy) : that.memoryCachePolicy != null)
            return false;
        if (timeout != that.timeout) return false;
        if (salt != null ? !salt.equals(that.salt) : that.salt != null) return false;
        if (sampler != null ? !sampler.equals(that.sampler) : that.sampler != null) return false;
        if (quality != that.quality) return false;
        if (hacPolicy != that.hacPolicy) return false;
        if (!allowedFroms.equals(that.allowedFroms)) return false;
        if (diskCachePolicy != null ?
                !diskCachePolicy.equals(that.diskCachePolicy) : that.diskCachePolicy != null)
            return false;
        if (priority != that.priority) return false;
        return extras.equals(that.extras);

    }

    /**
     * Uses the same fields as equals, which keeps hashCode consistent with it. Enum-like fields
     * are hashed by identity.
     */
    @Override
    public int hashCode() {
        int result = salt != null ? salt.hashCode() : 0;
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + (sampler != null ? sampler.hashCode() : 0);
        result = 31 * result + (quality != null ? quality.hashCode() : 0);
        result = 31 * result + (hacPolicy != null ? hacPolicy.hashCode() : 0);
        result = 31 * result + allowedFroms.hashCode();
        result = 31 * result + (memoryCachePolicy != null ? memoryCachePolicy.hashCode() : 0);
        result = 31 * result + (diskCachePolicy != null ? diskCachePolicy.hashCode() : 0);
        result = 31 * result + (priority != null ? priority.hashCode() : 0);
        // Folds the 64-bit timeout into 32 bits the same way Long.hashCode does.
        result = 31 * result + (int) (timeout ^ (timeout >>> 32));
        result = 31 * result + extras.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Prints one field per line. Thumbnail policy and interceptor are left out, and the memory
        // policy is labelled imageCachePolicy.
        return "LoadOptional{" +
                "\nsalt=" + salt +
                "\nwidth=" + width +
                "\nheight=" + height +
                "\nsampler=" + sampler +
                "\nquality=" + quality +
                "\nhacPolicy=" + hacPolicy +
                "\navailableFroms=" + allowedFroms +
                "\nimageCachePolicy=" + memoryCachePolicy +
                "\ndiskCachePolicy=" + diskCachePolicy +
                "\npriority=" + priority +
                "\ntimeout=" + timeout +
                "\nobserver=" + observer +
                "\nextras=" + extras +
                '}';
    }

    /**
     * Return an cloned optional of this.
     */
    @Override
    public abstract CHILD clone();
}
