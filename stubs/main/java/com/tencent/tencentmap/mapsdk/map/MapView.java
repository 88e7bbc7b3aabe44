// Stand-in for the map SDK's map view: an empty FrameLayout holding one TencentMap.
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final TencentMap map = new TencentMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TencentMap getMap() {
        return map;
    }

    /** Nothing is drawn, so nothing runs to pause. */
    public void onPause() {
    }

    /** Nothing is drawn, so nothing runs to resume. */
    public void onResume() {
    }

    /** Drops what the map holds. */
    public void onDestroy() {
        map.markers.clear();
        map.circles.clear();
    }
}
