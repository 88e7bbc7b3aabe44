// Stands in for the ijkplayer engine's overlay pixel formats.
package tv.danmaku.ijk.media.player.option;

public enum AvFourCC {
    SDL_FCC_RV32
}
