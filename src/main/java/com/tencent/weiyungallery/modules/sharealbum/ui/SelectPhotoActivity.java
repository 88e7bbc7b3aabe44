/*
 * Shows the image photos of the album held in AlbumCache as a grid of square cells and returns the
 * tapped photo to the caller. Every start variant puts only a title into the intent. The photo
 * list is read from AlbumCache in onCreate, so that cache must hold the album before the screen
 * opens. A tap calls selectPhoto, which sets the result and finishes.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.imageloader.ImageLoadPresets;
import com.tencent.weiyungallery.modules.sharealbum.presenter.AlbumCache;
import com.tencent.weiyungallery.ui.activity.BaseFragmentActivity;
import com.tencent.weiyungallery.ui.bean.PhotoItem;

import corona.graffito.Graffito;

import java.util.ArrayList;

/**
 * Picks one photo of the album open in AlbumCache; the pick comes back as result 1001 with extra
 * "selected_photo".
 */
public class SelectPhotoActivity extends BaseFragmentActivity {

    /**
     * Span count of the grid and the divisor for each cell's side.
     */
    private static final int COLUMNS = 4;

    /**
     * Callers pass AlbumCache's photos; the screen reads them from there, so no list goes through
     * the intent.
     */
    public static void start(Activity activity, ArrayList<PhotoItem> photos, String title, String desc, int requestCode) {
        // Only the title reaches the intent; desc is not passed.
        activity.startActivityForResult(newIntent(activity, title), requestCode);
    }

    /**
     * albumKey is not put into the intent either; the album comes from AlbumCache.
     */
    public static void start(Activity activity, byte[] albumKey, String title, String desc, int requestCode) {
        activity.startActivityForResult(newIntent(activity, title), requestCode);
    }

    public static void start(Fragment fragment, ArrayList<PhotoItem> photos, byte[] albumKey, byte[] parentKey, int requestCode) {
        // The title is the name of AlbumCache's current album, so getAlbumDir() must not return
        // null here.
        fragment.startActivityForResult(newIntent(fragment.getActivity(),
                AlbumCache.getInstance().getAlbumDir().name), requestCode);
    }

    private static Intent newIntent(Context context, String title) {
        Intent intent = new Intent();
        intent.setClass(context, SelectPhotoActivity.class);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        setTitleText(getIntent().getStringExtra("title"));
        RecyclerView photoList = (RecyclerView) findViewById(R.id.select_photo_list);
        photoList.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        photoList.setAdapter(new PhotoGridAdapter(AlbumCache.getInstance().getImagePhotos()));
    }

    final void selectPhoto(PhotoItem photo) {
        Intent data = new Intent();
        data.putExtra("selected_photo", photo);
        // 1001 is not RESULT_OK, so callers must test for 1001 to read the selected_photo extra.
        setResult(1001, data);
        finish();
    }

    private class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<PhotoItem> photos;

        PhotoGridAdapter(ArrayList<PhotoItem> photos) {
            this.photos = photos;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView cell = new ImageView(parent.getContext());
            // Cells are square with a side of a quarter of the screen width, e.g. 1080 / 4 = 270
            // pixels; integer division drops any remainder.
            int size = parent.getResources().getDisplayMetrics().widthPixels / COLUMNS;
            cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract and the cell
            // needs no extra fields.
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final PhotoItem photo = photos.get(position);
            ImageView cell = (ImageView) holder.itemView;
            // The placeholder is set first so a recycled cell does not show its previous photo
            // while the new one loads.
            cell.setImageResource(R.drawable.face_default);
            Graffito.with(SelectPhotoActivity.this).from(photo).apply(ImageLoadPresets.SMALL_SPEC_FOCUS).into(cell);
            // A new listener per bind captures this position's photo, so a recycled cell never
            // selects the photo it showed before.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPhoto(photo);
                }
            });
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }
}
