/*
 * One media entry with a source string and an optional photo.
 */
package com.ixvozo.graph.model;

public interface MediaItem {
    public String getSrc();
    public Photo getPhoto();
}
