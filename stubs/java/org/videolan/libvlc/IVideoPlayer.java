/*
 * Stand-in for the old libvlc API (org.videolan.libvlc): IVideoPlayer, the owner of the surface that
 * libvlc reports the video size to.
 */
package org.videolan.libvlc;

public interface IVideoPlayer {
    void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den);
}
