/*
 * Base fragment that holds one item of type T and builds its view in two steps. onCreateView
 * inflates through createContentView and then passes the result to initViews. addTo and removeFrom
 * attach or detach it from a container only when that changes its added state.
 */
package com.tencent.weiyungallery.ui.widget.bottombar;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.weiyungallery.ui.fragment.BaseFragment;

public abstract class BaseCloudFragment<T> extends BaseFragment {

    protected T item;

    // Set up the view returned by createContentView
    protected abstract void initViews(View contentView);

    // Inflate the view
    protected abstract View createContentView(LayoutInflater inflater);

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // The container argument is ignored; subclasses inflate without a parent.
        View view = createContentView(inflater);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setItem(T item) {
        this.item = item;
    }

    public T getItem() {
        return item;
    }

    public void addTo(FragmentManager mg, int containerViewId) {
        if (!isAdded()) {
            // commitAllowingStateLoss lets the add go through even after the host's state has been
            // saved.
            mg.beginTransaction().add(containerViewId, this).commitAllowingStateLoss();
        }
    }

    public void removeFrom(FragmentManager mg) {
        if (isAdded()) {
            mg.beginTransaction().remove(this).commitAllowingStateLoss();
            // Runs the removal at once, so the fragment is detached before this method returns.
            mg.executePendingTransactions();
        }
    }
}
