package com.ixvozo.lockscreen.data;

/**
 * Listens for changes in the {@link DataManager} contents. 
 */
public interface ChangeListener {
	/**
	 * Called synchronously from ChangeNotifier.notifyListeners, on the thread that calls it.
	 */
	public void onChanged();
}
