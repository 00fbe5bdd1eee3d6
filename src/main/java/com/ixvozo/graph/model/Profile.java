/*
 * A profile's display name and square picture source.
 */
package com.ixvozo.graph.model;

public interface Profile {
    public String getName();
    public String getPicSquare();
}
