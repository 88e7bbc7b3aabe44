package com.tencent.weiyungallery;

import android.util.SparseArray;

/**
 * Int-keyed object holder; take() removes the entry, peek() leaves it. A missing key yields null.
 */
public class ObjectCache {
	private SparseArray<Object> items = new SparseArray<Object>();
	
	public void put(int key, Object value) {
		items.put(key, value);
	}
	
	public Object take(int key) {
		Object obj = items.get(key);
		items.remove(key);
		return obj;
	}
	
	public Object peek(int key) {
		return items.get(key);
	}
}
