/*
 * Like state backed by its JSON. setUserLikes writes user_likes into that same JSON, so later
 * isUserLikes calls see it. Absent booleans read as false.
 */
package com.ixvozo.graph.model.impl;

import com.ixvozo.graph.model.Likeable;

import org.json.JSONObject;

public class LikeImpl extends GraphObjectBase implements Likeable {
    public LikeImpl(JSONObject jsonObject) {
        super(jsonObject);

    }

    @Override
    public void setUserLikes(boolean like){
        putValue("user_likes", like);
    }

    @Override
    public boolean canLike() {
        return getBoolean("can_like");
    }

    @Override
    public boolean isUserLikes() {
        return getBoolean("user_likes");
    }
}
