package com.tencent.weiyungallery.favorite;

/**
 * type 1 is used to show or clear the feed point; type 2 carries an unread count and thumbnail or a hide
 * request.
 */
public class RedPointMessage {

    public int type;
    
    public boolean clear = false;
    
    public int count = 0;
    
    public String thumbUrl;
    
}
