/*
 * Receives either the parsed items of an FqlQuery or its request error.
 */
package com.ixvozo.graph;

import com.facebook.FacebookRequestError;

public interface ResultCallback {
    void onResult(Object[] items);

    void onError(FacebookRequestError error);
}
