/*
 * Wraps a video's JSON with fbid as its object id. Like requests go to that id's likes edge, and
 * the share dialog links to a page address built from it.
 */
package com.ixvozo.graph.model.impl;

import android.app.Activity;

import com.ixvozo.graph.model.Video;
import com.facebook.widget.FacebookDialog;

import org.json.JSONObject;

public class VideoImpl extends ShareableBase implements Video {
    public VideoImpl(JSONObject nestedObject) {
        super(nestedObject);
    }

    @Override
    public FacebookDialog createShareDialog(Activity context) {
        return createShareDialogBuilder(context).setLink(String.format("http://www.facebook.com/%s", getObjectId())).build();
    }

    @Override
    public String getObjectId() {
        return getString("fbid");
    }
}
