/*
 * Tells the Graffito loader how to load gallery beans. accept, getKey and open cast the target to
 * BaseBean and delegate. openSource picks a local path, a cached file or a remote thumbnail URL
 * from the item's type, and createKey builds the matching cache key. Both read the thumbnail spec
 * from the request extras and default to MIDDLE, so a different spec gives a different key and,
 * for remote items, a different URL.
 */
package com.tencent.weiyungallery.imageloader;

import android.text.TextUtils;

import com.tencent.weiyun.download.DownloadUrlBuilder;
import com.tencent.weiyun.utils.UIHelper;
import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.bean.BaseBean;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.utils.StorageUtils;

import corona.graffito.source.DataFrom;
import corona.graffito.source.FileSource;
import corona.graffito.source.Key;
import corona.graffito.source.RawSource;
import corona.graffito.source.Resolver;
import corona.graffito.source.Source;
import corona.graffito.source.StringKey;
import corona.graffito.util.Options;

import java.io.File;

public class MediaItemResolver extends Resolver {

	public MediaItemResolver() {
		super();
	}

	@Override
	public boolean accept(Object target, Options requestExtra) {
		return acceptsItem((BaseBean) target, requestExtra);
	}

	@Override
	public Key getKey(Object target, int width, int height, Options requestExtra) {
		return createKey((BaseBean) target, width, height, requestExtra);
	}

	@Override
	public Source open(Object target, int width, int height,
			Options requestExtra) {
		return openSource((BaseBean) target, width, height, requestExtra);
	}

	/**
	 * Only PhotoItem and AlbumDir are accepted; other BaseBean subclasses and null return false.
	 */
	public boolean acceptsItem(BaseBean item, Options requestExtra) {
		return item instanceof PhotoItem || item instanceof AlbumDir;
	}

    public Source openSource(BaseBean item, int width, int height, Options requestExtra) {
        //判断是否定制spec，如果未定制，则使用MIDDLE
        UIHelper.ThumbnailSpec spec = requestExtra
                .get(ImageLoadPresets.SPEC_OPTION);
        spec = spec == null ? UIHelper.ThumbnailSpec.MIDDLE : spec;

        Source source = null;
        if (item instanceof PhotoItem) {
            PhotoItem _item = (PhotoItem) item;
            // itemType 1: thumbUrl is used directly as a local source and keyed by itself.
            if (_item.itemType == 1) {
                if (TextUtils.isEmpty(_item.thumbUrl)) {
                    source = null;
                }else {
                    source = new RawSource(_item.thumbUrl, DataFrom.LOCAL,
                            null, new StringKey(_item.thumbUrl));
                }
            }else if (_item.itemType == 3){
                // itemType 3: looks for a copy under tencent/photoplus/.cache named by
                // thumbUrl.hashCode(), which can be negative (for example -123). It falls back to
                // thumbUrl itself when no such file exists.
                if (TextUtils.isEmpty(_item.thumbUrl)) {
                    source = null;
                }else {
                    String registedThumbPath = StorageUtils.getStorageDir(
                            WeiyunGalleryApplication.getInstance(),
                            "tencent/photoplus/.cache").getPath()
                            + "/" + _item.thumbUrl.hashCode();
                    File file = new File(registedThumbPath);
                    if (file.exists()) {
                    	source = new FileSource(file);
					}else {// 如果没有，则跟之前一样
	                    source = new RawSource(_item.thumbUrl, DataFrom.LOCAL,
	                            null, new StringKey(_item.thumbUrl));
					}
                }
            }
            else if (_item.itemType == 2) {
                // itemType 2: a remote item whose URL is derived from thumbUrl and the spec; an
                // empty result gives a null source.
                String url = DownloadUrlBuilder.buildThumbnailUrl(_item.thumbUrl, spec);
                if (TextUtils.isEmpty(url)) {
                    source = null;
                }else {
                    source = new RawSource(url, DataFrom.REMOTE, null, new StringKey(url));
                }
            }
        } else if (item instanceof AlbumDir) {
            AlbumDir dir = (AlbumDir) item;

            // Remote album covers prefer coverThumbUrl and fall back to thumbUrl. Local albums
            // (sourceType 1) use description as the path, and any other type leaves the source
            // null.
            if (dir.sourceType == 2) {
                String key = TextUtils.isEmpty(dir.coverThumbUrl) ? dir.thumbUrl : dir.coverThumbUrl;
                String url = DownloadUrlBuilder.buildThumbnailUrl(key, spec);

                if (TextUtils.isEmpty(url)) {
                    source = null;
                }else {
                    source = new RawSource(url, DataFrom.REMOTE, null, new StringKey(url));
                }
            } else if (dir.sourceType == 1) {
                if (TextUtils.isEmpty(dir.description)) {
                    source = null;
                }else {
                    source = new RawSource(dir.description, DataFrom.LOCAL, null, new StringKey(dir.description));
                }
            }
        }

        return source;
    }

	/**
	 * The key parts differ from openSource. Remote photos are keyed by file id rather than URL,
	 * and remote albums check coverFileId first, so their keys do not depend on the thumbnail URL.
	 */
	public Key createKey(BaseBean item, int width, int height,
			Options requestExtra) {
		// key在原来的基础上加spec
		UIHelper.ThumbnailSpec spec = requestExtra
				.get(ImageLoadPresets.SPEC_OPTION);
		spec = spec == null ? UIHelper.ThumbnailSpec.MIDDLE : spec;

		// Unhandled item types keep this empty key, so they all share one key per spec, while
		// openSource returns null for them.
		String key = "";

		if (item instanceof PhotoItem) {
			if (((PhotoItem) item).itemType == 1) {
				key = ((PhotoItem) item).thumbUrl;
			}else if (((PhotoItem) item).itemType == 3) {
				key = ((PhotoItem) item).thumbUrl;
			}
			else if (((PhotoItem) item).itemType == 2) {
				// A remote photo with file id abc gets the key _ID=abc_SPEC= followed by the
				// spec's string form.
				key = ((PhotoItem) item).getFileId();
			}
		} else if (item instanceof AlbumDir) {
			AlbumDir dir = (AlbumDir) item;
			if (dir.sourceType == 2) {
				// The order of precedence is coverFileId, then coverThumbUrl, then thumbUrl,
				// taking the first one that is non-empty.
				key = TextUtils.isEmpty(dir.coverFileId) ? (TextUtils.isEmpty(dir.coverThumbUrl) ? dir.thumbUrl : dir.coverThumbUrl)  : dir.coverFileId;
			} else if (dir.sourceType == 1) {
				key = dir.description;
			}
		}

		// This must match the format built in ThumbnailFileCache, so a thumbnail saved there can be
		// found under the same id and spec.
		return new StringKey("_ID=" + key + "_SPEC=" + spec);
	}
}
