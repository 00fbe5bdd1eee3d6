/*
 * Posted task that commits the pie menu's selection by flagging the selected item, hiding all the
 * others and redrawing. With nothing selected it does nothing.
 */
package com.ixvozo.lockscreen.ui.views;

class PieMenuSelectionRunnable implements Runnable {
     final PieMenuView pieMenu;

     PieMenuSelectionRunnable(PieMenuView pieMenu) {
    	 this.pieMenu = pieMenu;
     }
     public void run() {
           if (pieMenu.selectedItem != null){
    		   pieMenu.selectedItem.selected = true;
    		   for (int i =0; i<pieMenu.items.size(); i++){
    			   // Items are compared by identity.
    			   if (pieMenu.items.get(i) != pieMenu.selectedItem){
    				   ((PieMenuItem) pieMenu.items.get(i)).visible = false;
    			   }
    		   }
    		   pieMenu.invalidate();
               
           }
     }
}
