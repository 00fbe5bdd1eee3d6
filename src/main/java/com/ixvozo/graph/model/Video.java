/*
 * A shareable video that adds nothing beyond Shareable.
 */
package com.ixvozo.graph.model;

public interface Video extends Shareable {
}
