/*
 * Empty marker type that is posted as an event and carries no data.
 */
package com.tencent.weiyungallery.modules.sharealbum.presenter;

public class AlbumEvent {
}
