// Stands in for the video proxy's service binding: the proxy here runs in the app's process, so there is nothing to bind.
package com.tencent.mobileqq.qzoneplayer;

import android.content.Context;

public class QzonePlayerBinder {
    public static void init(Context context) {
    }
}
