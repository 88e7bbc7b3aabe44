/*
 * Feeds a list of ShareTarget entries to an Android list view and builds one row per target from
 * the target's load methods. Rows are recycled: each newly inflated row gets a ShareViewHolder
 * stored as its tag, so findViewById runs only the first time a row is created.
 */
package com.tencent.weiyungallery.modules.openin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.weiyungallery.R;

import java.util.ArrayList;
import java.util.List;

class ShareToAppAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this initial list with the caller's list by reference, so later
     * changes the caller makes are seen by getCount and getView.
     */
    private List<ShareTarget<?>> items = new ArrayList<ShareTarget<?>>();

    public ShareToAppAdapter(Context context, List<ShareTarget<?>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay attached to a target when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflating with a null parent means the row root's layout params are not resolved
            // against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_share_to_app, null);

            ShareViewHolder holder = new ShareViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.share_to_app_icon);
            holder.name = (TextView) convertView.findViewById(R.id.share_to_app_name);
            holder.info = (TextView) convertView.findViewById(R.id.share_to_app_info);
            holder.slogan = (TextView) convertView.findViewById(R.id.share_to_app_slogan);

            convertView.setTag(holder);
        }

        // This works for both fresh and recycled rows, because every inflated row received a
        // holder tag above.
        ShareViewHolder holder = (ShareViewHolder) convertView.getTag();
        ShareTarget target = (ShareTarget) getItem(position);
        holder.name.setText(target.loadTitle(context));
        holder.icon.setImageDrawable(target.loadIcon(context));
        holder.info.setText(target.loadInfo(context));
        holder.slogan.setText(target.loadSlogan(context));
        // Visibility is only ever switched to VISIBLE here, so the layout's initial visibility of
        // info and slogan decides what rows without them show.
        if (target.hasInfo()) {
            holder.info.setVisibility(View.VISIBLE);
        }
        if (target.hasSlogan(context)) {
            holder.slogan.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
