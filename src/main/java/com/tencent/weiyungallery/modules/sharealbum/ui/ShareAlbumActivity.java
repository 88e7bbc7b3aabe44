/*
 * Hosts one shared album and switches between views by index. setIndex adds the feed fragment on
 * first use, hides one fragment and shows the other, and tells the album fragment whether MV
 * selection is on. The add button opens a bottom menu whose choice is handled in onItemSelected.
 * Back steps down to index 0 before closing, and a result from the members request reporting the
 * album gone closes the screen.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.activity.BaseFragmentActivity;
import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.dialog.BottomMenuDialog;
import com.tencent.weiyungallery.ui.dialog.BottomMenuItem;
import com.tencent.weiyungallery.ui.dialog.OnMenuItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared album: the photo grid (index 0), its feed (index 1) and the grid choosing photos
 * for an MV (index 2). The title bar's right button adds photos, a text post or an MV.
 */
public class ShareAlbumActivity extends BaseFragmentActivity
        implements IndexHolder, View.OnClickListener, OnMenuItemSelectedListener {

    /**
     * Read from the dirkey extra, which holds the whole parcelled AlbumDir.
     */
    private AlbumDir albumDir;
    private AlbumFragment albumFragment;
    private FeedFragment feedFragment;
    /**
     * 0, 1 or 2 as set by setIndex; starts at 0.
     */
    private int index;
    /**
     * Replaced on every add-button click; onItemSelected dismisses the latest one.
     */
    private BottomMenuDialog addDialog;

    /**
     * @param from where the album is opened from: "create", "feed" or "share"; the screen is the
     *             same for each
     */
    public static void start(Activity activity, AlbumDir albumDir, String from) {
        Intent intent = new Intent(activity, ShareAlbumActivity.class);
        intent.putExtra("dirkey", albumDir);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_album);
        albumDir = getIntent().getParcelableExtra("dirkey");
        // After a recreation the fragment manager has already restored the tagged fragment, so
        // looking it up first avoids adding a second album fragment.
        albumFragment = (AlbumFragment) getSupportFragmentManager().findFragmentByTag("album");
        if (albumFragment == null) {
            albumFragment = AlbumFragment.newInstance(albumDir);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, albumFragment, "album").commit();
        }
        // Stays null until index 1 is first requested, unless it was restored.
        feedFragment = (FeedFragment) getSupportFragmentManager().findFragmentByTag("feed");
    }

    /**
     * Called by the album fragment once it is attached; returns the separator between the
     * album name and its author.
     */
    public String updateTitleBar() {
        setTitleText(albumDir.name);
        // The activity is the click listener, so a tap on the add text runs onClick.
        showRightText(R.string.share_album_add, this);
        return " ";
    }

    public TextView getTitleView() {
        return titleText;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setIndex(int index) {
        if (index == 1 && feedFragment == null) {
            feedFragment = FeedFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, feedFragment, "feed").commit();
        }
        // Index 2 keeps the album fragment shown; only index 1 shows the feed.
        Fragment shown = index == 1 ? feedFragment : albumFragment;
        Fragment hidden = index == 1 ? albumFragment : feedFragment;
        // hidden is null only while no feed fragment exists and the album fragment is wanted, in
        // which case nothing needs swapping.
        if (hidden != null) {
            getSupportFragmentManager().beginTransaction().hide(hidden).show(shown).commit();
        }
        this.index = index;
        // Items become selectable and the create-MV button appears only at index 2, so leaving 2
        // turns both off.
        albumFragment.setItemsEnabled(index == 2);
        albumFragment.setCreateMvVisible(index == 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The members screen answers 200 (album deleted) or 201 (album left): the album is gone.
        if (requestCode == 100 && (resultCode == 200 || resultCode == 201)) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // From the feed or the MV selection, back returns to the grid first.
        if (index != 0) {
            setIndex(0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        List<BottomMenuItem> items = new ArrayList<>();
        items.add(new BottomMenuItem(0, getString(R.string.text_add_item_type_photo), true));
        items.add(new BottomMenuItem(1, getString(R.string.text_add_item_type_shuoshuo), true));
        items.add(new BottomMenuItem(2, getString(R.string.text_add_item_type_mv), true));
        addDialog = new BottomMenuDialog(this);
        addDialog.show(this, items, this, null);
    }

    @Override
    public void onItemSelected(int which) {
        // The dialog is closed before acting on the choice.
        addDialog.getDialog().dismiss();
        if (which == 0) {
            AddPhotoActivity.launch(albumFragment);
        } else if (which == 1) {
            AddShuoshuoActivity.launch(this, albumDir.albumKey);
        } else if (which == 2) {
            setIndex(2);
        }
    }
}
