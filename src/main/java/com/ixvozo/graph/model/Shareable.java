/*
 * Shareable graph object: share dialog for an activity, object id, and asynchronous like and
 * unlike requests.
 */
package com.ixvozo.graph.model;

import android.app.Activity;

import com.facebook.Request;
import com.facebook.widget.FacebookDialog;

public interface Shareable {
    public FacebookDialog createShareDialog(Activity context);
    public String getObjectId();
    void like(Request.Callback callback);
    void unlike(Request.Callback callback);
}
