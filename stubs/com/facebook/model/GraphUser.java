// A stand-in for the Facebook SDK's GraphUser (sign-in and graph server can't be reached here).
package com.facebook.model;

import org.json.JSONObject;

/**
 * The signed-in user, from the graph's "me" object.
 */
public class GraphUser extends GraphObject {
    public GraphUser(JSONObject json) {
        super(json);
    }

    public String getName() {
        return getInnerJSONObject().optString("name", null);
    }
}
