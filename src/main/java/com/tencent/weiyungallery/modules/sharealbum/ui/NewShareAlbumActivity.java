/*
 * Shows one shared album: a header with name, creator, date, avatar, description and member count,
 * a pager of photos, pull-to-refresh, and a bottom bar for acting on selected photos. The album
 * key from the intent feeds both an AlbumLoader and a ShareAlbumFragment. Loader messages come to
 * onHandleMessage, which updates the header or pager and then forwards every message to the
 * fragment. Select mode, held in selectMode, switches the fragment's check boxes, its create
 * button and the bottom bar together; the back key or the select button leaves it.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.StringEvent;
import com.tencent.weiyungallery.imageloader.ImageLoadPresets;
import com.tencent.weiyungallery.modules.sharealbum.presenter.AlbumLoader;
import com.tencent.weiyungallery.ui.activity.BaseFragmentActivity;
import com.tencent.weiyungallery.ui.view.DescInputView;
import com.tencent.weiyungallery.ui.view.OnLoadMoreListener;
import com.tencent.weiyungallery.ui.view.SwipeRefreshBothLayout;
import com.tencent.weiyungallery.ui.widget.CustomToast;
import com.tencent.weiyungallery.ui.widget.bottombar.CloudAlbumFragment;
import com.tencent.weiyungallery.utils.ActivityUtils;
import com.tencent.weiyungallery.utils.DateUtils;

import corona.graffito.Graffito;

import vapor.event.Subscribe;

public class NewShareAlbumActivity extends BaseFragmentActivity implements OnPageChangeListener,OnLoadMoreListener{
					
	private ViewPager viewPager;	
	private ShareAlbumPagerAdapter pagerAdapter;
	private ShareAlbumViewHolder headerHolder;
	private TextView rightButton3;
	/**
	 * Album key from the "dirkey" extra. It is given to both the loader and the album fragment so
	 * that they refer to the same album.
	 */
	byte dirKey[];
	AlbumLoader presenter;
	ShareAlbumFragment albumFragment;
	private FrameLayout bottomBarContainer;
	private CloudAlbumFragment bottomBarFragment;
	private SwipeRefreshBothLayout swipeLayout;
	DescInputView descInput;
	private String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewNoTitle(R.layout.activity_new_share_album);
		readIntentExtras();
		// loadAlbum must run before initViews, because initBottomBar, called from initViews, reads
		// the album fragment's observer and sets the fragment as the bottom bar's listener.
		loadAlbum();
		initViews();
	}
	
	public SwipeRefreshBothLayout getSwipeLayout(){
		return swipeLayout;
	}
	
	private void initBottomBar(){
		bottomBarContainer = (FrameLayout) findViewById(R.id.fragment_bottombar_container);
		bottomBarContainer.setVisibility(View.GONE);
		bottomBarFragment = CloudAlbumFragment.newInstance();
		bottomBarFragment.setAlbumObserver(albumFragment.getAlbumObserver());
		bottomBarFragment.setListener(albumFragment);
		// The bottom bar fragment is added hidden; showBottomBar later shows or hides it together
		// with its container.
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_bottombar_container, bottomBarFragment).hide(bottomBarFragment).commit();
	}

	private void initViews(){
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(this);
		rightButton3 = (TextView) findViewById(R.id.title_btn_right);
		headerHolder = new ShareAlbumViewHolder(this);
		descInput = (DescInputView)findViewById(R.id.desc_inputview);
		swipeLayout = (SwipeRefreshBothLayout) findViewById(R.id.swipeLayout);
		swipeLayout.setColorScheme(R.color.blue, R.color.purple, R.color.green, R.color.orange);
		swipeLayout.setOnRefreshListener(this);
		descInput.getEdittext().setOnEditorActionListener(new AlbumDescActionListener(this));
		initBottomBar();
	}

	@Override
	public void onBackPressed() {
		// When photos are selected, the first back press only leaves select mode, and the next one
		// closes the screen.
		if(albumFragment != null && albumFragment.hasSelectedItems()){
			setSelectMode(0);
		}else{
			super.onBackPressed();
		}
	}

    /**
     * The last selected pager page, restored each time showPager builds a new adapter.
     */
    private int currentPage = 0;
    
    private int selectMode = 0;
	private void readIntentExtras(){
		
		Intent intent = getIntent();
		if(intent != null){
			dirKey = intent.getByteArrayExtra("dirkey");
			tag = intent.getStringExtra("tag");
			if(dirKey == null){
				finish();
			}
		}
	}
	
	private void loadAlbum(){
		presenter = new AlbumLoader(getHandler(), dirKey);
		albumFragment = ShareAlbumFragment.newInstance(dirKey);
		albumFragment.setPresenter(presenter);
		showLoading(getString(R.string.loading_data));
		presenter.load();
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// Any loader message stops both the pull-to-refresh spinner and the loading dialog before
		// its own handling.
		swipeLayout.setRefreshing(false);
		dismissLoading();
		// album header loaded
		if(msg.what == 100){
			bindHeader(presenter.getAlbum().name, presenter.getAlbum().desc, presenter.getAlbum().memberCount,presenter.getAlbum().owner.nickName,presenter.getAlbum().createTime,presenter.getAlbum().isCreator(),presenter.getAlbum().owner.headUrl);
		// description changed
		}else if(msg.what == 104){
			// Uses the same empty-description fallback as bindHeader: creators see the creator
			// prompt, and everyone else sees the generic text.
			String desc = presenter.getAlbum().desc;
			if(TextUtils.isEmpty(desc)){
				if(presenter.getAlbum().isCreator()){
					headerHolder.descText.setText(getString(R.string.text_default_album_desc_creater));
				}else{
					headerHolder.descText.setText(getString(R.string.text_default_album_desc));
				}
			}else{
				headerHolder.descText.setText(desc);
			}
			CustomToast.showToast(this, "修改成功");
		}else if(msg.what == 101){
			// Message 101 rebuilds the pager once the photo list has loaded.
			showPager(!presenter.getPhotos().isEmpty());
		}
		
		// Every message code, including those handled above, also reaches the fragment.
		albumFragment.handleMessage(msg);
	}
	
	public void reloadData(){
		if(presenter != null){
			presenter.load();
		}
	}
	
	public void showPager(boolean show){
		// A new adapter is made on every call, and the saved page is selected again.
		pagerAdapter = new ShareAlbumPagerAdapter(this,getSupportFragmentManager(),1);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentPage);
		headerHolder.pageSwitch.setVisibility(View.GONE);
	}
	
	private void bindHeader(final String dirName,String desc,final int memberCount,String userName,long createDate,boolean isAlbumCreator,String headImage){
		headerHolder.inviteButton.setOnClickListener(new InviteClickListener2(this,dirName,memberCount));
		headerHolder.titleText.setText("");
		headerHolder.creatorText.setText("");
		headerHolder.descText.setOnClickListener(new DescTemplateClickListener(this, desc));
		headerHolder.titleText.setText(dirName);
		headerHolder.creatorText.setText(userName+" "+DateUtils.DateType.formatDate(createDate));
		Graffito.with(this).from(headImage).apply(ImageLoadPresets.FACE_LARGE_OUTLINE).into(headerHolder.avatarImage);
		if(TextUtils.isEmpty(desc)){
			if(presenter.getAlbum().isCreator()){
				headerHolder.descText.setText(getString(R.string.text_default_album_desc_creater));
			}else{
				headerHolder.descText.setText(getString(R.string.text_default_album_desc));
			}
		}else{
			headerHolder.descText.setText(desc);
		}
		// Only the creator's description reacts to taps, which go to DescTemplateClickListener.
		if(isAlbumCreator){
			headerHolder.descText.setClickable(true);
		}else{
			headerHolder.descText.setClickable(false);
		}
		headerHolder.memberCountText.setText(String.valueOf(memberCount));
	}

	@Override
	public void onRefresh() {
		// While a load is running, the spinner stops at once; otherwise DelayedRefreshTask runs
		// one second later.
		if(!presenter.isLoading()){
			getHandler().postDelayed(new DelayedRefreshTask(this), 1000);
		}else{
			swipeLayout.setRefreshing(false);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		SwipeRefreshBothLayout layout = getSwipeLayout();
		// Page 0 hands the album fragment's RecyclerView to the swipe layout. The page switch is
		// checked for every page except 0.
		if(layout != null && position == 0 && albumFragment != null){
			layout.setRecyclerView(albumFragment.getRecyclerView());
		}
		currentPage = position;
		headerHolder.pageSwitch.setChecked(!(position == 0));
	}
	
	public void onClickBackToShare(View v){
		finish();
	}
	
	public void onClickSelectMode(View v) {
	    // Acts only once the fragment is added. With a selection it returns to mode 0, with photos
	    // but no selection it enters mode 1, and with no photos it does nothing.
	    if (albumFragment != null && albumFragment.isAdded()) {
            if (albumFragment.hasSelectedItems()) {
                setSelectMode(0);
            } else {
                if (albumFragment.hasPhotos()) {
                    setSelectMode(1);
                }
            }
        }
	}

	// 0: normal, 1: selecting photos with the bottom bar, 2: selecting photos for creation
	public void setSelectMode(int selectMode) {
		// Nothing changes when the fragment is missing. Modes above 2 throw a RuntimeException,
		// while negative modes are stored but match no case, so the UI stays as it was.
		if(albumFragment != null){
			if(selectMode > 2){
				throw new RuntimeException("error select mode"+selectMode);
			}
			this.selectMode = selectMode;
			switch (selectMode) {
			case 0:
				albumFragment.setPhotoChecked(false);
				albumFragment.setCreateVisible(false);
				showBottomBar(false);
				rightButton3.setText(getString(R.string.select_text));
				break;
			case 1:
				albumFragment.setPhotoChecked(true);
				albumFragment.setCreateVisible(false);
				showBottomBar(true);
				rightButton3.setText(getString(R.string.cancel_text));
				break;
			case 2:
				albumFragment.setPhotoChecked(true);
				albumFragment.setCreateVisible(true);
				showBottomBar(false);
				rightButton3.setText(getString(R.string.cancel_text));
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Each branch changes the container's visibility and the fragment's show or hide state
	 * together.
	 */
	public void showBottomBar(boolean show){
		if(show){
			bottomBarContainer.setVisibility(View.VISIBLE);
			getSupportFragmentManager().beginTransaction().show(bottomBarFragment).commit();
		}else{
			bottomBarContainer.setVisibility(View.GONE);
			getSupportFragmentManager().beginTransaction().hide(bottomBarFragment).commit();
		}
	}

	@Subscribe
    public void handleModifyALbumEvent(StringEvent event) {
        // The event text replaces the header title, but only while the activity is alive and the
        // header view exists.
        if(ActivityUtils.isActivityAlive(this)) {                    
            if(event == null || headerHolder == null || headerHolder.titleText ==null) {
                return;
            }
            headerHolder.titleText.setText(event.text);
        }
    }
}
