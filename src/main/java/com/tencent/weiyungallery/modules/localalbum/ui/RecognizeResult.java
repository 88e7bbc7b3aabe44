/*
 * A bare holder whose map callers fill and read directly; it adds no locking.
 */
package com.tencent.weiyungallery.modules.localalbum.ui;

import java.util.HashMap;

/**
 * Type labels the recognition SDK gave, by photo path.
 */
class RecognizeResult {
    final HashMap<String, String> typeByPath = new HashMap<String, String>();
}
