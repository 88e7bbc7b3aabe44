/*
 * Lets the user choose which kind of shared album to create and returns the choice to the caller.
 * Each of the two layouts gets a cover icon and this activity as its click listener. A click
 * finishes with RESULT_OK and an Intent whose "type" extra is 0 for the family layout and 1 for
 * the friends layout.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.activity.BaseFragmentActivity;

public class CreatShareAlbumActivity extends BaseFragmentActivity implements View.OnClickListener{

    private LinearLayout familyLayout;
    private LinearLayout friendsLayout;
    private ImageView friendsCover;
    private ImageView familyCover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout, title and views are set up before super.onCreate is called.
        setContentView(R.layout.activity_create_share_album);
        setTitleText(getString(R.string.wygallery_text_create_share_album));
        initViews();
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        friendsLayout = (LinearLayout) findViewById(R.id.layout_friends);
        friendsLayout.setOnClickListener(this);
        friendsCover = (ImageView) friendsLayout.findViewById(R.id.album_cover);
        friendsCover.setImageDrawable(getDrawableById(R.drawable.ic_group_friends));

        familyLayout = (LinearLayout) findViewById(R.id.layout_familly);
        familyLayout.setOnClickListener(this);
        familyCover = (ImageView) familyLayout.findViewById(R.id.album_cover);
        familyCover.setImageDrawable(getDrawableById(R.drawable.ic_group_home));
    }

    /**
     * CreateAlbumSuccessActivity uses the same values for its "type" extra, showing the home icon
     * for 0 and the friends icon for 1.
     */
    private void finishWithType(int type)
    {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference, so only the two layouts from initViews choose a type; a
        // click on any other view does nothing.
        if(v == familyLayout)
        {
            finishWithType(0);
        }
        else if(v == friendsLayout)
        {
            finishWithType(1);
        }
    }
}
