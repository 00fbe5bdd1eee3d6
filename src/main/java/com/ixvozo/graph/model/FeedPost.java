/*
 * A feed post: text, author, update time, big image source, attachment, and like and share state,
 * plus the Shareable actions.
 */
package com.ixvozo.graph.model;

public interface FeedPost extends Shareable {
    public String getPostId();

    public Likeable getLikeInfo();

    public ShareInfo getShareInfo();

    public MediaContainer getAttachment();

    public String getMessage();

    public Profile getProfile();

    public long getUpdatedTime();

    public String getBigSrc();

}
