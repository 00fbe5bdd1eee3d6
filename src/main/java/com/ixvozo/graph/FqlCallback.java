/*
 * Passes the result of a Facebook SDK request to a ResultCallback. On success it unwraps the
 * response JSON and has the owning FqlQuery parse it into items. On failure it forwards the
 * request error instead.
 */
package com.ixvozo.graph;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

import org.json.JSONException;
import org.json.JSONObject;

class FqlCallback implements Request.Callback {

    final FqlQuery owner;
    final ResultCallback callback;

    FqlCallback(FqlQuery owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onCompleted(Response response) {
        FacebookRequestError error = response.getError();
        if (error == null) {
            GraphObject obj = response.getGraphObject();
            JSONObject object = obj.getInnerJSONObject();
            try {
                callback.onResult(owner.parseResponse(object));
            } catch (JSONException e) {
                // onCompleted cannot declare JSONException, so a malformed response surfaces as an
                // unchecked exception.
                throw new RuntimeException(e);
            }
        } else {
            callback.onError(error);
        }
    }
}
