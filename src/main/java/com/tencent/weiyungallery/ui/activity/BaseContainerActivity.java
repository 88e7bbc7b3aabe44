/*
 * Base activity that hosts a single fragment in the fragment_container layout, with or without the
 * custom title bar as hasTitleBar decides. onCreate sets the layout, shows the fragment from
 * createFragment, then calls initTitle once the title views exist.
 */
package com.tencent.weiyungallery.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tencent.weiyungallery.R;

public abstract class BaseContainerActivity extends BaseFragmentActivity
{
    protected Fragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (hasTitleBar())
        {
            setContentView(R.layout.fragment_container);
        }
        else
        {
            setContentViewNoTitle(R.layout.fragment_container);
        }

        // Runs on every onCreate, recreation included, so the new fragment replaces any restored
        // one in the container.
        fragment = createFragment();
        replaceFragment(fragment);

        initTitle();

    }

    protected void replaceFragment(Fragment newFragment)
    {
        this.fragment = newFragment;

        // commitAllowingStateLoss does not throw once the state is saved, but such a change can be
        // lost on recreation.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    protected abstract void initTitle();

    protected abstract boolean hasTitleBar();

    protected abstract Fragment createFragment();

}
