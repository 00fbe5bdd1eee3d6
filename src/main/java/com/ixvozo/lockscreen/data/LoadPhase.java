package com.ixvozo.lockscreen.data;

/** The phases of contact loading operations. */
public enum LoadPhase {
	START, 
	/**
	 * CallLogLoadTask posts every contact it finds with END.
	 */
	END
}
