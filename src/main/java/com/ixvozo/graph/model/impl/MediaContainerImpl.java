/*
 * Wraps an attachment's JSON and builds a MediaItemImpl for each entry of its media array at
 * construction.
 */
package com.ixvozo.graph.model.impl;

import com.ixvozo.graph.model.MediaContainer;
import com.ixvozo.graph.model.MediaItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaContainerImpl extends GraphObjectBase implements MediaContainer {
    MediaItem[] media;

    public MediaContainerImpl(JSONObject json) {
        super(json);
        // Without a media key getMedia returns null rather than an empty array. An empty media
        // array gives length zero.
        if (hasKey("media")) {
            JSONArray jsonArray = getNestedArray("media");
            media = new MediaItem[jsonArray.length()];
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    media[i] = new MediaItemImpl(jsonArray.getJSONObject(i));
                }
            } catch (JSONException e) {
                // A non-object entry ends construction with an unchecked exception.
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public MediaItem[] getMedia() {
        return media;
    }
}
