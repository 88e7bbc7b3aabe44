/*
 * Shows a list of nicknames as one text joined by the ideographic comma and rebuilds the text
 * after each change. The current user's nickname is read from AccountManager's login info.
 */
package com.tencent.weiyungallery.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyungallery.ui.bean.User;

import java.util.ArrayList;
import java.util.List;

public class LikeTextView extends TextView {
    private ArrayList<String> likeNames = new ArrayList<String>();

    public LikeTextView(Context context) {
        super(context);
    }

    public LikeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LikeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Appends only names not yet present, keeping insertion order; a repeated name leaves the list
     * and the text unchanged.
     */
    public void addLikeUserName(String username) {
        if (!likeNames.contains(username)) {
            likeNames.add(username);
            refreshText();
        }
    }

    public void addCurrentUser() {
        String nickname = AccountManager.getInstance().getLoginManager().getUserInfo().nickName;
        addLikeUserName(nickname);
    }

    /**
     * Replaces the list exactly as given, without removing repeats.
     */
    public void setLikeUsersNickName(List<String> names) {
        likeNames.clear();
        likeNames.addAll(names);
        refreshText();
    }

    public void setLikeUsers(List<User> users) {
        List<String> names = new ArrayList<>();
        for (User u : users) {
            names.add(u.nickName);
        }
        setLikeUsersNickName(names);
    }

    public void removeCurrentUser() {
        String nickname = AccountManager.getInstance().getLoginManager().getUserInfo().nickName;
        // Removes only the first matching entry; the text is rebuilt whether or not anything was
        // removed.
        likeNames.remove(nickname);
        refreshText();
    }

    /**
     * Puts the separator only between entries, so A, B, C gives A、B、C, and an empty list gives
     * empty text.
     */
    private void refreshText() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0;i < likeNames.size();i ++) {
            builder.append(likeNames.get(i));
            if (i != likeNames.size() - 1) {
                builder.append("、");
            }
        }
        setText(builder);
    }
}
