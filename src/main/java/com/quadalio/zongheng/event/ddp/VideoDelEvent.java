/*
 * Empty class; an instance holds no data beyond its type.
 */
package com.quadalio.zongheng.event.ddp;

public class VideoDelEvent {
}
