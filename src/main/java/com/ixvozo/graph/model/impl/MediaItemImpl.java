/*
 * Wraps one media entry and builds a PhotoImpl or VideoImpl at construction from the nested photo
 * or video object, when that key exists.
 */
package com.ixvozo.graph.model.impl;

import com.ixvozo.graph.model.MediaItem;
import com.ixvozo.graph.model.Photo;
import com.ixvozo.graph.model.Video;

import org.json.JSONObject;

public class MediaItemImpl extends GraphObjectBase implements MediaItem {
    /**
     * Null when the entry has no photo key; getPhoto returns it as is.
     */
    Photo photo;
    Video video;

    public MediaItemImpl(JSONObject json) {
        super(json);
        if (hasKey("photo")) {
            photo = new PhotoImpl(getNestedObject("photo"));
        }

        if (hasKey("video")) {
            video = new VideoImpl(getNestedObject("video"));
        }
    }

    @Override
    public String getSrc() {
        return getString("src");
    }

    @Override
    public Photo getPhoto() {
        return photo;
    }
}
