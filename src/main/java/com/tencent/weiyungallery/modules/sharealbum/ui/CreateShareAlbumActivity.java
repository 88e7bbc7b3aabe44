/*
 * Shows three album-group choices (family, friends, workmate) and opens the detail screen for the
 * one tapped. initGroupViews fills each group's row with its own cover, title and text, and makes
 * this activity the click listener for all three rows. onClick maps the tapped row to a type
 * number for CreateShareAlbumDetailActivity, which is started under request 1002. When that screen
 * returns RESULT_OK, this activity passes RESULT_OK on to its own caller and closes, so a finished
 * creation closes the whole chain.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.activity.BaseFragmentActivity;

public class CreateShareAlbumActivity extends BaseFragmentActivity implements View.OnClickListener{

	private LinearLayout familyLayout,friendsLayout,workmateLayout;
	private ImageView familyCover,friendsCover,workmateCover;
	private TextView familyTitle,friendsTitle,workmateTitle;
	private TextView familyContent,friendsContent,workmateContent;
	
	/**
	 * Opens the screen for result with request code 1001. The caller learns through
	 * onActivityResult whether an album was created, because this activity sets RESULT_OK only
	 * after the detail screen reports success.
	 */
	public static void start(Activity activity){
		
		Intent intent = new Intent();
		intent.setClass(activity, CreateShareAlbumActivity.class);
		activity.startActivityForResult(intent, 1001);
		
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_share_album);
        setTitleText(getString(R.string.wygallery_text_create_share_album));
        initGroupViews();
        super.onCreate(savedInstanceState);
    }
    
    /**
     * The three rows share the same child ids, so each lookup goes through its own row's
     * findViewById. The activity's findViewById would return only the first match.
     */
    private void initGroupViews(){
    	
    	friendsLayout = (LinearLayout) findViewById(R.id.layout_friends);    	
    	friendsLayout.setOnClickListener(this);
    	friendsCover = (ImageView) friendsLayout.findViewById(R.id.album_cover);
    	friendsCover.setImageDrawable(getDrawableById(R.drawable.ic_group_friends));
    	friendsTitle = (TextView) friendsLayout.findViewById(R.id.text_title_author);
    	friendsContent = (TextView) friendsLayout.findViewById(R.id.text_content);
    	friendsTitle.setText(getString(R.string.wygallery_create_album_with_friend_title));
    	friendsContent.setText(getString(R.string.wygallery_create_album_with_friend_content));
    	
    	familyLayout = (LinearLayout) findViewById(R.id.layout_familly);
    	familyLayout.setOnClickListener(this);
    	familyCover = (ImageView) familyLayout.findViewById(R.id.album_cover);
    	familyCover.setImageDrawable(getDrawableById(R.drawable.ic_group_home));
    	familyTitle = (TextView) familyLayout.findViewById(R.id.text_title_author);
    	familyContent = (TextView) familyLayout.findViewById(R.id.text_content);
    	familyTitle.setText(getString(R.string.wygallery_create_album_with_family_title));
    	familyContent.setText(getString(R.string.wygallery_create_album_with_family_content));
    	
    	// The workmate row gets the event cover and event strings, and its type 2 also picks the
    	// event cover on the detail screen.
    	workmateLayout = (LinearLayout) findViewById(R.id.layout_workmate);
    	workmateLayout.setOnClickListener(this);
    	workmateCover = (ImageView) workmateLayout.findViewById(R.id.album_cover);
    	workmateCover.setImageDrawable(getDrawableById(R.drawable.ic_group_event));
    	workmateTitle = (TextView) workmateLayout.findViewById(R.id.text_title_author);
    	workmateContent = (TextView) workmateLayout.findViewById(R.id.text_content);
    	workmateTitle.setText(getString(R.string.wygallery_create_album_with_event_title));
    	workmateContent.setText(getString(R.string.wygallery_create_album_with_event_content));
    	
    }

	@Override
	public void onClick(View v) {
		
		// These type numbers match the branches in
		// CreateShareAlbumDetailActivity.initCoverAndHint: 0 is family, 1 is friends and 2 is
		// event.
		if(v == familyLayout){
			CreateShareAlbumDetailActivity.startForType(this, 0);
		}else if(v == friendsLayout){
			CreateShareAlbumDetailActivity.startForType(this, 1);
		}else if(v == workmateLayout){
			CreateShareAlbumDetailActivity.startForType(this, 2);
		}		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and cancelled results only reach the base class, and this screen
		// stays open.
		if(requestCode == 1002 && resultCode == RESULT_OK){
			this.setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}	
}
