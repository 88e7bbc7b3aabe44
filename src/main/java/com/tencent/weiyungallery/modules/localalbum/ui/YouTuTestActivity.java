/*
 * Test screen that shows the photos held in PhotoCache in a grid and redraws single cells on
 * request. It copies the photo list, fills PhotoGridAdapter with it, then passes the same list and
 * a PhotoMessageListener to an a_2 instance. A message with code 0 carrying a PhotoItem redraws
 * that photo's cell.
 */
package com.tencent.weiyungallery.modules.localalbum.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.modules.localalbum.loader.PhotoCache;
import com.tencent.weiyungallery.ui.activity.BaseFragmentActivity;
import com.tencent.weiyungallery.ui.bean.PhotoItem;

import java.util.ArrayList;

public class YouTuTestActivity extends BaseFragmentActivity {
	private RecyclerView			    recyclerView;
	private PhotoGridAdapter	         adapter;
	private ArrayList<PhotoItem>         photos;

	com.tencent.ytminicnnsdk.a_2  sdk;
	final RecognizeResult recognizeResult = new RecognizeResult();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youtu_test);
		// The grid and the a_2 instance share this copy, which is independent of later changes to
		// the PhotoCache list.
		photos = new ArrayList<PhotoItem>(PhotoCache.getInstance().getPhotos());
		initViews();
		sdk = new com.tencent.ytminicnnsdk.a_2();
		sdk.a(this);
		sdk.a(photos, new PhotoMessageListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The a_2 instance created in onCreate is called once more here, after the base class has
		// handled destruction.
		sdk.a();
	}

	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			PhotoItem obj = (PhotoItem) msg.obj;
			int index = adapter.photoStore.indexOf(obj);
			adapter.notifyItemChanged(index);
			break;
		}
	}

	
	private void initViews() {
		setTitleText("优图SDKDemo");
		recyclerView = (RecyclerView) findViewById(R.id.photowall);
		adapter = new PhotoGridAdapter(this, this, recyclerView);
		recyclerView.setAdapter(adapter);
		adapter.setItems(photos);
	}

}
