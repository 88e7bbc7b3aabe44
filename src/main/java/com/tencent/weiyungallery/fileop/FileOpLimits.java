/*
 * Shared numeric limits kept as public static fields that any code can reassign.
 */
package com.tencent.weiyungallery.fileop;

public class FileOpLimits {

	public static int maxSelectCount = 100;

    public static int maxRetryCount = 100;

}
