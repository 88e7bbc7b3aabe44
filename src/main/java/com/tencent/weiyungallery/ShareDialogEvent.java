package com.tencent.weiyungallery;

/**
 * Asks the feedback page to show its share menu.
 */
public class ShareDialogEvent {

}
