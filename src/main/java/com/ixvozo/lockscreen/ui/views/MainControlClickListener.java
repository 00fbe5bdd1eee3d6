/*
 * Click handler that dismisses the main control, whichever view was clicked.
 */
package com.ixvozo.lockscreen.ui.views;

import android.view.View;

class MainControlClickListener implements View.OnClickListener {
     final MainControlView mainControl;

     MainControlClickListener(MainControlView mainControl) {
           this.mainControl = mainControl;
     }
     public void onClick(View v) {
           mainControl.dismiss();
     }
}
