/*
 * Inflates the face detail layout and keeps a reference to its RecyclerView.
 */
package com.tencent.weiyungallery.modules.classify.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.activity.BaseFragmentActivity;

public class FaceDetailActivity extends BaseFragmentActivity {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_detail);
        initViews();
    }

    public void initViews() {
        // The lookup only works after setContentView, which is why onCreate calls initViews after
        // setting the layout.
        recyclerView = (RecyclerView) findViewById(R.id.rectclerview);
    }


}
