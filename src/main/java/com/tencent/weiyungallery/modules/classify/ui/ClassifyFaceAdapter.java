/*
 * Shows face cells in a three-column grid. The constructor puts a GridLayoutManager on the
 * recycler view passed to the base adapter, and each cell is inflated from item_classify_face and
 * wrapped in a FaceViewHolder. Binding loads one hard-coded image address into the holder's photo
 * view with the FACE_LARGE_OUTLINE preset.
 */
package com.tencent.weiyungallery.modules.classify.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.imageloader.ImageLoadPresets;
import com.tencent.weiyungallery.ui.widget.recycler.BaseRecyclerAdapter;
import com.tencent.weiyungallery.ui.widget.recycler.ItemViewHolder;

import corona.graffito.Graffito;
import corona.graffito.load.LoadBuilder;

public class ClassifyFaceAdapter extends BaseRecyclerAdapter {


    public ClassifyFaceAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.context, 3));
    }

    @Override
    protected View createItemView(ViewGroup viewGroup, int i) {
        return inflater.inflate(R.layout.item_classify_face, viewGroup, false);
    }

    @Override
    protected ItemViewHolder createItemViewHolder(View view, ViewGroup viewGroup, int i) {
        return new FaceViewHolder(this, view);
    }

    @Override
    public void bindItemViewHolder(ItemViewHolder itemViewHolder, int i, int itemSize, int i2) {
        // The cast holds because createItemViewHolder only creates FaceViewHolder. The position
        // argument is not read, so every cell gets the same image.
        FaceViewHolder faceViewHolder = (FaceViewHolder) itemViewHolder;
        ((LoadBuilder) Graffito.with(context)
                .from("http://imgsrc.baidu.com/forum/pic/item/c5f2adec8a1363278d069553928fa0ec09fac791.jpg")
                .apply(ImageLoadPresets.FACE_LARGE_OUTLINE))
                .into(faceViewHolder.photoView);
    }
}
