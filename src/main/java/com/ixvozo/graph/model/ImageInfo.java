/*
 * One image variant, given by its source and pixel dimensions.
 */
package com.ixvozo.graph.model;

public interface ImageInfo {
    public String getSrc();
    public int getWidth();
    public int getHeight();
}
