/*
 * Keeps a thread-safe list of selection listeners and pushes a changed photo selection to each of
 * them. Registering, removing and notifying all lock the same list, so another thread cannot
 * change it while a notification loop is running.
 */
package com.tencent.weiyungallery.modules.localalbum.observer;

import android.util.Log;

import com.tencent.weiyungallery.ui.bean.PhotoItem;

import java.util.ArrayList;
import java.util.List;

public class AlbumObserver {
    private final String tag = "localALbumObserver";
    protected final ArrayList<SelectionListener> observers = new ArrayList<SelectionListener>();


    public void notifySelectionChanged(List<PhotoItem> photos) {
        ArrayList arrayList = observers;
        synchronized (arrayList) {
            // The loop runs from the end, so the listener registered most recently is called
            // first, and each listener receives the same list instance.
            int i = observers.size() - 1;
            while (i >= 0) {
                observers.get(i).setItem(photos);
                --i;
            }
            return;
        }

    }

    public void registerListener(SelectionListener observer) {
        if (observer == null) {
            Log.e("localALbumObserver", "The observer is null.");
            return;
        }
        ArrayList<SelectionListener> arrayList = this.observers;
        synchronized (arrayList) {
            // Duplicates are found with equals, so registering the same listener twice keeps only
            // one entry.
            if (observers.contains(observer)) {
                Log.e("localALbumObserver", "Observer " + observer + " is already registered.");
                return;
            }
            observers.add(observer);
        }
    }

    public void unregisterListener(SelectionListener observer) {
        if (observer == null) {
            Log.e("localALbumObserver", "The observer is null.");
            return;
        }
        ArrayList<SelectionListener> arrayList = this.observers;
        synchronized (arrayList) {
            // indexOf matches by equals, and only the first match is removed.
            int index = observers.indexOf(observer);
            if (index == -1) {
                Log.e("localALbumObserver", "Observer " + observer + " was not registered.");
                return;
            }
            observers.remove(index);
        }
    }
}
