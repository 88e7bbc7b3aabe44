package com.tencent.weiyungallery;

import android.util.SparseArray;

/**
 * Int-keyed object holder; obtain() removes the entry, get() leaves it. A missing key yields null.
 */
public class ObjectCache {
	private SparseArray<Object> items = new SparseArray<Object>();
	
	public void put(int key, Object value) {
		items.put(key, value);
	}
	
	public Object obtain(int key) {
		Object obj = items.get(key);
		items.remove(key);
		return obj;
	}
	
	public Object get(int key) {
		return items.get(key);
	}
}
