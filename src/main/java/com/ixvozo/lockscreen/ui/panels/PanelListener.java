package com.ixvozo.lockscreen.ui.panels;

/**
 * A callback interface for listening to panel events
 *
 */
public interface PanelListener {

    /**
     * Called when a panel is shown
     * 
     * @param panel The panel that is shown
     */
    void onPanelShown(Panel panel);

    /**
     * Called when a panel is hidden
     * 
     * @param panel The panel that was hidden
     */
    void onPanelHidden(Panel panel);
}
