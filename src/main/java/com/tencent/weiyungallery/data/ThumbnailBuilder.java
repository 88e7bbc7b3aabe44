/*
 * Runnable that gives each video in a list a thumbnail file in the cache directory, named after
 * the hash of its video key, reusing files already present and creating missing ones. Items whose
 * thumbnails are newly made in this run are gathered into a ThumbnailBatch that is posted through
 * EventCenter after the loop.
 */
package com.tencent.weiyungallery.data;

import android.os.Process;

import com.tencent.weiyungallery.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import vapor.event.EventCenter;

final class ThumbnailBuilder implements Runnable
{

	final List items;

	ThumbnailBuilder( final List items )
	{
		this.items = items;
	}

	@Override
	public void run()
	{
        // Lowers this thread's priority so thumbnail work yields to foreground threads.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        List pendingItems = new ArrayList();
        for (Object obj : items) {
        	// Every element must be a VideoMedia with a non-null videoKey, or the cast or hash
        	// call throws.
        	VideoMedia item = (VideoMedia) obj;
			String fileName = MediaStoreHelper.cacheDir + "/" + String.valueOf(item.videoKey.hashCode());
            File file = new File(fileName);
            if (file != null && file.exists()) {
            	Logger.logDebug("MediaStoreHelper", "cache file exist:" + item.title);
            	item.path = fileName;
            } else if (MediaStoreHelper.cacheLock.saveVideoThumbnail(item.mediaStoreId, item.videoKey, fileName)) {
            	item.path = fileName;
            	pendingItems.add(item);
        	}
        }
        
        Logger.logInfo("MediaStoreHelper", "buildVideoThumbnail finished");
		
		ThumbnailBatch batch = new ThumbnailBatch();
		
        for (Object obj : pendingItems) {
        	MediaItem item = (MediaItem) obj;
            batch.addThumbnail(item.mediaStoreId, item.path);
        }
		
		// The batch is posted even when empty.
		EventCenter.getInstance().postNormal(batch);
	}
}
