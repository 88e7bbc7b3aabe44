/*
 * Each register call posts one new AlbumEvent through EventCenter's postNormal.
 */
package com.tencent.weiyungallery.modules.sharealbum.presenter;

import vapor.event.EventCenter;

public class AlbumEventRegistrar {

	public static void register() {
		EventCenter.getInstance().postNormal(new AlbumEvent());
	}
}
