/*
 * Drives a LinearPreloader from a ListView's scroll callbacks. Preloading is off while the list
 * flings and on in every other scroll state, and each scroll event passes the visible window on.
 */
package corona.graffito.visual;

import android.widget.AbsListView;

import corona.graffito.util.Preconditions;

public class ListViewPreloader implements AbsListView.OnScrollListener {
    public ListViewPreloader(LinearPreloader preloader) {
        this.preloader = Preconditions.checkNotNull(preloader);
    }

    public ListViewPreloader(LinearPreloader.Provider provider) {
        this(new LinearPreloader(provider));
    }

    public LinearPreloader getPreloader() {
        return preloader;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        preloader.setEnabled(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // last is one past the final visible item; with first 10 and 5 visible items it is 15.
        preloader.setPosition(firstVisibleItem, firstVisibleItem + visibleItemCount, totalItemCount);
    }

    private final LinearPreloader preloader;
}
