/*
 * Holds ChangeListener objects and calls onChanged on each in registration order. addListener
 * ignores a listener that is already present by equals.
 */
package com.ixvozo.lockscreen.data;

import java.util.ArrayList;

public class ChangeNotifier {
	ArrayList<ChangeListener> listeners = new ArrayList<ChangeListener>(); 
	public void notifyListeners() {
		for (ChangeListener listener : listeners) {
			listener.onChanged();
		}
	}
	public void addListener(ChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	public void removeListener(ChangeListener listener) {
		listeners.remove(listener);
	}
}
