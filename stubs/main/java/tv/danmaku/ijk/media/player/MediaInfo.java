// Stands in for the ijkplayer engine's media info: the video stream's sample aspect ratio and rotation.
package tv.danmaku.ijk.media.player;

public class MediaInfo {
    public Meta mMeta;

    public static class Meta {
        public StreamMeta mVideoStream;
    }

    public static class StreamMeta {
        public int mSarNum;
        public int mSarDen;
        /** degrees as written in the file, or null */
        public String mRotate;
    }
}
