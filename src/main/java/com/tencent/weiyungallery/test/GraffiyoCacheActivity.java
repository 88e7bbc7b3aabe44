/*
 * Shows the activity_graffito layout with the custom title bar that
 * BaseFragmentActivity.setContentView installs, and keeps a reference to its rectclerview
 * RecyclerView.
 */
package com.tencent.weiyungallery.test;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.activity.BaseFragmentActivity;

public class GraffiyoCacheActivity extends BaseFragmentActivity
{

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graffito);
        recyclerView = (RecyclerView) findViewById(R.id.rectclerview);

    }


}
