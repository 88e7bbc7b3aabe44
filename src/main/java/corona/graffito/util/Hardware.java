/*
 * Reports device limits for image handling: the GL maximum texture size, the screen pixel count,
 * whether the device is low on RAM, and the calling process name. The texture size is read once by
 * building and tearing down a throwaway EGL context, then cached in a static field. The other
 * helpers query the system on each call.
 */
package corona.graffito.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Process;
import android.util.DisplayMetrics;

import java.util.List;

public final class Hardware {

    /** Used when the GL limit cannot be read; every GL ES 2 device supports it. */
    private static final int DEFAULT_TEXTURE_SIZE = 2048;

    /**
     * 0 means not read yet; two racing threads may both query, but they store the same value.
     */
    private static volatile int maxTextureSize = 0;

    /**
     * The largest bitmap side a hardware-accelerated canvas can draw, read once from a throwaway
     * GL context.
     */
    public static int maxTextureSize() {
        if (maxTextureSize == 0) {
            int size = 0;
            try {
                size = queryMaxTextureSize();
            } catch (Throwable ignored) {
            }
            maxTextureSize = size > 0 ? size : DEFAULT_TEXTURE_SIZE;
        }
        return maxTextureSize;
    }

    private static int queryMaxTextureSize() {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == null || display == EGL14.EGL_NO_DISPLAY) {
            return 0;
        }
        int[] version = new int[2];
        // eglInitialize writes the major and minor version into version[0] and version[1].
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            return 0;
        }
        try {
            // Asks for an ES 2 renderable config that supports pbuffer surfaces; EGL_NONE ends the
            // list.
            int[] attrs = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            // Zero matching configs means no ES 2 context can be made.
            if (!EGL14.eglChooseConfig(display, attrs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
                return 0;
            }
            EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            // A 1x1 pbuffer exists only so the context can be made current, which GL calls on this
            // thread need.
            EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                    new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
            try {
                if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
                    return 0;
                }
                int[] size = new int[1];
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
                // Unbinds before the finally block destroys the surface and context.
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                return size[0];
            } finally {
                EGL14.eglDestroySurface(display, surface);
                EGL14.eglDestroyContext(display, context);
            }
        } finally {
            // Releases what eglInitialize set up, on every path after a successful initialize.
            EGL14.eglTerminate(display);
        }
    }

    /**
     * Pixels of the default display, without a Context.
     */
    public static int screenPixelCount() {
        // System resources give the whole display's metrics; 1080 x 1920 gives 2,073,600.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels * metrics.heightPixels;
    }

    public static boolean isLowRamProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // isLowRamDevice exists from API 19, so below that the answer is always false.
        return am != null && Build.VERSION.SDK_INT >= 19 && am.isLowRamDevice();
    }

    /**
     * @return the name of the calling process, or null if it is not listed.
     */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager and a null process list both end in null.
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    private Hardware() {
    }
}
