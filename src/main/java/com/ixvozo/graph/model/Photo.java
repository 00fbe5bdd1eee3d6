/*
 * A shareable photo that lists its available image variants.
 */
package com.ixvozo.graph.model;

public interface Photo extends Shareable {
    public ImageInfo[] getImages();
}
