package com.tencent.weiyungallery.ui.widget.stickyheader.core;

import android.support.v7.widget.RecyclerView;

/**
 * Builds a StickyHeaderDecoration. With inline headers (the default) each section's header takes
 * its own space above the section; without, only the top section's header is drawn, over the list.
 * A header source gets taps on the headers of the given RecyclerView.
 */
public class StickyHeaderBuilder {
    private final boolean inline;
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private StickyHeaderProvider provider;
    private StickyHeaderSource source;

    public StickyHeaderBuilder() {
        this(true);
    }

    public StickyHeaderBuilder(boolean inline) {
        this.inline = inline;
    }

    public StickyHeaderBuilder setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public StickyHeaderBuilder setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public StickyHeaderBuilder setHeaderProvider(StickyHeaderProvider provider) {
        this.provider = provider;
        return this;
    }

    public StickyHeaderBuilder setHeaderSource(StickyHeaderSource source) {
        this.source = source;
        return this;
    }

    public StickyHeaderDecoration build() {
        StickyHeaderDecoration decoration = new StickyHeaderDecoration(provider, inline);
        // A new data set may drop sections, so their cached headers go with it.
        adapter.registerAdapterDataObserver(new HeaderCacheObserver(decoration));
        if (source != null) {
            recyclerView.addOnItemTouchListener(new HeaderTouchListener(recyclerView, decoration, source));
        }
        return decoration;
    }
}
