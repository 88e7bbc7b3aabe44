/*
 * Listeners registered with VideoRenderView.addCallback implement this, and every call passes the
 * VideoRenderView that raised it.
 */
package com.tencent.weiyungallery.video;

/**
 * Surface events of a VideoRenderView.
 */
interface RenderViewCallback {
    void onSurfaceAvailable(VideoRenderView holder);

    void onSurfaceDestroyed(VideoRenderView holder);

    void onSurfaceSizeChanged(VideoRenderView holder, int width, int height);
}
