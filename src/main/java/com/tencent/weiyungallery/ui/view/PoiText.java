/*
 * Lays out one TextView per distinct place name in a row and maps each name to its view. This lets
 * a touch be resolved back to the name whose view spans its x position.
 */
package com.tencent.weiyungallery.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PoiText extends LinearLayout{
    private HashMap<String,TextView> poiViews = new HashMap<String,TextView>();
    public PoiText(Context context) {
        super(context);
    }

    public PoiText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PoiText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rebuilds from scratch and skips any name already seen. The trailing separator is chosen by
     * position in the input, so only the entry at the last index lacks it. If that last entry
     * repeats an earlier name, every shown view keeps a separator.
     */
    public void setPoiText(List<String> poinames) {
        //清空子view
        removeAllViews();
        poiViews.clear();
        //添加新数据
        for (int i = 0; i < poinames.size(); i++) {
            String poi = poinames.get(i);
            if (!poiViews.keySet().contains(poi)) {
                if (i == (poinames.size() - 1)) { //最后一个
                    TextView textView = createTextView(poi);
                    poiViews.put(poi, textView);
                    addView(textView);
                } else {
                    TextView textView = createTextView(poi + "、");
                    poiViews.put(poi, textView);
                    addView(textView);
                }
            }
        }
    }

    private TextView createTextView(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(14);
        textView.setTextColor(getResources().getColor(R.color.wyg_text_feed_name));
        return textView;
    }

    /**
     * Checks only x: the event's x, less this view's left edge, is compared with each child's left
     * and right. The first match in the HashMap's unspecified order is returned, or null when no
     * view contains it.
     */
    public String getTouchedPoi(MotionEvent event) {
        Iterator<String> iterator = poiViews.keySet().iterator();
        while (iterator.hasNext()) {
            String poiName = iterator.next();
            TextView textView = poiViews.get(poiName);
            int right =  textView.getRight();
            int left = textView.getLeft();
            int top = textView.getTop();

            float motionX = event.getX() - getLeft();
            float motionY = event.getY();

            Logger.logInfo("poiText" , "textX " + right + "motionX " +motionX );
            if (motionX >= left && motionX <= right) {
                return poiName;
            }
        }
        return null;
    }
}
