// Stands in for the video transcoder (no codec can be had here): a video within the limits is passed on unchanged.
package com.tencent.weiyun.compressor.core.general;

import android.text.TextUtils;
import android.util.Pair;

import com.tencent.weiyun.compressor.CompressRequest;
import com.tencent.weiyun.compressor.CompressResponse;
import com.tencent.weiyun.compressor.CompressTask;
import com.tencent.weiyun.compressor.TaskObserver;
import com.tencent.weiyun.downloader.utils.task.TaskControl;

import java.io.File;

/**
 * Video task. A video whose sides and bitrate are within the request's limits (0 = no limit) is
 * its own output; any other video fails with code 5, as there is no codec to transcode it.
 */
public class GeneralCompressTask extends CompressTask {

    private final long totalSize;

    private volatile boolean done;

    public GeneralCompressTask(CompressRequest request, TaskObserver observer) {
        super(request, observer);
        String sourcePath = request.getArgs().getSourcePath();
        totalSize = TextUtils.isEmpty(sourcePath) ? 0 : new File(sourcePath).length();
    }

    @Override
    protected void doCompress(TaskControl control, CompressResponse response) {
        CompressResponse.ProcessInfo state = response.getProcessInfo();
        CompressRequest.CompressArgs args = response.getRequest().getArgs();
        String sourcePath = args.getSourcePath();
        if (TextUtils.isEmpty(sourcePath) || !new File(sourcePath).isFile()) {
            state.state = 2;
            state.errorCode = 4;
            return;
        }

        long size = new File(sourcePath).length();
        long bitrate = args.getDuration() == 0 ? 0 : (long) (size * 8L / (args.getDuration() / 1000d));
        int longSide = Math.max(args.getWidth(), args.getHeight());
        int shortSide = Math.min(args.getWidth(), args.getHeight());
        int maxLongSide = Math.max(args.getTargetWidth(), args.getTargetHeight());
        int maxShortSide = Math.min(args.getTargetWidth(), args.getTargetHeight());
        if ((maxLongSide > 0 && longSide > maxLongSide) || (maxShortSide > 0 && shortSide > maxShortSide)
                || (args.getMaxBitrate() > 0 && bitrate > args.getMaxBitrate())) {
            state.state = 2;
            state.errorCode = 5;
            return;
        }

        response.getOutput().path = sourcePath;
        response.getOutput().size = size;
        state.totalSize = state.processedSize = size;
        state.state = 1;
        done = true;
    }

    @Override
    protected void doCancel() {
        // Nothing runs that could be stopped; the base class marks the response cancelled.
    }

    @Override
    protected Pair<Long, Float> getProgress() {
        return new Pair<>(totalSize, done ? 1.0f : 0.0f);
    }
}
