// A stand-in for the Facebook SDK's LoginButton (sign-in and graph server can't be reached here).
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

/**
 * A click signs in when no session is open (see Session.openActiveSession) and signs out when one
 * is; the status callback, then the user callback hear of the outcome. Shown while a session is
 * open, the button asks the graph for "me" and reports that user the same way.
 */
public class LoginButton extends Button {
    private List<String> readPermissions = new ArrayList<String>();
    private UserInfoChangedCallback userInfoChangedCallback;
    private Session.StatusCallback sessionStatusCallback;
    private final Request.Callback meCallback = new Request.Callback() {
        @Override
        public void onCompleted(Response response) {
            GraphObject me = response.getGraphObject();
            report(Session.getActiveSession(), me == null ? null : new GraphUser(me.getInnerJSONObject()));
        }
    };

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = permissions;
    }

    public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
        userInfoChangedCallback = callback;
    }

    public void setSessionStatusCallback(Session.StatusCallback callback) {
        sessionStatusCallback = callback;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            session.close();
            report(session, null);
        } else {
            Session.openActiveSession(readPermissions, meCallback);
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            new Request(session, "me", null, HttpMethod.GET, meCallback).executeAsync();
        }
    }

    private void report(Session session, GraphUser user) {
        if (sessionStatusCallback != null) {
            sessionStatusCallback.call(session, session.getState(), null);
        }
        if (userInfoChangedCallback != null) {
            userInfoChangedCallback.onUserInfoFetched(user);
        }
    }

    public interface UserInfoChangedCallback {
        void onUserInfoFetched(GraphUser user);
    }
}
