/*
 * Holds shared load-option presets for requesting gallery images. Each preset fixes placeholder
 * and fallback drawables, a minimum size and a scale or crop mode. Through SPEC_OPTION it also
 * sets which thumbnail size MediaItemResolver requests and uses in the cache key. Some presets add
 * a fade from 0.3 to full alpha over 1000 ms, a disk cache policy composed of ALWAYS and AUTO, or
 * turn off thumbnail loading.
 */
package com.tencent.weiyungallery.imageloader;

import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;

import com.tencent.weiyun.utils.UIHelper.ThumbnailSpec;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.config.GalleryConfig;

import corona.graffito.cache.DiskCachePolicy;
import corona.graffito.cache.ThumbnailCachePolicy;
import corona.graffito.load.LoadOptions;
import corona.graffito.util.Option;
import corona.graffito.visual.AlphaTransition;
import corona.graffito.visual.CircleOutline;
import corona.graffito.visual.Scale;

/**
 * Every preset is built once during class initialization and shared by all requests that pass it.
 * The focus-crop presets read GalleryConfig.scaleRatio only at that point, so a later change to it
 * does not move their focus point. Their horizontal focus stays at the centre (0.5).
 */
public final class ImageLoadPresets {

	/**
	 * Extra option that carries the thumbnail size and is declared with MIDDLE as its default.
	 * MediaItemResolver also falls back to MIDDLE on null, so one spec drives both the remote URL
	 * and the cache key.
	 */
	public static final Option<ThumbnailSpec> SPEC_OPTION = Option.extra("wg_spec_option", ThumbnailSpec.MIDDLE);

	/**
	 * 使用小Size缩略图的预设。过渡动画，焦点裁剪。
	 */
	public static final LoadOptions SMALL_SPEC_FOCUS = new LoadOptions()
			.placeholder(R.drawable.ic_default_photo).fallback(R.drawable.ic_default_photo)
			.transit(new AlphaTransition(0.3f, 1).setDuration(1000)).atLeast(256)
			.cachePolicy(DiskCachePolicy.compose(DiskCachePolicy.ALWAYS, DiskCachePolicy.AUTO))
			.set(SPEC_OPTION, ThumbnailSpec.SMALL).focusCrop(new PointF(0.5f, GalleryConfig.scaleRatio));

	//自适应屏幕大小，中心裁剪
	public static final LoadOptions CENTER_CROP_SCREEN = new LoadOptions()
			.placeholder(R.drawable.ic_default_photo).fallback(R.drawable.ic_default_photo).atLeast(512)
			.transit(new AlphaTransition(0.3f, 1).setDuration(1000))
            .set(SPEC_OPTION, ThumbnailSpec.SCREEN)
            .scaleAs(Scale.CENTER_CROP);

	/**
	 * 使用Screen级别缩略图的预设。动画，fit center，从不使用缩略图。
	 */
	public static final LoadOptions ANIMATED_SCREEN = new LoadOptions().animate(true)
			.placeholder(R.drawable.ic_default_photo).fallback(R.drawable.ic_default_photo).atLeast(512)
			.set(SPEC_OPTION, ThumbnailSpec.SCREEN).thumbnail(ThumbnailCachePolicy.NEVER)
			.scaleAs(Scale.FIT_CENTER);

	/**
	 * 使用Large大小缩略图，圆形外轮廓的预设。
	 */
	public static final LoadOptions FACE_LARGE_OUTLINE = new LoadOptions()
			.placeholder(R.drawable.face_default).fallback(R.drawable.face_default).atLeast(256)
			.set(SPEC_OPTION, ThumbnailSpec.LARGE).outline(new CircleOutline()).scaleAs(Scale.CENTER_CROP);

	/**
	 * 使用Screen级别缩略图，无占位图，不使用缩略图的预设。
	 */
	public static final LoadOptions SCREEN_NO_THUMB = new LoadOptions()
			.fallback(R.drawable.ic_default_photo).atLeast(1024).set(SPEC_OPTION, ThumbnailSpec.SCREEN)
			.thumbnail(ThumbnailCachePolicy.NEVER).scaleAs(Scale.FIT_CENTER);

	/**
	 * 使用XXLarge大小缩略图的预设。灰色占位图，过渡动画，焦点裁剪。
	 */
	public static final LoadOptions XXLARGE_FOCUS_GRAY = new LoadOptions()
			.placeholder(new ColorDrawable(0xffdee2e9)).fallback(new ColorDrawable(0xffdee2e9))
			.transit(new AlphaTransition(0.3f, 1).setDuration(1000)).atLeast(1024)
			.cachePolicy(DiskCachePolicy.compose(DiskCachePolicy.ALWAYS, DiskCachePolicy.AUTO))
			.set(SPEC_OPTION, ThumbnailSpec.XXLARGE).focusCrop(new PointF(0.5f, GalleryConfig.scaleRatio));

	/**
	 * 使用Large大小缩略图的预设。灰色占位图，过渡动画，焦点裁剪。
	 */
	public static final LoadOptions LARGE_FOCUS_GRAY = new LoadOptions()
			.placeholder(new ColorDrawable(0xffdee2e9)).fallback(new ColorDrawable(0xffdee2e9))
			.transit(new AlphaTransition(0.3f, 1).setDuration(1000)).atLeast(512)
			.cachePolicy(DiskCachePolicy.compose(DiskCachePolicy.ALWAYS, DiskCachePolicy.AUTO))
			.set(SPEC_OPTION, ThumbnailSpec.LARGE).focusCrop(new PointF(0.5f, GalleryConfig.scaleRatio));
}
