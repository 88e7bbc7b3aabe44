package com.tencent.weiyungallery.favorite;

/**
 * Carries no data; only its type matters to event subscribers.
 */
public class RedPointTrigger {
    //EVENT BUS 专用
}
