/*
 * Event holding a raw byte array in a public, mutable field.
 */
package com.tencent.weiyungallery;

public class BytesEvent {
	public byte[] data;
}
