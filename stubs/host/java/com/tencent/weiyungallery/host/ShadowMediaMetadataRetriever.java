// Stands in for the device's media framework behind MediaMetadataRetriever: reads the MP4/3GP header; no codec.
package com.tencent.weiyungallery.host;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A source (file path, file descriptor or http URL) is read at setDataSource: the duration from moov/mvhd, and
 * width, height and rotation from the tkhd of the video track (the track with a size; sound tracks have none).
 * A source without that header fails there, as on a device. Frames are the video's size in one plain colour.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowMediaMetadataRetriever {
    /** The colour of every frame. */
    public static final int FRAME_COLOR = 0xff4a6fa5;

    private final Map<Integer, String> metadata = new HashMap<>();

    @Implementation
    protected void setDataSource(String path) {
        if (path.startsWith("http:") || path.startsWith("https:")) {
            setDataSource(path, Collections.<String, String>emptyMap());
            return;
        }
        try (FileChannel channel = FileChannel.open(Paths.get(path.startsWith("file://") ? path.substring(7) : path))) {
            read(channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size()));
        } catch (IOException e) {
            throw new IllegalArgumentException("couldn't open " + path, e);
        }
    }

    @Implementation
    protected void setDataSource(String uri, Map<String, String> headers) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try (InputStream in = connection.getInputStream()) {
                read(ByteBuffer.wrap(in.readAllBytes()));
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("couldn't read " + uri, e);
        }
    }

    @Implementation
    protected void setDataSource(FileDescriptor fd, long offset, long length) {
        // not closed: the descriptor stays the caller's
        FileChannel channel = new FileInputStream(fd).getChannel();
        try {
            read(channel.map(FileChannel.MapMode.READ_ONLY, offset, Math.min(length, channel.size() - offset)));
        } catch (IOException e) {
            throw new IllegalArgumentException("couldn't read the descriptor", e);
        }
    }

    @Implementation
    protected String extractMetadata(int key) {
        // Only duration, video width, height and rotation are ever set, so every other key gives
        // null here, where Android also reports many more, such as the MIME type and whether there
        // is video.
        return metadata.get(key);
    }

    /**
     * timeUs and option are ignored, so every time gives the same frame, where Android returns the
     * frame at or near timeUs as option picks it.
     */
    @Implementation
    protected Bitmap _getFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight,
            MediaMetadataRetriever.BitmapParams params) {
        if (!metadata.containsKey(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)) {
            return null;
        }
        // frames come upright, turned by the track's rotation
        boolean turned = Integer.parseInt(metadata.get(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)) % 180 != 0;
        int width = Integer.parseInt(metadata.get(turned ? MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
                : MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int height = Integer.parseInt(metadata.get(turned ? MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
                : MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        if (dstWidth > 0 && dstHeight > 0) {
            float scale = Math.min(dstWidth / (float) width, dstHeight / (float) height);
            width = Math.max(1, Math.round(width * scale));
            height = Math.max(1, Math.round(height * scale));
        }
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(FRAME_COLOR);
        return frame;
    }

    private void read(ByteBuffer data) {
        metadata.clear();
        try {
            readBoxes(data, 0, data.limit());
        } catch (RuntimeException e) {
            metadata.clear();
        }
        if (!metadata.containsKey(MediaMetadataRetriever.METADATA_KEY_DURATION)) {
            // Android also reads containers other than MP4, such as WebM; here every source
            // without an MP4 movie header is refused.
            throw new IllegalArgumentException("setDataSource failed: no MP4 header");
        }
    }

    private void readBoxes(ByteBuffer data, int start, int end) {
        int at = start;
        while (at + 8 <= end) {
            long size = data.getInt(at) & 0xffffffffL;
            String type = new String(new byte[] {data.get(at + 4), data.get(at + 5), data.get(at + 6), data.get(at + 7)});
            int body = at + 8;
            if (size == 1) {
                size = data.getLong(at + 8);
                body += 8;
            } else if (size == 0) {
                size = end - at;
            }
            if (size < body - at || size > end - at) {
                return;
            }
            boolean v1 = data.get(body) == 1;
            if (type.equals("moov") || type.equals("trak")) {
                readBoxes(data, body, (int) (at + size));
            } else if (type.equals("mvhd")) {
                long scale = data.getInt(body + (v1 ? 20 : 12)) & 0xffffffffL;
                long duration = v1 ? data.getLong(body + 24) : data.getInt(body + 16) & 0xffffffffL;
                metadata.put(MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration * 1000 / scale));
            } else if (type.equals("tkhd") && !metadata.containsKey(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)) {
                // the matrix {a b u, c d v, x y w} in 16.16, then width and height in 16.16
                int matrix = body + (v1 ? 52 : 40);
                int width = data.getInt(matrix + 36) >>> 16;
                int height = data.getInt(matrix + 40) >>> 16;
                if (width > 0 && height > 0) {
                    int rotation = (int) Math.round(Math.toDegrees(Math.atan2(data.getInt(matrix + 4), data.getInt(matrix))));
                    metadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
                    metadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
                    metadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf((rotation + 360) % 360));
                }
            }
            at += size;
        }
    }
}
