package com.tencent.weiyungallery;

/**
 * Event with no payload; its type alone is the signal.
 */
public class EmptyEvent {

}
