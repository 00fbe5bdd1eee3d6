/*
 * Reads an image's src, width and height from its JSON on each call. A missing width or height
 * comes back as -1 and a missing src as null.
 */
package com.ixvozo.graph.model.impl;

import com.ixvozo.graph.model.ImageInfo;

import org.json.JSONObject;

public class ImageImpl extends GraphObjectBase implements ImageInfo{
    public ImageImpl(JSONObject json) {
        super(json);
    }

    @Override
    public String getSrc() {
        return getString("src");
    }

    @Override
    public int getWidth() {
        return getInt("width");
    }

    @Override
    public int getHeight() {
        return getInt("height");
    }
}
