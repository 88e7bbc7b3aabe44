/*
 * Shows a grid of face cells through ClassifyFaceAdapter. initViews runs inside onCreateView, so
 * the adapter already has its data when the view is returned.
 */
package com.tencent.weiyungallery.modules.classify.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FaceClassifyFragment extends BaseFragment {
    private RecyclerView faceRecyclerView;
    private ClassifyFaceAdapter faceAdapter;

    public static FaceClassifyFragment newInstance() {

        return new FaceClassifyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.fragment_face_classify, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        faceRecyclerView = (RecyclerView) view.findViewById(R.id.face_recyclerview);
        // The adapter receives the RecyclerView itself as well as the activity.
        faceAdapter = new ClassifyFaceAdapter(getActivity(), faceRecyclerView);
        faceRecyclerView.setAdapter(faceAdapter);
        // placeholder entries until face data is available
        List<String> datas = new ArrayList<>();
        // Fifty empty strings give the adapter fifty items to lay out, none of them carrying
        // content.
        for (int i = 0; i < 50; i++) {
            datas.add("");
        }
        faceAdapter.setData(datas);
    }
}
