/*
 * Wraps a like request's callback. On a response without error it marks the owning post's like
 * info as liked, then always forwards the response to the wrapped callback.
 */
package com.ixvozo.graph.model.impl;

import com.facebook.Request;
import com.facebook.Response;

class LikeCallback implements Request.Callback{
    final FeedPostImpl owner;
    final Request.Callback callback;

    LikeCallback(FeedPostImpl owner, Request.Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onCompleted(Response response) {
        if (response.getError() == null){
            owner.likeInfo.setUserLikes(true);
        }
        callback.onCompleted(response);
    }
}
