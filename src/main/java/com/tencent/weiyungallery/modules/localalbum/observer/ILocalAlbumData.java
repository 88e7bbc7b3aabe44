/*
 * Declares the callback that reports photo deletions, uploads or other changes to an album, and
 * maps each action to a numeric result code.
 */
package com.tencent.weiyungallery.modules.localalbum.observer;

import com.tencent.weiyungallery.ui.bean.PhotoItem;

import java.util.List;

public interface ILocalAlbumData {
    public void notifyDataChanged(Action action, List<PhotoItem> photos);

    public enum Action {
        DELETE,
        UPLOAD,
        CHANGE;
        public static final int RESULT_CODE_DELETE = 100;
        public static final int RESULT_CODE_UPLOAD = 200;
        public static final int RESULT_CODE_CHANGE = 300;

        /** Result code reported for this action. */
        public int getResultCode() {
            // Each constant has its own case, so DELETE gives 100, UPLOAD gives 200 and CHANGE
            // gives 300, and the 0 fallback is never returned for them.
            int result = 0;
            switch (this) {
                case DELETE: {
                    result = RESULT_CODE_DELETE;
                    break;
                }
                case UPLOAD: {
                    result = RESULT_CODE_UPLOAD;
                    break;
                }
                case CHANGE: {
                    result = RESULT_CODE_CHANGE;
                    break;
                }
                default: {
                    break;
                }
            }
            return result;
        }
    }
}
