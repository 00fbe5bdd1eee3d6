/*
 * Gives the media items of an attachment as an array.
 */
package com.ixvozo.graph.model;

public interface MediaContainer {
    public MediaItem[] getMedia();
}
