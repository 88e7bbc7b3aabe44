/*
 * Single-method interface for objects that can be told to refresh.
 */
package com.tencent.wns.service;

public interface Refreshable {
	void refresh();
}
