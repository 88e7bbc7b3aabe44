/*
 * Dialog fragment that shows a ShareDialog and, acting as its ShareListener by default, sends the
 * title, description, link and thumbnail from its arguments to the chosen target through
 * ShareHelper. newInstance stores the four strings in the arguments Bundle. onCreateDialog reads
 * them back and picks the listener and callback. The helper is created only in onActivityCreated,
 * so share clicks rely on that having run first.
 */
package com.tencent.weiyungallery.modules.share;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.tencent.weiyungallery.ui.dialog.BaseDialogFragment;

public class ShareFragment extends BaseDialogFragment implements ShareListener {

    private ShareCallback callback;
    /**
     * Fallback assigned in onCreateDialog when callback is null; because it is public, it can be
     * replaced before the dialog is created.
     */
    public ShareCallback defaultCallback = new EmptyShareCallback(this);
    private String title;
    private String desc;
    private String url;
    private String thumbUrl;
    private ShareListener listener;
    private ShareHelper helper;

    /**
     * The keys written here must match those read in readArguments; the thumbnail goes under
     * thumb_url.
     */
    public static ShareFragment newInstance(String title, String desc, String url, String thumbUrl) {
        ShareFragment fragment = new ShareFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("desc", desc);
        args.putString("thumb_url", thumbUrl);
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    private void readArguments(){
        // Without arguments, all four fields stay null and are passed on as null to ShareHelper.
        if (getArguments() != null) {
            title = getArguments().getString("title");
            desc = getArguments().getString("desc");
            url = getArguments().getString("url");
            thumbUrl = getArguments().getString("thumb_url");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        helper = new ShareHelper();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ShareDialog dlg = new ShareDialog(getActivity());

        readArguments();

        //是限定了listener还是默认以当前的fragment为listener
        if(listener != null) {
            dlg.setListener(listener);
        }
        else {
            dlg.setListener(this);
        }

        // 默认callback
        if (callback == null)
            callback = defaultCallback;


        return dlg;
    }

    /**
     * QQ
     */
    @Override
    public void onQqShare() {
        helper.shareToQq(getActivity(), title, desc, url, thumbUrl, callback);
    }

    /**
     * 微信
     */
    @Override
    public void onWechatShare() {
        helper.shareToWechat(getActivity(), title, desc, url, thumbUrl, callback);
    }

    /**
     * 朋友圈
     */
    @Override
    public void onWechatFriendsShare() {
        helper.shareToWechatTimeline(getActivity(), title, desc, url, thumbUrl, callback);
    }

    /**
     * QQ空间
     */
    @Override
    public void onQzoneShare() {
        helper.shareToQzone(getActivity(), title, desc, url, thumbUrl, callback);
    }
}
