package com.tencent.weiyungallery.ui.view;

/**
 * Kept by CommentInputView.setDelegate; the view calls nothing on it.
 */
public interface CommentInputDelegate {
}
