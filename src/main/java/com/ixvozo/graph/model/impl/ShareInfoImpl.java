/*
 * Reads can_share from the share info JSON, and a missing value reads as false.
 */
package com.ixvozo.graph.model.impl;

import com.ixvozo.graph.model.ShareInfo;

import org.json.JSONObject;

public class ShareInfoImpl extends GraphObjectBase implements ShareInfo {
    public ShareInfoImpl(JSONObject nestedObject) {
        super(nestedObject);
    }

    @Override
    public boolean canShare() {
        return getBoolean("can_share");
    }
}
