/*
 * Wraps an unlike request's callback. On a response without error it clears the owning post's
 * user_likes flag, then always passes the response on to the wrapped callback.
 */
package com.ixvozo.graph.model.impl;

import com.facebook.Request;
import com.facebook.Response;

class UnlikeCallback implements Request.Callback{
    final FeedPostImpl owner;
    final Request.Callback callback;

    UnlikeCallback(FeedPostImpl owner, Request.Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onCompleted(Response response) {
        if (response.getError() == null){
            owner.likeInfo.setUserLikes(false);
        }
        callback.onCompleted(response);
    }
}
