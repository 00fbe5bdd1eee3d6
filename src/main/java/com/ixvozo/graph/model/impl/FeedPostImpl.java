/*
 * Wraps one feed post's JSON and builds wrappers for its like_info, share_info and attachment
 * sub-objects at construction, and for profile when that key exists. Scalar fields are read from
 * the JSON on each call through GraphObjectBase. Like and unlike use ShareableBase's request but
 * wrap the caller's callback, so a successful response updates the cached like state before the
 * caller sees it. The post_id serves as the object id for like requests.
 */
package com.ixvozo.graph.model.impl;

import android.app.Activity;

import com.facebook.Request;
import com.facebook.widget.FacebookDialog;

import com.ixvozo.graph.model.FeedPost;
import com.ixvozo.graph.model.Likeable;
import com.ixvozo.graph.model.MediaContainer;
import com.ixvozo.graph.model.Profile;
import com.ixvozo.graph.model.ShareInfo;

import org.json.JSONObject;

public class FeedPostImpl extends ShareableBase implements FeedPost {
    ProfileImpl profile;
    Likeable likeInfo;
    ShareInfo shareInfo;
    MediaContainer attachment;

    public FeedPostImpl(JSONObject json) {
        super(json);
        likeInfo = new LikeImpl(getNestedObject("like_info"));
        shareInfo = new ShareInfoImpl(getNestedObject("share_info"));
        attachment = new MediaContainerImpl(getNestedObject("attachment"));

        // Profile is optional, and without the key getProfile returns null.
        if (hasKey("profile")) {
            profile = new ProfileImpl(getNestedObject("profile"));
        }
    }

    @Override
    public FacebookDialog createShareDialog(Activity context) {
        // The post shares its permalink, whereas photos and videos build a link from their fbid.
        return createShareDialogBuilder(context).setLink(getPermalink()).build();
    }


    @Override
    public void like(Request.Callback callback) {
        super.like(new LikeCallback(this, callback));
    }

    @Override
    public void unlike(Request.Callback callback) {
        super.unlike(new UnlikeCallback(this, callback));
    }

    @Override
    public String getObjectId() {
        return getPostId();
    }

    @Override
    public String getPostId() {
        return getString("post_id");
    }

    @Override
    public Likeable getLikeInfo() {
        return likeInfo;
    }

    @Override
    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    @Override
    public MediaContainer getAttachment() {
        return attachment;
    }

    @Override
    public String getMessage() {
        return getString("message");
    }

    @Override
    public Profile getProfile() {
        return getProfileInfo();
    }

    @Override
    public long getUpdatedTime() {
        // Returns -1 when updated_time is missing or not numeric.
        return getLong("updated_time");
    }

    @Override
    public String getBigSrc() {
         return getString("src_big");
    }

    public ProfileImpl getProfileInfo() {
        return profile;
    }

    public String getPermalink() {
        return getString("permalink");
    }
}
