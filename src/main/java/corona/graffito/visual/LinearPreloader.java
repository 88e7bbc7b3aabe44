/*
 * Preloads list items beyond the visible range, in the direction of the last scroll. setPosition
 * records the visible window and the direction. Each time setEnabled switches preloading on, it
 * asks the Provider for load builders for a run of positions past that window, hands them to the
 * base Preloader and starts it. Switching off stops it.
 */
package corona.graffito.visual;

import android.os.Looper;

import corona.graffito.load.LoadBuilder;

import java.util.ArrayList;
import java.util.List;

public class LinearPreloader extends Preloader {
    public LinearPreloader(Provider provider) {
        init(provider);
    }

    public LinearPreloader(Looper looper, Provider provider) {
        super(looper);
        init(provider);
    }

    private void init(Provider provider) {
        working = false;
        latestFirst = -1;
        latestLast = -1;
        latestTotal = 0;
        ascend = true;

        tasks = new ArrayList<LoadBuilder<?>>();
        this.provider = provider;
    }

    public LinearPreloader setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public void setPosition(int first, int last, int total) {
        if (first == latestFirst && last == latestLast && total == latestTotal)
            return;
        // The direction comes from the first position alone: an unchanged first with a changed
        // last counts as descending.
        ascend = (first > latestFirst);
        latestFirst = first;
        latestLast = last;
        latestTotal = total;
    }

    public void setEnabled(boolean enabled) {
        if (enabled != working) {
            working = enabled;
            if (!working) {
                stop();
                return;
            }

            Provider provider = this.provider;
            int count = maxCount;
            // Nothing is scheduled without a provider or a non-empty list.
            if (provider == null || latestTotal <= 0)
                return;

            // Example with first 10, last 15, total 100 and maxCount 5. Ascending gives begin 16
            // and end 21, preloading 16 to 20. Descending gives begin 9 and end 4, preloading 9
            // down to 4.
            int begin = ascend ? (latestLast + 1) : (latestFirst - 1);
            int end = begin + (ascend ? count : -count);
            // begin is kept between 1 and total minus one and end between 0 and total, so the
            // loops never run past the list.
            begin = Math.min(Math.max(1, begin), latestTotal - 1);
            end = Math.min(Math.max(0, end), latestTotal);
            if (begin != end) {
                tasks.clear();
                if (begin < end) {
                    while (begin < end)
                        provider.onListPreload(tasks, begin++);
                } else {
                    while (begin >= end)
                        provider.onListPreload(tasks, begin--);
                }

                // The tasks list is reused, so it is emptied after collect to drop the builders it
                // held.
                if (!tasks.isEmpty()) {
                    collect(tasks);
                    tasks.clear();
                    start();
                }
            }
        }
    }

    private volatile Provider provider;
    private volatile boolean working;
    private volatile boolean ascend;
    private volatile int latestFirst;
    private volatile int latestLast;
    private volatile int latestTotal;
    private volatile int maxCount;
    private ArrayList<LoadBuilder<?>> tasks;

    /**
     * Adds zero or more load builders for one list position to result.
     */
    public interface Provider {
        public void onListPreload(List<LoadBuilder<?>> result, int position);
    }
}
