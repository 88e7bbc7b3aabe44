/*
 * Registers this package's resolvers with a Graffito instance, appending MediaItemResolver for
 * BaseBean targets and UriResolver for Uri targets so both kinds of target can be loaded.
 */
package com.tencent.weiyungallery.imageloader;

import android.net.Uri;

import com.tencent.weiyungallery.ui.bean.BaseBean;

import corona.graffito.Component;
import corona.graffito.Graffito;
import corona.graffito.Patch;

public class WeiyunGalleryPatch implements Patch {

	@Override
	public void applyPatch(Graffito graffito) {
		// 注册针对BaseBean的Resolver，包括PhotoItem/AlbumDir
		graffito.register(Component.Mode.APPEND, BaseBean.class,
				new MediaItemResolver());
		// Url的Resolver
		graffito.register(Component.Mode.APPEND, Uri.class, new UriResolver());
	}

}
