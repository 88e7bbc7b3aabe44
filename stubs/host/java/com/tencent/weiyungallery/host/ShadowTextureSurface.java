// Stands in for the device's display, which gives each shown TextureView its SurfaceTexture.
package com.tencent.weiyungallery.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric draws no hardware layer, so no SurfaceTexture arrives. Here one is made once the attached view
 * is laid out (after the pass that attached it), and the listener hears onSurfaceTextureAvailable with the
 * view's size; TextureView itself then reports size changes and, on detaching, the texture's end.
 */
@Implements(TextureView.class)
public class ShadowTextureSurface extends ShadowTextureView {
    @RealObject
    private TextureView view;

    @ForType(TextureView.class)
    interface TextureViewReflector {
        @Direct
        void onAttachedToWindow();

        @Accessor("mSurface")
        void setSurface(SurfaceTexture surface);
    }

    @Implementation
    protected void onAttachedToWindow() {
        reflector(TextureViewReflector.class, view).onAttachedToWindow();
        // The texture comes only once the main looper runs this task, not at the first hardware
        // draw as on Android; until then the listener hears nothing.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (!view.isAttachedToWindow() || view.getSurfaceTexture() != null) {
                    return;
                }
                SurfaceTexture texture = new SurfaceTexture(false);
                texture.setDefaultBufferSize(view.getWidth(), view.getHeight());
                reflector(TextureViewReflector.class, view).setSurface(texture);
                if (view.getSurfaceTextureListener() != null) {
                    view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
                }
            }
        });
    }
}
