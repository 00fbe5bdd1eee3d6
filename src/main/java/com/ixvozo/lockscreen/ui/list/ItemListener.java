package com.ixvozo.lockscreen.ui.list;

/**
 * Callback interface for search list items.
 * 
 */
public interface ItemListener {
}
