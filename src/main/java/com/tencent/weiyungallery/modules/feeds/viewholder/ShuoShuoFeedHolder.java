/*
 * Holder for SHUOSHUO feed rows. On top of the shared views from NormalFeedHolder, it finds the
 * shuoshuo text, its author line and the container view around them.
 */
package com.tencent.weiyungallery.modules.feeds.viewholder;

import android.view.View;
import android.widget.TextView;

import com.tencent.weiyungallery.R;

public class ShuoShuoFeedHolder extends NormalFeedHolder {

    public TextView content;
    public TextView author;
    public View container;

    public ShuoShuoFeedHolder(View itemView) {
        super(itemView);
        content = (TextView) itemView.findViewById(R.id.text_shuoshuo_content);
        author = (TextView) itemView.findViewById(R.id.text_shuoshuo_author);
        container = itemView.findViewById(R.id.shuoshuo_container);
    }

}
