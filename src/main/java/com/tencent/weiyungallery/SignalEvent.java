/*
 * Event with no fields; its package-private constructor limits creation to this package.
 */
package com.tencent.weiyungallery;

public class SignalEvent {
	
	SignalEvent() {
		
	}
}
