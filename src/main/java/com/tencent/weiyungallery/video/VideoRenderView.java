/*
 * Wraps a TextureView and passes its surface-texture lifecycle on to the registered
 * RenderViewCallbacks. A Surface is built only when the texture becomes available, so getSurface
 * returns null before that and again after destruction. Callbacks run after the Surface exists,
 * and on destroy they run before it is released, so listeners can detach the player first.
 * Rotation is stored and applied to the view, and setFixedSize takes effect only while a texture
 * is held.
 */
package com.tencent.weiyungallery.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The render child of IjkVideoView: a TextureView whose surface is handed to the player. Rotation
 * turns the view itself, which is why IjkVideoView lays it out with width and height swapped at 90
 * and 270 degrees.
 */
class VideoRenderView implements TextureView.SurfaceTextureListener {
    private final TextureView textureView;
    /**
     * Callbacks run in the order they were added, and one added twice runs twice.
     */
    private final List<RenderViewCallback> callbacks = new ArrayList<>();
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private int rotation;

    VideoRenderView(Context context) {
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
    }

    View getView() {
        return textureView;
    }

    void addCallback(RenderViewCallback callback) {
        callbacks.add(callback);
    }

    Surface getSurface() {
        return surface;
    }

    /** Sets the size of the frames the player draws into the surface. */
    void setFixedSize(int width, int height) {
        // The call is dropped while no texture is held, so a size wanted before onSurfaceAvailable
        // has to be set again after it fires.
        if (surfaceTexture != null) {
            surfaceTexture.setDefaultBufferSize(width, height);
        }
    }

    void setRotation(int degrees) {
        rotation = degrees;
        textureView.setRotation(degrees);
    }

    int getRotation() {
        return rotation;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surfaceTexture = texture;
        surface = new Surface(texture);
        for (RenderViewCallback callback : callbacks) {
            callback.onSurfaceAvailable(this);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        for (RenderViewCallback callback : callbacks) {
            callback.onSurfaceSizeChanged(this, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        for (RenderViewCallback callback : callbacks) {
            callback.onSurfaceDestroyed(this);
        }
        // The Surface is released only after every callback has returned, so listeners can still
        // stop drawing into it during onSurfaceDestroyed.
        surface.release();
        surface = null;
        surfaceTexture = null;
        // Returning true lets the TextureView release the SurfaceTexture itself, since this class
        // drops its reference just above.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
