/*
 * A writable like flag plus whether liking is allowed.
 */
package com.ixvozo.graph.model;

public interface Likeable {
    void setUserLikes(boolean like);
    boolean canLike();
    boolean isUserLikes();
}
