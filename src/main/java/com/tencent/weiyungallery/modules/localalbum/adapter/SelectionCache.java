/*
 * Holds one static list of LocalAlbumItem shared by all code in the process.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import com.tencent.weiyungallery.modules.localalbum.model.LocalAlbumItem;

import java.util.ArrayList;

public class SelectionCache {
    public static ArrayList<LocalAlbumItem> selectedAlbums = new ArrayList<>();
}
