// A stand-in for the Facebook SDK's Session (sign-in and graph server can't be reached here).
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The signed-in state and its permissions. Sign-in asks the graph file for "me" (see Request).
 */
public class Session {
    private static Session activeSession;

    private SessionState state = SessionState.CREATED;
    final List<String> permissions = new ArrayList<String>();
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

    public static Session getActiveSession() {
        return activeSession;
    }

    /**
     * Makes a new active session with the given read permissions; it opens when the graph answers
     * "me", else it ends CLOSED_LOGIN_FAILED. The callback then gets that answer.
     */
    public static void openActiveSession(List<String> readPermissions, final Request.Callback callback) {
        final Session session = new Session();
        session.permissions.addAll(readPermissions);
        activeSession = session;
        new Request(session, "me", null, HttpMethod.GET, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                session.setState(response.getError() == null ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED);
                callback.onCompleted(response);
            }
        }).executeAsync();
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public SessionState getState() {
        return state;
    }

    public void close() {
        setState(SessionState.CLOSED);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // No sign-in or permission activity is started here, so no result belongs to the session.
    }

    public void addCallback(StatusCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * The user grants the asked permissions; the session's callbacks hear of it.
     */
    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        permissions.addAll(request.permissions);
        setState(state);
    }

    private void setState(SessionState newState) {
        state = newState;
        // A copy, since a callback may remove itself.
        for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
            callback.call(this, state, null);
        }
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class NewPermissionsRequest {
        final List<String> permissions;

        public NewPermissionsRequest(Activity activity, String... permissions) {
            this.permissions = Arrays.asList(permissions);
        }
    }
}
