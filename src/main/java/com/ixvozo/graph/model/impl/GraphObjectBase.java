package com.ixvozo.graph.model.impl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class and all it's subclasses used as common base for wrappers that represents graph objects.
 *  It is the Umbrella object that wraps JSONObject as data source and simplifies it's access and mutation.
 */
public class GraphObjectBase {

    /**
     * getData returns this same object, so putValue changes are visible to every holder of it.
     */
    private JSONObject data;

    public GraphObjectBase(JSONObject data) {
        this.data = data;
    }

    /**
     * Put failures are ignored, so a rejected value leaves the data unchanged.
     */
    protected void putValue(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            //do nothing
        }
    }

    protected boolean hasKey(String key) {
        return data.has(key);
    }

    /**
     * Every getter returns a fixed default instead of throwing when a key is missing or has the
     * wrong type: null, -1 or false.
     */
    protected String getString(String key) {
        String result = null;
        try {
            result = data.getString(key);
        } catch (JSONException e) {
            //do nothing
        }
        return result;
    }

    protected int getInt(String key) {
        // A stored -1 cannot be told apart from a missing value.
        int result = -1;
        try {
            result = data.getInt(key);
        } catch (JSONException e) {
            //do nothing
        }
        return result;
    }

    protected long getLong(String key) {
        long result = -1;
        try {
            result = data.getLong(key);
        } catch (JSONException e) {
            //do nothing
        }
        return result;
    }

    protected boolean getBoolean(String key) {
        // A missing flag reads as false.
        boolean result = false;
        try {
            result = data.getBoolean(key);
        } catch (JSONException e) {
            //do nothing
        }
        return result;
    }
    protected JSONObject getNestedObject(String property) {
        JSONObject result = null;
        try {
            result = data.getJSONObject(property);
        } catch (JSONException e) {
            //do nothing
        }
        return result;
    }

    protected JSONArray getNestedArray(String key) {
        JSONArray result = null;
        try {
            result = data.getJSONArray(key);
        } catch (JSONException e) {
            //do nothing
        }
        return result;
    }

    public JSONObject getData(){
        return data;
    }
}
