/*
 * Holds the views of one face grid cell. The constructor looks up the photo view and the name text
 * once from the inflated item, so binding can reach them without further lookups, and it keeps the
 * owning adapter.
 */
package com.tencent.weiyungallery.modules.classify.ui;

import android.view.View;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.widget.recycler.ItemViewHolder;

import corona.graffito.visual.ImageViewEx;

public class FaceViewHolder extends ItemViewHolder{

    public ImageViewEx photoView;

    public TextView nameView;

    final ClassifyFaceAdapter adapter;

    public FaceViewHolder(ClassifyFaceAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        photoView = (ImageViewEx) itemView.findViewById(R.id.photo);
        nameView = (TextView) itemView.findViewById(R.id.text_name);

    }
}
