/*
 * Base for graph objects that can be liked and shared. like and unlike send an asynchronous
 * request with the active session to the object id followed by /likes, using POST to add and
 * DELETE to remove, with no parameters. Subclasses supply getObjectId and the share dialog,
 * starting from a builder preset with the app name.
 */
package com.ixvozo.graph.model.impl;

import android.app.Activity;

import com.ixvozo.graph.model.Shareable;
import com.ixvozo.lockscreen.R;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.widget.FacebookDialog;

import org.json.JSONObject;

public abstract class ShareableBase extends GraphObjectBase implements Shareable {
    public ShareableBase(JSONObject json) {
        super(json);
    }

    private void sendLikeRequest(HttpMethod method, Request.Callback callback){
        new Request(Session.getActiveSession(), getObjectId() + "/likes",
                null, method, callback).executeAsync();
    }


    @Override
    public void like(Request.Callback callback) {
        sendLikeRequest(HttpMethod.POST, callback);
    }

    @Override
    public void unlike(Request.Callback callback) {
        sendLikeRequest(HttpMethod.DELETE, callback);
    }

    protected FacebookDialog.ShareDialogBuilder createShareDialogBuilder(Activity activity){
        return new FacebookDialog.ShareDialogBuilder(activity).setApplicationName(activity.getString(R.string.facebook_app_name));
    }
}
