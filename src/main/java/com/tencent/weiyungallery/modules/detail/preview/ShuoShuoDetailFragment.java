/*
 * Shows a ShuoShuoItem passed in through its arguments. onCreateView first reads the item, then
 * initViews writes its text and its owner's nickname into two TextViews. A missing item makes
 * readArguments call closePage.
 */
package com.tencent.weiyungallery.modules.detail.preview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.modules.sharealbum.bean.ShuoShuoItem;
import com.tencent.weiyungallery.ui.fragment.BaseFragment;

public class ShuoShuoDetailFragment extends BaseFragment {

    public static ShuoShuoDetailFragment newInstance(ShuoShuoItem shuoShuoItem) {
        ShuoShuoDetailFragment fragment = new ShuoShuoDetailFragment();

        Bundle bundle = new Bundle();

        // Stored under "item", the key readArguments reads back.
        bundle.putParcelable("item", shuoShuoItem);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_shuoshuo_detail, container, false);

        readArguments();
        initViews(v);

        return v;
    }

    private void readArguments() {
        // Null arguments and a missing item are treated alike: the field ends up null and
        // closePage runs.
        shuoShuoItem = getArguments() != null ? (ShuoShuoItem) getArguments().getParcelable("item") : null;
        if (shuoShuoItem == null) {
            closePage();
        }
    }

    private void initViews(View v) {
        titleView = (TextView) v.findViewById(R.id.text_shuoshuo_content);
        authorView = (TextView) v.findViewById(R.id.text_shuoshuo_author);

        titleView.setText(shuoShuoItem.text);
        // The owner is null-checked here, as in MvDetailFragment.
        authorView.setText(shuoShuoItem.owner != null ? shuoShuoItem.owner.nickName : null);
    }

    private TextView titleView;
    private TextView authorView;

    private ShuoShuoItem shuoShuoItem;
}
