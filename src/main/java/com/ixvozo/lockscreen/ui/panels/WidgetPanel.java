/*
 * Hosts a single app widget inside a touch panel. Until a widget is shown, a long press opens the
 * system widget picker. The picked id then goes through an optional configure activity, is saved
 * to AppPreferences and shown, and after that long presses no longer open the picker. The saved
 * widget is reloaded on construction and on each resume, and the host listens for widget updates
 * only between onResume and onPause.
 */
package com.ixvozo.lockscreen.ui.panels;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixvozo.lockscreen.R;
import com.ixvozo.lockscreen.data.AppPreferences;
import com.ixvozo.lockscreen.data.ChangeListener;
import com.ixvozo.lockscreen.ui.list.WidgetAdapter;
import com.ixvozo.toolkit.analytics.Analytics;

/**
 * A widget panel
 */
public class WidgetPanel extends TouchPanel {

    private View rootView;

    private AppWidgetHost widgetHost;
    private AppWidgetManager widgetManager;

    private ViewGroup widgetContainer;
    private ViewGroup addContainer;

    WidgetAdapter widgetAdapter;

    ChangeListener widgetChangeListener = new WidgetChangeHandler(this);

    private AlertDialog dialog;

    private Activity activity;

    /**
     * Id allocated by the last pickWidget call; a cancelled result that carries no data releases
     * this id. It stays -1 until a pick starts.
     */
    private int pickedWidgetId = -1;

    public WidgetPanel(Activity activity) {
        super(activity);

        this.activity = activity;

        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = mInflater.inflate(R.layout.view_widgets, null);
        widgetContainer = (ViewGroup) rootView.findViewById(R.id.layoutWidget);
        addContainer = (ViewGroup) rootView.findViewById(R.id.layoutWidgetAdd);

        widgetManager = AppWidgetManager.getInstance(context);
        widgetHost = new AppWidgetHost(context, 2048);
        loadSavedWidget();
    }

    @SuppressWarnings("deprecation")
    private AppWidgetHostView sizeWidgetView(AppWidgetHostView view, int width, int height) {
        Display d = activity.getWindowManager().getDefaultDisplay();
        // With a 1080x1920 display, cells are 270 wide and the minimum height is 320. A widget
        // with a minimum size of 250x110 becomes 270 wide and 118 high, then rises to 320.
        int defHeight = d.getHeight() / 6;

        int cellWidth = d.getWidth() / 4; // set width/cols

        // Round the width up to whole cells and scale the height accordingly
        int scaledWidth = ((width / cellWidth) * cellWidth) + cellWidth;
        height = (int) ((float) height * ((float) scaledWidth / (float) width));
        height = height < defHeight ? defHeight : height;

        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(scaledWidth, height);
        view.setLayoutParams(layout);
        view.setPadding(0, 0, 0, 0);
        view.setId(100);
        return view;
    }

    private void onWidgetPicked(Intent data) {
        int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        AppWidgetProviderInfo appWidgetInfo = widgetManager.getAppWidgetInfo(appWidgetId);
        // A widget with a configure activity is configured first under request code 5. Otherwise
        // the pick intent is fed straight into the code-5 branch, which reads the id from the same
        // extras.
        if (appWidgetInfo.configure != null) {
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            intent.setComponent(appWidgetInfo.configure);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            activity.startActivityForResult(intent, 5);
        } else {
            onActivityResult(5, Activity.RESULT_OK, data);
        }
    }

    private void showWidget(int appWidgetId) {
        AppWidgetProviderInfo appWidget = widgetManager.getAppWidgetInfo(appWidgetId);
        if (appWidget != null) {
            int minWidth = appWidget.minWidth;
            int minHeight = appWidget.minHeight;

            AppWidgetHostView view = widgetHost.createView(activity, appWidgetId, appWidget);
            view = sizeWidgetView(view, minWidth, minHeight);
            widgetContainer.setVisibility(View.VISIBLE);
            addContainer.setVisibility(View.GONE);
            // Removing the old views first keeps exactly one widget in the container when a new
            // one replaces the saved one.
            widgetContainer.removeAllViews();
            widgetContainer.addView(view);
            // From here on long presses stop calling onOpen, so the picker is no longer offered.
            openOnLongPress = false;
        }
    }

    private void loadSavedWidget() {
        AppPreferences preferences = AppPreferences.getInstance(context);
        int appWidgetId = preferences.getSelectedWidgetId();
        // A stored id of 0 counts as no widget chosen, and the containers are left as they are.
        if (appWidgetId != 0) {
            showWidget(appWidgetId);
        }
    }

    private void pickWidget() {
        // The picker intent carries an id allocated from this host, which the chosen widget is
        // bound to; the id is kept so a cancel can free it.
        int appWidgetId = widgetHost.allocateAppWidgetId();
        pickedWidgetId = appWidgetId;
        Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
        pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        activity.startActivityForResult(pickIntent, 9);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 5: {
                    Analytics.trackEvent(context, "widget_control", "widget_control_added", null, null);

                    // Both widget picked & configured or just picked
                    Bundle extras = data.getExtras();
                    // The id is saved before showing, so loadSavedWidget restores the same widget
                    // on later resumes.
                    int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                    AppPreferences preferences = AppPreferences.getInstance(context);
                    preferences.setSelectedWidgetId(appWidgetId);
                    showWidget(appWidgetId);

                }
                    break;
                case 9:
                    // Widget picked
                    onWidgetPicked(data);
                    break;
            }
        } else {
            // A cancelled result without data releases the id allocated by pickWidget.
            if ((requestCode == 9 || requestCode == 5) && resultCode == Activity.RESULT_CANCELED) {
                // An id carried in the data takes precedence over the remembered one; -1 from
                // either source means nothing is deleted.
                int appWidgetId = data != null ? data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1) : pickedWidgetId;
                if (appWidgetId != -1) {
                    widgetHost.deleteAppWidgetId(appWidgetId);
                }
            }
        }
    }

    @Override
    protected View getTouchTarget() {
        return rootView.findViewById(R.id.relativeLayoutWidgetMiddle);
    }
    
    @Override
    public void setFocused(boolean focused) {
        super.setFocused(focused);
        // Only gaining focus is tracked, and each such call sends an event, so repeated focusing
        // is counted each time.
        if (focused == true) {
            Analytics.trackEvent(context, "widget_control", "widget_control_showed", null, null);
        }
    }

    @Override
    public View getPanelView() {
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (widgetHost != null) {
            // Pairs with startListening in onResume, so widget updates are taken only while the
            // activity is resumed.
            widgetHost.stopListening();
        }
    }

    @Override
    protected void onOpen() {
        // A long press on the touch target starts the picking flow.
        pickWidget();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume rebuilds the widget view from the saved id.
        loadSavedWidget();
        if (widgetHost != null) {
            widgetHost.startListening();
        }
    }

    @Override
    protected void onClose() {

    }
}
