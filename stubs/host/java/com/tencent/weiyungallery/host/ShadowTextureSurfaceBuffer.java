// Stands in for the display's buffer behind a Surface made from a SurfaceTexture (new Surface(texture)).
package com.tencent.weiyungallery.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowNativeSurface;
import org.robolectric.shadows.ShadowSurface;

/**
 * With native graphics, Robolectric makes no surface for a SurfaceTexture (the surface comes out released), so
 * drawing into it fails. Here such a surface gets a handle of its own (small numbers, never a native address)
 * and locks a canvas on a buffer nothing shows: a TextureView shows its texture only when drawn by hardware.
 * Every other surface, and all surfaces with legacy graphics, stay Robolectric's.
 */
@Implements(value = Surface.class, shadowPicker = ShadowTextureSurfaceBuffer.Picker.class, isInAndroidSdk = false,
        callNativeMethodsByDefault = true)
public class ShadowTextureSurfaceBuffer extends ShadowNativeSurface {
    private static final AtomicLong LAST = new AtomicLong();
    private static final Set<Long> OF_TEXTURE = ConcurrentHashMap.newKeySet();

    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ShadowSurface.class, ShadowTextureSurfaceBuffer.class);
        }
    }

    @Implementation
    protected static long nativeCreateFromSurfaceTexture(SurfaceTexture texture) {
        return newHandle();
    }

    private static long newHandle() {
        long handle = LAST.incrementAndGet();
        OF_TEXTURE.add(handle);
        return handle;
    }

    @Implementation
    protected static long nativeLockCanvas(long surface, Canvas canvas, Rect dirty) {
        if (!OF_TEXTURE.contains(surface)) {
            return ShadowNativeSurface.nativeLockCanvas(surface, canvas, dirty);
        }
        // Android locks a canvas over the surface's whole buffer and sets dirty to the area
        // locked; here the canvas is 1 by 1 and dirty is left as given.
        canvas.setBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // as on a device, the lock holds a handle of its own, which Surface releases after unlocking
        return newHandle();
    }

    @Implementation
    protected static void nativeUnlockCanvasAndPost(long surface, Canvas canvas) {
        if (!OF_TEXTURE.contains(surface)) {
            ShadowNativeSurface.nativeUnlockCanvasAndPost(surface, canvas);
        } else {
            // Nothing is queued, so the SurfaceTexture never hears onFrameAvailable, as it would
            // on Android.
            canvas.setBitmap(null);
        }
    }

    @Implementation
    protected static boolean nativeIsValid(long surface) {
        return OF_TEXTURE.contains(surface) || ShadowNativeSurface.nativeIsValid(surface);
    }

    @Implementation
    protected static void nativeRelease(long surface) {
        if (!OF_TEXTURE.remove(surface)) {
            ShadowNativeSurface.nativeRelease(surface);
        }
    }
}
