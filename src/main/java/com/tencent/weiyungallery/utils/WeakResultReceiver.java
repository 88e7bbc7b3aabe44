/*
 * ResultReceiver that holds its target only weakly and passes each result to onResult only while
 * that target can still be reached.
 */
package com.tencent.weiyungallery.utils;

import android.os.Bundle;
import android.os.Parcel;
import android.os.ResultReceiver;

import java.lang.ref.WeakReference;

public class WeakResultReceiver<T> extends ResultReceiver {
    private WeakReference<T> reference;

    @Override
    protected final void onReceiveResult(int resultCode, Bundle resultData) {
        // A result that arrives while reference is unset or already cleared is dropped without any
        // callback.
        T target = reference != null ? reference.get() : null;
        if (target != null) {
            onResult(target, resultCode, resultData);
        }
    }

    /**
     * Subclasses override this to handle a result; target is never null here, and the default does
     * nothing.
     */
    protected void onResult(T target, int resultCode, Bundle resultData) {
    }

    protected WeakResultReceiver() {
        // The cast makes null choose the Parcel-taking superclass constructor rather than the
        // Handler one.
        super((Parcel) null);
    }
}
