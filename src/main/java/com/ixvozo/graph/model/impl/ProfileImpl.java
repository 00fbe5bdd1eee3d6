/*
 * Reads a profile's name and pic_square from its JSON on demand, returning null for any missing
 * field.
 */
package com.ixvozo.graph.model.impl;

import com.ixvozo.graph.model.Profile;

import org.json.JSONObject;

public class ProfileImpl extends GraphObjectBase implements Profile {
    public ProfileImpl(JSONObject json) {
        super(json);
    }

    @Override
    public String getName() {
        return getString("name");
    }

    @Override
    public String getPicSquare() {
        return getString("pic_square");
    }
}
