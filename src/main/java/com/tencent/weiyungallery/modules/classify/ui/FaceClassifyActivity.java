/*
 * Container activity that hosts FaceClassifyFragment. It supplies the hooks BaseContainerActivity
 * declares: the title text from the face-title string, a visible title bar, and the fragment to
 * host.
 */
package com.tencent.weiyungallery.modules.classify.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.activity.BaseContainerActivity;

public class FaceClassifyActivity extends BaseContainerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitle() {
        setTitleText(getString(R.string.text_face_title));
    }

    @Override
    protected boolean hasTitleBar() {
        // Returning true keeps the title bar shown for setTitleText in initTitle.
        return true;
    }

    @Override
    protected Fragment createFragment() {
        return FaceClassifyFragment.newInstance();
    }
}
