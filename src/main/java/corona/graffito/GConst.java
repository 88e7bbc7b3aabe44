/*
 * Shared string constants: two native library names, two identifiers, and the log tags given to
 * GLog.get.
 */
package corona.graffito;

public interface GConst {

    String LIB_GIF = "graffito-gif";

    String LIB_BITMAP = "graffito-bitmap";

    String ID_LOADABLE = "Graffito.Loadable";

    String ID_PATCH = "Graffito.Patch";

    /**
     * Each tag is at most 23 characters, so GLog's fallback to android.util.Log uses it without
     * cutting it short.
     */
    String TAG_MAIN = "G.main";

    String TAG_HARDWARE = "G.hardware";

    String TAG_LOAD_JOB = "G.load";

    String TAG_LOADER = "G.loader";

    String TAG_TARGET = "G.target";

    String TAG_SHARED = "G.shared";

    String TAG_WATCH_CAT = "G.watch-cat";

    String TAG_NATIVE = "G.native";

    String TAG_BITMAP = "G.bitmap";

    String TAG_GIF = "G.gif";

    String TAG_BYTE_POOL = "G.byte-pool";

    String TAG_IMAGE_DETECT = "G.image.detect";

    String TAG_IMAGE = "G.image";

    String TAG_PLANE = "G.plane";

    String TAG_IMAGE_VIEW = "G.plane.image-view";

    String TAG_VIEW_TARGET = "G.target.view";

    String TAG_VIDEO = "G.video";

    String TAG_CACHE_MEMORY = "G.cache.memory";

    String TAG_CACHE_DISK = "G.cache.disk";

    String TAG_CACHE_ACTIVE = "G.cache.active";

    String TAG_CACHE_THUMBNAIL = "G.cache.thumb";

}
