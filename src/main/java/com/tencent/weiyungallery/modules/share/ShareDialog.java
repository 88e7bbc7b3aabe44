/*
 * Bottom share menu built on GridMenu. The constructor registers four share targets with their
 * icons, and the class supplies its own inflated layout and item views. Each selected item id is
 * routed to a ShareListener. Layout inflation is lazy and shared by getContentView and
 * getGridLayout, so whichever is called first creates both views. show plays a slide-in animation
 * on the content view, and the cancel button cancels the dialog.
 */
package com.tencent.weiyungallery.modules.share;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.view.CustomGridLayout;
import com.tencent.weiyungallery.ui.view.GridMenu;
import com.tencent.weiyungallery.ui.view.GridMenuItemView;
import com.tencent.weiyungallery.ui.view.OnMenuItemSelectedListener;

/**
 * 分享对话框
 */
public class ShareDialog extends GridMenu implements OnMenuItemSelectedListener {
    /**
     * Maps each menu id to the drawable resource used as its icon; it is filled once in the static
     * block below.
     */
    private static final SparseIntArray shareIcons = new SparseIntArray();

    /**
     * QQ
     */
    public static final int MENU_QQ = 1;
    /**
     * 微信
     */
    public static final int MENU_WECHAT = 2;
    /**
     * 朋友圈
     */
    public static final int MENU_WECHAT_FRIENDS = 3;
    /**
     * QQ空间
     */
    public static final int MENU_QZONE = 4;

    static {
        shareIcons.put(MENU_QQ, R.drawable.selector_share_2_qq);
        shareIcons.put(MENU_WECHAT, R.drawable.selector_share_2_wechat);
        shareIcons.put(MENU_WECHAT_FRIENDS, R.drawable.selector_share_2_wechat_friends);
        shareIcons.put(MENU_QZONE, R.drawable.selector_share_2_qzone);
    }

    private String tag = "ShareDialog";

    private ViewGroup contentView; // 主界面容器
    private CustomGridLayout gridLayout;
    private View cancelButton;

    private Animation slideInAnimation;

    private ShareListener listener;

    public ShareDialog(Context context) {
        super(context);
        initItems();
    }

    /**
     * Receives the share-target clicks; while it is null, selecting an item calls nothing and
     * onMenuItemSelected returns true.
     */
    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the items in the order QQ, Qzone, WeChat, Moments, which is not the order of their ids.
     * It then loads the slide-in animation and makes this dialog its own selection listener.
     */
    private void initItems() {
        addItem(MENU_QQ, "QQ");
        addItem(MENU_QZONE, "QQ空间");
        addItem(MENU_WECHAT, "微信");
        addItem(MENU_WECHAT_FRIENDS, "朋友圈");

        // 加载动画
        slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.share_alpha_slide_in_from_bottom);

        setOnMenuItemSelectedListener(this);
    }

    @Override
    public void show() {
        // Only a dialog not yet showing is shown and animated, so repeated calls do not restart
        // the animation.
        if (!isShowing()) {
            try {
                super.show();
            } catch (Throwable t) {
            }

            if (slideInAnimation != null)
                contentView.startAnimation(slideInAnimation);
        }
    }

    /**
     * The id selects the icon resource from shareIcons, and the item is then handed to addMenuItem
     * together with the title.
     */
    public void addItem(int id, CharSequence title) {
        Integer iconId = shareIcons.get(id);
        if (iconId == null)
            throw new IllegalArgumentException("pre-defined item not supported with id " + id);

        addMenuItem(id, title, iconId);
    }

    @Override
    protected ViewGroup getContentView() {
        inflateViews();
        return contentView;
    }

    @Override
    protected CustomGridLayout getGridLayout() {
        inflateViews();
        return gridLayout;
    }

    /**
     * Inflates the share layout only once, because the null check on contentView turns later calls
     * into no-ops. gridLayout and cancelButton are looked up inside that same layout.
     */
    private void inflateViews() {
        if (contentView == null) {
            contentView = (ViewGroup) getLayoutInflater().inflate(R.layout.share_grid_menu, null);
            gridLayout = (CustomGridLayout) contentView.findViewById(R.id.grid);
            cancelButton = contentView.findViewById(R.id.cancel_btn);
            cancelButton.setOnClickListener(new CancelClickListener(this));
        }
    }

    /**
     * Every grid cell is a QzoneItemView, whichever share target it stands for.
     */
    @Override
    protected GridMenuItemView createItemView() {
        return new QzoneItemView(getContext());
    }

    /**
     * Dispatches by item id to the matching ShareListener method, and ids outside the four
     * constants are ignored. Returns true only when no listener is set; otherwise it returns
     * false, whether or not the id matched.
     */
    @Override
    public boolean onMenuItemSelected(GridMenu menu, int itemId) {

        boolean result = false;
        if (listener == null) {
            result = true;
        } else {
            switch (itemId) {
                case MENU_QQ:
                    listener.onQqShare();
                    break;
                case MENU_WECHAT:
                    listener.onWechatShare();
                    break;
                case MENU_WECHAT_FRIENDS:
                    listener.onWechatFriendsShare();
                    break;
                case MENU_QZONE:
                    listener.onQzoneShare();
                    break;
            }
        }


        return result;
    }

    /**
     * 分享条目视图
     */
    static class QzoneItemView extends LinearLayout implements GridMenuItemView {

        private ImageView icon;
        private TextView title;

        public QzoneItemView(Context context) {
            super(context);
            initView();
        }

        /**
         * Inflates share_grid_menu_item into this vertical LinearLayout and keeps its icon and
         * title views for the setters below. setIcon and setTitle depend on this having run, which
         * the constructor ensures.
         */
        private void initView() {
            this.setOrientation(LinearLayout.VERTICAL);
            View contentView = inflate(getContext(), R.layout.share_grid_menu_item, this);
            icon = (ImageView) contentView.findViewById(R.id.icon);
            title = (TextView) contentView.findViewById(R.id.title);
        }

        /**
         * The item view is itself the Android view the grid places.
         */
        @Override
        public View asView() {
            return this;
        }

        @Override
        public void setIcon(Drawable icon) {
            this.icon.setImageDrawable(icon);
        }

        @Override
        public void setTitle(CharSequence title) {
            this.title.setText(title);
        }
    }
}
