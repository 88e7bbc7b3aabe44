/*
 * Keeps one RootActivityJumper for the current intent and tracks the request code of the screen it
 * started last; results for that code either advance the jumper or end the app.
 */
package com.tencent.weiyungallery.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.weiyungallery.wrappers.extras.SafeIntent;

/**
 * The launcher: shows nothing itself and lets RootActivityJumper route to the splash, the login
 * and the main frame, one screen at a time.
 */
public class RootActivity extends BaseFragmentActivity {
    private JumpHandler jumper;
    /** Request code of the screen the root started last and waits for. */
    private int waitingFor = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jumper = new RootActivityJumper(new SafeIntent(getIntent()), this);
        // Routing starts only on a fresh launch; after a recreation only waitingFor is restored,
        // so the pending screen's result is still accepted.
        if (savedInstanceState == null) {
            jumper.jump();
        } else {
            waitingFor = savedInstanceState.getInt("waitingFor", -1);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("waitingFor", waitingFor);
    }

    /**
     * Reached again through jumpToRootActivity (CLEAR_TOP), e.g. after a logout: routes anew.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent.
        setIntent(intent);
        // A new jumper replaces the old one, so routing starts over from the new intent.
        jumper = new RootActivityJumper(new SafeIntent(intent), this);
        jumper.jump();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Every startActivityForResult through this activity overwrites the code, so only the
        // screen started last can advance routing.
        waitingFor = requestCode;
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * A splash or login that ends with RESULT_OK lets the jumper go on; leaving the login or the
     * main frame any other way leaves the app. A screen the root no longer waits for (closed by a
     * new route, e.g. after a logout) is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != waitingFor) {
            return;
        }
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        // Only a RESULT_OK for the awaited request reaches the jumper.
        jumper.onResult(requestCode);
    }
}
