/*
 * Builds ShareFragment instances from a movie item, from a URI's query parameters or from plain
 * strings. An empty title or description is replaced by a fixed default before newInstance is
 * called.
 */
package com.tencent.weiyungallery.modules.share;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.modules.sharealbum.bean.MvItem;
import com.tencent.weiyungallery.utils.UrlUtils;

public class ShareFragmentFactory {

    /**
     * The share link is the item's dirKey2. The thumbnail is the first photo's small thumb, or an
     * empty string when the item has no photos.
     */
    public static ShareFragment fromMvItem(MvItem item) {

        return ShareFragment.newInstance(TextUtils.isEmpty(item.title) ? "动感影集" : item.title,
                TextUtils.isEmpty(item.desc) ? "动感影集,超乎你想象的强大" : item.desc,
                item.dirKey2,
                (item.photos != null && !item.photos.isEmpty()) ? (item.photos.get(0).getSmallThumbUrl()) : ""
        );
    }

    public static ShareFragment fromUri(Uri uri) {
        String title = UrlUtils.decode(uri.getQueryParameter("title"));
        String desc = UrlUtils.decode(uri.getQueryParameter("text"));
        String shareUrl = UrlUtils.decode(uri.getQueryParameter("share_url"));
        // share_pic is passed through without decoding, unlike the three parameters above.
        String thumbUrl = uri.getQueryParameter("share_pic");

        return ShareFragment.newInstance(TextUtils.isEmpty(title) ? "动感影集" : title,
                TextUtils.isEmpty(desc) ? "动感影集,超乎你想象的强大" : desc,
                shareUrl,
                thumbUrl
        );
    }

    public static ShareFragment fromStrings(String title, String desc, String shareUrl, String thumbUrl) {
        // These defaults differ from the other builders: the title falls back to another fixed
        // text and the description to the app's slogan string resource.
        return ShareFragment.newInstance(TextUtils.isEmpty(title) ? "照片分享" : title,
                TextUtils.isEmpty(desc) ? WeiyunGalleryApplication.getInstance().getResources().getString(R.string.slogan) : desc,
                shareUrl,
                thumbUrl
        );
    }
}
