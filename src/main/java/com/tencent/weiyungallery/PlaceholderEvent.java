package com.tencent.weiyungallery;

/**
 * Event type with no fields.
 */
public class PlaceholderEvent {

}
