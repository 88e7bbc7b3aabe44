/*
 * Collects a title for a new shared album of a given type, then creates the album and moves to the
 * success screen. First it reads the type, an optional default name and, when started through
 * startWithPhotos, a photo list from the application object cache; the cover and title hint then
 * depend on the type. AlbumCreator reports through the activity handler. On message 1000 the
 * selected photos are uploaded to the new AlbumDir, the album-list event is registered and
 * CreateAlbumSuccessActivity opens. A RESULT_OK from any child closes this screen with RESULT_OK.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.fileop.FileOpHelper;
import com.tencent.weiyungallery.modules.sharealbum.presenter.AlbumEventRegistrar;
import com.tencent.weiyungallery.modules.sharealbum.presenter.AlbumCreator;
import com.tencent.weiyungallery.ui.activity.BaseFragmentActivity;
import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.utils.Logger;

import java.util.ArrayList;

public class CreateShareAlbumDetailActivity extends BaseFragmentActivity{

	private ImageView coverImage;
	EditText titleEdit;
	int albumType;
	/**
	 * Starts as an empty list, so the upload check finds no photos when the screen is opened
	 * without a photo list.
	 */
	private ArrayList<PhotoItem> selectedPhotos = new ArrayList<>();
	AlbumCreator creator;
	private String defaultAlbumName = "";
	
	public static void startForType(Activity activity,int type){
		Intent intent = new Intent();
		intent.putExtra("type", type);
		intent.setClass(activity, CreateShareAlbumDetailActivity.class);
		activity.startActivityForResult(intent, 1002);
	}
	
	/**
	 * Always uses type 2, the event group, and request 1002, which CreateShareAlbumActivity also
	 * watches. The list travels under cache key 4, and readExtras reads it back only when
	 * with_photos is true.
	 */
	public static void startWithPhotos(Activity activity, ArrayList<PhotoItem> selectedPhotos, String defaultAlbumName){
		Intent intent = new Intent();
		intent.setClass(activity, CreateShareAlbumDetailActivity.class);
		// photos are handed over through the shared object cache
		WeiyunGalleryApplication.getInstance().getObjectCache().put(4, selectedPhotos);
		intent.putExtra("with_photos", true);
		intent.putExtra("type", 2);
		intent.putExtra("album_default_name", defaultAlbumName);
		activity.startActivityForResult(intent, 1002);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	setContentView(R.layout.activity_creat_album_detail);
    	readExtras();
    	initCreator();
        initToolbar();
        initCoverAndHint();
        super.onCreate(savedInstanceState);
    }
    
    /**
     * Missing extras give type 0 and a null default name. TextUtils.isEmpty later treats null the
     * same as an empty string.
     */
    private void readExtras(){
    	albumType = getIntent().getIntExtra("type", 0);
    	if(getIntent().getBooleanExtra("with_photos", false)){
    		selectedPhotos = (ArrayList<PhotoItem>) WeiyunGalleryApplication.getInstance().getObjectCache().get(4);
    	}
    	defaultAlbumName = getIntent().getStringExtra("album_default_name");
    }
    
    private void initCreator(){
    	creator = new AlbumCreator(getHandler());
    }
    
    private void initToolbar(){     
    	setTitleText(getString(R.string.wygallery_text_create_share_album));  
    	showRightText(R.string.next_step, new CreateShareAlbumDetailClickListener(this));
    }
    
    /**
     * Titles made only of spaces count as filled, because the text is not trimmed.
     */
    final boolean isTitleFilled(){
    	return !TextUtils.isEmpty(titleEdit.getText().toString());
    }
    
    /**
     * For type 2, a non-empty default name fills the field instead of the hint; for example,
     * startWithPhotos(..., "Trip") shows Trip as the title. A type outside 0 to 2 leaves the
     * layout's own cover and hint.
     */
    private void initCoverAndHint(){
    	coverImage = (ImageView) findViewById(R.id.img_cover);
    	titleEdit = (EditText) findViewById(R.id.edittext_title);
    	    	
    	if(albumType == 0){
    		coverImage.setImageDrawable(getDrawableById(R.drawable.ic_group_home));
    		titleEdit.setHint("例如: 张家合家欢、王家的欢乐时光");
    	}else if(albumType == 1){
    		coverImage.setImageDrawable(getDrawableById(R.drawable.ic_group_friends));
    		titleEdit.setHint("例如: 毕业十周年");
    	}else if(albumType == 2){
    		coverImage.setImageDrawable(getDrawableById(R.drawable.ic_group_event));
    		if(TextUtils.isEmpty(defaultAlbumName)){
    			titleEdit.setHint("例如: 9月1日开学、10月1日出游");
    		}else{
    			titleEdit.setText(defaultAlbumName);
    		}
		}
    }

    @Override
    protected void onHandleMessage(Message msg) {
    	// album created
    	if(msg.what == 1000){
    		AlbumDir album = creator.getAlbumDir();
    		// A null dir ends the flow here without opening the success screen, and this screen
    		// stays open.
    		if(album == null){
        		Logger.logInfo(logTag, "error : null dir created ");
        		dismissLoading();
        		return;
        	}
    		// selectedPhotos can be null when the cache held nothing under key 4, which is why it
    		// is checked for null.
    		if(selectedPhotos != null && !selectedPhotos.isEmpty()){
    			FileOpHelper.uploadToAlbum(selectedPhotos, album);
    		}
    		// the album list shows the new album, as after a delete
    		AlbumEventRegistrar.register();
    		CreateAlbumSuccessActivity.launch(this, albumType, album.name, album);
        	dismissLoading();
        }else if(msg.what == -100){
        	// Message -100 must carry a non-null obj, whose text is appended to the failure tip.
        	showTip("创建失败:"+msg.obj.toString());
        }else if(msg.what == -101){
        	dismissLoading();
        }
    }
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if(resultCode == RESULT_OK){
			this.setResult(RESULT_OK);
			finish();
		}
    	super.onActivityResult(requestCode, resultCode, data);
    }	
}
