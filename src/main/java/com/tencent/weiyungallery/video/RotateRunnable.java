/*
 * Applies the rotation recorded on the video view to its render holder. The stored rotation text
 * is parsed as degrees, and 0 is used when no rotation was recorded.
 */
package com.tencent.weiyungallery.video;

import com.tencent.weiyungallery.utils.Logger;

class RotateRunnable implements Runnable {
    final PreparedListener preparedListener;

    RotateRunnable(PreparedListener listener){
        preparedListener = listener;
    }

    @Override
    public void run() {
        int rotateInt=0;
        try{
            if(preparedListener.videoView.rotateValue!=null){
                rotateInt=Integer.parseInt(preparedListener.videoView.rotateValue);
            }
            preparedListener.videoView.renderHolder.setRotation(rotateInt);
        }catch (Exception e){
            Logger.logInfo("IjkVideoView",e.toString());
        }
    }
}
