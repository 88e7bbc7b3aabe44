/*
 * Shows a detail page for one MvItem passed in through its arguments. onCreateView reads the item
 * first, then initViews looks up the cover, title, creator and view button. It loads the cover
 * with Graffito, fills in the texts and hands taps on the view button to MvDetailClickListener,
 * which reads mvItem straight from this fragment.
 */
package com.tencent.weiyungallery.modules.detail.preview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.imageloader.ImageLoadPresets;
import com.tencent.weiyungallery.modules.sharealbum.bean.MvItem;
import com.tencent.weiyungallery.ui.fragment.BaseFragment;

import corona.graffito.Graffito;
import corona.graffito.visual.ImageViewEx;

public class MvDetailFragment extends BaseFragment {

    private final String TAG = "MvDetailFragment";

    public static MvDetailFragment newInstance(MvItem mvItem) {
        MvDetailFragment fragment = new MvDetailFragment();

        Bundle bundle = new Bundle();

        // Stored under "item", the key readArguments reads back.
        bundle.putParcelable("item", mvItem);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_mv_detail, container, false);

        // The order matters: initViews dereferences mvItem, so readArguments must run first.
        readArguments();
        initViews(v);

        return v;
    }

    private void readArguments() {
        mvItem = (MvItem) getArguments().getParcelable("item");
    }

    private void initViews(View v) {
        imageCover = (ImageViewEx) v.findViewById(R.id.mv_cover);

        titleView = (TextView) v.findViewById(R.id.mv_title);

        creatorView = (TextView) v.findViewById(R.id.mv_creater);

        viewButton = v.findViewById(R.id.mv_view);

        Graffito.with(getActivity())
                .from(mvItem)
                .apply(ImageLoadPresets.CENTER_CROP_SCREEN)
                .into(imageCover);

        // A null owner shows an empty creator name instead of throwing.
        creatorView.setText(mvItem.owner != null ? mvItem.owner.nickName : "");
        titleView.setText(mvItem.title);

        viewButton.setOnClickListener(new MvDetailClickListener(this));
    }

    private ImageViewEx imageCover;
    private TextView titleView;
    private TextView creatorView;
    private View viewButton;

    /**
     * Package-private so that MvDetailClickListener can read it.
     */
    MvItem mvItem;
}
