/*
 * Supplies sticky group headers for a photo list. The header decoration calls isHeader and
 * getHeaderId for each adapter position, and creates and fills HeaderHolder views through the two
 * header view holder callbacks. The groups list is indexed directly by adapter position, and
 * consecutive positions with the same groupId share one header. The optional PhotoSelector decides
 * whether the group checkbox shows and whether it is checked.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.widget.stickyheader.core.StickyHeaderProvider;

import java.util.ArrayList;
import java.util.List;

public class StickyHeaderAdapter implements StickyHeaderProvider {

    private List<PhotoGroup> groups = new ArrayList<>();
    private PhotoSelector selector;

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHeader((HeaderHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return createHeaderHolder(viewGroup);
    }

    public void setSelector(PhotoSelector selector) {
        this.selector = selector;
    }

    public void setGroups(List<PhotoGroup> groups) {
        // carry over the poi texts of old groups to new groups with the same id
        for (PhotoGroup g1: this.groups)
            for (PhotoGroup g2: groups) {
                if (g1.groupId == g2.groupId) {
                    // The new group gets the old group's list object, not a copy.
                    g2.poiTexts = g1.poiTexts;
                }
            }
        this.groups = groups;
    }

    public HeaderHolder createHeaderHolder(ViewGroup parent) {
        LayoutInflater from = LayoutInflater.from(parent.getContext());
        View view = from.inflate(R.layout.listview_item_select_local_media_stickyheader, parent, false);
        return new HeaderHolder(this, view);
    }

    public void bindHeader(HeaderHolder headerHolder, int position) {
        // With no groups, the holder keeps its previous text and visibility.
        if (groups == null || groups.isEmpty()) {
            return;
        }
        PhotoGroup group = groups.get(position);
        headerHolder.titleView.setText(group.title);

        // The location text shows only when the group has entries. Otherwise it is hidden, so a
        // reused header does not show another group's texts.
        if (group.poiTexts != null && !group.poiTexts.isEmpty()) {
            headerHolder.poiView.setVisibility(View.VISIBLE);
            headerHolder.poiView.setPoiText(group.poiTexts);
        }
        else {
            headerHolder.poiView.setVisibility(View.GONE);
        }

        // Without a selector, the checkbox visibility is left as it was.
        if (selector == null) return;


        if (selector.isSelectMode()) {
            headerHolder.selectCheckBox.setVisibility(View.VISIBLE);
            if (selector.isGroupFullySelected(group.groupId)) {
                headerHolder.selectCheckBox.check();
            } else {
                headerHolder.selectCheckBox.uncheck();
            }
        } else {
            headerHolder.selectCheckBox.setVisibility(View.GONE);
        }

    }

    public PhotoSelector getSelector() {
        return selector;
    }

    @Override
    public long getHeaderId(int position) {
        return groups.get(position).groupId;
    }

    @Override
    public boolean isHeader(int position) {
        // Position 0 always starts a header; after that, a header starts wherever the id changes.
        // Example: ids 5, 5, 7 make positions 0 and 2 headers.
        if (position == 0) return true;
        return getHeaderId(position) != getHeaderId(position - 1);
    }
}
