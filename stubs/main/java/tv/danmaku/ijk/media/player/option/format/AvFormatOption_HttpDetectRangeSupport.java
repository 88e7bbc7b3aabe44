// Stands in for the ijkplayer engine's option that turns off the HTTP range probe.
package tv.danmaku.ijk.media.player.option.format;

public enum AvFormatOption_HttpDetectRangeSupport {
    Disable
}
