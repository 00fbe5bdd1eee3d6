/*
 * Wraps a photo's JSON and builds an ImageImpl for each element of its images array at
 * construction. It uses fbid as the object id for sharing and like requests.
 */
package com.ixvozo.graph.model.impl;

import android.app.Activity;

import com.ixvozo.graph.model.ImageInfo;
import com.ixvozo.graph.model.Photo;
import com.facebook.widget.FacebookDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoImpl extends ShareableBase implements Photo {
    ImageInfo[] images;

    public PhotoImpl(JSONObject nestedObject) {
        super(nestedObject);
        JSONArray array = getNestedArray("images");
        // Without an images array getImages returns null. Each element must be a JSON object, or
        // construction fails with an unchecked exception.
        if (array != null) {
            images = new ImageInfo[array.length()];
            try {
                for (int i = 0; i < images.length; i++) {
                    images[i] = new ImageImpl(array.getJSONObject(i));
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public FacebookDialog createShareDialog(Activity context) {
        // The share link is a fixed page address with the fbid appended.
        return createShareDialogBuilder(context).setLink(String.format("http://www.facebook.com/%s", getObjectId())) .build();
    }

    @Override
    public String getObjectId() {
        return getString("fbid");
    }

    @Override
    public ImageInfo[] getImages() {
        return images;
    }
}
