/*
 * Reports whether an object may be shared.
 */
package com.ixvozo.graph.model;

public interface ShareInfo {
    boolean canShare();
}
